package com.eldatra.wrap.agent;

import java.io.Serializable;

/** An embedded catalog tree: a name and a root node (type 6 for learned ECTs). */
public class Ect implements Serializable {
    private String m_name;
    private ExtractionNode m_root;

    public Ect(String a_name, ExtractionNode a_root) {
        m_name = a_name;
        m_root = a_root;
    }

    public String getName() { return m_name; }
    public ExtractionNode getRoot() { return m_root; }

    /** The ECT as the XML that EctFactory reads back. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // escape turns a null name into "", so a null name reads back as an empty string.
        sb.append("<Ect name=\"").append(ExtractionNode.escape(m_name)).append("\">\n");
        // A null root writes an empty Ect element, and EctFactory reads that back as a null root.
        if (m_root != null) m_root.toXml(sb, "  ");
        sb.append("</Ect>");
        return sb.toString();
    }
}
