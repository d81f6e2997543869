package com.eldatra.wrap.extract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of extracted data (leaf 1 / tuple 2 / list 3 ExtractedNodes) flattened into a table of
 * tuples; a tuple maps leaf names to the original leaf nodes. The rows of a tuple are made from
 * its leaves (and those of its single-row groups) and the rows of its lists (each list row
 * flattened the same way), combined by two behaviours:
 * <ul>
 * <li>multiple lists: 1 CROSS (every combination of the lists' rows), 2 APPEND (the rows of the
 * first list, then those of the next...), 3 ZIP (row i joins row i of every list);</li>
 * <li>list and non-list: 1 FIRST_ROW (the tuple's leaves go into the first row only),
 * 2 SEPARATE_ROW (they form a row of their own before the list rows), 3 REPEAT (they go into
 * every row).</li>
 * </ul>
 * In a joined row the first node of a name wins.
 */
public class FlattenedData {
    /**
     * Any other value acts as APPEND.
     */
    public static final int CROSS = 1, APPEND = 2, ZIP = 3;
    /**
     * Any other value acts as FIRST_ROW.
     */
    public static final int FIRST_ROW = 1, SEPARATE_ROW = 2, REPEAT = 3;

    private List m_tuples;

    private FlattenedData(List a_tuples) {
        m_tuples = a_tuples;
    }

    /** flatten(idt root, APPEND, FIRST_ROW). */
    public static FlattenedData flatten(Idt a_idt) {
        // The defaults: lists appended one after another, the tuple's leaves only in the first
        // row.
        return flatten(a_idt.getRoot(), APPEND, FIRST_ROW);
    }

    public static FlattenedData flatten(ExtractedNode a_root, int a_multipleListBehavior, int a_listAndNonListBehavior) {
        List rows = rows(a_root, a_multipleListBehavior, a_listAndNonListBehavior);
        List tuples = new ArrayList();
        // Each row's map is wrapped as it is, not copied.
        for (int i = 0; i < rows.size(); i++) tuples.add(new Tuple((Map) rows.get(i)));
        return new FlattenedData(tuples);
    }

    public int size() {
        return m_tuples.size();
    }

    public Tuple getTuple(int a_r) {
        return (Tuple) m_tuples.get(a_r);
    }

    /** @return a new element a_tag of a_doc: &lt;Row&gt;&lt;Field name=".."&gt;content&lt;/Field&gt;..&lt;/Row&gt;.. */
    public Node toXmlNode(String a_tag, Document a_doc) {
        Element el = a_doc.createElement(a_tag);
        for (int r = 0; r < size(); r++) {
            Element row = a_doc.createElement("Row");
            // Fields come in the order their names first entered the row.
            for (Iterator it = getTuple(r).m_nodes.values().iterator(); it.hasNext(); ) {
                ExtractedNode n = (ExtractedNode) it.next();
                Element f = a_doc.createElement("Field");
                f.setAttribute("name", n.getName());
                // A leaf without content gives an empty Field.
                f.appendChild(a_doc.createTextNode(n.getContent() == null ? "" : n.getContent()));
                row.appendChild(f);
            }
            el.appendChild(row);
        }
        return el;
    }

    /** The rows (name to leaf maps) of a tuple or list node. */
    private static List rows(ExtractedNode a_node, int a_mlb, int a_lnb) {
        List out = new ArrayList();
        // A list's rows are its tuples' rows one after another; a list without tuples gives none.
        if (a_node.getType() == ExtractedNode.LIST) {
            for (Iterator it = a_node.getChildren().iterator(); it.hasNext(); ) {
                out.addAll(rows((ExtractedNode) it.next(), a_mlb, a_lnb));
            }
            return out;
        }
        Map leaves = new LinkedHashMap();
        List lists = new ArrayList();
        for (Iterator it = a_node.getChildren().iterator(); it.hasNext(); ) {
            ExtractedNode c = (ExtractedNode) it.next();
            if (c.getType() == ExtractedNode.LEAF) {
                // Among siblings the first leaf of a name wins; later ones are dropped.
                if (!leaves.containsKey(c.getName())) leaves.put(c.getName(), c);
                continue;
            }
            List r = rows(c, a_mlb, a_lnb);
            // A tuple child giving one row (a group) merges into this tuple's leaves, where names
            // already present win; a tuple giving several rows is treated like a list. Only an
            // empty list gives no rows.
            if (c.getType() == ExtractedNode.TUPLE && r.size() == 1) join(leaves, (Map) r.get(0));
            else if (!r.isEmpty()) lists.add(r);
        }
        List listRows = lists.isEmpty() ? new ArrayList() : (List) lists.get(0);
        for (int i = 1; i < lists.size(); i++) {
            List next = (List) lists.get(i);
            List comb = new ArrayList();
            if (a_mlb == CROSS) {
                for (int a = 0; a < listRows.size(); a++) {
                    // CROSS of 2 rows and 3 rows gives 6; in each, the earlier list's names win.
                    for (int b = 0; b < next.size(); b++) comb.add(join(join(new LinkedHashMap(), (Map) listRows.get(a)), (Map) next.get(b)));
                }
            } else if (a_mlb == ZIP) {
                // ZIP of 3 rows and 2 rows gives 3; the third holds only the first list's leaves.
                for (int a = 0; a < Math.max(listRows.size(), next.size()); a++) {
                    Map m = new LinkedHashMap();
                    if (a < listRows.size()) join(m, (Map) listRows.get(a));
                    if (a < next.size()) join(m, (Map) next.get(a));
                    comb.add(m);
                }
            } else {
                comb.addAll(listRows);
                comb.addAll(next);
            }
            listRows = comb;
        }
        // No list rows: one row of the leaves, even when there are none, so a tuple always gives
        // at least one row.
        if (listRows.isEmpty()) {
            out.add(leaves);
        } else if (a_lnb == SEPARATE_ROW) {
            // SEPARATE_ROW adds no leaves row when the tuple has no leaves.
            if (!leaves.isEmpty()) out.add(leaves);
            out.addAll(listRows);
        } else {
            for (int i = 0; i < listRows.size(); i++) {
                Map m = new LinkedHashMap();
                // Leaves go in first, so on a name clash the tuple's leaf wins over the list
                // row's.
                if (i == 0 || a_lnb == REPEAT) join(m, leaves);
                out.add(join(m, (Map) listRows.get(i)));
            }
        }
        return out;
    }

    /** Adds the entries of a_from whose names a_to lacks; returns a_to. */
    private static Map join(Map a_to, Map a_from) {
        for (Iterator it = a_from.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            if (!a_to.containsKey(e.getKey())) a_to.put(e.getKey(), e.getValue());
        }
        return a_to;
    }

    /** One row: leaf names to the original leaf nodes. */
    public static class Tuple {
        private Map m_nodes;

        Tuple(Map a_nodes) {
            m_nodes = a_nodes;
        }

        /** @return the leaf named a_name in this row, or null */
        public ExtractedNode getNode(String a_name) {
            return (ExtractedNode) m_nodes.get(a_name);
        }
    }
}
