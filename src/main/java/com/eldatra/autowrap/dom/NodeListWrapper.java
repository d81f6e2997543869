package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.tree.NodeList;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.IntPair;

/**
 * Leverage the 'NodeList' API, and make it meaningful.
 * A NodeList is simply a 0-n of DomTreeNode.
 */
public class NodeListWrapper {
    private NodeList m_nl;


    public NodeListWrapper(NodeList nl) {
        m_nl = nl;
    }


    /**
     * @return the source tokens spanned by the node list.
     */
    public BasicList getSrcTokens() {
        // The document handle comes from the first node, so the list must hold at least one node,
        // all from the same document.
        DomTreeHandle doc = ((DomTreeNode)m_nl.get(0)).getDomTreeHandle();
        return doc.getSrcTokens(m_nl);
    }


    public IntPair getSrcFromTo() {
        DomTreeHandle doc = ((DomTreeNode)m_nl.get(0)).getDomTreeHandle();
        return doc.getSrcFromTo(m_nl);
    }


    public String toString() {
        // The tokens are fetched again on every call.
        return getSrcTokens().toString();
    }


    /**
     * Return true if any of the nodes in the list contains text.
     * If that is the case, then string matchers may have something to do.
     */
    public boolean containsText() {
        // An empty list gives false.
        for (int i=0; i<m_nl.size(); ++i) {
            if (((DomTreeNode)m_nl.get(i)).containsTextNode()) {
                return true;
            }
        }
        return false;
    }


    // True for a single text value node.
    public boolean isText() {
        // Unlike containsText, this is true only for a list of exactly one node whose own type is
        // TEXTVALUE.
        if (   m_nl.size() == 1
            && ((DomTreeNode)m_nl.get(0)).getDomType() == DomTreeNode.TEXTVALUE){
            return true;
        }
        return false;
    }


    /**
     * Return true if any of the nodes in the list contains an href value node.
     */
    public boolean containsLink() {
        for (int i=0; i<m_nl.size(); ++i) {
            if (((DomTreeNode)m_nl.get(i)).containsHrefValueNode()) {
                return true;
            }
        }
        return false;
    }


    // True for a single href value node.
    public boolean isLink() {
        if (   m_nl.size() == 1
            && ((DomTreeNode)m_nl.get(0)).getDomType() == DomTreeNode.HREFVALUE){
            return true;
        }
        return false;
    }


    public NodeList getNodeList() {
        return m_nl;
    }
}
