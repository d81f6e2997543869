package com.eldatra.learning.stalker.markup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a page's ECT markup: a leaf holding the user's markup, a list holding its items
 * (indexed children) or a record holding named children. computeMarkup derives the span of the
 * inner nodes from the user markups below them.
 */
public class MarkupTreeNode implements MarkupContainer, Serializable {
    private String m_name;
    /**
     * Insertion order means getNamedChildren, and so the nodes Api builds, follow the order the
     * children were first asked for.
     */
    private Map m_named = new LinkedHashMap();
    private List m_indexed = new ArrayList();
    private Markup m_userMarkup;
    private Markup m_markup;

    public MarkupTreeNode(String a_name) {
        m_name = a_name;
    }

    public String getName() {
        return m_name;
    }

    public MarkupTreeNode getNamedMarkup(String a_name) {
        // A lookup alone adds an empty child, which stays in the tree with a null span.
        MarkupTreeNode n = (MarkupTreeNode) m_named.get(a_name);
        if (n == null) {
            n = new MarkupTreeNode(a_name);
            m_named.put(a_name, n);
        }
        return n;
    }

    /** @return the a_i-th list item, made (with the ones before it) when it does not exist yet */
    public MarkupTreeNode getIndexedMarkup(int a_i) {
        while (m_indexed.size() <= a_i) {
            // Items are named after the list and their index, e.g. "row[0]".
            m_indexed.add(new MarkupTreeNode(m_name + "[" + m_indexed.size() + "]"));
        }
        return (MarkupTreeNode) m_indexed.get(a_i);
    }

    /** The named children, in the order they were made. */
    public Collection getNamedChildren() {
        return m_named.values();
    }

    /** The list items, in index order. */
    public List getIndexedChildren() {
        return m_indexed;
    }

    public boolean isList() {
        // A node is a list once any item exists, marked or not.
        return !m_indexed.isEmpty();
    }

    public void setUserMarkup(Markup a_m) {
        m_userMarkup = a_m;
    }

    /** @return the span computed by computeMarkup, or null when nothing below is marked */
    public Markup getMarkup() {
        return m_markup;
    }

    /**
     * Computes the spans bottom-up: a leaf's is its user markup, a list's or a record's runs from
     * the first begin to the last end of its children's spans (null when no child has one).
     * @return this node's span
     */
    public Markup computeMarkup() {
        m_markup = m_userMarkup;
        List children = new ArrayList(m_named.values());
        children.addAll(m_indexed);
        for (int i = 0; i < children.size(); i++) {
            Markup m = ((MarkupTreeNode) children.get(i)).computeMarkup();
            // A user markup is kept as is; children are still computed but do not widen it.
            // Without one, children [3, 5] and [8, 9] give [3, 9].
            if (m != null && m_userMarkup == null) {
                m_markup = m_markup == null ? m : new Markup(Math.min(m_markup.getBegin(), m.getBegin()),
                    Math.max(m_markup.getEnd(), m.getEnd()), null);
            }
        }
        return m_markup;
    }
}
