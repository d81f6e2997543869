/*
 * An extracted tree node that can carry a wrapped DOM node list. When a list is present, its text
 * form and the text and link tests come from that list. Without one, it uses the parent's text
 * form and the tests answer false.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.dom.NodeListWrapper;
import com.eldatra.wrap.extract.ExtractedNode;

public class AutoWrapNode extends ExtractedNode
{
    private NodeListWrapper m_nl;
    
    public AutoWrapNode(String name, int type)
    {
        super(name, type);
    }
    
    public AutoWrapNode(String name, NodeListWrapper nl)
    {
        // Built as a LEAF with -1 for each numeric field; the list's text is copied in, or an
        // empty string when nl is null.
        super(name, LEAF, -1, -1, nl == null ? "" : nl.toString(), -1);
        m_nl = nl;
    }
    
    public String toString()
    {
        return m_nl == null ? super.toString() : m_nl.toString();
    }
    
    public boolean containsText()
    {
        return m_nl == null ? false : m_nl.containsText();
    }
    
    public boolean isText()
    {
        return m_nl == null ? false : m_nl.isText();
    }
    
    public boolean containsLink()
    {
        return m_nl == null ? false : m_nl.containsLink();
    }
    
    public boolean isLink()
    {
        return m_nl == null ? false : m_nl.isLink();
    }
}
