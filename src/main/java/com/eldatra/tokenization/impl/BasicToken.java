package com.eldatra.tokenization.impl;

import com.eldatra.tokenization.api.MatchableToken;

/** A token with its text and begin offset; equal to any token of the same text. */
public class BasicToken implements MatchableToken {
    private String m_text;
    private int m_begin;

    public BasicToken(String a_text, int a_begin) {
        m_text = a_text;
        m_begin = a_begin;
    }

    public String getText() {
        return m_text;
    }

    public int getBegin() {
        return m_begin;
    }

    /**
     * The end is computed from the text, so it always equals getBegin() plus the text length.
     */
    public int getEnd() {
        return m_begin + m_text.length();
    }

    /**
     * Equality uses the text alone, so the same word at two offsets is equal. Only BasicToken and
     * its subclasses can be equal.
     */
    public boolean equals(Object o) {
        return o instanceof BasicToken && m_text.equals(((BasicToken) o).m_text);
    }

    public int hashCode() {
        return m_text.hashCode();
    }

    public String toString() {
        return m_text;
    }
}
