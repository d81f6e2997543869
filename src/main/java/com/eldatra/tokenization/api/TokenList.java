package com.eldatra.tokenization.api;

import java.util.List;

/** The tokens of one text, in text order. */
public interface TokenList {
    int size();

    /**
     * Indexes run from 0 to size() - 1, in text order.
     */
    MatchableToken getToken(int i);

    /** The tokens as a read-only java.util.List. */
    List toList();

    /**
     * The index of the token holding a_charIndex; between tokens, the last token before it;
     * -1 before the first token.
     */
    int tokenIndexFromCharIndex(int a_charIndex);
}
