package com.eldatra.autowrap.listpattern;

import com.eldatra.autowrap.common.Stat;
import com.eldatra.autowrap.dom.NodeListWrapper;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.RowsRef;
import com.eldatra.autowrap.list.SparseList;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.learning.core.common.Pair;

import java.util.ArrayList;
import java.util.List;

public class Util {

  /**
   * Built once on first use and shared by all calls. The initialisation is not synchronised.
   */
  private static ArrayList selectedProperties = null;

  
  private static void init() {
    if (selectedProperties == null) {
      selectedProperties = new ArrayList();
      
      selectedProperties.add(new SelectedProperty("AllCaps"));
      selectedProperties.add(new SelectedProperty("SomeCaps"));
      selectedProperties.add(new SelectedProperty("AllUpperCase"));
      selectedProperties.add(new SelectedProperty("SomeUpperCase"));
      selectedProperties.add(new SelectedProperty("AllLowerCase"));
      selectedProperties.add(new SelectedProperty("SomeMixedCase"));

      selectedProperties.add(new SelectedProperty("IsAlpha"));
      selectedProperties.add(new SelectedProperty("HasAlpha"));
      selectedProperties.add(new SelectedProperty("IsNumeric"));
      selectedProperties.add(new SelectedProperty("HasAlphaNumeric"));
      
      selectedProperties.add(new SelectedProperty("CharacterCount"));
      selectedProperties.add(new SelectedProperty("TokenCount"));

      selectedProperties.add(new SelectedProperty("HasHTMLattributes"));
      selectedProperties.add(new SelectedProperty("FirstNTokens",new Integer(2)));
      
    }    
  }
  
  
  /** Returns some measurement of how well the value in row 
   *  "rowIndexForValue" of column "col" matches the values of the other
   *  rows of that column in "l".
   */
  public static double matchValueToColumn(SparseList l, int col, int rowIndexForValue) {
    init(); 

    Column c = new Column();

    Slot candidateSlot = null;
    for (int row=0; row<l.rows(); row++) {
    
      Object obj = l.getObject(row, col);
      // A single value in the column that is neither a NodeListWrapper nor null rejects the whole
      // column.
      if (!((obj instanceof NodeListWrapper)  || obj==null)) {
        // The value we are testing must be a list or null
        return -10000.0;  // Very low value to indicate no match
      }

      // A null cell stays null through the cast and becomes a slot with no tokens.
      NodeListWrapper nodeList = (NodeListWrapper)obj;
      BasicList value = nodeList != null ? nodeList.getSrcTokens() : null;

      // Check if this row was the row where we will test the value 
      if (row != rowIndexForValue) {
        Slot s = new Slot(value);
        c.add(s);
      } else {
        candidateSlot = new Slot(value); 
      }
    }
    
    // At this point, all the slots should have been added to the column 
    // "c" and the candidate slot "candidateSlot" should be set.
    
    // Test the slot belonging to the value we are testing against "c" 
    return c.matches(candidateSlot,selectedProperties);
  }





  /** Brute force enumeration over how to evaluate potential property of a column */
  public static Pair evalColumn(SparseList el, int col) {
    List l = SlotProperty.getAllProperties();

    double valMax = 0.0;
    int iMax = -1;
    for (int i=0; i<l.size(); i++) {
      SlotProperty p = (SlotProperty)l.get(i);
      
      double val = evalColumn(el,col,p);
      
      if (System.getProperty("debug.2") != null) {
        System.out.println(" "+i+". "+p+". "+val);
      }
      
      // The condition i==0 lets the first property win even with a negative score. iMax stays -1,
      // giving null, only when there are no properties.
      if (i==0 || val > valMax) {
        valMax = val;
        iMax = i;
      }
    }
    
    if (iMax >= 0) {
      return new Pair(l.get(iMax),new Double(valMax));
    } else {
      return null;
    }
  }
 
  
  public static double evalColumn(SparseList el, int evalCol, SlotProperty prop)
  {
    ArrayList cells = new ArrayList();
     
    for (int col=0; col<el.columns(); col++) {
    
      // Every literal column contributes. Each event pairs "cell is in evalCol" with the property
      // value, so the mutual information measures how well the property singles out evalCol. Cells
      // with null tokens or a null property value are skipped.
      if (el.isLiteralColumn(col)) {
        for (int row=0; row<el.rows(); row++) {
          BasicList value = ((NodeListWrapper)el.getObject(row, col)).getSrcTokens();
          if (value != null) {
            Slot s = new Slot(value);
            Object propVal = prop.hasProperty(s);  
            
            if (propVal != null) {
              cells.add(new Pair(Boolean.valueOf(col==evalCol),propVal));
            }
          }
        }
      }
    
    }
    
    // calculate Mutual Information over the events       
    Object[] counts = Stat.countPairs(cells);
    MapToInt p1 = (MapToInt)counts[0];
    MapToInt p2 = (MapToInt)counts[1];
    MapToInt j = (MapToInt)counts[2];
    
    return Stat.mutualInformation(p1.keySet(),p2.keySet(),
                                 new Stat.TableDist(p1),
                                 new Stat.TableDist(p2),
                                 new Stat.JointTableDist(j));
  }
 
  
  /** Attempt to find a single column that predicts the basic value of the rows
   *  (is a key that groups the rows into groups that are the basic values) */
  public static Pair evalList(LabeledColumnSparseList el) {    
    return evalList2(ExtractedListUtil.unionInnerLists(el));
  }


  private static Pair evalList2(SparseList el) {    
    double sum = 0.0;
    double valMax = 0.0;
    int count = 0;
    int iMax = -1;
    
    for (int i=0; i<el.columns(); i++) {
      if (el.isLiteralColumn(i)) {
        Pair p = evalColumn(el,i);
        if (System.getProperty("debug.2") != null) {
          System.out.println(i+". "+p);
        } 
          
        double val = ((Double)p.second).doubleValue();
        
        sum += val;
        count ++;
        
        // iMax < 0 lets the first scored column set the maximum even when its value is negative.
        if (iMax < 0 || val > valMax) {
          valMax = val;
          iMax = i;
        }
        
      } else {
      
        // A non-literal column is scored by recursing into the list of its first non-empty cell,
        // and only when that cell is a RowsRef. The outer index i is what gets recorded.
        Object o = ExtractedListUtil.firstNonEmptyCell(el, i);
        if (o instanceof RowsRef) {
          RowsRef rr = (RowsRef)o;
      
          Pair p = evalList2(rr.getList());
          if (p != null) {
            double val = ((Double)p.second).doubleValue();
        
            sum += val;
            count ++;
            
            if (iMax < 0 || val > valMax) {
              valMax = val;
              iMax = i;
            }  
          }
        }
      }
    }
    
    // The result pairs the best column index with the average score, not the maximum. Example:
    // scores 0.2 and 0.4 give 0.3. Nested lists add their averages as single entries.
    double avg = count > 0 ? sum / count : 0.0; 
    
    return iMax >= 0? new Pair(new Integer(iMax),new Double(avg)) : null;
  }
}
