/*
 * Stores a sparse table in a hash map from (row, wrapped label) pairs to values, and holds the
 * column set separately as a map from labels to LabeledColumn objects. A top-level list keeps its
 * columns under a made-up root column. An inner list made by newInnerList keeps them under the
 * parent's column for its label, so inner lists for one label share one column set and the schema
 * forms a tree. Writes create missing columns, pass the value through the optional transform and
 * grow the row count. Column indexes are positions in the column map, and labels are wrapped so
 * that index labels sort first.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.ListMap;
import com.eldatra.autowrap.dom.DomTreeNode;
import com.eldatra.autowrap.dom.NodeListWrapper;
import com.eldatra.autowrap.tree.NodeList;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.CSVWriter;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.core.common.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicLabeledColumnSparseList implements LabeledColumnSparseList
{
    /**
     * Hook applied by setObject to each value before it is stored; its return value is what gets
     * stored.
     */
    public interface CellXfrm
    {
        Object setObject(Object o);
    }
    
    private Object m_id;
    /**
     * One past the highest row ever written, less one for each deleteRow; rows in between may hold
     * no cells.
     */
    private int m_rows;
    private Map m_cells = new HashMap(); //map from Pair(Integer, LabelWrapper)->Object
    /**
     * Owns the label-to-column map that this list reads its columns from; see getColumns.
     */
    private LabeledColumn m_containerColumn;
    private Object m_userObject;
    private CellXfrm m_cellXfrm; //called before any new value is added
        
    public BasicLabeledColumnSparseList(CellXfrm cellXfrm)
    {
        //create a fake column to hold the root map of column labels->columns
        this(new LabeledColumn("root"), cellXfrm);
    }
    
    private BasicLabeledColumnSparseList(LabeledColumn containerColumn, CellXfrm cellXfrm)
    {
        m_containerColumn = containerColumn;
        m_cellXfrm = cellXfrm;
    }
    
    /**
     * @see BasicList#rows()
     */
    public int rows()
    {
        return m_rows;
    }
    
    
    /**
     * @see BasicList#columns()
     */
    public int columns()
    {
        return getColumns().size();
    }


    /**
     * @see BasicList#getObject(int, int)
     */
    public Object getObject(int r, int c)
    {
        // Finds the label at position c first, then looks up the cell under that label; an empty
        // cell gives null.
        return m_cells.get(new Pair(new Integer(r), getLabelWrapper(c)));
    }
    
    
    /**
     * @see LabeledColumnSparseList#getObject(int, Comparable)
     */
    public Object getObject(int r, Comparable label)
    {
        return m_cells.get(new Pair(new Integer(r), new LabelWrapper(label)));
    }
    
    
    /**
     * @see LabeledColumnSparseList#setObject(int, Comparable, Object)
     */
    public void setObject(int r, Comparable label, Object v)
    {
        // Rewraps label so it matches the keys held by the column map and m_cells. Example: on an
        // empty list, setting row 4 creates the column, stores the value and makes rows() 5, while
        // rows 0 to 3 stay empty.
        label = new LabelWrapper(label);
        getLabeledColumn(label); //create the column as a side-effect
        if (m_cellXfrm != null) v = m_cellXfrm.setObject(v);
        m_cells.put(new Pair(new Integer(r), label), v);
        if (r+1 > m_rows) m_rows = r+1;
    }
    
    
    /**
     * @see LabeledColumnSparseList#append
     */
    public void append(LabeledColumnSparseList l)
    {
        // Captured before the loop because setObject raises m_rows. With 3 rows here and 2 in l,
        // l's rows land at 3 and 4 under the same labels, and each value goes through this list's
        // transform.
        int rowOffset = m_rows;
        for (int r = 0; r < l.rows(); r++)
        {
            for (int c = 0; c < l.columns(); c++)
            {
                setObject(r+rowOffset, l.getLabel(c), l.getObject(r, c));
            }
        }            
    }
    
    
    /**
     * @see LabeledColumnSparseList#append
     */
    public void append(Object foreignKey, LabeledColumnSparseList l)
    {
        int rowOffset = m_rows;
        //pick the starting class number if the columns aren't labeled -- this
        //ensures they appear at the left in the order they appeared in the same
        //total ordering as the plain vanilla int labels
        int i = 0;
        // If l's first column has an index label, the key column takes the index one lower so it
        // sorts just before that column; for example, index 3 gives a key column labelled 2.
        // Otherwise the key column takes index 0.
        if (l.rows() > 0 && l.getLabel(0) instanceof IndexedLabel)
            i = ((IndexedLabel)l.getLabel(0)).getIndex() - 1;
        IndexedLabel newColumnLabel = new IndexedLabel(i); //label for foreign key column
        for (int r = 0; r < l.rows(); r++)
        {
            // Every appended row gets the foreign key in that column, followed by all of l's cells
            // for that row.
            setObject(r+rowOffset, newColumnLabel, foreignKey);
            for (int c = 0; c < l.columns(); c++)
            {
                setObject(r+rowOffset, l.getLabel(c), l.getObject(r, c));
            }
        }
    }
    
    
    /**
     * @see LabeledColumnSparseList#deleteRow
     */
    public void deleteRow(int r)
    {
        // Rebuilds the map: cells in rows before r keep their key, cells in rows after r move up
        // one row, and row r's cells are dropped. Example: cells in rows 0, 2 and 3 with r = 2 end
        // up in rows 0 and 2.
        Map newCells = new HashMap();
        for (Iterator it = m_cells.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            Pair key = (Pair) entry.getKey();
            Object v = entry.getValue();
            int keyRow = ((Integer)key.first).intValue();
            if (keyRow < r)
            {
                newCells.put(key, v);
            }
            else if (keyRow > r)
            {
                newCells.put(new Pair(new Integer(keyRow-1), key.second), v);
            }
        }
        m_cells = newCells;
        m_rows--;
    }


    /**
     * @see LabeledColumnSparseList#newInnerList
     */
    public BasicLabeledColumnSparseList newInnerList(Comparable label)
    {
        label = new LabelWrapper(label);
        // The inner list takes this list's column for label as its container, creating that column
        // if needed, and reuses this list's transform; no cell is set here.
        return new BasicLabeledColumnSparseList(getLabeledColumn(label), m_cellXfrm);
    }

    
    /**
     * @see BasicList#isLiteralColumn
     */
    public boolean isLiteralColumn(int c)
    {
        // Returns true only when every row holds a BasicList or a NodeListWrapper; with no rows it
        // returns true.
        for (int r = 0; r < rows(); r++)
        {
            Object o = getObject(r, c);
            if (!(o instanceof BasicList || o instanceof NodeListWrapper))
                return false;
        }
        return true;
    }
    
    
    /**
     * @see BasicList#setUserObject
     */
    public void setUserObject(Object obj)
    {
        m_userObject = obj;
    }
    
    
    /**
     * @see BasicList#getUserObject
     */
    public Object getUserObject()
    {
        return m_userObject;
    }
    
    
    /**
     * @see LabeledColumnSparseList#getLabel
     */
    public Comparable getLabel(int c)
    {
        return getLabelWrapper(c).getLabel();
    }
    
    
    /**
     * Remove columns which only hold null values.
     */
    public void removeNullColumns()
    {
        // Starts at the top-level column set, with this list as the only list to scan.
        removeNullColumns(getColumns(), Collections.singletonList(this));
    }
    
    
    /**
     * Scans one column position across every given list. If any cell is a nested sparse list, it
     * recurses into that column's inner column set with all such nested lists, and the column
     * itself is kept. Otherwise, if every cell is null, the column is removed and col steps back
     * so the column that shifts into this position is not skipped.
     */
    private void removeNullColumns(ListMap labels, List lists)
    {
        for (int col = 0; col < labels.size(); col++)
        {
            List innerLists = new ArrayList();
            boolean allNull = true;
            for (Iterator it = lists.iterator(); it.hasNext(); )
            {
                BasicLabeledColumnSparseList inner = (BasicLabeledColumnSparseList) it.next();
                for (int row = 0; row < inner.rows(); row++)
                {
                    Object obj = inner.getObject(row, col);
                    if (obj != null && obj instanceof BasicLabeledColumnSparseList)
                        innerLists.add(obj);
                    else if (obj != null)
                        allNull = false;
                }
            }
            if (!innerLists.isEmpty())
            {
                ListMap innerLabels = ((LabeledColumn) labels.getValue(col)).getInnerColumns();
                removeNullColumns(innerLabels, innerLists);
            }
            else if (allNull)
            {
                labels.remove(col--);
            }
        }
    }
    
    private ListMap getColumns()
    {
        return m_containerColumn.getInnerColumns();
    }
    
    private LabelWrapper getLabelWrapper(int c)
    {
        // Columns are keyed by LabelWrapper, so the cast holds for columns made through
        // getLabeledColumn.
        return (LabelWrapper)((LabeledColumn) getColumns().getValue(c)).getLabel();
    }
    
    /**
     * Returns the column for label, adding a new column to the map when none exists.
     */
    private LabeledColumn getLabeledColumn(Comparable label)
    {
        LabeledColumn column = (LabeledColumn) getColumns().getValue(label);
        if (column == null)
        {
            column = new LabeledColumn(label);
            getColumns().put(label, column);
        }
        return column;
    }
    
    private List toColumnList()
    {
        // Column-major copy with one list per column and one entry per row, using null for empty
        // cells; both text forms use it.
        List cl = new ArrayList();
        for (int c = 0; c < columns(); c++)
        {
            List cells = new ArrayList();
            for (int r = 0; r < rows(); r++)
            {
                cells.add(getObject(r, c));
            }
            cl.add(cells);
        }
        return cl;
    }
    
    public void setId(Object obj)
    {
        m_id = obj;
    }
    
    public Object getId()
    {
        // Falls back to the identity hash code when no id was set, so the result is never null.
        return m_id == null ? new Integer(System.identityHashCode(this)) : m_id;
    }
    
    public String toDataString()
    {
        return (getId() != null ? "Id: " + getId() + Util.LINE_SEPARATOR : "") +
            (getUserObject() != null ? "UserObject: " + getUserObject() + Util.LINE_SEPARATOR : "") +
            Util.arrayToString(toColumnList());
    }
    
    public String toCSVString()
    {
        try
        {
            // CSVWriter writes into the in-memory buffer; an IOException is rethrown unchecked,
            // carrying only its message text.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CSVWriter out = new CSVWriter(bytes);
            Util.writeArray(toColumnList(), out);
            out.close();
            return new String(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }
    
    public String toString()
    {
        return "<List>";
    }
    
    /**
     * Map key for labels: equality goes through compareTo and the hash comes from the wrapped
     * label, so two wrappers of equal labels find the same cell.
     */
    private static class LabelWrapper implements Comparable
    {
        private Comparable m_label;
        
        public LabelWrapper(Comparable label)
        {
            m_label = label;
        }
        
        public Comparable getLabel()
        {
            return m_label;
        }
        
        public int hashCode()
        {
            return (m_label.hashCode());
        }
        
        public boolean equals(Object o)
        {
            if (!(o instanceof LabelWrapper)) return false;
            return compareTo(o) == 0;
        }
        
        //make IndexedLabels sort before any other label instances
        public int compareTo(Object o)
        {
            // Index labels come before any other kind of label; two labels of the same kind
            // compare by their own compareTo.
            LabelWrapper b = (LabelWrapper) o;
            if (m_label instanceof IndexedLabel && !(b.m_label instanceof IndexedLabel))
                return -1;
            if (!(m_label instanceof IndexedLabel) && b.m_label instanceof IndexedLabel)
                return 1;
            return m_label.compareTo(b.m_label); 
        }
    }
    
    private static class IndexedLabel implements Comparable
    {
        private int m_index;
        
        public IndexedLabel(int index)
        {
            m_index = index;
        }
        
        public int getIndex()
        {
            return m_index;
        }
        
        public int hashCode()
        {
            return m_index;
        }
        
        public boolean equals(Object o)
        {
            if (!(o instanceof IndexedLabel)) return false;
            return compareTo(o) == 0;
        }
        
        public int compareTo(Object o)
        {
            IndexedLabel a = (IndexedLabel) o;
            // Orders by index; for example, IndexedLabel(2) sorts before IndexedLabel(3).
            return m_index - a.m_index;
        }
    }

	/**
	 * True when the first DOM node found for the column has the HREFVALUE type.
	 */
	public boolean isHrefValue(Comparable a_col) {
		if (getDomTypeForColumn(a_col) == DomTreeNode.HREFVALUE)
			return true;
		return false;
	}
	
	//returns -99 when no DOM node is found for the column
	public int getDomTypeForColumn(Comparable a_col) 
	{
	    // Scans rows, then columns, and recurses depth-first into nested sparse lists. It returns
	    // the DOM type of the first node-list cell under a_col whose first element is a
	    // DomTreeNode.
	    for (int r = 0; r < rows(); r++)
		{
			for (int c = 0; c < columns(); c++)
			{
				Object v = getObject(r, c);
				if (v != null)
				{				
					if (!(v instanceof LabeledColumnSparseList))
					{
						if (getLabel(c).equals(a_col) && v instanceof NodeListWrapper)
						{
							NodeList nl = ((NodeListWrapper) v).getNodeList(); 
							if (!nl.isEmpty() && nl.size() > 0 && nl.get(0) instanceof DomTreeNode)
							{
								DomTreeNode node = (DomTreeNode) nl.get(0);
								return node.getDomType();							
							}
						}
					}
					else if (v instanceof BasicLabeledColumnSparseList)
					{
						int type = ((BasicLabeledColumnSparseList) v).getDomTypeForColumn(a_col);
						// A nested list with no match gives -99, so the search goes on with the
						// next cell.
						if (type != -99)
							return type;
					} 
				}  
		    }
	    }
	    return -99;
	}

}
