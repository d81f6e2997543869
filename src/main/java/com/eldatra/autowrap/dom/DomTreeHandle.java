/*
 * Wraps an HTML parser node list as a DomTreeNode tree and builds its token list once, at
 * construction, with a TokenListBuilder that later answers per-node token and text queries. A
 * separate source document, attached through setSrcDoc, lets a list of nodes be mapped to a
 * character span and then to a token range in the raw HTML.
 */
package com.eldatra.autowrap.dom;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.document.ElsyRootDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.IOException;

import org.htmlparser.util.NodeList;

/** DomTreeHandle
 */
public class DomTreeHandle {

    private DomTreeNode m_root;
    private TokenListBuilder m_tlb;
    private ElsyRootDoc m_srcDoc;
    private TokenizationContext m_tokenizationContext;

    // constructor
    //-------------------------------------------------------------------------
    public DomTreeHandle(NodeList root, TokenizationContext tokenizationContext) {
        m_tokenizationContext = tokenizationContext;
        m_root = DomTreeNode.createChildTree(root, this, m_tokenizationContext);
        m_tlb = new TokenListBuilder(m_tokenizationContext);
        m_root.buildContent(m_tlb);
    }


    // methods
    //-------------------------------------------------------------------------
    public DomTreeNode getRoot() {
        return m_root;
    }


    public BasicList getDocument() {
        return m_tlb.getTokens();
    }


    public BasicList getTokens(DomTreeNode n) {
        return m_tlb.toTokens(n);
    }


    public BasicList getPrefixTokens(DomTreeNode n) {
        return m_tlb.toPrefixTokens(n);
    }


    /**
     * Takes the smallest start and largest end over nodes that have a source position and skips
     * those without one, e.g. (10,20) and (5,15) give (5,20); null when no node has a position.
     */
    public IntPair getSrcCharPos(com.eldatra.autowrap.tree.NodeList nl) {
        int start = -1, end = -1;
        for (int i = 0; i < nl.size(); i++) {
            DomTreeNode n = (DomTreeNode) nl.get(i);
            if (n.m_sourcePos != null) {
                if (start < 0 || n.m_sourcePos.first < start) {
                    start = n.m_sourcePos.first;
                }
                if (end < 0 || n.m_sourcePos.second > end) {
                    end = n.m_sourcePos.second;
                }
            }
        }

        return start >= 0 && end >= 0 ? new IntPair(start, end) : null;
    }


    public String getContent(DomTreeNode n) {
        return m_tlb.toString(n);
    }


    public String getSrcContents() throws IOException {
        return m_srcDoc.getContents();
    }


    /**
     * Returns null when none of the nodes has a source position.
     */
    public BasicList getSrcTokens(com.eldatra.autowrap.tree.NodeList nl) {
        IntPair srcFromTo = getSrcFromTo(nl);
        if (srcFromTo == null) {
            return null;
        }

        return getSrcDoc().tiSubDoc(srcFromTo.first, srcFromTo.second);
    }


    /**
     * Maps the character span to tokens; the end index is one more than what ci2ti1 returns for
     * the last character.
     */
    public IntPair getSrcFromTo(com.eldatra.autowrap.tree.NodeList nl) {
        IntPair charPos = getSrcCharPos(nl);
        if (charPos == null) {
            return null;
        }

        int tokenStart = getSrcDoc().ci2ti0(charPos.first);
        int tokenEnd = getSrcDoc().ci2ti1(charPos.second) + 1;

        return new IntPair(tokenStart, tokenEnd);
    }


    public void setSrcDoc(ElsyRootDoc srcDoc) {
        m_srcDoc = srcDoc;
    }


    public ElsyRootDoc getSrcDoc() {
        return m_srcDoc;
    }
}
