package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.learning.document.ElsyRootDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

/**
 * Incrementally construct a text list from text nodes.
 * Keep an additional list of tokens.
 * The tokens returned by this tool are only concerned with
 * the content nodes, excluding tags.
 *
 *   <- token ->  <- token ->
 * <a> Jane Q. Example </a>
 */
public class TokenListBuilder extends com.eldatra.autowrap.tree.StringBuilder {
    /**
     * Cached tokenization of the whole text, built on demand by getTokens and cleared on every
     * append.
     */
    private ElsyRootDoc m_tokens;
    private TokenizationContext m_tokenizationContext;


    public TokenListBuilder(TokenizationContext tokenizationContext) {
        m_tokenizationContext = tokenizationContext;
    }


    public void append(TreeNode n, String text) {
        super.append(text);
        // Dropping the cache makes the next query retokenize the full text, so token offsets match
        // everything appended so far.
        m_tokens = null; // invalidate any indices that may exist downstream.
    }


    /**
     * Return tokens associated with tags around the given node.
     * This node may contain any number of text/markup elements.
     */
    public BasicList toTokens(TreeNode n) {
        // Called for its side effect: it builds m_tokens before the offsets below are converted.
        getTokens();
        NodeInfo info = getNodeInfo(n);

        // Extract the tokens
        int t0 = m_tokens.ci2ti0(info.prefix);
        // The token range runs from the node's prefix offset to its end offset, each mapped
        // through ci2ti0.
        int t1 = m_tokens.ci2ti0(info.end);
        return m_tokens.subList(t0, t1);
    }


    /**
     * Return tokens associated with tags around the given node.
     * This version returns the tokens from the prefix up to the inner part.
     */
    public BasicList toPrefixTokens(TreeNode n) {
        getTokens();
        NodeInfo info = getNodeInfo(n);

        // Extract the tokens
        int t0 = m_tokens.ci2ti0(info.prefix);
        // Stops at the inner offset, so only the tokens before the node's inner part are returned.
        int t1 = m_tokens.ci2ti0(info.inner);
        return m_tokens.subList(t0, t1);
    }


    public BasicList getTokens() {
        if (m_tokens == null) {
            // Rebuilding tokenizes the entire buffer, so alternating appends and queries repeats
            // the full tokenization each time.
            m_tokens = new DefaultElsyDoc(m_sb.toString(), m_tokenizationContext);
        }
        return m_tokens;
    }
}
