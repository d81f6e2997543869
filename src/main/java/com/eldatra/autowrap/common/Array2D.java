package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A two-dimensional array.
 */
public class Array2D {

  // Internal data structure. Maps <i,j> pairs to objects.
  private Map m_elems;

  // The maximal row and column (i,j) values.
  private int m_maxRow;
  private int m_maxColumn;

  /**
   * Creates an empty 2D array.
   */
  public Array2D() {
    m_elems = new HashMap();
    // -1 marks that there is no row or column yet, so rows() and columns() both start at 0.
    m_maxRow = -1;
    m_maxColumn = -1;
  }

  /**
   * Creates a 2D array as a copy of an existing one.
   */
  public Array2D(Array2D a2D) {
    // The map is copied, but the stored values are shared with the source array.
    m_elems = new HashMap(a2D.m_elems);
    m_maxRow = a2D.m_maxRow;
    m_maxColumn = a2D.m_maxColumn;
  }

  /**
   * Sets the value in row <code>r</code> and column <code>c</code> to be <code>o</code>.
   */
  public void put(int r, int c, Object o) {
    // Storing null removes the cell. The bounds are never lowered here, so clearing the last row
    // or column leaves rows() and columns() unchanged.
    if (o == null) {
      m_elems.remove(new IntPair(r, c));
    } else {
      if (r > m_maxRow) {
        m_maxRow = r;
      }
      if (c > m_maxColumn) {
        m_maxColumn = c;
      }
      m_elems.put(new IntPair(r, c), o);
    }
  }

  /**
   * Retrieves the value in row <code>r</code> and column <code>c</code>.
   */
  public Object get(int r, int c) throws NoSuchElementException {
    // Out-of-range indices throw, while an in-range cell that was never set returns null.
    if (r < 0 || r > m_maxRow) {
      throw new NoSuchElementException("r=" + r + " rows()=" + rows());
    }
    if (c < 0 || c > m_maxColumn) {
      throw new NoSuchElementException("c=" + c + " columns()=" + columns());
    }
    return m_elems.get(new IntPair(r, c));
  }

  /**
   * Inserts a column into the 2D array before column <code>c</code>.
   * Thus, <code>c</code> is the index of the inserted column on return.
   * Column values of <code>c</code> through <code>columns()-1</code>
   * are shifted to the right.
   */
  public void insertColumn(int c) {
    // c may equal columns(), which appends an empty column at the right edge. The column count
    // grows by one even if no cell moves.
    if (c < 0 || c > m_maxColumn + 1) {
      throw new NoSuchElementException("c=" + c + " columns()=" + columns());
    }
    // Keys are shifted into a fresh map; shifting them in place could overwrite a cell that has
    // not been moved yet.
    Map newMap = new HashMap(m_elems.size());
    Iterator it = m_elems.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      IntPair p = (IntPair)entry.getKey();
      if (p.second >= c) {
        p = new IntPair(p.first, p.second + 1);
      }
      newMap.put(p, entry.getValue());
    }
    m_elems = newMap;
    m_maxColumn++;
  }

  /**
   * Deletes from the 2D array column <code>c</code>; the new column <code>c</code>
   * is the old column <code>c+1</code>, and so on. This is the inverse operation
   * to <code>insertColumn(c)</code>.
   */
  public void deleteColumn(int c) {
    if (c < 0 || c > m_maxColumn + 1) {
      throw new NoSuchElementException("c=" + c + " columns()=" + columns());
    }
    Map newMap = new HashMap(m_elems.size());
    Iterator it = m_elems.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      IntPair p = (IntPair)entry.getKey();
      // Cells of column c are dropped, and those to its right move one column left.
      if (p.second != c) {
        if (p.second > c) {
          p = new IntPair(p.first, p.second - 1);
        }
        newMap.put(p, entry.getValue());
      }
    }
    m_elems = newMap;
    m_maxColumn--;
  }

  /**
   * Inserts a row into the 2D array before row <code>r</code>.
   * Thus, <code>r</code> is the index of the inserted row on return.
   * Rows <code>r</code> through <code>rows()-1</code>
   * are shifted down by one.
   */
  public void insertRow(int r) {
    // r may equal rows(), which appends an empty row at the bottom.
    if (r < 0 || r > m_maxRow + 1) {
      throw new NoSuchElementException("r=" + r + " rows()=" + rows());
    }
    Map newMap = new HashMap(m_elems.size());
    Iterator it = m_elems.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      IntPair p = (IntPair)entry.getKey();
      if (p.first >= r) {
        p = new IntPair(p.first + 1, p.second);
      }
      newMap.put(p, entry.getValue());
    }
    m_elems = newMap;
    m_maxRow++;
  }

  /**
   * Moves a rectangle of items from one position in the array to another.
   * @param r1 The beginning row of the rectangle.
   * @param c1 The beginning columm of the rectangle.
   * @param r2 The ending row of the rectangle.
   * @param c2 The ending column of the rectangle.
   * @param rTo The row of the beginning of the new rectangle.
   * @param cTo The column of the beginning of the new rectangle.
   */
  public void move(int r1, int c1, int r2, int c2, int rTo, int cTo) {
    // Copying first and then clearing only the source cells outside the destination keeps the
    // overlapping cells. Example: moving rows 0..1 of column 0 down to row 1 fills rows 1..2 and
    // clears only row 0.
    copy(r1, c1, r2, c2, rTo, cTo);
    for (int r = r1; r <= r2; r++) {
      for (int c = c1; c <= c2; c++) {
        if (r < rTo || r > rTo + r2 - r1 || c < cTo || c > cTo + c2 - c1) {
          put(r, c, null); // a cell of the old rectangle outside the new one
        }
      }
    }
  }

  /**
   * Copies a rectangle of items from one position in the array to another.
   * @param r1 The beginning row of the rectangle.
   * @param c1 The beginning columm of the rectangle.
   * @param r2 The ending row of the rectangle.
   * @param c2 The ending column of the rectangle.
   * @param rTo The row of the beginning of the new rectangle.
   * @param cTo The column of the beginning of the new rectangle.
   */
  public void copy(int r1, int c1, int r2, int c2, int rTo, int cTo) {
    // Reads come from a snapshot because the rectangles may overlap, and writes would otherwise be
    // read back. Empty source cells clear the matching destination cells, and a source outside the
    // bounds throws.
    Array2D from = new Array2D(this); // the rectangles may overlap
    for (int r = r1; r <= r2; r++) {
      for (int c = c1; c <= c2; c++) {
        put(rTo + r - r1, cTo + c - c1, from.get(r, c));
      }
    }
  }

  /**
   * Removes all elements within the specified rectangle.
   * @param r1 The beginning row of the rectangle.
   * @param c1 The beginning columm of the rectangle.
   * @param r2 The ending row of the rectangle.
   * @param c2 The ending column of the rectangle.
   */
  public void clear(int r1, int c1, int r2, int c2) {
    // Cells are emptied, but rows() and columns() stay the same.
    for (int r = r1; r <= r2; r++) {
      for (int c = c1; c <= c2; c++) {
        put(r, c, null);
      }
    }
  }

  /**
   * Returns the number of rows in the Array 2D.
   */
  public int rows() {
    return m_maxRow + 1;
  }

  /**
   * Returns the number of columns in the Array 2D.
   */
  public int columns() {
    return m_maxColumn + 1;
  }

  /**
   * Converts the 2D array into a list of columns, where each
   * column is represented as a list of element values.  The order of
   * the columns in the list must be the same as in the array.
   * The order of the values within a column
   * is the same as the row order in the original array.
   */
  public List toColumnList() {
    // Column-major order. Unset cells appear as null, so every inner list has rows() entries.
    List cols = new ArrayList(columns());
    for (int c = 0; c < columns(); c++) {
      List cells = new ArrayList(rows());
      for (int r = 0; r < rows(); r++) {
        cells.add(get(r, c));
      }
      cols.add(cells);
    }
    return cols;
  }

  /**
   * Standard stringification method.
   */
  public String toString() {
    return Util.arrayToString(toColumnList());
  }

}
