/*
 * Presents an extracted table as a sparse grid of cell values with label-keyed columns, and keeps
 * the source document alongside it. Every read and write goes to one BasicLabeledColumnSparseList
 * created without a cell transform. Nested tables come from getInnerList, which builds a child
 * list that shares the same document and stores it as a cell of this one, so nesting can go to any
 * depth.
 */
package com.eldatra.autowrap.list;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.Util;

public class BasicExtractedList implements LabeledColumnExtractedList
{
    private BasicList m_doc;
    private BasicLabeledColumnSparseList m_cells;
    
    public BasicExtractedList(BasicList document)
    {
        m_doc = document;
        m_cells = new BasicLabeledColumnSparseList(null);
    }
    
    /**
     * Used only by getInnerList, so a child shares the parent's document but has its own cell
     * store.
     */
    private BasicExtractedList(BasicList document, BasicLabeledColumnSparseList cells)
    {
        m_doc = document;
        m_cells = cells;
    }
    
    public BasicList getDocument()
    {
        return m_doc;
    }
           
    public int rows()
    {
        return m_cells.rows();
    }
    
    public int columns()
    {
        return m_cells.columns();
    }

    public Object getObject(int r, int c)
    {
        return getCell(r, c);
    }
    
    public CellValue getCell(int r, int c)
    {
        // The cast fails for a stored value that isn't a CellValue; in this class, cells are
        // written only by setCell and getInnerList.
        return (CellValue) m_cells.getObject(r, c);
    }
    
    public void setCell(int r, Comparable label, LiteralValue v)
    {
        m_cells.setObject(r, label, v);
    }
    
    /**
     * Override of BasicList.isLiteralColumn.
     */
    public boolean isLiteralColumn(int c)
    {
        // A column counts as literal unless some row holds a nested list; in a list with no rows,
        // every column is literal.
        for (int r = 0; r < rows(); r++)
        {
            if (getCell(r, c) instanceof ExtractedListValue)
                return false;
        }
        return true;
    }
            
    public BasicExtractedList getInnerList(int r, Comparable label)
    {
        // The child's columns live under this list's column for label, so every child created for
        // the same label shares one set of column labels.
        BasicLabeledColumnSparseList innerCells = m_cells.newInnerList(label);
        BasicExtractedList inner = new BasicExtractedList(m_doc, innerCells);
        m_cells.setObject(r, label, new ExtractedListValue(inner));
        return inner;
    }
    
    public void deleteRow(int r)
    {
        m_cells.deleteRow(r);
    }
    
    public Comparable getLabel(int c)
    {
        return m_cells.getLabel(c);
    }
    
    public void setUserObject(Object obj)
    {
        m_cells.setUserObject(obj);
    }
    
    public Object getUserObject()
    {
        return m_cells.getUserObject();
    }
    
    public void setId(Object obj)
    {
        m_cells.setId(obj);
    }
    
    public Object getId()
    {
        return m_cells.getId();
    }
    
    public String toString()
    {
        return (getUserObject() != null ? "user obj=" + getUserObject() + Util.LINE_SEPARATOR : "") + m_cells.toString();
    }
    
    public String toDataString()
    {
        return toString();
    }
}
