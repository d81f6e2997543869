package com.eldatra.wrap.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of an ECT (embedded catalog tree): a type, an id, a name and an item rule.
 * The rule language is described in {@link com.eldatra.wrap.extract.Extractor}.
 */
public abstract class ExtractionNode implements Serializable {
    /**
     * These are the type attribute values. Their meanings differ from the ExtractedNode type
     * codes.
     */
    public static final int LIST = 0;
    public static final int STRING = 2;
    public static final int ROOT = 6;

    private int m_type;
    private String m_id;
    private String m_name;
    private String m_itemRule;

    /**
     * a_extra1, a_extra2 and a_flag are not kept.
     */
    protected ExtractionNode(int a_type, String a_id, String a_name, String a_itemRule,
                             Object a_extra1, Object a_extra2, boolean a_flag) {
        m_type = a_type;
        m_id = a_id;
        m_name = a_name;
        m_itemRule = a_itemRule;
    }

    public int getType() { return m_type; }
    public void setType(int a_type) { m_type = a_type; }
    public String getName() { return m_name; }
    public void setName(String a_name) { m_name = a_name; }
    public String getItemRule() { return m_itemRule; }
    public void setItemRule(String a_rule) { m_itemRule = a_rule; }

    /** The iteration rule; null for a leaf. */
    public abstract String getIterationRule();

    /** Names of the non-leaf nodes of this subtree, pre-order, this node first. */
    public List getNonLeafNodeNames() {
        List names = new ArrayList();
        collect(names, true);
        return names;
    }

    /** Names of the leaf nodes of this subtree, pre-order. */
    public List getLeafNodeNames() {
        List names = new ArrayList();
        collect(names, false);
        return names;
    }

    /** The first non-leaf node of this subtree with the given name, or null. */
    public ExtractionNode getNonLeafNode(String a_name) {
        return find(a_name, true);
    }

    /** The first leaf node of this subtree with the given name, or null. */
    public ExtractionNode getLeafNode(String a_name) {
        return find(a_name, false);
    }

    /** Children in order; empty for a leaf. */
    protected List children() {
        // A leaf returns a fresh empty list on each call. NonLeafNode overrides this with its live
        // child list.
        return new ArrayList();
    }

    private void collect(List a_names, boolean a_nonLeaf) {
        // The node is tested before its children, which gives pre-order.
        if ((this instanceof NonLeafNode) == a_nonLeaf) a_names.add(m_name);
        List ch = children();
        for (int i = 0; i < ch.size(); i++) ((ExtractionNode) ch.get(i)).collect(a_names, a_nonLeaf);
    }

    private ExtractionNode find(String a_name, boolean a_nonLeaf) {
        // a_name must not be null, because equals is called on it. A node with a null name never
        // matches.
        if ((this instanceof NonLeafNode) == a_nonLeaf && a_name.equals(m_name)) return this;
        List ch = children();
        for (int i = 0; i < ch.size(); i++) {
            ExtractionNode n = ((ExtractionNode) ch.get(i)).find(a_name, a_nonLeaf);
            if (n != null) return n;
        }
        return null;
    }

    /** Appends this subtree in the ECT XML form read by EctFactory. */
    void toXml(StringBuffer a_sb, String a_indent) {
        // Each level indents two more spaces. A null name or id is written as "" and reads back as
        // "".
        String tag = this instanceof NonLeafNode ? "NonLeafNode" : "LeafNode";
        a_sb.append(a_indent).append('<').append(tag).append(" type=\"").append(m_type)
            .append("\" name=\"").append(escape(m_name)).append("\" id=\"").append(escape(m_id)).append("\">\n");
        String in = a_indent + "  ";
        // A null item rule writes no element and reads back as null. An empty rule writes an empty
        // element and reads back as "".
        if (m_itemRule != null) a_sb.append(in).append("<ItemRule>").append(escape(m_itemRule)).append("</ItemRule>\n");
        // Leaves always return null here, so only non-leaf nodes write an IterationRule.
        if (getIterationRule() != null) {
            a_sb.append(in).append("<IterationRule>").append(escape(getIterationRule())).append("</IterationRule>\n");
        }
        // Only non-leaf nodes carry a filter.
        NodeFilter f = this instanceof NonLeafNode ? ((NonLeafNode) this).getFilter() : null;
        if (f != null) {
            a_sb.append(in).append("<NodeFilter>\n");
            List ex = f.getExpressions();
            for (int i = 0; i < ex.size(); i++) {
                NodeFilterExpression e = (NodeFilterExpression) ex.get(i);
                a_sb.append(in).append("  <NodeFilterExpression node=\"").append(escape(e.getNodeName()))
                    .append("\" regex=\"").append(escape(e.getRegex())).append("\"/>\n");
            }
            a_sb.append(in).append("</NodeFilter>\n");
        }
        List ch = children();
        for (int i = 0; i < ch.size(); i++) ((ExtractionNode) ch.get(i)).toXml(a_sb, in);
        a_sb.append(a_indent).append("</").append(tag).append(">\n");
    }

    /**
     * The four escaped characters cover both element text and the double-quoted attributes written
     * above. The apostrophe needs no escape because attributes never use single quotes.
     */
    static String escape(String a_s) {
        if (a_s == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a_s.length(); i++) {
            char c = a_s.charAt(i);
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else if (c == '"') sb.append("&quot;");
            else sb.append(c);
        }
        return sb.toString();
    }
}
