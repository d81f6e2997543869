package com.eldatra.wrap.extract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of extracted data: a leaf (type 1) holding content, a tuple (type 2) or a list (type 3)
 * whose children are tuples.
 */
public class ExtractedNode implements Serializable {
    public static final int LEAF = 1;
    public static final int TUPLE = 2;
    public static final int LIST = 3;

    private String m_name;
    private int m_type;
    /**
     * -1 marks an unknown span; only the leaf constructor sets start and end.
     */
    private int m_start = -1;
    private int m_end = -1;
    private String m_content;
    private List m_children = new ArrayList();

    /** A tuple or list node without children. */
    public ExtractedNode(String a_name, int a_type) {
        m_name = a_name;
        m_type = a_type;
    }

    /** A leaf spanning tokens [a_start, a_end) of its page (-1: unknown); a_index is not kept. */
    public ExtractedNode(String a_name, int a_type, int a_start, int a_end, String a_content, int a_index) {
        this(a_name, a_type);
        m_start = a_start;
        m_end = a_end;
        m_content = a_content;
    }

    public String getName() { return m_name; }
    public int getType() { return m_type; }
    public int getStart() { return m_start; }
    public int getEnd() { return m_end; }
    public String getContent() { return m_content; }
    /**
     * The live list is returned; adding to it equals addChild.
     */
    public List getChildren() { return m_children; }
    public void addChild(ExtractedNode a_node) { m_children.add(a_node); }

    /** The content of a leaf, else the name and the children. */
    public String toString() {
        // A leaf with null content prints as "".
        if (m_type == LEAF) return m_content == null ? "" : m_content;
        // The name is followed by the children list's text, for example row[a, b] for a tuple
        // holding leaves a and b.
        return m_name + m_children;
    }
}
