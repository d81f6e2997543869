/*
 * Checks that the "Basic" and "Stalker" tokenizers split text into the same tokens, with begin and
 * end offsets that slice out each token's text. It also checks how tokenIndexFromCharIndex maps a
 * character offset to a token index.
 */
package com.eldatra.tokenization.impl;

import static org.junit.Assert.*;

import com.eldatra.autowrap.listpattern.TokenProperty;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.api.TokenList;
import com.eldatra.tokenization.tokenizers.stalker.StalkerToken;

import org.junit.Test;

public class TokenizationContextTest {
    private static String show(TokenList tl, String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tl.size(); i++) {
            MatchableToken t = tl.getToken(i);
            // Each token's text must equal the source between its begin and end offsets.
            assertEquals(text.substring(t.getBegin(), t.getEnd()), t.getText());
            sb.append(t).append('@').append(t.getBegin()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void splitsBothTokenizersAlikeWithExactOffsets() {
        String s = "<a href=\"x.html?id=3\">Jane\tQ.\u00a0mp3</a>\n 1,234";
        // Tab, newline and space make no token, but the no-break space at 29 is a token of its
        // own. Letters and digits stay joined, as in "mp3" and "234", while each punctuation
        // character stands alone.
        String expected = "<@0 a@1 href@3 =@7 \"@8 x@9 .@10 html@11 ?@15 id@16 =@18 3@19 \"@20 >@21"
                + " Jane@22 Q@27 .@28 \u00a0@29 mp3@30 <@33 /@34 a@35 >@36 1@39 ,@40 234@41";
        assertEquals(expected, show(TokenizationContext.newInstance("Basic", "Basic").tokenize(s), s));
        TokenList st = TokenizationContext.newInstance("Stalker", "Stalker").tokenize(s);
        assertEquals(expected, show(st, s));
        assertTrue(st.getToken(0) instanceof StalkerToken);
        // Input made only of whitespace gives no tokens.
        assertEquals(0, TokenizationContext.newInstance("Basic", "Basic").tokenize(" \n\t").size());
        // the listpattern properties read these tokens as one word each
        assertTrue(TokenProperty.isAlphaNumeric(st.getToken(18)));
        assertTrue(TokenProperty.isPunctuation(st.getToken(17)));
        assertTrue(TokenProperty.isNumeric(st.getToken(25)));
    }

    @Test
    public void charIndexMapsToTokenHoldingItOrTheOneBefore() {
        // Tokens: "ab" at 2, "c" at 6, "." at 7, "d" at 8.
        TokenList tl = TokenizationContext.newInstance("Stalker", "Stalker").tokenize("  ab  c.d ");
        // Char 0 lies before the first token, so the result is -1.
        assertEquals(-1, tl.tokenIndexFromCharIndex(0));
        assertEquals(0, tl.tokenIndexFromCharIndex(3));
        // Char 5 is a blank after "ab", so the token before it, 0, is returned.
        assertEquals(0, tl.tokenIndexFromCharIndex(5));
        // Char 10 is the end of the string, which maps to the last token, 3.
        assertEquals(3, tl.tokenIndexFromCharIndex(10));
        for (int i = 0; i < tl.size(); i++) {
            assertEquals(i, tl.tokenIndexFromCharIndex(tl.getToken(i).getBegin()));
        }
    }
}
