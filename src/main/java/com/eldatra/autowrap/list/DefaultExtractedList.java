/*
 * Holds rows over a shared token list. Each row is a token range split into column ranges, which
 * are recorded as start-end pairs. Rows are appended in order with add. Printing walks the rows,
 * and each row prints its columns one per line, taken from the tokens held by the outer list.
 */
package com.eldatra.autowrap.list;

import com.eldatra.learning.core.common.DefaultSubList;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//rows of token ranges over a token list, printable as text
public class DefaultExtractedList
{
    private List m_tokens;
    private List m_rows;
    
    public DefaultExtractedList(List tokens)
    {
        m_tokens = tokens;
        m_rows = new ArrayList();
    }
    
    public void add(Row r)
    {
        m_rows.add(r);
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_rows.iterator(); it.hasNext(); )
        {
            Row r = (Row) it.next();
            sb.append(r.toString());
            sb.append(Util.LINE_SEPARATOR);
        }
        return sb.toString();
    }
    
    /**
     * An inner class, so each row reads the enclosing list's tokens when printed.
     */
    public class Row
    {
        private int m_start; //inclusive
        private int m_end; //exclusive
        private List m_cols;
        
        public Row(int start, int end)
        {
            m_start = start;
            m_end = end;
            m_cols = new ArrayList();
        }
        
        public void add(int start, int end)
        {
            m_cols.add(new IntPair(start, end));
        }
        
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            for (Iterator it = m_cols.iterator(); it.hasNext(); )
            {
                IntPair p = (IntPair) it.next();
                // Passes second-1 as the last argument, so for a column added as (3, 6) the call
                // receives 3 and 5.
                sb.append(DefaultSubList.toString(m_tokens, p.first, p.second-1));
                sb.append(Util.LINE_SEPARATOR);
            }
            return sb.toString();
        }
    }
}
