package com.eldatra.autowrap.common;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A map implementation using a sorted list representation.
 */
public class ListMap {

  /**
   * The map is represented as a sorted array of keys and a parallel array of values.
   */
  private ArrayList m_keys;
  private ArrayList m_values;

  public ListMap() {
    m_keys = new ArrayList();
    m_values = new ArrayList();
  }

  /**
   * Inserts a new mapping from the key value to the element value.
   * The old value mapped to the key is returned.
   */
  public Object put(Comparable key, Object value) {
    // Keys must be mutually comparable. A miss returns -(insertion point) - 1, so with keys [2,
    // 5], putting 3 gives -2 and p becomes 1.
    int p = Collections.binarySearch(m_keys, key);
    // If found, just change the value and return.
    if (p >= 0) {
      Object old = m_values.get(p);
      m_values.set(p, value);
      return old;
    }
    p = -(p + 1);
    m_keys.add(p, key);
    m_values.add(p, value);
    // null is also returned when the old value was null, so the result alone does not show whether
    // the key was new.
    return null;
  }

  /**
   * Given a key object, returns the associated value object.
   */
  public Object getValue(Comparable key) {
    int p = Collections.binarySearch(m_keys, key);
    if (p >= 0) {
      return m_values.get(p);
    } else {
      return null;
    }
  }

  /**
   * Returns a particular element value from an index.
   */
  public Object getValue(int i) {
    // An int argument selects this overload, which takes a position in key order rather than a
    // key.
    return m_values.get(i);
  }

  /**
   * Removes the key/value mapping at the given index.
   */
  public void remove(int i) {
    m_keys.remove(i);
    // Both lists shrink together to keep each key and its value at the same index.
    m_values.remove(i);
  }

  /**
   * Returns the number of elements in the list map.
   */
  public int size() {
    return m_keys.size();
  }

  /**
   * Standard stringification method.
   */
  public String toString() {
    return m_keys.toString() + "->" + m_values.toString();
  }

}
