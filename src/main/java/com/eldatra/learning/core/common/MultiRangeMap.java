package com.eldatra.learning.core.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Maps possibly overlapping ranges to values; looks up all values whose range holds a point. */
public class MultiRangeMap {
    private List m_ranges = new ArrayList();
    private List m_values = new ArrayList();

    /**
     * Ranges and values are kept in parallel lists at the same index.
     */
    public void add(Range a_r, Object a_value) {
        m_ranges.add(a_r);
        m_values.add(a_value);
    }

    /** The values whose range contains the point; empty, never null, when none. */
    public Collection get(int a_point) {
        List out = new ArrayList();
        // A linear scan over every range. Matches come in insertion order, and duplicate ranges
        // each contribute their value.
        for (int i = 0; i < m_ranges.size(); i++) {
            if (((Range)m_ranges.get(i)).contains(a_point)) {
                out.add(m_values.get(i));
            }
        }
        return out;
    }
}
