package com.eldatra.wrap.extract;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data Extractor took from one page: a tree of ExtractedNodes whose root is the tuple of
 * the ECT root. As XML:
 * <pre>
 * &lt;idt&gt;&lt;tuple name="AutoEct"&gt;&lt;value name="A" start="12" end="15"&gt;text&lt;/value&gt;
 *   &lt;list name="C"&gt;&lt;tuple name="row"&gt;...&lt;/tuple&gt;&lt;/list&gt;&lt;/tuple&gt;&lt;/idt&gt;
 * </pre>
 */
public class Idt {
    private ExtractedNode m_root;

    public Idt(ExtractedNode a_root) {
        m_root = a_root;
    }

    public ExtractedNode getRoot() {
        return m_root;
    }

    /** @return a new element a_tag of a_doc holding the tree (not appended to a_doc) */
    public Node toXmlNode(String a_tag, Document a_doc) {
        // The tree's root tuple is the only child of the new element.
        Element el = a_doc.createElement(a_tag);
        el.appendChild(toXml(m_root, a_doc));
        return el;
    }

    private static Element toXml(ExtractedNode a_node, Document a_doc) {
        int type = a_node.getType();
        // Every type other than LEAF and LIST is written as a tuple.
        Element el = a_doc.createElement(type == ExtractedNode.LEAF ? "value" : type == ExtractedNode.LIST ? "list" : "tuple");
        el.setAttribute("name", a_node.getName());
        if (type == ExtractedNode.LEAF) {
            // start and end are the token indices of the value's half-open span [start, end).
            el.setAttribute("start", "" + a_node.getStart());
            el.setAttribute("end", "" + a_node.getEnd());
            // A null content is written as an empty text node.
            el.appendChild(a_doc.createTextNode(a_node.getContent() == null ? "" : a_node.getContent()));
        }
        List ch = a_node.getChildren();
        for (int i = 0; i < ch.size(); i++) el.appendChild(toXml((ExtractedNode) ch.get(i), a_doc));
        return el;
    }
}
