package com.eldatra.learning.agent.template;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.template.LCSTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The rows of a token list at given row starts: their LCS template, how
 * well it covers them and each row's slots. Row j runs from start j to
 * start j+1; the last start only closes the last row.
 */
public class RowTemplate {

    private LCSTemplate m_template = new LCSTemplate();
    private List m_data = new ArrayList();
    private double m_coverage;

    public RowTemplate(BasicList a_tokens, List a_rowStarts) {
        // Sorting and dropping duplicates gives rows in order with positive length. For example,
        // [5, 0, 5, 9] gives rows [0, 5) and [5, 9).
        Integer[] starts = (Integer[])new TreeSet(a_rowStarts).toArray(new Integer[0]);
        List rows = new ArrayList();
        // Fewer than two distinct starts gives no rows.
        for (int j = 0; j + 1 < starts.length; j++) {
            rows.add(a_tokens.subList(starts[j].intValue(), starts[j + 1].intValue()));
        }
        // Every row is matched before any slots are read, so all slots come from the final
        // template.
        for (int j = 0; j < rows.size(); j++) {
            m_template.match((BasicList)rows.get(j));
        }
        for (int j = 0; j < rows.size(); j++) {
            m_data.add(m_template.getSlots((BasicList)rows.get(j)));
        }
        if (rows.size() > 0) {
            int covered = starts[starts.length - 1].intValue() - starts[0].intValue();
            // Starts differ, so covered is positive. For example, 3 rows, template size 4 and
            // starts 0..15 give 3 * 4 / 15.0 = 0.8.
            m_coverage = rows.size() * m_template.size() / (double)covered;
        }
    }

    /** Rows times template size over the tokens the rows span (0 without rows). */
    public double getCoverage() {
        return m_coverage;
    }

    public LCSTemplate getTemplate() {
        return m_template;
    }

    /** One Template.BandedList of slots per row, in row order. */
    public List getData() {
        return m_data;
    }
}
