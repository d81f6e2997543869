package com.eldatra.autowrap.listpattern;

import com.eldatra.autowrap.list.CellValue;
import com.eldatra.autowrap.list.ExtractedList;
import com.eldatra.autowrap.list.ExtractedListValue;
import com.eldatra.autowrap.list.LiteralValue;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>TrainingSet</code>'s track the set of rows used as training rows 
 * for a single extracted list.  If a row is left out when extracting 
 * the TrainingSets for a given ExtractedList, then it will not be considered
 * a training row for that ExtractedList.  Thus, if not all rows are used 
 * as training rows, the <code>TrainingSet</code> provides a list of only
 * the rows that should be considered training rows.
 */
public class TrainingSet {

  /** Constant for including all rows in a training set. */
  static final int ALL = 0;
  
  /** Constant for including all rows in a training set but the first. */
  static final int ALL_BUT_FIRST = 1;
  
  /** Constant for including all rows in a training set but the last. */
  static final int ALL_BUT_LAST = 2;
  
  /** Constant for including all rows in a training set but the first and last. */
  static final int ALL_BUT_FIRST_AND_LAST = 3;
  
  /** 
   * The list whose rows are part of this training set.
   */
  private ExtractedList m_list;

  /**
   * A list of the row indicies which this training set uses as training rows.
   * Each index is an <code>Integer</code> referring to a row in the
   * "m_list" (above).  The index indicates which rows to be used as training
   * rows.
   */
  private ArrayList m_trainingRows;

  /**
   * Creates a new <code>TrainingSet</code> with the given list and list of 
   * row indicies (which indicies are acceptable training rows for the 
   * TrainingSet's column's slots).
   * 
   * @param list              The extracted list that the training set is for.
   * @param trainingRows      The row indicies which are part of the training 
   *                          data for the "list".
   */
  public TrainingSet(ExtractedList list, ArrayList trainingRows) {

    // make sure that all rows are valid indicies for the given ExtractedList
    for (int i=0; i< trainingRows.size(); i++) {
      // Every index must lie in 0 to rows()-1. With an empty list, any index throws. Duplicates
      // and order are not checked.
      int row = ((Integer)trainingRows.get(i)).intValue();
      if (row < 0 || row >= list.rows())
        throw new FetchRuntimeException("Training row index: " + row+ " outside acceptable range of 0 to " + (list.rows()-1));
    }

    m_list = list;
    // The caller's ArrayList is kept by reference. Indices added to it later bypass the range
    // check above.
    m_trainingRows = trainingRows;
  }



  /**
   * Creates a new <code>TrainingSet</code> with the given list where
   * all the rows in the ExtractedList provided are considered to be
   * valid training rows.
   * 
   * @param list The extracted list that the training set is for.
   */
  public TrainingSet(ExtractedList list) {
    m_list = list;
    
    // One Integer per row, in ascending order. An empty list gives an empty training set.
    m_trainingRows = new ArrayList();
    for (int i=0; i<list.rows(); i++) {
      m_trainingRows.add(new Integer(i));
    }
  }



  /**
   * Creates a new <code>TrainingSet</code> with the given list where one or
   * more rows in the ExtractedList provided are considered to be valid 
   * training rows and the remaining rows are not to be considered).
   * 
   * @param list          The extracted list that the training set is for.
   * @param includeType   Constant which indicates which rows should be 
   *                      included in this <code>TrainingSet</code>
   */
  public TrainingSet(ExtractedList list, int includeType) {
    // Example with 5 rows: ALL_BUT_FIRST_AND_LAST gives start 1 and end 4, so rows 1, 2 and 3.
    // With 1 row the same filter gives start 1 and end 0, so the set is empty and nothing throws.
    // Any unrecognised includeType behaves as ALL.
    int start, end;

    m_list = list;
    
    m_trainingRows = new ArrayList();
   
    if (includeType == TrainingSet.ALL_BUT_FIRST
    || includeType == TrainingSet.ALL_BUT_FIRST_AND_LAST) {
       start=1;
     } else {
       start=0;
     }
      
    if (includeType == TrainingSet.ALL_BUT_LAST
    || includeType == TrainingSet.ALL_BUT_FIRST_AND_LAST) {
       end=list.rows()-1;
     } else {
       end=list.rows();
     }

    for (int i=start; i<end; i++) {
      m_trainingRows.add(new Integer(i));
    }
  }


  /**
   * Linear scan over the stored indices, so the cost grows with the number of training rows.
   */
  public boolean hasRowIndex(int index) {

    Iterator it = trainingRowsIterator();
    while (it.hasNext()) {
      if (index == ((Integer)it.next()).intValue()) 
        return true;
    }

    return false;
  }



 /**
   * Returns the extracted list to which this training set pertains.
   */
  public ExtractedList getExtractedList() {
    return m_list;
  }



  /**
   * Returns the number of training row indicies contained in this training
   * set.
   */
  public int rows() { return m_trainingRows.size(); }



  /**
   * Returns the number of columns contained in the extracted list which this
   * training set describes (the number of columns that each row has).
   */
  public int columns() { return m_list.columns(); }



  /**
   * Returns an iterator of all the training rows indicies in this training
   * set.  Each index returned by the iterator is an <code>Integer</code> 
   * that can be used to reference a row in the ExtractedList.
   */
  public Iterator trainingRowsIterator() {
    return m_trainingRows.iterator();
  }


  /**
   * Returns a String representation of this object
   * 
   * @return the String representation
   */
  @Override
  public String toString() {

    // Extract the column values for each training row.
    ExtractedList el = getExtractedList();
    // Builds one list per column, each holding that column's cell strings in training-row order.
    ArrayList columns = new ArrayList(columns());
    for (int column=0; column<columns(); column++) {
      String cell;

      // Extract the column values for each training row into a single list
      ArrayList cells = new ArrayList(rows());
      Iterator it = trainingRowsIterator();
      while (it.hasNext()) {
        int row = ((Integer)it.next()).intValue();
        CellValue cv = el.getCell(row, column);

        // An inner list prints as "<list>". Any CellValue that is neither an inner list, null nor
        // a LiteralValue throws ClassCastException at the cast below.
        if (cv instanceof ExtractedListValue) {
          cell = "<list>";
        } else if (cv == null) {
          cell = "<null>";
        } else {
          cell = ((LiteralValue)cv).getLiteral().toString();
        }

        cells.add(cell);
      }

      // Add the array of cells for this column into the array of columns
      columns.add(cells);
    }

    return com.eldatra.learning.core.common.Util.arrayToString(columns);
  }
}
