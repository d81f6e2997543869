package com.eldatra.wrap.extract.core;

/**
 * The zero-width landmark of the end of the parent: registered under "$" (TokenizationUtils.
 * registerMatcherForAllAvailableTokenizers), a landmark of that one word matches only at the end of
 * the region a rule is applied to (see Extractor).
 */
public class PositionMatcher {
    /**
     * Extractor compares matchers with ==, so this must stay the only instance; hence the private
     * constructor.
     */
    private static final PositionMatcher theEndOfParent = new PositionMatcher();

    private PositionMatcher() {
    }

    public static PositionMatcher getEndOfParentInstance() {
        return theEndOfParent;
    }
}
