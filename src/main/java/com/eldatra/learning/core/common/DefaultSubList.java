/*
 * Gives a bounds-checked window [from, to) onto any BasicList; reads and nested sub-lists pass
 * through the parent chain, each level adding its offset, and toAncestorIndex climbs that chain to
 * translate an index. Static helpers adapt a BasicList to java.util.List and join elements with
 * blanks.
 */
package com.eldatra.learning.core.common;

import java.util.AbstractList;
import java.util.List;

/** The view of the elements [from, to) of a parent BasicList. */
public class DefaultSubList implements BasicList {
    private BasicList m_parent;
    private int m_from;
    private int m_to;

    public DefaultSubList(BasicList a_parent, int a_from, int a_to) {
        // Checked against the parent's size only at creation; an empty range with from equal to to
        // is allowed.
        if (a_from < 0 || a_to > a_parent.size() || a_from > a_to) {
            throw new IndexOutOfBoundsException("[" + a_from + "," + a_to + ") of " + a_parent.size());
        }
        m_parent = a_parent;
        m_from = a_from;
        m_to = a_to;
    }

    public int size() {
        return m_to - m_from;
    }

    public Object get(int i) {
        if (i < 0 || i >= size()) {
            throw new IndexOutOfBoundsException("" + i);
        }
        return m_parent.get(m_from + i);
    }

    public BasicList subList(int from, int to) {
        return new DefaultSubList(this, from, to);
    }

    public List toList() {
        return toList(this);
    }

    public int toAncestorIndex(BasicList a_ancestor, int a_index) {
        if (a_ancestor == this) {
            return a_index;
        }
        // Shift by this view's offset and ask the parent: in a view [2,5) of a view [3,8), index 1
        // becomes 3, then 6.
        return m_parent.toAncestorIndex(a_ancestor, m_from + a_index);
    }

    public String toString() {
        return toList().toString();
    }

    /** An unmodifiable java.util.List view of a BasicList. */
    public static List toList(final BasicList a_list) {
        return new AbstractList() {
            public Object get(int i) {
                return a_list.get(i);
            }

            public int size() {
                return a_list.size();
            }
        };
    }

    /** The elements first..last (inclusive) joined by blanks. */
    public static String toString(List l, int first, int last) {
        StringBuffer sb = new StringBuffer();
        // Gives an empty string when last is below first, as for a list of size 0 joined from 0 to
        // -1.
        for (int i = first; i <= last; i++) {
            if (i > first) {
                sb.append(' ');
            }
            sb.append(l.get(i));
        }
        return sb.toString();
    }
}
