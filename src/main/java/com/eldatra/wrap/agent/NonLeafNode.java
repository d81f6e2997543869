package com.eldatra.wrap.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * An ECT inner node: a LIST (type 0, with an iteration rule giving its tuples), a GROUP (type 1)
 * or the root (type 6). Its children are extracted inside each of its tuples.
 */
public class NonLeafNode extends ExtractionNode {
    /**
     * Child order is the order of extraction and of the XML.
     */
    private List m_elements = new ArrayList();
    private String m_iterationRule;
    private NodeFilter m_filter;

    public NonLeafNode(int a_type, String a_id, String a_name, String a_itemRule,
                       Object a_extra1, Object a_extra2, String a_iterationRule, boolean a_flag) {
        super(a_type, a_id, a_name, a_itemRule, a_extra1, a_extra2, a_flag);
        // A null iteration rule writes no IterationRule element.
        m_iterationRule = a_iterationRule;
    }

    /** The live list of child ExtractionNodes. */
    public List getElements() { return m_elements; }
    public void addChildNode(ExtractionNode a_node) { m_elements.add(a_node); }
    public String getIterationRule() { return m_iterationRule; }
    public void setIterationRule(String a_rule) { m_iterationRule = a_rule; }
    /**
     * A null filter means every tuple is kept and no NodeFilter element is written.
     */
    public NodeFilter getFilter() { return m_filter; }
    public void setFilter(NodeFilter a_filter) { m_filter = a_filter; }

    protected List children() {
        return m_elements;
    }
}
