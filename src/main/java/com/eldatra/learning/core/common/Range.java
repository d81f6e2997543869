/*
 * A half-open interval test: from is inside and to is not, so [3,3) holds nothing.
 */
package com.eldatra.learning.core.common;

/** The half-open integer interval [from, to). */
public class Range {
    private int m_from;
    private int m_to;

    public Range(int a_from, int a_to) {
        m_from = a_from;
        m_to = a_to;
    }

    public boolean contains(int a_point) {
        return m_from <= a_point && a_point < m_to;
    }
}
