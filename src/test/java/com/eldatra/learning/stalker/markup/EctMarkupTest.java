/*
 * Checks that EctMarkup.computeMarkups fills in the spans of list items, lists and pages from the
 * user markups below them, and leaves a node with no markup at all without a span.
 */
package com.eldatra.learning.stalker.markup;

import static org.junit.Assert.*;

import com.eldatra.tokenization.impl.TokenizationContext;
import org.junit.Test;

public class EctMarkupTest {
    private static String span(Markup a_m) {
        return "[" + a_m.getBegin() + ", " + a_m.getEnd() + "]";
    }

    /** Lists, list items and pages get their spans from the user markups below them. */
    @Test
    public void computesSpansBottomUp() {
        EctMarkup em = new EctMarkup();
        PageMarkup p = em.newPageMarkupFromContents(TokenizationContext.newInstance("Stalker", "Stalker"),
                                                    "page0", null, "<p>a b c d e f g h i j</p>");
        // 3 tokens for "<p>", 10 letters and 4 for "</p>" make 17.
        assertEquals(17, p.getTokens().size());
        p.getNamedMarkup("A").setUserMarkup(new Markup(3, 3, null));
        p.getNamedMarkup("B");                                  // an unselected column
        MarkupTreeNode list = p.getNamedMarkup("C");
        list.getIndexedMarkup(0).getNamedMarkup("D").setUserMarkup(new Markup(5, 5, null));
        list.getIndexedMarkup(0).getNamedMarkup("E").setUserMarkup(new Markup(6, 7, null));
        list.getIndexedMarkup(1).getNamedMarkup("E").setUserMarkup(new Markup(9, 9, null));
        em.computeMarkups();
        // Asking again for an existing name returns the same node rather than a new one.
        assertSame(list, p.getNamedMarkup("C"));
        assertNull(p.getNamedMarkup("B").getMarkup());
        // Item 0 spans from the begin of D [5, 5] to the end of E [6, 7].
        assertEquals("[5, 7]", span(list.getIndexedMarkup(0).getMarkup()));
        assertEquals("[9, 9]", span(list.getIndexedMarkup(1).getMarkup()));
        // The list span runs from the first item to the last, [5, 7] and [9, 9] giving [5, 9], and
        // token 8 between them is included.
        assertEquals("[5, 9]", span(list.getMarkup()));
        // The page spans all tokens 0 to 16, not just the marked range from 3 to 9.
        assertEquals("[0, 16]", span(p.getMarkup()));
        assertEquals(1, em.getPages().size());
    }
}
