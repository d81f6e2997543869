package com.eldatra.learning.stalker.markup;

import java.io.Serializable;

/**
 * A marked span of a page's tokens: the first token index and the last token index (inclusive),
 * with an optional value.
 */
public class Markup implements Serializable {
    /**
     * Both indices are inclusive, so a one-token span has begin equal to end. Api adds one to the
     * end to get a half-open range.
     */
    private int m_begin;
    private int m_end;

    /**
     * @param a_begin the index of the first token
     * @param a_end   the index of the last token (inclusive)
     * @param a_value an optional value; not kept
     */
    public Markup(int a_begin, int a_end, Object a_value) {
        m_begin = a_begin;
        m_end = a_end;
    }

    public int getBegin() {
        return m_begin;
    }

    /** @return the index of the last token (inclusive) */
    public int getEnd() {
        return m_end;
    }
}
