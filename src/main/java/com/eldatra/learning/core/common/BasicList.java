package com.eldatra.learning.core.common;

import java.util.List;

/** A read-only indexable sequence whose sub-lists are views that know their parent. */
public interface BasicList {
    int size();

    /**
     * Index i counts from the start of this list, not from the start of any parent.
     */
    Object get(int i);

    /** The view of the elements [from, to). */
    BasicList subList(int from, int to);

    List toList();

    /** Maps index a_index of this list to the index of the same element in a_ancestor. */
    int toAncestorIndex(BasicList a_ancestor, int a_index);
}
