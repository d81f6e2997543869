/*
 * Checks templates built from example sequences. The common elements become "stripes", and the
 * places where examples differ become wildcard gaps. A new document is then split into the slots
 * between the stripes, or gives null when the stripes do not fit. Documents are space-separated
 * words wrapped as BasicList, and slots are printed in brackets so they can be compared as
 * strings.
 */
package com.eldatra.learning.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LCSTemplateTest {

    private static BasicList seq(String s) {
        // split(" ") makes one element per word, copied into an ArrayList before it is wrapped.
        return new ListWrapper(new ArrayList(Arrays.asList(s.split(" "))));
    }

    /**
     * Prints each slot as its joined elements in brackets, so an empty slot shows as "[]".
     */
    private static String slots(Template.BandedList bl) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bl.size(); i++) {
            sb.append('[').append(Template.join(bl.get(i).toList())).append(']');
        }
        return sb.toString();
    }

    @Test
    public void examplesDifferingAtFirstAndLastElementsGiveStripesAndSlots() {
        BasicList a = seq("x1 <b> name </b> : 10 <br> y1");
        BasicList b = seq("x2 x3 <b> name </b> : 20 30 <br>");
        BasicList c = seq("<b> name </b> x : 40 <br> y3");
        LCSTemplate t = new LCSTemplate();
        t.match(a);
        assertEquals("* x1 <b> name </b> : 10 <br> y1 *", t.toString()); // one example is its own template
        t.match(b);
        t.match(c);
        // The five common elements are <b>, name, </b>, : and <br>.
        assertEquals(5, t.size());
        List[] stripes = t.getStripes();
        assertEquals(3, stripes.length);
        // Only c has an element between </b> and ":", so that gap is a wildcard. Together with the
        // differing starts, middles and ends, this gives four wildcards and three stripes.
        assertEquals("* <b> name </b> * : * <br> *", t.toString());
        // Four slots, one per wildcard. Here a has x1 before <b>, nothing between </b> and ":", 10
        // after ":", and y1 at the end.
        assertEquals("[x1][][10][y1]", slots(t.getSlots(a)));
        assertEquals("[x2 x3][][20 30][]", slots(t.getSlots(b)));
        Template.BandedList bl = t.getSlots(c);
        assertEquals("[][x][40][y3]", slots(bl));
        assertEquals("[] <b> name </b> [x] : [40] <br> [y3]", bl.toString());
        // slots are views of the document: their ends are the stripe starts
        assertEquals(3, bl.get(1).toAncestorIndex(c, 0));
        // Slot [40] is token 5 of c, and its end maps to 6, where the stripe <br> starts.
        assertEquals(6, bl.get(2).toAncestorIndex(c, bl.get(2).size()));
        // A document without ":" cannot hold every stripe, so getSlots gives null.
        assertNull(t.getSlots(seq("<b> name </b> 10 <br>")));
    }

    @Test
    public void aTemplateWithoutCommonElementsHasOneSlot() {
        Template t = new Template();
        t.add(seq("a b"));
        t.add(seq("c d"));
        // With no common element, the template is a single wildcard.
        assertEquals("*", t.toString());
        BasicList doc = seq("e f g");
        // The whole document falls into that one slot.
        assertEquals("[e f g]", slots(t.getSlots(doc)));
        assertEquals(0, new LCSTemplate().getLCS().size());
    }

    @Test
    public void piecesTemplateMatchesTheTextOfSeveralElements() {
        List pieces = Arrays.asList(new String[] {"item.cgi?id=", "7", "&p=", "x"});
        // The pieces flagged true ("7" and "x") act as the slots here. The pieces flagged false
        // give the two stripes.
        LCSTemplate t = new LCSTemplate(pieces, new boolean[] {false, true, false, true});
        assertEquals(2, t.getStripes().length);
        // The stripe text "item.cgi?id=" is matched by the six elements item . cgi ? id =
        // together. The document starts with it, so the first slot is empty.
        assertEquals("[][42][page2]", slots(t.getSlots(seq("item . cgi ? id = 42 & p = page2"))));
        // ":" where "=" should be breaks the first stripe, so there is no match.
        assertNull(t.getSlots(seq("item . cgi ? id : 42 & p = 2")));
    }
}
