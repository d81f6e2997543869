package com.eldatra.wrap.extract.rules;

import com.eldatra.tokenization.api.MatchableToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rule token that matches a class of page tokens (a wildcard), named like
 * _Numeric_. theWildcards holds them from the most specific to _Any_.
 */
public class MatchToken {

    /**
     * The kinds double as arguments to all(): NUMERIC and ALPHA pick a char test, any other kind
     * letters or digits.
     */
    private static final int NUMERIC = 0;
    private static final int ALL_CAPS = 1;
    private static final int CAPITALIZED = 2;
    private static final int ALPHA = 3;
    private static final int ALPHA_NUM = 4;
    private static final int PUNCTUATION = 5;
    private static final int ANY = 6;

    /** The wildcards, most specific first. */
    public static final Wildcards theWildcards = new Wildcards(new MatchToken[] {
        new MatchToken("_Numeric_", NUMERIC),
        new MatchToken("_AllCaps_", ALL_CAPS),
        new MatchToken("_Capitalized_", CAPITALIZED),
        new MatchToken("_Alpha_", ALPHA),
        new MatchToken("_AlphaNum_", ALPHA_NUM),
        new MatchToken("_Punctuation_", PUNCTUATION),
        new MatchToken("_Any_", ANY)});

    private String m_name;
    private int m_kind;

    private MatchToken(String a_name, int a_kind) {
        m_name = a_name;
        m_kind = a_kind;
    }

    /** True if the token belongs to this wildcard's class. */
    public boolean matches(MatchableToken a_token) {
        String t = a_token.getText();
        switch (m_kind) {
        case NUMERIC:
            return all(t, NUMERIC);
        case ALL_CAPS:
            // Letters without case are rejected: such a text equals both its upper and its lower
            // case.
            return all(t, ALPHA) && t.equals(t.toUpperCase()) && !t.equals(t.toLowerCase());
        case CAPITALIZED:
            // charAt(0) is reached only for a non-empty text, since all() fails on empty.
            return all(t, ALPHA) && Character.isUpperCase(t.charAt(0));
        case ALPHA:
            return all(t, ALPHA);
        case ALPHA_NUM:
            return all(t, ALPHA_NUM);
        case PUNCTUATION:
            // Only a single char counts; "..." and "--" are not punctuation.
            return t.length() == 1 && !Character.isLetterOrDigit(t.charAt(0))
                && !Character.isWhitespace(t.charAt(0));
        default:
            // ANY matches every token, the empty text included.
            return true;
        }
    }

    /** True if a_text is not empty and every char is a digit, a letter or either. */
    private static boolean all(String a_text, int a_kind) {
        for (int i = 0; i < a_text.length(); i++) {
            char c = a_text.charAt(i);
            boolean ok = a_kind == NUMERIC ? Character.isDigit(c)
                : a_kind == ALPHA ? Character.isLetter(c) : Character.isLetterOrDigit(c);
            if (!ok) {
                return false;
            }
        }
        // An empty text is in no class but _Any_.
        return a_text.length() > 0;
    }

    /** The wildcard's name, e.g. _Numeric_. */
    public String toString() {
        return m_name;
    }

    /** An ordered set of wildcards. */
    public static class Wildcards {
        private List m_wildcards;

        Wildcards(MatchToken[] a_wildcards) {
            // A fixed-size list backed by the array; matchingWildcards keeps this order.
            m_wildcards = Arrays.asList(a_wildcards);
        }

        /**
         * The wildcards that match every token of a_tokens, most specific
         * first; never empty, it ends with _Any_.
         */
        public List matchingWildcards(List a_tokens) {
            List out = new ArrayList();
            for (int w = 0; w < m_wildcards.size(); w++) {
                MatchToken mt = (MatchToken)m_wildcards.get(w);
                boolean all = true;
                // An empty token list leaves all true for every wildcard, so all seven are
                // returned.
                for (int i = 0; all && i < a_tokens.size(); i++) {
                    all = mt.matches((MatchableToken)a_tokens.get(i));
                }
                if (all) {
                    out.add(mt);
                }
            }
            return out;
        }
    }
}
