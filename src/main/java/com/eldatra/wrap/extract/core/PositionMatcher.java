package com.eldatra.wrap.extract.core;

/**
 * A zero-width landmark registered under the symbol "$": it matches only at the end of the
 * region a rule is applied to (the end of the parent).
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

    /** True if a landmark placed at token index a_pos of region [a_from, a_to) matches. */
    public boolean matchesAt(int a_pos, int a_from, int a_to) {
        return a_pos == a_to;
    }

    public String toString() {
        return m_symbol;
    }
}
