package com.eldatra.learning.document;

import static org.junit.Assert.*;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.impl.TokenizationContext;

import org.junit.Test;

public class DefaultElsyDocTest {
    /**
     * The trailing blanks are not part of any token, so toString ends at the last token.
     */
    private static final TokenizationContext CTX = TokenizationContext.newInstance("Stalker", "Stalker");
    // tokens: 0 <  1 td  2 >  3 Jane  4 Q  5 .  6 Example  7 <  8 /  9 td  10 >
    private static final String PAGE = "<td> Jane Q.\n  Example </td>  ";

    @Test
    public void slicesGiveTheExactSourceText() {
        DefaultElsyDoc doc = new DefaultElsyDoc(PAGE, CTX);
        // The contents are the very string passed in.
        assertSame(PAGE, doc.getContents());
        assertEquals(11, doc.size());
        assertEquals("Jane", ((MatchableToken) doc.get(3)).getText());
        assertEquals("<td> Jane Q.\n  Example </td>", doc.toString());
        BasicList inner = doc.tiSubDoc(2, 8);
        // Half-open token range [2, 8): the text runs from token 2 to the end of token 7, with the
        // source whitespace and newline kept.
        assertEquals("> Jane Q.\n  Example <", inner.toString());
        BasicList sub = inner.subList(1, 5);
        assertEquals("Jane Q.\n  Example", sub.toString());
        assertEquals("Q.", sub.subList(1, 3).toString());
        assertEquals("", sub.subList(2, 2).toString());
        // sub starts at document token 3, so its index 3 is document token 6.
        assertEquals(6, sub.toAncestorIndex(doc, 3));
        assertEquals("Example </td>", doc.subList(6, 11).toString());
        assertEquals(doc.get(4), sub.toList().get(1));
    }

    @Test
    public void charIndicesMapToTokenIndices() {
        DefaultElsyDoc doc = new DefaultElsyDoc(PAGE, CTX);
        // first and last character of "Jane" (5..8), and the blank before it
        assertEquals(3, doc.ci2ti0(5));
        assertEquals(3, doc.ci2ti1(5));
        assertEquals(3, doc.ci2ti0(8));
        assertEquals(3, doc.ci2ti1(8));
        assertEquals(3, doc.ci2ti0(4));
        assertEquals(2, doc.ci2ti1(4));
        // inside the run of whitespace "\n  " (12..14) between "." and "Example"
        assertEquals(6, doc.ci2ti0(13));
        assertEquals(5, doc.ci2ti1(13));
        // the inclusive char range of "Q." gives the half-open token range [4, 6)
        assertEquals("Q.", doc.tiSubDoc(doc.ci2ti0(10), doc.ci2ti1(11) + 1).toString());
        // before the first and after the last token
        assertEquals(-1, new DefaultElsyDoc(" x", CTX).ci2ti1(0));
        assertEquals(11, doc.ci2ti0(PAGE.length() - 1));
        // Past the last token ci2ti0 gives size() (11) and ci2ti1 the last index (10).
        assertEquals(11, doc.ci2ti0(PAGE.length()));
        assertEquals(10, doc.ci2ti1(PAGE.length() - 1));
    }
}
