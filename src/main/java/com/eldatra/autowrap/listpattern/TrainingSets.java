package com.eldatra.autowrap.listpattern;

import com.eldatra.autowrap.list.CellValue;
import com.eldatra.autowrap.list.ExtractedList;
import com.eldatra.autowrap.list.ExtractedListValue;
import com.eldatra.autowrap.list.LiteralValue;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for a set of TrainingSet objects, with their cells collected
 * into one column of slots per list column.
 */
public class TrainingSets {

  /**
   * One entry per non-empty training set added, in the order added.
   */
  private ArrayList m_sets;
  /**
   * Start index of each set's first row within every Column's slot list, parallel to m_sets.
   */
  private ArrayList m_rowIndices;
  /**
   * Index the next added set's first slot will get, which equals rows() after each add.
   */
  private int rowIndexPointer = 0;

  private ArrayList m_columns;
  private TokenizationContext m_tokenizationContext;

  public TrainingSets(TokenizationContext tokenizationContext) {

    m_sets = new ArrayList();
    m_columns = new ArrayList();
    m_rowIndices = new ArrayList();
    m_tokenizationContext = tokenizationContext;
  }

 
  public void add(TrainingSet trainingSet) {
   
    // Read on every call. A non-numeric property value throws NumberFormatException.
    int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level","0"));
        
    // First, ensure that each training set has the same column count as the previous ones
    if (m_columns.size() == 0) {
      // The first set fixes the column count, even if it has no rows. A set with zero columns
      // leaves it unfixed.
      for (int i=0; i<trainingSet.columns(); i++) {
        m_columns.add(new Column());
      }
    } else if (trainingSet.columns() != m_columns.size()) {
      throw new FetchRuntimeException("Training sets have unequal column sizes.");
    }
    
    // Sets with no rows are kept out of m_sets and m_rowIndices, so lists() counts only non-empty
    // sets.
    if (trainingSet.rows() >0) {
    
    	
      // Extract access to the extracted list array that the training set uses
      ExtractedList list = trainingSet.getExtractedList();
   
      // Now, iterate through each set of column slots and add it to the set
      for (int columnIndex=0; columnIndex<m_columns.size(); columnIndex++) {
        Column column = (Column)m_columns.get(columnIndex); 

      // Add each slot to each column array
        Iterator row = trainingSet.trainingRowsIterator();
        while (row.hasNext()) {
          CellValue cellValue = list.getCell(((Integer)row.next()).intValue(), columnIndex);
          BasicList cell;
  
          if (cellValue instanceof ExtractedListValue) {
          
            // The format used for representing an inner list as a slot cell
            List l = new ArrayList();
            // An inner list becomes the tokens of "<list>", so inner lists can match each other as
            // slots.
            l.addAll(m_tokenizationContext.tokenize("<list>").toList());
            cell = new ListWrapper(l);
          } else if (cellValue == null) {
          
            // A null cell value becomes a slot with no contents
            cell = null;
          } else {
            cell = ((LiteralValue)cellValue).getLiteral();
          }
  
          // Now, create a slot for the given literal
          Slot slot = new Slot(cell);
          // Every column gets exactly one slot per training row, which keeps all columns the same
          // length.
          column.add(slot);
        }
      }
  
      // Add the training set to the back of the array, this can be referenced
      // later for determining the structure of this group of training sets
      m_sets.add(trainingSet);
  
      // Save the indicies that tell where each training set was added in the array.
      // We'll save the starting index, then increase the index by the number of rows
      m_rowIndices.add(new Integer(rowIndexPointer));
      rowIndexPointer += trainingSet.rows();
    }
    else {
      if (verboseLevel > 2) System.out.println("Ignoring Training Set, no rows");
    }
    
  }


  public int rows() {
    // Column 0 stands for all columns, since add() keeps them equal in length.
    if (columns() == 0) return 0;

    else return ((Column)m_columns.get(0)).size();
  }



  public int columns() {
    return m_columns.size();
  }


  public int lists() {
    return m_sets.size();
  }



  public ArrayList trainingSetStartIndices() {
    return m_rowIndices;
  }



  public Iterator listIterator() {
    return m_sets.iterator();
  }
 
 
  public Column getColumn(int index) {
    return (Column)m_columns.get(index);  
  } 


  /**
   * Tests the slots of the given test row against each column's pattern
   * and sums the match levels of all columns.  A total of zero or less
   * indicates that the pattern did not match.
   * 
   * @param testSet    The test row to be tested against the pattern.
   * @return false if the test set was deemed invalid (didn't match the pattern)
   *         true otherwise.
   */
  public boolean testRowPattern(TestSet testSet) {
    // Fewer than 2 training slots in total means the row is accepted without testing.
    int minimumRequiredTrainingRows = 2;
    
   int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level","0"));
    
    int testRowIndex = testSet.getRowIndex();
    ExtractedList testList = testSet.getExtractedList();
    
    if (testRowIndex < 0 || testRowIndex >= testList.rows())
      throw new FetchRuntimeException("testRowIndex: " + testRowIndex + " outside acceptable range of 0 to " + (testList.rows()-1));

    if (testSet.columns() != columns()) {
      throw new FetchRuntimeException("Test set Columns: " + testSet.columns() + " " +
                                    "Does not match training set columns: " + columns());
    }

    Iterator it = listIterator();
    
    while (it.hasNext()) {
    	TrainingSet trainingSet = (TrainingSet)it.next();
    	// Identity comparison: only the same list object counts. The overlap only triggers a
    	// warning and the test still runs.
    	if ((testList == trainingSet.getExtractedList()) && 
    		((trainingSet.hasRowIndex(testRowIndex)))) {
    		// The test row index is equal to one of the training rows and is in the same list
    		System.err.println("WARNING: test row index equals one of the training indicies");
    		
    	}
    }

    
   if (rows() < minimumRequiredTrainingRows) {
      if (verboseLevel > 1) System.out.println("Automatic Row Match, insufficient training rows");
      return true;
    }

    if (verboseLevel > 1) System.out.println("Test Row: ");
    if (verboseLevel > 1) System.out.println(testSet);
    
    double totalColumnMeasure = 0;

    for (int columnIndex = 0; columnIndex <columns(); columnIndex++) {
      Column column = getColumn(columnIndex);
      Slot testSlot = testSet.getSlot(columnIndex);
      ArrayList properties = testSet.getTestProperties();
      double columnMatches = column.testSlot(testSlot, properties);
      if (verboseLevel > 2) System.out.println("Slot Match Level " + columnMatches);
      
      // Keep adding slot match levels to our gross total
      totalColumnMeasure += columnMatches;
      
    }
    
    if (verboseLevel > 1) System.out.println("\nRow Matches " + totalColumnMeasure);
    // The sum must be strictly positive. A total of exactly 0 counts as no match.
    return (totalColumnMeasure > 0);
    
  }
 


  /**
   * Returns a string which represents the slots of each column of the
   * training sets.
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    ArrayList columns = new ArrayList();
    for (int i=0; i<columns(); i++) {
      columns.add(getColumn(i).getSlots());
    }

    return com.eldatra.learning.core.common.Util.arrayToString(columns);
  }
  
  
  public String toExcelInput() {
      int columnIndex;

      StringBuffer sb = new StringBuffer();

      if (rows() > 0) {

        Iterator it = trainingSetStartIndices().iterator();
        // Safe without hasNext(): rows() > 0 means at least one set was added, and each add
        // records a start index.
        int setIndex = ((Integer)it.next()).intValue();

        for (int row=0; row<rows(); row++) {

          // Start indices ascend, so a blank line precedes each set, including the first at row 0.
          if (row == setIndex) {
            sb.append("\n");

            if (it.hasNext()) {
              setIndex = ((Integer)it.next()).intValue();
            }
          }

          for (columnIndex=0; columnIndex<columns(); columnIndex++) {

            Column column = getColumn(columnIndex);
            String raw = column.getSlot(row).toString(); 

            // Replace line breaks with spaces and separate cells with tabs
            sb.append(raw.replace('\n',' ').replace('\r',' ')).append("\t");
          }
          // Each row ends with a tab, a space and a newline.
          sb.append(" ");
          sb.append("\n");
        }
      }

      return sb.toString();
    }
  

  
  
  
}
