/*
 * A sparse list whose columns each carry a Comparable label.
 */
package com.eldatra.autowrap.list;

public interface LabeledColumnSparseList extends SparseList {
  public Comparable getLabel(int column);
}
