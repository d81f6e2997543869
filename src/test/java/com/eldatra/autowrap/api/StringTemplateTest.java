/*
 * Tests StringTemplate, which finds the constant stripes shared by a set of strings and the slot
 * values between them. One template built from the three shop URLs is printed, reused on new
 * strings, and asked for slot values. The last test builds a template from RequestPieces instead
 * of from sample strings. In that list, true marks a stripe and false marks a slot.
 */
package com.eldatra.autowrap.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldatra.autowrap.common.MainOut;
import com.eldatra.wrap.document.request.RequestPiece;

import java.util.Arrays;

import org.junit.Test;

public class StringTemplateTest {

    static final String[] URLS = {
        "http://www.shop.example/item/1234/shoes.html",
        "http://www.shop.example/item/987/hats.html",
        "http://www.shop.example/item/55/socks.html"};

    @Test
    public void mainPrintsTheStripesAndEachInputsSlotValues() throws Exception {
        // Each of the four SLOTS lines lists one slot's value for each input, joined by commas.
        // Every URL starts and ends with a stripe, so the first and last slots are empty for all
        // three inputs. The ids (1234, 987, 55) and the names (shoes, hats, socks) fill the two
        // inner slots.
        assertEquals("STRIPES:\nhttp://www.shop.example/item/\n/\n.html\n"
                     + "SLOTS:\n,,\n1234,987,55\nshoes,hats,socks\n,,\n", MainOut.run(StringTemplate.class, URLS));
    }

    @Test
    public void slotsOfOtherStringsAndStringsWithoutATemplate() {
        StringTemplate t = StringTemplate.findTemplate(URLS);
        // The expected "big - boots" has spaces around the hyphen, so a slot value comes back as
        // its tokens joined by spaces, not as the raw substring.
        assertArrayEquals(new String[] {"", "7", "big - boots", ""},
                          t.getSlotValues("http://www.shop.example/item/7/big-boots.html"));
        // The string has "list" where the first stripe needs "item", so the stripes cannot be
        // matched and getSlotValues gives null.
        assertNull(t.getSlotValues("http://www.shop.example/list/7/boots.html"));
        // "abc" and "xyz" share no stripe, so no template is found.
        assertNull(StringTemplate.findTemplate(new String[] {"abc", "xyz"}));
        // "see " comes before the first stripe, so the results do not start with a stripe. That
        // leading text lands in slot 0, trimmed to "see".
        StringTemplateResults r = t.getStripesAndSlots(new String[] {"see http://www.shop.example/item/1/a.html"});
        assertFalse(r.startsWithStripe());
        assertArrayEquals(new String[] {"see"}, r.getSlotValues()[0]);
    }

    @Test
    public void requestPiecesGiveTheStripesAndSlots() {
        StringTemplate t = StringTemplate.findTemplate(Arrays.asList(new RequestPiece[] {
            new RequestPiece("http://www.shop.example/item/", true),
            new RequestPiece("1234", false),
            new RequestPiece(".html?page=", true),
            new RequestPiece("1", false)}));
        // The second input has "a1" after the last stripe, where the template had "1". A slot
        // takes whatever text lies between its stripes.
        StringTemplateResults r = t.getStripesAndSlots(new String[] {
            "http://www.shop.example/item/42.html?page=3", "http://www.shop.example/item/7.html?page=a1"});
        assertArrayEquals(new String[] {"http://www.shop.example/item/", ".html?page="}, r.getStripeValues());
        assertTrue(r.startsWithStripe());
        // Slot index 1 holds the ids because slot 0 is the empty slot before the leading stripe.
        assertArrayEquals(new String[] {"42", "7"}, r.getSlotValues()[1]);
        assertArrayEquals(new String[] {"3", "a1"}, r.getSlotValues()[2]);
    }
}
