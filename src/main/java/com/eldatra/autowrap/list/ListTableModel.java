/*
 * Shows a labeled-column sparse list as a Swing table. An extra leading column holds 1-based row
 * numbers, so the data columns shift right by one.
 */
package com.eldatra.autowrap.list;

import javax.swing.table.AbstractTableModel;

public class ListTableModel extends AbstractTableModel {

  private LabeledColumnSparseList m_data;
  public ListTableModel(LabeledColumnSparseList data) {
    // Null data is replaced here, so later calls need no null checks.
    m_data = data == null ? new BasicLabeledColumnSparseList(null) : data;
  }

  public int getRowCount() {
    if (m_data.rows() == 0) {
      return 1; // need a "-- EMPTY TABLE --" message
    } else {
      return m_data.rows();
    }
  }

  public int getColumnCount() {
    return m_data.columns()+1; // +1 for the row count column
  }

  public Object getValueAt(int row, int column) {
    return getObjectAt(row, column);
  }

  public Object getObjectAt(int row, int column) {
    // With no data rows, every cell of the single reported row shows the placeholder, column 0
    // included.
    if (m_data.rows() == 0) {
      // special case the empty table
      return "-- EMPTY TABLE --";
    } else if (column == 0) {
      return new Integer(row+1);
    } else {
      column--;
    }
    return m_data.getObject(row, column);
  }

  public Comparable getColumnLabel(int column) {
    // The row-number column has no label.
    if (column == 0) {
      return null;
    }
    column--;
    return m_data.getLabel(column);
  }

}
