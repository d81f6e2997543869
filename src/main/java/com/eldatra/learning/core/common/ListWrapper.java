/*
 * Adapts a java.util.List to BasicList as the root of a view chain: reads go straight to the list,
 * sub-lists are DefaultSubList views over it, and only the wrapper itself is accepted as an
 * ancestor.
 */
package com.eldatra.learning.core.common;

import java.util.Collections;
import java.util.List;

/** A BasicList over a java.util.List, without copying it. */
public class ListWrapper implements BasicList {
    private List m_list;

    public ListWrapper(List l) {
        m_list = l;
    }

    public int size() {
        return m_list.size();
    }

    public Object get(int i) {
        return m_list.get(i);
    }

    public BasicList subList(int from, int to) {
        return new DefaultSubList(this, from, to);
    }

    public List toList() {
        return Collections.unmodifiableList(m_list);
    }

    public int toAncestorIndex(BasicList a_ancestor, int a_index) {
        if (a_ancestor != this) {
            throw new IllegalArgumentException("not an ancestor");
        }
        return a_index;
    }

    public String toString() {
        return m_list.toString();
    }
}
