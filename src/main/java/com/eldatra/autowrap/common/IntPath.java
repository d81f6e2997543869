package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.Util;

/**
 * A representation of a path of integers.
 */
public class IntPath implements Comparable {

  /**
   * Never changed after construction. getChild() and getParent() build new arrays, so paths can
   * serve as map keys.
   */
  private int[] m_components;

  public IntPath() {
    m_components = new int[0];
  }

  private IntPath(int[] c) {
    m_components = c;
  }

  /**
   * Creates a new path where an extra component represented by the
   * integer <code>i</code> is added to the path.
   */
  public IntPath getChild(int i) {
    int l = m_components.length;
    int[] c = new int[l + 1];
    System.arraycopy(m_components, 0, c, 0, l);
    c[l] = i;
    return new IntPath(c);
  }

  /**
   * Creates a new path where the last component of the path
   * is removed from this path. If the path is an empty path,
   * null is returned.
   */
  public IntPath getParent() {
    int l = m_components.length;
    if (l == 0) {
      return null;
    }
    int[] c = new int[l - 1];
    System.arraycopy(m_components, 0, c, 0, l - 1);
    return new IntPath(c);
  }

  public int hashCode() {
    int h = 0;
    for (int i = 0; i < m_components.length; i++) {
      // Each component is added after shifting left by one: [1, 2] gives (1 << 1) + 2 = 4. Equal
      // paths have equal components and so equal hashes.
      h = (h << 1) + m_components[i];
    }
    return h;
  }

  public boolean equals(Object o) {
    if (!(o instanceof IntPath)) {
      return false;
    }
    return compareTo(o) == 0;
  }

  /**
   * Compares this int path with another int path.
   */
  public int compareTo(Object o) {
    if (!(o instanceof IntPath)) {
      throw new ClassCastException("Expecting IntPath.");
    }
    IntPath b = (IntPath)o;
    for (int i = 0; i < m_components.length && i < b.m_components.length; i++) {
      if (m_components[i] < b.m_components[i]) {
        return -1;
      } else if (m_components[i] > b.m_components[i]) {
        return 1;
      }
    }
    // A path sorts after any longer path it is a prefix of: [1] compared to [1, 2] gives 1, so
    // 01.02 comes before 01.
    return b.m_components.length - m_components.length;
  }

  /**
   * Returns a string representing this int path.  The general format is as follows:
   * <code>a.b.c.d</code>, where <code>a</code>, <code>b</code>, <code>c</code>, and <code>d</code>
   * are integer numbers comprising the path, each padded to two digits; an empty path is <code>/</code>.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (m_components.length > 0) {
      for (int i = 0; i < m_components.length; i++) {
        if (i > 0)
          sb.append('.');
        // Components are zero-padded to two digits: [3, 12] gives "03.12".
        sb.append(Util.lpad(Integer.toString(m_components[i]), 2, '0'));
      }
    } else {
      sb.append('/');
    }
    return sb.toString();
  }

}
