package com.eldatra.autowrap.api;

import com.eldatra.autowrap.debug.AwLog;
import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.dom.DomTreeHandle;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.nativehelp.AutoWrapApi;
import com.eldatra.autowrap.nativehelp.AutoWrapper;
import com.eldatra.autowrap.nativehelp.DocList;
import com.eldatra.autowrap.nativehelp.FlattenedDataHelper;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.NonLeafNode;
import com.eldatra.wrap.extract.ExtractedNode;
import com.eldatra.wrap.extract.FlattenedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps one AutoWrapper built from a fixed set of documents. It caches, keyed by document name,
 * the single-row slot list made for each document.
 */
public class AwWrapper {

    public static final String URL_ONLY = "URL_ONLY";
    public static final String TEXT_ONLY = "TEXT_ONLY";
    public static final String FORM_ACTION_URL = "FORM_ACTION_URL";
    public static final String MULTI_FORMS = "MULTI_FORMS";
    public static final String ALL = "ALL";
  
    private static final String ERR_NOECT = "ECT is null.";
  
    private AutoWrapper m_autoWrapper;  
    private Map m_docToColList;
  
    private AwWrapper(AutoWrapper a_aw) {
      m_autoWrapper = a_aw;
      m_docToColList = new HashMap();
    }
  
    /**
     * List elements are passed to addDoc in list order, so document index i is the i-th element.
     * Any failure while adding or building is rethrown as FetchRuntimeException carrying only
     * e.toString().
     */
    public static AwWrapper buildAutoWrapper(List a_files) {
        TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
        AutoWrapApi api = new AutoWrapApi(tokenizationContext);
        DocList dl = api.newDocList();
        AutoWrapper aw;
        try {
          for (int i = 0; i < a_files.size(); i++) {
            dl.addDoc((String)a_files.get(i));
          }
          aw = api.buildAutoWrapper(dl);
        }
        catch (Exception e) {
          throw new FetchRuntimeException(e.toString());
        }
        return new AwWrapper(aw);
    }
  
    
    /**
     * Keys are document names and values are passed to addDoc.
     */
    public static AwWrapper buildAutoWrapper(Map a_files) {
        TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
        AutoWrapApi api = new AutoWrapApi(tokenizationContext);
        DocList dl = api.newDocList();
        HashMap docOrder = new HashMap();
        int j = 0;
        AutoWrapper aw;
        try {
          Iterator i = a_files.keySet().iterator();
          while (i.hasNext()) { 
            String fileName = (String)i.next();
            // Each name is paired with its position as a decimal string, in the map's iteration
            // order, which is also the order the documents are added. Three keys give "0", "1" and
            // "2".
            docOrder.put(fileName, Integer.toString(j++));
            dl.addDoc((String)a_files.get(fileName));
          }
          aw = api.buildAutoWrapper(dl);
          aw.setDocOrders(docOrder);
        }
        catch (Exception e) {
          throw new FetchRuntimeException(e.toString());
        }
        return new AwWrapper(aw);
    }

  
    /**
     * Creates an ECT for the values which belong to one of the slots in the wrapper.
     * 
     * a_exNodesFor is a string that indicates what kind of ECT should be created using the passed values.
     * 
     * @param a_slotValues a Map that holds slot names as keys and values of the slot as value.
     *                     
     * @param a_reservedNodeNames a Set of strings that will be used to determine the names of the extracted nodes.                  
     */
    public Ect createEct(Map a_slotValues, Set a_reservedNodeNames, String a_exNodesFor) {
      // Keys of a_slotValues serve as extracted node names. Each value must be a List of strings
      // that must all occur in one slot.
      BasicLabeledColumnSparseList lst = (BasicLabeledColumnSparseList)m_autoWrapper.getLabeledColumnSparseList();
  
      // Get the appropriate slot label for every extracted node name.
      Map nodeNameToSlots = AwWrapperUtil.getSlotLocationsContainingAllValues(a_slotValues, lst);
      if (nodeNameToSlots.size() > 0) {
        String nodeName = (String)nodeNameToSlots.keySet().iterator().next();
      }
      
      // Null comes back for an unrecognised a_exNodesFor, for a MULTI_FORMS request that no single
      // list covers, or when findEct finds nothing to build.
      Map slotToNodePair = getSlotToNodePairMap(nodeNameToSlots, a_exNodesFor);
      return findEct(slotToNodePair, a_reservedNodeNames);
    }
    
    /**
     * Creates an ECT for the passed values.
     * 
     * @param a_slotToNodeName a Map that holds slot names as keys and the corresponding extracted
     *                         nodes as values. 
     * @param a_reservedNodeNames a Set containing the names of nodes which a newly extracted node
     *                            should not have as its name.                        
     */
    public Ect createEct(Map a_slotToNodeName, Set a_reservedNodeNames) {
      // A slot's type is URL when it holds href values and STRING otherwise. Node names are taken
      // unchanged from the map.
      Map slotToNodePair = getSlotToExNodePairMap(a_slotToNodeName);
      return findEct(slotToNodePair, a_reservedNodeNames);
    }
    
    /**
     * Finds out whether the wrapper has a slot that contains all the passed values.
     * 
     * @param a_strs a List of Strings. 
     */
    public boolean areValuesInOneSlot(List a_strs) {
      Set slots;
      // A null or empty list makes the util return null, which counts as false here. So does a set
      // of values that share no slot.
      slots = AwWrapperUtil.getSlotLocationsContainingAllValues(a_strs, (BasicLabeledColumnSparseList)m_autoWrapper.getLabeledColumnSparseList());
      if (slots != null && !slots.isEmpty()) 
        return true;
      else
        return false;
    }
    
    /**
     * Gets the DomTreeHandle corresponding to a page identified by a_docName. 
     */
    public DomTreeHandle getDomTreeHandle(String a_docName) {
      int docIndex = m_autoWrapper.getDocIndex(a_docName);
      List domTreeHandles = m_autoWrapper.getDocList().getDomTreeHandles();
      // Returns null when the handle list is absent or the document's index is past its end.
      if (domTreeHandles != null && domTreeHandles.size() > docIndex)
        return (DomTreeHandle)domTreeHandles.get(docIndex);
      else return null;
    }
    
    public FlattenedDataHelper getFlattenedDataHelper(String a_docName, int a_extractedDataType) {
      try{
      // The trimmed list is cached by document name only, so a_extractedDataType is not part of
      // the key. The conversion below runs on every call.
      BasicLabeledColumnSparseList newLst = (BasicLabeledColumnSparseList)m_docToColList.get(a_docName);
      if (newLst == null) {
        int docIndex = m_autoWrapper.getDocIndex(a_docName);
        // Slots are extracted across all documents, one row per document, and the loops below keep
        // only row docIndex. With docIndex 2 and four rows, deleting row 0 twice leaves rows 2 and
        // 3, and deleting row 1 then leaves row 2.
        newLst = DomTools.extractSlots(
            m_autoWrapper.getDocList().getDomTreeHandles(), m_autoWrapper.getTemplate());
        // delete all the rows except one row whose index is docIndex. 
        for (int i =0; i < docIndex; i++)
          newLst.deleteRow(0);
        while (newLst.rows() > 1) newLst.deleteRow(1);
        m_docToColList.put(a_docName, newLst);
      }
      
      Pair p = ExtractedListUtil.toAutoWrapNode(newLst, a_extractedDataType);
      FlattenedData fd = FlattenedData.flatten((ExtractedNode)p.first, FlattenedData.ZIP, FlattenedData.REPEAT);
      return new FlattenedDataHelper(fd, new ArrayList(((Map)p.second).values()));
      }
      catch (Exception e) {
        // The stack trace is printed before the exception is rethrown as FetchRuntimeException
        // carrying only its text.
        e.printStackTrace();
        throw new FetchRuntimeException(e.toString());
      }
      
      
    }
  
  
    public TokenizationContext getTokenizationContext() {
      return m_autoWrapper.getTokenizationContext();
    }
  
    
    /*************************************************************************/
    /******************** Private Helper Methods *****************************/
    /*************************************************************************/
    
    
      
    /**
     * a_exNodesFor is one of the following: 
     * "URL_ONLY" = ECT is solely for URL.
     * "TEXT_ONLY" = ECT is only for TEXT.
     * "ALL" = ECT is for both URL and TEXT. 
     * "FORM_ACTION_URL" = ECT is for the form action URL.
     * "MULTI_FORMS" = one extracted node name per slot within one list.
     * A null or empty value is treated as "ALL"; any other value yields null.
    */
    private Map getSlotToNodePairMap(Map a_exNodeToSlots, String a_exNodesFor) {
      String exNodesFor;
      if (a_exNodesFor == null || a_exNodesFor.equals(""))
        exNodesFor = AwWrapper.ALL;
      else exNodesFor = a_exNodesFor;
    
      BasicLabeledColumnSparseList lst = (BasicLabeledColumnSparseList)m_autoWrapper.getLabeledColumnSparseList();
      // MULTI_FORMS gives one node name per slot, all typed STRING. It returns null when no single
      // list covers every node name.
      if (exNodesFor.equals(AwWrapper.MULTI_FORMS)) {
        // Find the slot that belongs to only one extracted node name.
        Map slotToNodeName = AwWrapperUtil.getSlotToExNodeNameInOneList(lst, a_exNodeToSlots);
        if (slotToNodeName == null) return null;
        Map slotToNodePair = new HashMap();
        Iterator it = slotToNodeName.keySet().iterator();
        while (it.hasNext()) {
          Comparable slot = (Comparable)it.next();
          Pair pair = new Pair(slotToNodeName.get(slot), new Integer(ExtractionItem.STRING));
          slotToNodePair.put(slot, pair);
        }
        return slotToNodePair;
  
      } else if (exNodesFor.equals(AwWrapper.URL_ONLY) || exNodesFor.equals(AwWrapper.TEXT_ONLY) ||
          exNodesFor.equals(AwWrapper.ALL) || exNodesFor.equals(AwWrapper.FORM_ACTION_URL)) {
        // The other four modes keep at most one slot per node name, filtered by URL or STRING type
        // as the mode requires.
        return AwWrapperUtil.selectAppropriateSlots(lst, a_exNodeToSlots, exNodesFor);
      } else return null;
    }
    
    
    private Ect findEct(Map a_slotToNewNodePair, Set a_reservedNodeNames) {
      // Null or empty input returns before any column marking is touched.
      if (a_slotToNewNodePair == null || a_slotToNewNodePair.isEmpty()) {
        AwLog.log("AwWrapper.findEct", "passed Map is empty");
        return null;
      }
      // Columns are marked before getEct is called, and they stay marked even when null is
      // returned below.
      setSelectedSlots(a_slotToNewNodePair.keySet());
      Ect ect = null;
      try {
        ect = m_autoWrapper.getEct();
      } catch (Exception e) {
        AwLog.log("AwWrapper.findEct", "ect is null");
        return null;
      }
      
      // The rename below looks leaves up by name in this map, so its keys are the current column
      // labels rather than the slot keys.
      Map oldNodeToNewNodePair = getOldNodeToNewNodePairMap(a_slotToNewNodePair);
      
      // An ECT whose root has no elements is treated like a missing one. The cast requires the
      // root to be a NonLeafNode.
      if (ect == null || ((NonLeafNode)ect.getRoot()).getElements().size() <= 0) {
        AwLog.log("AwWrapper.findEct", "no Ect");
        return null;
      }
      // update ECT with new node name
      return AwWrapperUtil.updateEctWithNewNodeNameAndType(ect, oldNodeToNewNodePair, a_reservedNodeNames);
    }
    
    /**
     * Set only the slots in the Set as selected and clear other slots.
     */
    private void setSelectedSlots(Set a_slots) {
      // Clearing first leaves exactly the given slots marked, so a call never inherits an earlier
      // selection.
      m_autoWrapper.clearMarkedColumn();
      Iterator i = a_slots.iterator();
      while (i.hasNext())
        m_autoWrapper.markColumn((Comparable)i.next());
    }
    
    
    private Map getOldNodeToNewNodePairMap(Map a_slotToNewNodePair) {
      HashMap oldNodeToNewNode = new HashMap();
          
      Iterator i = a_slotToNewNodePair.keySet().iterator();
      while(i.hasNext()) {
        Comparable label = (Comparable)i.next();      
        // If two slots share a column label, the later one in iteration order replaces the earlier
        // pair.
        String oldExNodeName = m_autoWrapper.getColumnLabel(label);
        oldNodeToNewNode.put(oldExNodeName, a_slotToNewNodePair.get(label));
      }
      
      return oldNodeToNewNode;
    }
    
  
    private Map getSlotToExNodePairMap(Map a_slotToNodeName) {
      HashMap result = new HashMap();  
      BasicLabeledColumnSparseList lst = (BasicLabeledColumnSparseList)m_autoWrapper.getLabeledColumnSparseList();
      Iterator i = a_slotToNodeName.keySet().iterator();
      while (i.hasNext()) {
        Comparable slot = (Comparable)i.next();  
        String nodeName = (String)a_slotToNodeName.get(slot);
        int type;
        if (lst.isHrefValue(slot))
          type = ExtractionItem.URL;
        else 
          type = ExtractionItem.STRING;
        result.put(slot, new Pair(nodeName, new Integer(type)));
      }
      return result;
    }
    
}
