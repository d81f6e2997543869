/*
 * Supplies RowTemplate's scoring with each element counting as size 1, a row scoring its element
 * count, and LCSTemplate objects as templates, grown by matching one sublist after another.
 */
package com.eldatra.autowrap.rowtemplate;

import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.template.LCSTemplate;

import java.util.List;

public class DefaultLCSRowTemplateParams implements RowTemplateParams {

    private int m_minRowLen;
    private int m_maxRowLen;

    public int minRowLen() {
        return m_minRowLen;
    }

    public int maxRowLen() {
        return m_maxRowLen;
    }

    public void setMinRowLen(int val) {
        m_minRowLen = val;
    }

    public void setMaxRowLen(int val) {
        m_maxRowLen = val;
    }

    public double elemSize(List l, int i) {
        return 1.0;
    }

    /**
     * subList is a view of l over [from, to), wrapped for the template's match call.
     */
    public Object buildTemplate(List l, int from, int to) {
        LCSTemplate t = new LCSTemplate();
        t.match(new ListWrapper(l.subList(from, to)));
        return t;
    }
    
    public Object buildTemplate(Object template, List l, int from, int to) {
        // Matches into a new LCSTemplate made from the given one, so the new object, not the
        // argument, receives the match call.
        LCSTemplate t = new LCSTemplate((LCSTemplate) template);
        t.match(new ListWrapper(l.subList(from, to)));
        return t;
    }

    public double scoreRow(int rowIndex, List l, int from, int to) {
        return to - from;
    }

    public double templateStripeSize(Object o) {
        return((LCSTemplate) o).size();
    }

    public double templateSize(Object o) {
        // One more than the stripe size, so in RowTemplate a run of n rows gains (size+1) - n×size
        // from the template terms.
        return((LCSTemplate) o).size() + 1;
    }
}
