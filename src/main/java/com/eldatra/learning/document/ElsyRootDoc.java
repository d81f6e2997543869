package com.eldatra.learning.document;

import com.eldatra.learning.core.common.BasicList;

/**
 * The token list of a page (its elements are the MatchableTokens), with maps between character
 * offsets of the page text and token indices.
 */
public interface ElsyRootDoc extends BasicList {
    /** The page text, as given. */
    String getContents();

    /** The index of the token holding a_charIndex, or of the first token after it; size() if none. */
    int ci2ti0(int a_charIndex);

    /** The index of the token holding a_charIndex, or of the last token before it; -1 if none. */
    int ci2ti1(int a_charIndex);

    /** The tokens [a_from, a_to) as a view whose toString() is the exact source text they span. */
    BasicList tiSubDoc(int a_from, int a_to);
}
