package com.eldatra.autowrap.api;

import com.eldatra.autowrap.debug.AwLog;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.LeafNode;
import com.eldatra.wrap.agent.NonLeafNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The aim of creating AwWrapperUtil class is to shorten the length of the class, AwWrapper
 * which is getting longer and to make the division of labor. The methods in this class are 
 * mainly for the internal jobs of AwWrapper methods.
 *
 */

public class AwWrapperUtil {
  
  public static final String LEAF_NODE = "LEAF_NODE";
  
  public static final String GENERIC_LEAF_NODE = "GENERIC_LEAF_NODE";  
  
  public static final String NONLEAF_NODE = "NONLEAF_NODE";
  
  public static final String GENERIC_NONLEAF_NODE = "GENERIC_NONLEAF_NODE";
  
  public static final String EZ_EX_NODE_PREFIX = "Ez";
  
  public static final String EZ_GENERIC_EX_NODE_PREFIX = "EzG";
  
  private static String ERR_ITEMCLASS = "Item class cannot be initialized.";
  
  private AwWrapperUtil() {
  }
  
  /**
   * Maps each item name to the set of slots that hold all of its values. Names whose list is null
   * or empty, or whose values share no slot, are left out. The result is never null but may be
   * empty.
   */
  public static Map getSlotLocationsContainingAllValues(Map a_slotValues, BasicLabeledColumnSparseList a_lst) {
    HashMap map = new HashMap();

    Iterator i = a_slotValues.keySet().iterator();
    while (i.hasNext()) {
      String exItemName = (String)i.next();
      AwLog.log("Util.getSlotLocationsContainingAllValues", "exItem Name: " + exItemName);
      List vals = (List)a_slotValues.get(exItemName);
      Set comparables = getSlotLocationsContainingAllValues(vals, a_lst);
      if (comparables != null && comparables.size() > 0) {
        AwLog.log("Util.getSlotLocationsContainingAllValues", "# of comparable:" + comparables.size());
        map.put(exItemName, comparables);
      }
    }
    return map;
  }

  
  /**
   * Intersects, across all strings, the slot labels in which each string occurs. If "a" is in {L1,
   * L2} and "b" is in {L2, L3}, the result is {L2}. Returns null for a null or empty list, and an
   * empty set when no slot holds every string.
   */
  public static Set getSlotLocationsContainingAllValues(List a_strs, BasicLabeledColumnSparseList a_lst) {
    if (a_strs == null || a_strs.size() == 0) return null;

    AwLog.log("AwWrapperUtil", "passed # of strs: " + a_strs.size());  
    
    // Intersect the slot labels found for each of the strings.
    HashSet hs = new HashSet();
    // Input strings are URL-decoded and then HTML-decoded. Cells are only HTML-decoded. Both sides
    // are trimmed before comparing.
    List decodedStrs = decodeUrls(a_strs);
    for (int i = 0; i < decodedStrs.size(); i++) {
      HashSet hs2 = new HashSet();
      String str = (String)decodedStrs.get(i);
      Set curLabels = findStringInSparseList(a_lst, str);
      int noOfSlots = curLabels == null ? 0 : curLabels.size();

      // Only the first 20 characters of a long string are logged.
      if (str != null && str.length() > 20)
        AwLog.log("AwWrapperUtil, str[" + i + "]: " + 
            str.substring(0, 20) + ", # of slot: " + noOfSlots);
      else 
        AwLog.log("AwWrapperUtil, str[" + i + "]: " + 
            str + ", # of slot: " + noOfSlots);
      
      if (curLabels != null) {
        Iterator it = curLabels.iterator();
        while (it.hasNext()) {
          Comparable lbl = (Comparable)it.next();
          // The first string seeds the set, and each later string keeps only labels already in it.
          // Once the set is empty it stays empty.
          if (i == 0)
            hs.add(lbl);
          else if (hs.contains(lbl))
            hs2.add(lbl);
        }
      }
      if (i != 0) hs = hs2;
    }
    return hs;
  }
  
  
  /**
   * Finds one extracted node name per slot from the passed Map. 
   * This method is, in particular, designed to support the scenario where every form type 
   * extracted lists belongs to one slot. The slots are looked up within one list and each
   * of them is assigned one of the extracted node names that were found for it.
   */
  public static Map getSlotToExNodeNameInOneList(BasicLabeledColumnSparseList a_lst, Map a_nodeNameToSlots) {
    Map slotToNodeNames = getSlotsInOneList(a_lst, a_nodeNameToSlots);
    return getOneExNodeNamePerSlot(slotToNodeNames);
  }
  
  
  /**
   * A node name with a single candidate slot takes that slot whatever a_nodeFor says. With several
   * candidates, it takes the first slot in the set's iteration order that suits a_nodeFor: any
   * type for ALL and FORM_ACTION_URL, STRING for TEXT_ONLY, URL for URL_ONLY. A name with an empty
   * set or no suitable slot is dropped. A later name landing on the same slot replaces the earlier
   * pair.
   */
  public static Map selectAppropriateSlots(BasicLabeledColumnSparseList lst, Map a_nodeNameToSlot, String a_nodeFor) {
    HashMap slotToNode = new HashMap();
    
    Iterator it = a_nodeNameToSlot.keySet().iterator();
    while (it.hasNext()) {
      String nodeName = (String)it.next();
      Set slots = (Set)a_nodeNameToSlot.get(nodeName);
      if (slots.size() == 1) {
        Comparable slot = (Comparable)slots.iterator().next();  // get the slot that this extracted node is labeled 
        int nodeType;
        if (lst.isHrefValue(slot))
          nodeType = ExtractionItem.URL;
        else 
          nodeType = ExtractionItem.STRING;
        slotToNode.put(slot, new Pair(nodeName, new Integer(nodeType)));
      }
      else if (slots.size() > 1) {
        // Only one usable slot is returned for any extracted node name.
        boolean done = false;
        Iterator i = slots.iterator();
        while (i.hasNext() && !done) {
          Comparable slot = (Comparable)i.next();          
          int nodeType;
          if (lst.isHrefValue(slot))
            nodeType = ExtractionItem.URL;
          else 
            nodeType = ExtractionItem.STRING;
          
          if ((AwWrapper.ALL.equals(a_nodeFor) || 
              AwWrapper.FORM_ACTION_URL.equals(a_nodeFor)) ||
              (AwWrapper.TEXT_ONLY.equals(a_nodeFor) && 
              nodeType == ExtractionItem.STRING) ||
              (AwWrapper.URL_ONLY.equals(a_nodeFor) && 
              nodeType == ExtractionItem.URL)) {
            slotToNode.put(slot, new Pair(nodeName, new Integer(nodeType))); 
            done = true;
          }
        }
      }
    }
    return slotToNode;
  }
  
  
  public static Ect updateEctWithNewNodeNameAndType(Ect a_ect, Map a_oldNodeToNewNodePair, Set a_reservedNodeNames) {
    // The reserved names are copied together with every new leaf name, so generated list names
    // avoid both and the caller's set is left unchanged. a_reservedNodeNames must not be null.
    Set allItemNames = getExistingAndNewItemNames(a_reservedNodeNames, a_oldNodeToNewNodePair.values());

    updateExNodeNameAndType(a_ect.getRoot(), a_oldNodeToNewNodePair, allItemNames);
    return a_ect;
  }


  /**
   * Tries suffixes 1, 2, 3 and so on after the prefix for a_type, and returns the first name not
   * in the set. With EzList1 and EzList2 reserved, NONLEAF_NODE gives EzList3. The set itself is
   * not updated here.
   */
  public static String findNewExNodeName(Set a_reservedNodeNames, String a_type) {
    boolean found = false;
    String partialName = "";
    
    if (AwWrapperUtil.NONLEAF_NODE.equals(a_type))
      partialName = AwWrapperUtil.EZ_EX_NODE_PREFIX + "List";
    else if (AwWrapperUtil.GENERIC_NONLEAF_NODE.equals(a_type))
      partialName = AwWrapperUtil.EZ_GENERIC_EX_NODE_PREFIX + "List";
    else if (AwWrapperUtil.LEAF_NODE.equals(a_type))
      partialName = AwWrapperUtil.EZ_EX_NODE_PREFIX + "Data";
    else if (AwWrapperUtil.GENERIC_LEAF_NODE.equals(a_type))
      partialName = AwWrapperUtil.EZ_GENERIC_EX_NODE_PREFIX + "Data";
  
    String nodeName;
    int i = 1;
    while (true) {
      nodeName = partialName + i;           
      if (a_reservedNodeNames.contains(nodeName)) i++;
      else break;
    }

    return nodeName;
  }

  /*************************************************************************/
  /**************************** Private Methods ****************************/
  /*************************************************************************/
      
  private static Set getExistingAndNewItemNames(Set a_existingNames, Collection a_pairs) {
    HashSet combinedNames = new HashSet(a_existingNames);
    Iterator i = a_pairs.iterator();
    while (i.hasNext()) {
      combinedNames.add(((Pair)i.next()).first);      
    }
    return combinedNames;
  }

  private static ExtractionNode updateExNodeNameAndType(ExtractionNode a_node, 
      Map a_oldNodeToNewNode, Set a_reservedNodeNames) {

    if (a_node instanceof NonLeafNode) {

      // Every non-root list node gets a fresh list name that is reserved at once, so sibling and
      // nested lists never share a name.
      if (a_node.getType() != ExtractionNode.ROOT) {
        String nonLeafNodeName = findNewExNodeName(a_reservedNodeNames, AwWrapperUtil.NONLEAF_NODE);
        a_reservedNodeNames.add(nonLeafNodeName);
        a_node.setName(nonLeafNodeName);
      }
      
      List childNodes = ((NonLeafNode)a_node).getElements();
      for (int i =0; i < childNodes.size(); i++) {
        updateExNodeNameAndType((ExtractionNode)childNodes.get(i), a_oldNodeToNewNode, a_reservedNodeNames);
      }
    } else if (a_node instanceof LeafNode) {
      // The leaf's current name must be a key of the map. Its pair supplies the new name and the
      // URL or STRING type.
      Pair pair = ((Pair)a_oldNodeToNewNode.get(a_node.getName()));

      a_node.setName((String)pair.first);
      a_node.setType(((Integer)pair.second).intValue());
    }
    return a_node;
  }
  
  /**
   * Returns a Map with slot labels as keys and Lists of item names as values for the first
   * row of a list whose matched columns cover all the passed items, or null if there is none.
   * 
   * @param a_lst BasicLabeledColumnSparseList
   * @param a_itemSlots a Map, keys are items names and values are possible slot labels  
   */
  private static Map getSlotsInOneList(BasicLabeledColumnSparseList a_lst, Map a_itemSlots) {
    if (a_lst == null || a_itemSlots == null) return null;
        
    // One flag per column of this list. "Y" marks a column as consumed, and scans of later rows
    // stop at the first consumed column.
    ArrayList checked = new ArrayList(Collections.nCopies(a_lst.columns(), "N"));

    for (int i = 0; i < a_lst.rows(); i++) {
      HashMap map = new HashMap();
      
      // Number of columns whose slot labels are matched with one of possible slot labels.
      int noOfMatchedCols = 0; 
      
      // Scanning the row stops at the first column already marked as checked.
      for (int j = 0; j < a_lst.columns() && (checked.size() < j+1 || !"Y".equals((String)checked.get(j))); j++) {

        Object obj = a_lst.getObject(i, j);
        // A nested list is searched first, and its first match is returned outright. Otherwise the
        // column is marked consumed.
        if (obj != null &&  obj instanceof BasicLabeledColumnSparseList) {
          Map map2 = getSlotsInOneList((BasicLabeledColumnSparseList)obj, a_itemSlots);          
          if (map2 != null) {
            return map2;
          }
          checked.set(j, "Y");
        } else {
          Iterator k = a_itemSlots.keySet().iterator();
          while (k.hasNext()) {
            String itemName = (String)k.next();
            Set comps = (Set)a_itemSlots.get(itemName); // comp: possible label
            boolean found = false;
            Iterator it = comps.iterator();
            while (it.hasNext() && !found) {
              Comparable col = (Comparable)it.next();
              // Labels are compared by reference, not with equals, so a candidate must be the very
              // label object the list holds.
              if (a_lst.getLabel(j) == col) {
                if (map.containsKey(col))
                  ((List)map.get(col)).add(itemName);
                else {
                  ArrayList items = new ArrayList();
                  items.add(itemName);
                  map.put(col, items);
                }
                found = true;                            
                // Each item counts at most once per column, but the same item can count again in
                // another column.
                noOfMatchedCols++;
              }
            }
          }
          // A non-empty cell also consumes its column for later rows. An empty cell resets the
          // column to "N".
          if (obj != null) 
            checked.set(j, "Y");  // mark this cell as well.
          else 
            checked.set(j, "N");
        }
      }
      
      // A row is accepted once its matches reach the number of items. Its map can still lack an
      // item if another item matched several columns.
      if (noOfMatchedCols >= a_itemSlots.size()) {
        return map;
      }
    }
    return null;
  }
  
 /**
  * Returns a Map containing keys as slot labels and values as one item name.
  * 
  * @param a_slotItemNames a Map, as a result of getSlotsInOneList method.                              
  */
  private static Map getOneExNodeNamePerSlot(Map a_slotItemNames) {
    // Works in passes. On pass n, only slots with exactly n candidate items are filled, each with
    // an item no other slot uses yet, so slots with fewer choices pick first. For A -> [x] and B
    // -> [x, y], pass 1 gives A = x and pass 2 gives B = y.
    int noOfCols = 1;
    HashMap map = new HashMap();
    if (a_slotItemNames == null || a_slotItemNames.keySet() == null) {
      return null;
    }
    
    Iterator i = a_slotItemNames.keySet().iterator();
    while (i.hasNext()) {
      // The passes end after the pass whose number equals the number of slots.
      if (noOfCols >= a_slotItemNames.size() + 1) break; 
      
      Comparable slot = (Comparable)i.next();
      List items = (List)a_slotItemNames.get(slot);
      if (items.size() == noOfCols) {
        for (int j = 0; j < items.size(); j++) {
          // When several unused items fit, each one replaces the last, so the slot keeps the last
          // unused item.
          if (!map.containsValue(items.get(j)))
            map.put(slot, items.get(j));
        }
      }
      // The iterator restarts for the next pass only while some slot is still unassigned.
      if (!i.hasNext() && map.size() < a_slotItemNames.size()) {
        i = a_slotItemNames.keySet().iterator();
        noOfCols++;
      }
    }
    
    return map;
  }
    
  private static Set findStringInSparseList(BasicLabeledColumnSparseList a_lst, String a_str) {
    // Returns null for a null list or string. Otherwise it returns a possibly empty set of the
    // labels of matching columns, including labels found in nested lists.
    if (a_lst == null || a_str == null) return null;
    
    HashSet labelSet = new HashSet();

    for (int i = 0; i < a_lst.rows(); i++) {
      for (int j = 0; j < a_lst.columns(); j++) {        
        Object obj = a_lst.getObject(i, j);
        
        if (obj != null) {
          if (obj instanceof BasicLabeledColumnSparseList)
            labelSet.addAll(findStringInSparseList((BasicLabeledColumnSparseList)obj, a_str));          
          else {
            String objStr = obj.toString();
            String decodedUrl = EncodeUtil.decodeHtml(objStr.trim());
            if (a_str.trim().equals(decodedUrl))
              labelSet.add(a_lst.getLabel(j));  
          }
        }
      }
    }
    return labelSet;
  }
  
  private static List decodeUrls(List a_strs) {
    ArrayList decodedStrs = new ArrayList();
    for (int i = 0; i < a_strs.size(); i++) {
      String decodedStr = EncodeUtil.decodeUrl((String)a_strs.get(i));
      decodedStr = EncodeUtil.decodeHtml(decodedStr);
      decodedStrs.add(decodedStr);
    }
    return decodedStrs;
  }
}
