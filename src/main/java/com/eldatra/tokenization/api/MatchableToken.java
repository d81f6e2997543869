package com.eldatra.tokenization.api;

/**
 * A token: an exact, never empty substring of the tokenized text and its place in it.
 * Tokens are equal when their texts are equal; toString() is the text.
 */
public interface MatchableToken {
    /** The exact text of the token. */
    String getText();

    /** The 0-based offset of the token's first character in the tokenized text. */
    int getBegin();

    /** The offset just after the token's last character (getBegin() + getText().length()). */
    int getEnd();
}
