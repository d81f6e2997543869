package com.eldatra.autowrap.listpattern;

import com.eldatra.autowrap.list.CellValue;
import com.eldatra.autowrap.list.ExtractedList;
import com.eldatra.autowrap.list.ExtractedListValue;
import com.eldatra.autowrap.list.LiteralValue;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A TestSet is a pairing of zero or more slot properties to a row 
 * of a list.
 */
public class TestSet
{

    // constructors

    public TestSet(ExtractedList list, int rowIndex,
        TokenizationContext tokenizationContext)
    {
        m_list = list;
        m_rowIndex = rowIndex;
        m_slots = new ArrayList();
        m_tokenizationContext = tokenizationContext;
        for (int columnIndex = 0; columnIndex < list.columns(); columnIndex++) {
            CellValue cellValue = list.getCell(rowIndex, columnIndex);

            BasicList cell;
            if (cellValue instanceof ExtractedListValue) {
                List l = new ArrayList();

                // fake this out by tokenizing a dummy value
                l.addAll(m_tokenizationContext.tokenize("<list>").toList());
                cell = new ListWrapper(l);
            }
            else if (cellValue == null) {
                // A missing cell still gets a Slot, so slot index always equals column index.
                cell = null;
            }
            else {
                // Any cell that is neither a nested list nor null is cast to LiteralValue; other
                // CellValue kinds throw ClassCastException.
                cell = ((LiteralValue)cellValue).getLiteral();
            }

            Slot slot = new Slot(cell);
            m_slots.add(slot);
        }
    }

    public TestSet(ExtractedList list, int rowIndex, 
        ArrayList properties, TokenizationContext tokenizationContext)
    {
        this(list, rowIndex, tokenizationContext);
        setTestProperties(properties);
    }

    // public interface
    public ExtractedList getExtractedList() { return m_list; }

    public int getRowIndex() { return m_rowIndex; }

    public int columns() { return m_slots.size(); }

    public Slot getSlot(int columnIndex) { return(Slot)m_slots.get(columnIndex); }

    // Associate the framework's test set with a set of matchable features.
    public void setTestProperties(ArrayList properties)
    {
        // Keeps the caller's list by reference; later changes to it are visible here.
        m_properties = properties;
    }

    public ArrayList getTestProperties() { return m_properties; }

    // convenience methods
  
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int c = 0; c < columns(); c++) {
            sb.append(getSlot(c));
            // Columns are separated by " | ", so three slots give "a | b | c".
            if (c < columns() - 1) {
                sb.append(" | ");
            }
        }
        return sb.toString();
    }
  
    // Instance attributes: 
    // - The row of the table the framework considers this set to come from.
    // - A list of test instances -- each slot gets a test value.
    // - A list of properties whose value on the instances is to be used
    // as a feature for determining label.
    
    private ExtractedList m_list;
    private int m_rowIndex;
    private ArrayList /*Slot*/ m_slots;
  
    // Disambiguation information.
    private ArrayList m_properties;

    private TokenizationContext m_tokenizationContext;
}
