/*
 * A column keyed by a Comparable label that keeps its inner columns in a ListMap. Equality,
 * hashing and ordering all use only the label, so two columns with equal labels act as the same
 * key.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.ListMap;

public class LabeledColumn implements Comparable {
  private Comparable m_label;
  private ListMap m_innerColumns;
  public LabeledColumn(Comparable label) {
    m_label = label;
    m_innerColumns = new ListMap();
  }
  public Comparable getLabel() {
    return m_label;
  }
  public ListMap getInnerColumns() {
    return m_innerColumns;
  }

  public boolean equals(Object o) {
    if (!(o instanceof LabeledColumn)) {
      return false;
    } else {
      return compareTo(o) == 0;
    }
  }

  public int hashCode() {
    return m_label.hashCode();
  }

  public int compareTo(Object o) {
    if (!(o instanceof LabeledColumn)) {
      throw new ClassCastException("Expecting LabeledColumn.");
    }
    return m_label.compareTo(((LabeledColumn)o).m_label);
  }
}
