/*
 * Converts nested labeled sparse lists of extracted data into other forms. Those forms are a
 * flattened copy in which inner lists become row references into one union list per column, an XML
 * element tree, an AutoWrapNode tree with a label map, and page markup. A cell is either a
 * NodeListWrapper leaf carrying a source span or a nested LabeledColumnSparseList, and every
 * routine recurses into the nested ones. Markup is built either by walking the data directly or by
 * walking a ListHierarchy of column labels, made by makeListHierarchy and optionally pruned by
 * removeExtraNodes. On the hierarchy path, list levels without selected items of their own add no
 * markup level.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.UniqueIdReducer;
import com.eldatra.autowrap.dom.DomTreeHandle;
import com.eldatra.autowrap.dom.NodeListWrapper;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.stalker.markup.EctMarkup;
import com.eldatra.learning.stalker.markup.Markup;
import com.eldatra.learning.stalker.markup.MarkupContainer;
import com.eldatra.learning.stalker.markup.MarkupTreeNode;
import com.eldatra.learning.stalker.markup.PageMarkup;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.extract.ExtractedNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExtractedListUtil  {
 /**
  * The column's kind is decided from its first non-empty cell only. An all-empty column goes to
  * copyColumn and adds nothing to the output. Through unionInnerList the flattening repeats at
  * every nesting depth.
  */
 public static BasicLabeledColumnSparseList unionInnerLists( LabeledColumnSparseList list ) {
   // returns a copy of the list in which every column holding inner lists is replaced by
   // row references into a single flat (union-ed) list of all those inner lists

   BasicLabeledColumnSparseList out = new BasicLabeledColumnSparseList( null );
   for ( int i = 0; i < list.columns(); i++ ) {
     Object cell = firstNonEmptyCell( list, i );
     if ( cell instanceof LabeledColumnSparseList )
       unionInnerList( list, i, out );
     else
       copyColumn( list, i, out );
   }
   return out;
 }

 /** The column's first cell that is not empty, or null if every cell is empty. */
 public static Object firstNonEmptyCell( SparseList list, int column ) {
   // Stops at the first non-null cell, e.g. for column values null, null, X it reads rows 0 to 2
   // and returns X.
   Object cell = list.getObject( 0, column );
   for ( int r = 1; cell == null && r < list.rows(); r++ )
     cell = list.getObject( r, column );
   return cell;
 }

 /**
  * Gathers each non-null inner list of the column into one new list, passing the outer row number
  * as its tag. It also puts a RowsRef for that row under the same label in out. The gathered list
  * is then flattened by the recursive call, so deeper inner lists are replaced too.
  */
 public static void unionInnerList( LabeledColumnSparseList in, int column, BasicLabeledColumnSparseList out ) {
   BasicLabeledColumnSparseList all = new BasicLabeledColumnSparseList( null );
   for ( int i = 0; i < in.rows(); i++ ) {
     LabeledColumnSparseList innerList = (LabeledColumnSparseList)in.getObject( i, column );
     if ( innerList != null ) {
       // The outer row number is the Integer tag, e.g. inner lists found at rows 0 and 3 are
       // appended with tags 0 and 3.
       all.append( new Integer( i ), innerList );
       out.setObject( i, in.getLabel( column ), new RowsRef( i ) );
     }
   }
   BasicLabeledColumnSparseList allConverted = unionInnerLists( all );
   // References are patched in a second pass because the flattened list exists only after the
   // recursive call returns. Every RowsRef in this column ends up sharing that one list; the cell
   // is read back by the same column index as in the input.
   for ( int i = 0; i < out.rows(); i++ ) {
     RowsRef ref = (RowsRef)out.getObject( i, column );
     if ( ref != null )
       ref.setList( allConverted );
   }
 }

 /**
  * Copies only non-null cells, keeping their row numbers and the column label, so sparse rows stay
  * sparse.
  */
 public static void copyColumn( LabeledColumnSparseList in, int column, BasicLabeledColumnSparseList out ) {
   for ( int i = 0; i < in.rows(); i++ ) {
     Object cell = in.getObject( i, column );
     if ( cell != null )
       out.setObject( i, in.getLabel( column ), cell );
   }
 }

 /**
  * Breadth-first walk from the given list through RowsRef columns, as produced by unionInnerLists.
  * Each list is given an id equal to its position in the result, e.g. the top list gets 0 and the
  * lists it references get 1, 2 and so on in column order.
  */
 public static List allLists( LabeledColumnSparseList list ) {
   List out = new ArrayList();

   LinkedList queue = new LinkedList();
   queue.addLast( list );
   while ( !queue.isEmpty() ) {
     LabeledColumnSparseList aList = (LabeledColumnSparseList)queue.removeFirst();
     aList.setId( new Integer( out.size() ) );
     out.add( aList );

     for ( int i = 0; i < aList.columns(); i++ ) {
       // One cell per column is enough, because unionInnerList points every reference in a column
       // at the same flattened list.
       Object cell = firstNonEmptyCell( aList, i );
       if ( cell instanceof RowsRef )
         queue.add( ((RowsRef)cell).getList() );
     }
   }

   return out;
 }

  /**
   * @param list The sparse list to convert to an XML Node
   * @param doc  The document to create the new nodes in.
   * @return A node that represents the XML form of the supplied list
   */
  public static Node toXmlNode(SparseList list, Document doc)
  {
    // Nests one Row per list row and one Field per column. A null cell still gets an empty Field,
    // so field positions line up with columns.
    Element root = doc.createElement (XML_LIST);

    for (int i=0; i<list.rows(); ++i)
    {
      Element row = doc.createElement (XML_ROW);
      for (int j=0; j<list.columns(); ++j)
      {
        Element field = doc.createElement (XML_FIELD);
        Object cell = list.getObject (i, j);

        if (cell != null)
        {
          Node value;
          // A NodeListWrapper becomes a text node of its source tokens. Any other non-null cell is
          // cast to SparseList and converted recursively, so no other cell type is accepted.
          if (cell instanceof NodeListWrapper)
          {
            value = toXmlNode( ((NodeListWrapper)cell).getSrcTokens(), doc);
          }
          else
          {
            value = toXmlNode ((SparseList)cell, doc);
          }
          field.appendChild (value);
        }
        row.appendChild (field);
      }
      root.appendChild (row);
    }
    return root;
  }
  
  /**
   * @param tokens The tokens that should be converted to a text node.
   * @param doc    The document to create the new node in.
   * @return New node as an XML Node
   */
  private static Node toXmlNode (BasicList tokens, Document doc)
  {
    // The text is whatever the token list's toString returns.
    return doc.createTextNode (tokens.toString());
  }

  /**
   * Element names used by toXmlNode for the list, each row and each cell.
   */
  static public final String XML_LIST = "List";
  static public final String XML_ROW = "Row";
  static public final String XML_FIELD = "Field";

   /**
    * Holds a single column label.
    */
   static public class ItemInfo {
     public ItemInfo( Comparable label ) {
       this.label = label;
     }
     public Comparable label;
   }

  /**
   * @param list the top level list to process for simple column labels (not lists)
   * @param out  the treemap of all top level simple column labels
   */
  public static void getSimpleColumnLabels (LabeledColumnSparseList list, Map out)
  {
     // Includes labels from every nested level.
     getSimpleColumnLabels( list, out, ALL );
  }

  /**
   * Records every column label it meets, list columns as well as plain ones, and recurses into
   * nested lists unless the type is NON_LIST_ONLY. A label seen in many rows is stored once, as
   * one map key. Afterwards each entry maps a label to itself, e.g. labels B and A in a TreeMap
   * end as A to A and B to B.
   */
  public static void getSimpleColumnLabels (LabeledColumnSparseList list, Map out, int extracted_data_type )
  {
    for ( int i = 0; i < list.rows (); ++i) {
      for (int j = 0; j < list.columns (); ++j) {
        Object cell = list.getObject (i, j);
        // The label is recorded even when the cell is null, so an all-empty column still gets a
        // key.
        out.put (list.getLabel (j), null);
        if ( cell instanceof LabeledColumnSparseList && extracted_data_type != NON_LIST_ONLY )
          getSimpleColumnLabels ((LabeledColumnSparseList) cell, out, extracted_data_type);
      }
    }
    int label = 0;
    // Each nested call repeats this pass over the whole map; the end result is the same identity
    // mapping.
    Iterator it = out.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      entry.setValue (entry.getKey());
      label++;
    }
  }

  /**
   * Filters for the AutoWrap conversion. LIST_ONLY drops plain cells at the document level only,
   * NON_LIST_ONLY drops nested lists at every level, and ALL keeps both.
   */
  static public final int LIST_ONLY = 1;
  static public final int NON_LIST_ONLY = 2;
  static public final int ALL = 3;
  /**
   * @param list header node
   * @return root of AutoWrapNode with definition label
   */
  public static Pair toAutoWrapNode (LabeledColumnSparseList list, int extracted_data_type )
  {
    // A TreeMap keeps the labels sorted and needs them to be mutually comparable.
    Map m = new TreeMap ();
    getSimpleColumnLabels (list, m, extracted_data_type );
    // The single document row's cells become direct children of this root, and the label map is
    // returned as the Pair's second element.
    AutoWrapNode out = new AutoWrapNode ("document", ExtractedNode.TUPLE);
    toAutoWrapNode( list, out, true, m, extracted_data_type );
    return new Pair( out, m );
  }

  /**
   * Keeps both plain and list cells.
   */
  public static Pair toAutoWrapNode (LabeledColumnSparseList list )
  {
     return toAutoWrapNode( list, ALL );
  }

  /**
   * @param list        The list of fields to process
   * @param out         The Auto Wrapped Node used to store all of the AutoWrapped Tree
   * @param documentLevel True if converting the top level document otherwise false
   */
  public static void toAutoWrapNode (LabeledColumnSparseList list, AutoWrapNode out,
                                      boolean documentLevel, Map simpleLabels, int extracted_data_type )
  {
    // The top level must be a single-row document; any other row count throws an Error naming the
    // count.
    if (documentLevel && list.rows () != 1)
      throw new Error ("document has " + list.rows () + " rows?");
    for ( int i = 0; i < list.rows (); ++i) {
      // At document level, cells attach straight to out and no row node is made. Each nested row
      // gets its own row tuple, which is added to out after its cells.
      AutoWrapNode row = (documentLevel ? out : new AutoWrapNode ("row", ExtractedNode.TUPLE));

      for (int j = 0; j < list.columns (); ++j) {
        Object cell = list.getObject ( i, j );
        String colName = "";
        // A null cell is not a list, so it takes this branch and still yields a child whose
        // wrapped data is null.
        if (!(cell instanceof LabeledColumnSparseList)) {
          if (!(documentLevel) || (documentLevel && extracted_data_type != LIST_ONLY) ) {
            // simpleLabels must hold every label met here, or get returns null and toString fails.
            // getSimpleColumnLabels fills it for the same type filter.
            colName = simpleLabels.get( list.getLabel (j) ).toString();
            AutoWrapNode value = toAutoWrapNode (colName, (NodeListWrapper) cell);
            row.addChild( value );
          }
        }
        else
        {
          if ( extracted_data_type != NON_LIST_ONLY ) {
            colName = simpleLabels.get( list.getLabel (j) ).toString();
            // A list cell becomes a LIST node with one row tuple per inner row, e.g. an inner list
            // of 3 rows gives 3 row children.
            AutoWrapNode value = new AutoWrapNode (colName, ExtractedNode.LIST );
            toAutoWrapNode( (LabeledColumnSparseList) cell, value, false, simpleLabels, extracted_data_type );
            row.addChild (value );
          }
        }
      }
      if (!documentLevel)
         out.addChild( row );
    }
  }

  public static void toAutoWrapNode (LabeledColumnSparseList list, AutoWrapNode out,
                                      boolean documentLevel, Map simpleLabels )
  {
    // Keeps both plain and list cells.
    toAutoWrapNode( list, out, documentLevel, simpleLabels, ALL );
  }

  /**
   * @param name        The name of the new node
   * @param nodeList    The extracted data the node wraps
   * @return A new AutoWrapNode holding the extracted data
   */
  private static AutoWrapNode toAutoWrapNode(String name, NodeListWrapper nodeList) {
    return new AutoWrapNode( name, nodeList );
  }

  public static EctMarkup toMarkup( TokenizationContext tokenizationContext, LabeledColumnSparseList list, List domTrees, Map items ) throws IOException {
    // Uses a new UniqueIdReducer.
    return toMarkup(tokenizationContext, list, domTrees, items, new UniqueIdReducer());
  }

  public static EctMarkup toMarkup( TokenizationContext tokenizationContext, LabeledColumnSparseList list, List domTrees, Map items, UniqueIdReducer uir ) throws IOException {
    EctMarkup ectMarkup = new EctMarkup();
    // Each top-level row is one page, so domTrees.get(i) must hold the source document of row i.
    // Pages are named page0, page1 and so on, with no file name.
    for ( int i = 0; i < list.rows(); i++ ) {
      String fileName = null;
      String contents = ((DomTreeHandle)domTrees.get( i )).getSrcDoc().getContents();
      PageMarkup pageMarkup = ectMarkup.newPageMarkupFromContents( tokenizationContext, "page" + Integer.toString( i ), fileName, contents );
      rowToMarkup( list, i, pageMarkup, uir, items );
    }
    return ectMarkup;
  }

  // builds markup if the list does not contain lists of lists
  public static EctMarkup toMarkupWithNoNestedList( TokenizationContext tokenizationContext, LabeledColumnSparseList list, List domTrees, Map items, UniqueIdReducer uir, ListHierarchy hierarchy ) throws IOException {
    EctMarkup ectMarkup = new EctMarkup();
    for ( int i = 0; i < list.rows(); i++ ) {
      String fileName = null;
      String contents = ((DomTreeHandle)domTrees.get( i )).getSrcDoc().getContents();
      PageMarkup pageMarkup = ectMarkup.newPageMarkupFromContents( tokenizationContext, "page" + Integer.toString( i ), fileName, contents );
      // Walks the hierarchy from its root rather than the row's columns, so only columns present
      // in the hierarchy produce markup.
      rowToMarkupWithNoNestedList( hierarchy, hierarchy.getRoot(), list, i, pageMarkup, items, uir );
    }
    return ectMarkup;
  }

  /**
   * Emits one indexed row markup per row that has a non-null cell in a selected column, a column
   * whose label is a key of items. When no column of this list is selected, it emits one per row
   * that holds a nested list instead; other rows are skipped.
   */
  public static void toMarkup( LabeledColumnSparseList list, MarkupTreeNode listMarkup, UniqueIdReducer uir, Map items ) {
    ArrayList<Comparable> selectedCols = new ArrayList<Comparable>();
    for (int k = 0; k < list.columns(); k++) {
      if (items.containsKey(list.getLabel(k)))
        selectedCols.add(list.getLabel(k));
    }
    // Counts emitted rows only, so skipped rows leave no gaps: if rows 0 and 2 qualify and row 1
    // does not, they get indexes 0 and 1.
    int markupIndex = 0;
    for ( int i = 0; i < list.rows(); i++ ) {
      boolean foundNotNullCol = false;
      if (!selectedCols.isEmpty() ) {
        // only create a row node if the row has at least one non-null selected field
        for( int m = 0; m < selectedCols.size() && !foundNotNullCol; m++ )
          if( ((BasicLabeledColumnSparseList) list).getObject( i, selectedCols.get(m) ) != null ) {
            // Setting the flag ends the search, so a row with several selected cells still gets
            // one row markup.
            foundNotNullCol = true;
            MarkupTreeNode rowMarkup = listMarkup.getIndexedMarkup( markupIndex++ );
            rowToMarkup( list, i, rowMarkup, uir, items );
          }
      }
      else {
        // if there are no items selected at this list level, only create the data node for this list if it
        // contains a list
        boolean hasList = false;
        for( int n = 0; n < list.columns() && !hasList; n++ )
          if( list.getObject(i, n) instanceof LabeledColumnSparseList ) {
            hasList = true;
          }
        if( hasList ) {
          MarkupTreeNode rowMarkup = listMarkup.getIndexedMarkup( markupIndex++ );
          rowToMarkup( list, i, rowMarkup, uir, items );
        }
      }
    }
  }

  /**
   * Adds a node for each label seen in a non-null cell: ITEM for plain cells and LIST for nested
   * lists, recursing into every list cell. Because add reuses a label's existing node, repeated
   * rows add nothing. A label keeps the parent and type it was first added with.
   */
  public static void makeListHierarchy( ListHierarchy hierarchy, ListHierarchyNode parent, LabeledColumnSparseList list, UniqueIdReducer uir ) {
    // populate list hierarchy
    for( int i = 0; i < list.rows(); i++ ) {
      for (int j = 0; j < list.columns(); j++) {
        Object cell = list.getObject(i, j);
        Comparable label = list.getLabel(j);
        String colLabel = uir.getAsSpreadsheetColumnLabel( label );
        if ( cell == null )
          continue;
        if ( !(cell instanceof LabeledColumnSparseList) )
          hierarchy.add( parent, label, colLabel, ListHierarchyNode.ITEM );
        else {
          ListHierarchyNode node = hierarchy.add( parent, label, colLabel, ListHierarchyNode.LIST );
          makeListHierarchy( hierarchy, node, (LabeledColumnSparseList) cell, uir );
        }
      }
    }
  }

  /**
   * Tree of column labels plus an index keyed by label. Labels are unique across all levels, so
   * the index maps each label to its only node.
   */
  public static class ListHierarchy {
    public ListHierarchy () {
      m_root = new ListHierarchyNode( null, null, null, ListHierarchyNode.ROOT );
      m_nodes = new TreeMap();
    }
    /**
     * Returns the existing node when the label is already present, ignoring the given parent and
     * type; only a new node is attached to parent.
     */
    public ListHierarchyNode add( ListHierarchyNode parent, Comparable label, String colLabel, int type ) {
      ListHierarchyNode node = (ListHierarchyNode) m_nodes.get( label );
      if ( node == null ) {
        node = new ListHierarchyNode( parent, label, colLabel, type );
        m_nodes.put( label, node );
        parent.addChild( node );
      }
      return node;
    }
    /**
     * Builds a new hierarchy with only the selected items and the lists leading to them; this
     * hierarchy is left unchanged.
     */
    public ListHierarchy removeExtraNodes( Map items ) {
      ListHierarchy hierarchy = new ListHierarchy();
      ListHierarchyNode.removeExtraNodes( hierarchy, null, m_root, items );
      return hierarchy;
    }
    public ListHierarchyNode getRoot() {
      return m_root;
    }
    public boolean containsNode( Comparable label ) {
      return m_nodes.containsKey( label );
    }
    public ListHierarchyNode getNode( Comparable label ) {
      return (ListHierarchyNode)m_nodes.get( label );
    }
    public boolean containsSelectedColInMultiLevelList( Map items ) {
      // true if a top level list without selected data of its own has an inner list leading to selected items
      Iterator it = m_root.getChildren().iterator();
      while ( it.hasNext() ) {
        ListHierarchyNode lhChild = (ListHierarchyNode)it.next();
        if ( lhChild.getType() == ListHierarchyNode.LIST )
          if ( containsSelectedColInInnerList( lhChild, items ) )
            return true;
      }
      return false;
    }
    public void debugPrint( Map items ) {
      m_root.debugPrintChildren( 0, items );
    }
    private ListHierarchyNode m_root;
    private Map m_nodes;
    /**
     * True when a_node is a list with no selected item child of its own but has a list child
     * leading to a selected item. That child's whole subtree is searched by visitNode.
     */
    private boolean containsSelectedColInInnerList( ListHierarchyNode a_node, Map items ) {
      if ( a_node.getType() == ListHierarchyNode.LIST && !a_node.createEctNode( items ) ) {
        Iterator it = a_node.getChildren().iterator();
        while ( it.hasNext() ) {
          ListHierarchyNode lhChild = (ListHierarchyNode)it.next();
          if ( lhChild.getType() == ListHierarchyNode.LIST && lhChild.visitNode( items ) )
            return true;
        }
      }
      return false;
    }
  }

  /**
   * For each non-null cell, takes the markup named by the cell's spreadsheet column label. A
   * selected plain cell with a source span gets that span as user markup, and a nested list fills
   * the named markup through toMarkup. An unselected plain cell, or one without a span, gets no
   * user markup.
   */
  private static void rowToMarkup( LabeledColumnSparseList list, int i, MarkupContainer rowMarkup, UniqueIdReducer uir, Map items ) {
    // for each cell in the row
    for ( int j = 0; j < list.columns(); j++ ) {
      Object cell = list.getObject( i, j );
      if ( cell != null ) {
        Comparable label = list.getLabel( j );
        String colLabel = uir.getAsSpreadsheetColumnLabel( label );
        //databody
        MarkupTreeNode dataMarkup = rowMarkup.getNamedMarkup( colLabel );
        if ( !(cell instanceof LabeledColumnSparseList) ) {
          // it's not a component of a lists - so it must be a basic extracted item
          if ( items.containsKey( label ) ) {
            NodeListWrapper nlw = (NodeListWrapper)cell;
            IntPair srcFromTo = nlw.getSrcFromTo();
            if ( srcFromTo != null ) {
              // The end is stored one lower than the pair's second value, e.g. a span of (10, 15)
              // becomes Markup(10, 14, null).
              dataMarkup.setUserMarkup( new Markup( srcFromTo.first, srcFromTo.second - 1, null) );
            }
          }
        }
        else {
          // it's a component of a list. recurse to fill in the markup for the inner table(s)
          toMarkup( (LabeledColumnSparseList)cell, dataMarkup, uir, items );
        }
      }
    }
  }

  /**
   * When node makes no markup node of its own, each child leading to selected items is handled
   * under the same ectParent, so the skipped level adds no nesting. That child is given its
   * column's cells gathered from every row of every list. Otherwise a markup named by node's
   * column label is taken under ectParent and filled from all the lists together.
   */
  private static void toMarkupWithNoNestedList( ListHierarchy hierarchy, ListHierarchyNode node, List listOfLists, MarkupContainer ectParent, Map items, UniqueIdReducer uir ) {
    // recursively descend the hierarchy directly adding ect markup
    if ( !node.createEctNode( items ) ) {
      Iterator it = node.getChildren().iterator();
      while ( it.hasNext() ) {
        ListHierarchyNode lhChild = (ListHierarchyNode)it.next();
        // A list that makes no node has no selected item child, so only list children pass this
        // test and the gathered cells are inner lists.
        if ( lhChild.visitNode( items ) ) {
          // create child list of lists
          List childLists = new ArrayList();
          // Cells are gathered in list order and then row order, with null cells dropped.
          for ( Iterator it2 = listOfLists.iterator(); it2.hasNext(); ) {
            LabeledColumnSparseList list = (LabeledColumnSparseList)it2.next();
            for( int row = 0; row < list.rows(); row++ ) {
              Object cell = ((BasicLabeledColumnSparseList)list).getObject( row, lhChild.getLabel() );
              if ( cell != null )
                childLists.add( cell );
            }
          }
          toMarkupWithNoNestedList( hierarchy, lhChild, childLists, ectParent, items, uir );
        }
      }
    }
    else {
      String colLabel = uir.getAsSpreadsheetColumnLabel( node.getLabel() );
      MarkupTreeNode listMarkup = ectParent.getNamedMarkup( colLabel );
      toMarkupForListOfLists( hierarchy, node, listOfLists, listMarkup, uir, items );
    }
  }

  private static void toMarkupForListOfLists( ListHierarchy hierarchy, ListHierarchyNode node, List list, MarkupTreeNode listMarkup, UniqueIdReducer uir, Map items ) {
    // One index spans all the lists, so their emitted rows are numbered consecutively: lists with
    // 2 and 3 qualifying rows fill indexes 0 to 4.
    int markupIndex = 0;
    for (Iterator it2 = list.iterator(); it2.hasNext(); ) {
      LabeledColumnSparseList innerList = (LabeledColumnSparseList)it2.next();
      // Selected columns are found separately for each inner list, from that list's own labels.
      ArrayList<Comparable> selectedCols = new ArrayList<Comparable>();
      for (int k = 0; k < innerList.columns(); k++) {
        if (items.containsKey(innerList.getLabel(k)))
          selectedCols.add(innerList.getLabel(k));
      }
      for (int i = 0; i < innerList.rows(); i++) {
        // only create a row node if the row has at least one non-null selected field
        boolean foundNotNullCol = false;
        if (!selectedCols.isEmpty()) {
          for (int m = 0; m < selectedCols.size() && !foundNotNullCol; m++) {
            if (((BasicLabeledColumnSparseList) innerList).getObject(i, selectedCols.get(m)) != null) {
              foundNotNullCol = true;
              MarkupTreeNode rowMarkup = listMarkup.getIndexedMarkup(markupIndex++);
              rowToMarkupWithNoNestedList(hierarchy, node, innerList, i, rowMarkup, items, uir);
            }
          }
        }
        else {
          // if there are no items selected at this list level, only create the data node for this list if it
          // contains a list
          boolean hasList = false;
          for (int c = 0; c < innerList.columns() && !hasList; c++) {
            if (innerList.getObject(i, c) instanceof LabeledColumnSparseList)
              hasList = true;
          }
          if (hasList) {
            MarkupTreeNode rowMarkup = listMarkup.getIndexedMarkup(markupIndex++);
            rowToMarkupWithNoNestedList(hierarchy, node, innerList, i, rowMarkup, items, uir);
          }
        }
      }
    }
  }

  /**
   * Walks node's children in the hierarchy, not the list's columns, and reads each child's cell by
   * label, skipping null cells. A selected item with a source span becomes data markup. A list
   * child that makes a node, or only leads to selected items, is passed on as a one-element list
   * of lists, and the callee decides whether a markup level is added.
   */
  private static void rowToMarkupWithNoNestedList( ListHierarchy hierarchy, ListHierarchyNode node, LabeledColumnSparseList list, int row, MarkupContainer rowMarkup, Map items, UniqueIdReducer uir ) {
    // for each child
    for ( Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
      ListHierarchyNode lhChild = (ListHierarchyNode)it.next();
      // The cell is fetched by label, so list must be a BasicLabeledColumnSparseList.
      Object cell = ((BasicLabeledColumnSparseList)list).getObject( row, lhChild.getLabel() );
      if ( cell == null )
        continue;
      if ( lhChild.createEctNode( items ) ) {
        if ( lhChild.getType() == ListHierarchyNode.ITEM ) {
          // create data markup and continue
          String colLabel = uir.getAsSpreadsheetColumnLabel( lhChild.getLabel() );
          MarkupTreeNode dataMarkup = rowMarkup.getNamedMarkup( colLabel );
          NodeListWrapper nlw = (NodeListWrapper)cell;
          IntPair srcFromTo = nlw.getSrcFromTo();
          if ( srcFromTo != null ) {
            dataMarkup.setUserMarkup( new Markup( srcFromTo.first, srcFromTo.second - 1, null ) );
          }
        }
        else {
          // lhChild.getType() == ListHierarchyNode.LIST
          // we have to keep processing inner level
          toMarkupWithNoNestedList( hierarchy, lhChild, Collections.singletonList(cell), rowMarkup, items, uir );
        }
      }
      else if ( lhChild.visitNode( items ) ) {
        // we have to keep processing inner level
        toMarkupWithNoNestedList( hierarchy, lhChild, Collections.singletonList(cell), rowMarkup, items, uir );
      }
    }
  }

  /**
   * One ListHierarchy node: a label, its spreadsheet column label, a type (ROOT, ITEM or LIST) and
   * an ordered list of children.
   */
  static private class ListHierarchyNode {
    public static final int ROOT = 0;
    public static final int ITEM = 1;
    public static final int LIST = 2;
    public ListHierarchyNode( ListHierarchyNode parent, Comparable label, String colLabel, int type ) {
      m_label = label;
      m_colLabel = colLabel;
      m_type = type;
      m_parent = parent;
      m_children = new ArrayList();
    }
    public void addChild( ListHierarchyNode child ) {
      m_children.add( child );
    }
    public List getChildren() {
      return m_children;
    }
    public Comparable getLabel() {
      return m_label;
    }
    public int getType() {
      return m_type;
    }
    public void debugPrint( int indent, Map items ) {
      for ( int i = 0; i < indent; i++ )
        System.out.print( " " );
      // Prints the type code, column label and both selection tests, indenting each level two more
      // spaces.
      System.out.println( m_type + ":" + m_colLabel + " visit: " + visitNode(items) + " createEctNode: " + createEctNode(items) );
      debugPrintChildren( indent + 2, items );
    }
    public void debugPrintChildren( int indent, Map items ) {
      for ( Iterator it = m_children.iterator(); it.hasNext(); ) {
        ListHierarchyNode child = (ListHierarchyNode)it.next();
        child.debugPrint( indent, items );
      }
    }
    /**
     * Depth-first test that is true if this node is a selected item or any descendant is, e.g. a
     * list whose grandchild item is in items.
     */
    private boolean ancestorOfSelectedItem( Map items ) {
      if ( m_type == ITEM && items.containsKey( m_label ) )
        return true;
      for ( Iterator it = m_children.iterator(); it.hasNext(); ) {
        ListHierarchyNode child = (ListHierarchyNode) it.next();
        if ( child.ancestorOfSelectedItem( items ) )
          return true;
      }
      return false;
    }
    /**
     * Looks at direct children only; a selected item two levels down does not count.
     */
    private boolean containsDataChildren( Map items ) {
      for ( Iterator it = m_children.iterator(); it.hasNext(); ) {
        ListHierarchyNode child = (ListHierarchyNode) it.next();
        if ( child.m_type == ITEM && items.containsKey( child.m_label ) )
          return true;
      }
      return false;
    }
    public boolean visitNode( Map items ) {
      return ancestorOfSelectedItem( items );
    }
    /**
     * An item makes a node when it is selected, a list only when it has a selected direct item
     * child, and the root never.
     */
    public boolean createEctNode( Map items ) {
      return (m_type == ITEM && items.containsKey( m_label )) || (m_type == LIST && containsDataChildren( items ));
    }
    /**
     * Copies into hierarchy only the selected items and the lists leading to them. Such a list is
     * copied only if it has a selected direct item; otherwise its children attach to the nearest
     * copied ancestor, collapsing that level. E.g. for root, list L, list M, selected item x: L is
     * dropped, M is copied under the root and x under M.
     */
    public static void removeExtraNodes( ListHierarchy hierarchy, ListHierarchyNode parent, ListHierarchyNode node, Map items ) {
      switch ( node.m_type ) {
        case ROOT:
          // parent becomes the new hierarchy's root, so top-level copies attach there.
          parent = hierarchy.getRoot();
          for ( Iterator it = node.m_children.iterator(); it.hasNext(); ) {
            ListHierarchyNode child = (ListHierarchyNode)it.next();
            removeExtraNodes( hierarchy, parent, child, items );
          }
          break;
        case ITEM:
          // copy over any items
          if ( items.containsKey( node.m_label ) )
            hierarchy.add( parent, node.m_label, node.m_colLabel, ListHierarchyNode.ITEM );
          break;
        case LIST:
          if ( node.ancestorOfSelectedItem( items ) ) {
            // copy list node if it contains columns we need
            if ( node.containsDataChildren( items ) )
              parent = hierarchy.add( parent, node.m_label, node.m_colLabel, ListHierarchyNode.LIST );
            for ( Iterator it = node.m_children.iterator(); it.hasNext(); ) {
              ListHierarchyNode child = (ListHierarchyNode)it.next();
              removeExtraNodes( hierarchy, parent, child, items );
            }
          }
          break;
        default:
          // Any other type code is rejected with an Error.
          throw new Error( "bad type" );
      }
    }
    private Comparable m_label;
    private String m_colLabel;
    private int m_type;
    private ListHierarchyNode m_parent;
    private List m_children;
  }
}
