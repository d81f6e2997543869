package com.eldatra.autowrap.common;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A set implementation using a sorted list representation.
 */
public class ListSet {

  /**
   * The elements, kept in sorted order.
   */
  private ArrayList m_elems;

  public ListSet() {
    m_elems = new ArrayList();
  }

  /**
   * Inserts a new element value into the list set.
   * If the element is already in the list set, then
   * the list set is left unchanged and false is returned.
   */
  public boolean add(Object o) {
    // Elements must be mutually comparable. An element comparing equal to one already present
    // counts as a duplicate. The insertion point keeps the list sorted.
    int p = Collections.binarySearch(m_elems, o);
    if (p >= 0) {
      return false;
    }
    p = -(p + 1);
    m_elems.add(p, o);
    return true;
  }

  /**
   * Obtain a set element from its location.
   */
  public Object get(int i) {
    // i is a position in sorted order.
    return m_elems.get(i);
  }

  /**
   * Returns the number of elements in the list set.
   */
  public int size() {
    return m_elems.size();
  }

  /**
   * Standard stringification method.
   */
  public String toString() {
    return m_elems.toString();
  }

}
