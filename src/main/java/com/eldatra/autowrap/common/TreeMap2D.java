/*
 * Stores values under (row, column) Pair keys in a hash map, and separately keeps the sorted set
 * of every row and column key ever put. Callers can therefore walk rows and columns in natural
 * order and fetch each cell, getting null for cells never set. Rows and columns are never removed.
 */
package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

// Map keyed by (row, column), with sorted row and column keys
public class TreeMap2D {
    private Map m_elems = new HashMap();
    private SortedSet m_rows = new TreeSet();
    private SortedSet m_columns = new TreeSet();

    /**
     * Row keys must be mutually comparable, and so must column keys, or TreeSet.add throws
     * ClassCastException.
     */
    public void put(Comparable r, Comparable c, Object o) {
        m_elems.put(new Pair(r, c), o);
        m_rows.add(r);
        m_columns.add(c);
    }

    public Object get(Comparable r, Comparable c) {
        return m_elems.get(new Pair(r, c));
    }

    public Iterator rowIterator() {
        return m_rows.iterator();
    }

    public Iterator columnIterator() {
        return m_columns.iterator();
    }
}
