package com.eldatra.autowrap.listpattern;

import com.eldatra.autowrap.list.BasicExtractedList;
import com.eldatra.autowrap.list.CellValue;
import com.eldatra.autowrap.list.ExtractedList;
import com.eldatra.autowrap.list.ExtractedListValue;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <code>TssWrapper</code> manages two items: 1) a collection of
 * <code>TrainingSets</code> (the rows provided by the user for training) and
 * 2) a set of inner lists used for training.
 * 
 * This is managed as follows: A single <code>TrainingSets</code> object
 * records the training rows of the lists at this level.  Inner training sets
 * are recorded and managed through an array of <code>TssWrapper</code>
 * objects, one per column, each containing recordings of training sets for
 * themselves and <code>TssWrapper</code> objects for any inner lists.
 */
public class TssWrapper {
  
  private TrainingSets m_trainingSets;

  /** 
   * List of training set wrappers that handle the tracking of training set
   * wrappers and training sets for inner lists.
   */
  private TssWrapper[] m_innerTssWrappers;

  /** Number of columns */
  private int m_columns;

  /** Set to true if the filter is to be ignored. */
  private boolean m_ignoreFilter = false;
  
  /** Used to generate unique IDs for each wrapper */
  private static int s_nextID = 0;
  
  /** The ID of this wrapper */
  private int m_id;

  private TokenizationContext m_tokenizationContext;
  
  /** Constant for including all rows in the training set. */
  public final static int ALL = 0;
  
  /** Constant for including all rows but the first in the training set. */
  public final static int ALL_BUT_FIRST = 1;
  
  /** Constant for including all rows but the last in the training set. */
  public final static int ALL_BUT_LAST = 2;
  
  /** Constant for including all rows but the first and last in the training set. */
  public final static int ALL_BUT_FIRST_AND_LAST = 3;
  

  /**
   * Constructs a representation of set of training sets as found for a single
   * column.
   */
  public TssWrapper(TokenizationContext tokenizationContext) {
    m_trainingSets = new TrainingSets(tokenizationContext);
    
    // The IDs come from an unsynchronised static counter and appear only in verbose output.
    m_id = s_nextID;
    s_nextID ++;
    m_tokenizationContext = tokenizationContext;
  }



  /**
   * Extract the training sets from the given list and keep track of them
   * internally within the class.
   * 
   * @param el      The list for which we are to gather training sets.
   * @param filter  One of the values: ALL, ALL_BUT_FIRST, 
   *                ALL_BUT_LAST, ALL_BUT_FIRST_AND_LAST
   */
  public void gatherTrainingSets(ExtractedList el, int filter) {
   
    int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level","0"));
    
    if (verboseLevel > 2) System.out.println("\n\nAdding Extracted List to TSSWrapper: " + m_id);
   
    
    if (verboseLevel > 2) System.out.println(el);
    
    // The first gathered list fixes the column count and the inner wrapper array size. A later
    // list with a different count throws Error.
    if (m_innerTssWrappers == null) {
      m_innerTssWrappers = new TssWrapper[el.columns()];  
      m_columns = el.columns();
    } else if (el.columns() != m_columns) {
      throw new Error("Column mismatch ");
    }

    // If the "ignoreFilter" has been called, then ignore the 
    // parameter filter which was passed in, so that all rows
    // of this list are used for training.
    int localFilter = m_ignoreFilter ? TssWrapper.ALL : filter;

    TrainingSet ts = new TrainingSet(el, localFilter);
    TrainingSets tss = getTrainingSets();
    tss.add(ts);

    // Walk through the rows of the contents of the list
    for (int row=0; row<el.rows(); row++) {

      // Walk through each of the columns of the list
      for (int column=0; column<el.columns(); column++) {

        // Iterate through each column and record any inner lists in them
        CellValue cv = el.getCell(row, column);

        if (cv instanceof ExtractedListValue) {
          ExtractedList innerEL = ((ExtractedListValue)cv).getExtractedList();

          // Add a training set for the inner list to the training set for
          // this list's column.
          TssWrapper w = getInnerTssWrapper(column);
          // Recursion depth equals the nesting depth of inner lists.
          w.gatherTrainingSets(innerEL, filter);
        }
      }
    }
    
  }
  
  
  
  /**
   * Tests the given test row against the pattern of the training sets.
   * 
   * @param testSet    The test row to be tested against the pattern.
   * @return false if the test set was deemed invalid (didn't match the pattern)
   *         true otherwise.
   */
  public boolean testRowPattern(TestSet testSet) {

    TrainingSets tss = getTrainingSets(); 
    return tss.testRowPattern(testSet);

  }

  


  /**
   * Tests the last and the first row of the given list against the training
   * sets and deletes each of them that doesn't match.  Then the inner lists
   * of every column are checked the same way with the column's inner
   * <code>TssWrapper</code>, where training met inner lists in that column.
   * 
   * @param el          The extracted list for which we delete errant rows.
   * @param testPatterns The properties used when testing the rows.
   */

  public void deleteErrantRows(ExtractedList el, ArrayList testPatterns) {
    int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level","0"));
    
    TrainingSets tss = getTrainingSets();

    // Test the first and last rows
    int rowCount = el.rows();
    
    if (verboseLevel > 1) System.out.println("\n****************************************************************\n");
    if (verboseLevel > 1) System.out.println("Testing Extracted List: ");
    if (verboseLevel > 1) System.out.println(el);
    if (verboseLevel > 1) System.out.println("\nTraining Rows: ");
    if (verboseLevel > 1) System.out.println(tss);
    if (verboseLevel > 1) System.out.println();
    

    
    // The last row is tested first so that deleting it doesn't change
    // the index of the first row.  Note that the row index is ZERO based.
    if (rowCount > 1) {
      TestSet testSet = new TestSet(el, rowCount-1, testPatterns, m_tokenizationContext);
      
      if (verboseLevel > 1) System.out.println("----------------------------------------\nTesting last row:");
      
      if (!tss.testRowPattern(testSet)) {

        // Deleting a row isn't supported by the ExtractedList interface,
        // so the list is cast to BasicExtractedList.
        ((BasicExtractedList)el).deleteRow(rowCount-1);
        if (verboseLevel > 1) System.out.println("Removing row " + (rowCount-1));
      }
    }
    
     // Re-read, because the last row may have just been removed. If that left an empty list,
     // nothing more is tested.
     rowCount = el.rows();
     if (rowCount > 0) {
      TestSet testSet = new TestSet(el, 0, testPatterns, m_tokenizationContext);
      
      if (verboseLevel > 1) System.out.println("----------------------------------------\nTesting first row:");
      
      if (!tss.testRowPattern(testSet)) {
        ((BasicExtractedList)el).deleteRow(0);
        if (verboseLevel > 1) System.out.println("Removing row 0 ");
      }
    }
    
    // Iterate through the cells of the list and remove any errant rows in inner lists
    for (int column=0; column<el.columns(); column++) {

      // Get the column wrapper for the current column, if training met inner lists there
      TssWrapper innerTSSW = m_innerTssWrappers == null ? null : m_innerTssWrappers[column];

      // Test each row in each cell
      for (int row=0; row<el.rows(); row++) {
        // Uses the row count after deletions, so removed rows' inner lists are not tested.
        CellValue cv = el.getCell(row, column);

        if (cv instanceof ExtractedListValue && innerTSSW != null) {
          ExtractedList innerEL = ((ExtractedListValue)cv).getExtractedList();
          innerTSSW.deleteErrantRows(innerEL, testPatterns);

        }
      }
    }
  }



  /**
   * Flags this wrapper so that the user supplied training filter will be 
   * ignored.  In other words, all rows will be considered as training rows.
   */
  public void ignoreFilter() {
    m_ignoreFilter = true;
  }



  public TrainingSets getTrainingSets() {
    return m_trainingSets;
  } 


  
  /**
   * Creates the wrapper lazily. Requires gatherTrainingSets to have run first, since the array is
   * allocated there.
   */
  public TssWrapper getInnerTssWrapper(int column) {
    TssWrapper w = m_innerTssWrappers[column];
    if (w == null) {
      w = new TssWrapper(m_tokenizationContext);
      m_innerTssWrappers[column] = w;
    }

    return w;
  }

 
  
  /**
   * Yields Integer column indices, in ascending order, of columns that have an inner wrapper.
   */
  public Iterator innerWrapperIterator() {
    return new TssWrapperIterator(this);
  }



  public String toString(int level, int column) {
    StringBuffer sb = new StringBuffer();

    TrainingSets tss = getTrainingSets();
    sb.append("\nTraining Sets: Level "
        + level + " Column " + column);
    sb.append("\n    Contents:   Columns: "+ tss.columns() + " Rows: " + tss.rows()  + " Training Sets: " + tss.lists() + "\n");

    sb.append("    Extracted List IDs: ");
    for (Iterator it=tss.listIterator(); it.hasNext(); ) {
      sb.append(((TrainingSet)it.next()).getExtractedList().getId() + " ");
    }
    sb.append("\n");
    
    sb.append(tss.toString());

    for (Iterator it1=innerWrapperIterator(); it1.hasNext(); ) {
      int innerC = ((Integer)it1.next()).intValue();
      // No wrapper is created here, because the iterator only yields columns whose wrapper exists.
      sb.append(getInnerTssWrapper(innerC).toString(level + 1, innerC));
    }

    return sb.toString();
  }
 
  

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return toString(0,0);
  }

  public String toExcelInput(int level, int column) {
    StringBuffer sb = new StringBuffer();

    TrainingSets tss = getTrainingSets();
    sb.append("\nTraining Sets: Level "
        + level + " Column " + column);
    sb.append("\n    Contents:   Columns: "+ tss.columns() + " Rows: " + tss.rows()  + " Training Sets: " + tss.lists() + "\n");

    sb.append(tss.toExcelInput());

    for (Iterator it1=innerWrapperIterator(); it1.hasNext(); ) {
      int innerC = ((Integer)it1.next()).intValue();
      sb.append(getInnerTssWrapper(innerC).toExcelInput(level + 1, innerC));
    }

    return sb.toString();

  }
  

  public String toExcelInput() {
    return toExcelInput(0,0);
  }
 
    
  
  private class TssWrapperIterator implements Iterator {
    private int m_pointer = 0;
    private TssWrapper m_tssWrapper;
    
    public TssWrapperIterator(TssWrapper tssWrapper) {
      m_tssWrapper = tssWrapper;
    }
    
    public boolean hasNext() {
      // Skips columns without a wrapper. m_columns is 0 before any gather, so the array is never
      // touched then.
      while (m_pointer < m_tssWrapper.m_columns) {
        if (m_tssWrapper.m_innerTssWrappers[m_pointer] != null) {
          return true;
        }
        m_pointer ++;
      }
      
      return false;
    }
    
    public Object next()
    throws NoSuchElementException
    {
      // Does not skip empty columns itself. Callers must call hasNext() first, as the loops in
      // this class do.
      if (m_pointer >= m_tssWrapper.m_columns) {
        throw new NoSuchElementException();
      }
      Object result = new Integer(m_pointer);
      m_pointer ++;
      return result;
    }
    
    public void remove()
    throws UnsupportedOperationException
    {
      throw new UnsupportedOperationException();
    }
  }
}
