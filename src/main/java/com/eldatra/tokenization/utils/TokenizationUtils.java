package com.eldatra.tokenization.utils;

import com.eldatra.tokenization.impl.TokenizationContext;

/** Helpers over all tokenizers. */
public class TokenizationUtils {
    /**
     * Binds a_symbol (e.g. "$") to a_matcher (e.g. PositionMatcher.getEndOfParentInstance()) in the
     * matcher table of every available tokenizer; a later call with the same symbol replaces the
     * earlier matcher. Read it back with TokenizationContext.getMatcher(a_symbol).
     */
    public static void registerMatcherForAllAvailableTokenizers(String a_symbol, Object a_matcher) {
        // Every id comes from the same table that registerMatcher checks. registerMatcher
        // therefore never throws for an unknown id here.
        String[] ids = TokenizationContext.getTokenizerIds();
        for (int i = 0; i < ids.length; i++) {
            TokenizationContext.registerMatcher(ids[i], a_symbol, a_matcher);
        }
    }
}
