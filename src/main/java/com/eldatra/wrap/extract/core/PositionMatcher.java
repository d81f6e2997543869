package com.eldatra.wrap.extract.core;

/**
 * The zero-width landmark "$": it matches only at the end of the region a rule is applied to
 * (the end of the parent). Extractor reads the symbol from toString().
 */
public class PositionMatcher {
    private static final PositionMatcher theEndOfParent = new PositionMatcher("$");

    private String m_symbol;

    private PositionMatcher(String a_symbol) {
        m_symbol = a_symbol;
    }

    public static PositionMatcher getEndOfParentInstance() {
        return theEndOfParent;
    }

    public String toString() {
        return m_symbol;
    }
}
