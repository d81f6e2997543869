package com.eldatra.wrap.agent;

import com.eldatra.common.persistence.ObjectFactory;
import com.eldatra.other.dom.Nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an Ect from its XML (the form Ect.toString() prints):
 * <pre>
 * &lt;Ect name="AutoEct"&gt;
 *   &lt;NonLeafNode type="6" name="AutoEct" id=""&gt;
 *     &lt;LeafNode type="2" name="A" id=""&gt;&lt;ItemRule&gt;...&lt;/ItemRule&gt;&lt;/LeafNode&gt;
 *     &lt;NonLeafNode type="0" name="C" id=""&gt;
 *       &lt;ItemRule&gt;...&lt;/ItemRule&gt;&lt;IterationRule&gt;...&lt;/IterationRule&gt;
 *       &lt;NodeFilter&gt;&lt;NodeFilterExpression node="D" regex="..."/&gt;&lt;/NodeFilter&gt;
 *       &lt;LeafNode type="2" name="D" id=""&gt;&lt;ItemRule&gt;...&lt;/ItemRule&gt;&lt;/LeafNode&gt;
 *     &lt;/NonLeafNode&gt;
 *   &lt;/NonLeafNode&gt;
 * &lt;/Ect&gt;
 * </pre>
 * The persistent data is a Map: "Name", "Root" (a node map: "Class", "Type", "Name", "Id",
 * "ItemRule", "IterationRule", "Filter" (list of {node, regex} maps), "Children" (list of node maps)),
 * and the owning "Wrapper" if the caller adds it (not read).
 */
public class EctFactory extends ObjectFactory {

    /** @return the Map of the ECT XML; throws a RuntimeException (Nodes.parse) on bad XML */
    public Object buildPersistentDataFromString(String a_xml) {
        // Bad XML throws a RuntimeException from Nodes.parse before any data is built.
        Element el = Nodes.parse(a_xml).getDocumentElement();
        Map data = new HashMap();
        // A missing name attribute gives "" rather than null, because DOM getAttribute returns ""
        // when the attribute is absent.
        data.put("Name", el.getAttribute("name"));
        List nodes = elements(el, null);
        // Only the first child element becomes the root, and any later ones are ignored. No child
        // element gives a null root.
        data.put("Root", nodes.isEmpty() ? null : nodeData((Element) nodes.get(0)));
        return data;
    }

    /** @return the Ect of the persistent data */
    public Object buildObjectCustom(Object a_data) {
        Map data = (Map) a_data;
        Map root = (Map) data.get("Root");
        // The "Wrapper" entry, if present, is not read here.
        return new Ect((String) data.get("Name"), root == null ? null : buildNode(root));
    }

    private static Map nodeData(Element a_el) {
        Map m = new HashMap();
        m.put("Class", a_el.getTagName());
        m.put("Type", a_el.getAttribute("type"));
        m.put("Name", a_el.getAttribute("name"));
        m.put("Id", a_el.getAttribute("id"));
        List filter = new ArrayList();
        List children = new ArrayList();
        List els = elements(a_el, null);
        for (int i = 0; i < els.size(); i++) {
            Element c = (Element) els.get(i);
            String tag = c.getTagName();
            // getTextContent returns the unescaped text, which undoes ExtractionNode.escape. If a
            // tag repeats, the last one wins.
            if (tag.equals("ItemRule") || tag.equals("IterationRule")) m.put(tag, c.getTextContent());
            else if (tag.equals("NodeFilter")) {
                // Several NodeFilter elements all add to the same filter list, and only
                // NodeFilterExpression children are read.
                List ex = elements(c, "NodeFilterExpression");
                for (int j = 0; j < ex.size(); j++) {
                    Map f = new HashMap();
                    f.put("node", ((Element) ex.get(j)).getAttribute("node"));
                    f.put("regex", ((Element) ex.get(j)).getAttribute("regex"));
                    filter.add(f);
                }
            } else children.add(nodeData(c));
        }
        m.put("Filter", filter);
        m.put("Children", children);
        return m;
    }

    private static ExtractionNode buildNode(Map a_m) {
        // Type must be a decimal integer. A missing type attribute reads as "", and parseInt then
        // throws NumberFormatException.
        int type = Integer.parseInt((String) a_m.get("Type"));
        String name = (String) a_m.get("Name");
        String id = (String) a_m.get("Id");
        // A missing ItemRule element leaves this null.
        String rule = (String) a_m.get("ItemRule");
        // A leaf ignores any IterationRule, filter or children found in its data.
        if ("LeafNode".equals(a_m.get("Class"))) return new LeafNode(type, id, name, rule, null, null, false);
        NonLeafNode n = new NonLeafNode(type, id, name, rule, null, null, (String) a_m.get("IterationRule"), false);
        List filter = (List) a_m.get("Filter");
        // With no expressions the filter stays null, so toXml writes no NodeFilter element and a
        // round trip keeps it absent.
        if (!filter.isEmpty()) {
            NodeFilter nf = new NodeFilter();
            for (int i = 0; i < filter.size(); i++) {
                Map f = (Map) filter.get(i);
                nf.addExpression(new NodeFilterExpression((String) f.get("node"), (String) f.get("regex")));
            }
            n.setFilter(nf);
        }
        List children = (List) a_m.get("Children");
        // Children are added in document order, which keeps the extraction and serialization
        // order.
        for (int i = 0; i < children.size(); i++) n.addChildNode(buildNode((Map) children.get(i)));
        return n;
    }

    /** The child elements of a_el, only those named a_tag if it is not null. */
    private static List elements(Element a_el, String a_tag) {
        List l = new ArrayList();
        // Only direct children are visited, and text, comment and other non-element nodes are
        // skipped.
        for (Node c = a_el.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (a_tag == null || a_tag.equals(((Element) c).getTagName()))) l.add(c);
        }
        return l;
    }
}
