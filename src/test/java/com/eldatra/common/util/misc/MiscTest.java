package com.eldatra.common.util.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class MiscTest {
    @Test
    public void decodesHtmlReferencesLeavingUnknownOnes() {
        assertEquals("<a href=\"x\">R&D</a>\u00a0AB\u00e9", 
            EncodeUtil.decodeHtml("&lt;a href=&quot;x&quot;&gt;R&amp;D&lt;/a&gt;&nbsp;&#65;&#x42;&eacute;"));
        String odd = "&amp;amp; &bogus; &#xZZ; &#99999999; & x; &amp";
        assertEquals("&amp; &bogus; &#xZZ; &#99999999; & x; &amp", EncodeUtil.decodeHtml(odd));
        assertEquals("plain text", EncodeUtil.decodeHtml("plain text"));
    }

    @Test
    public void decodesUrlsLeavingMalformedOnes() {
        assertEquals("a b c/\u00e9", EncodeUtil.decodeUrl("a%20b+c%2F%C3%A9"));
        assertEquals("100%", EncodeUtil.decodeUrl("100%"));
        assertEquals("%zz", EncodeUtil.decodeUrl("%zz"));
    }

    @Test
    public void stripsMarkupOnly() {
        assertEquals("x &amp; y\n z", Html.stripHtml("<b class=\"k\">x</b> &amp;<!-- <c> --> y\n z<br/>"));
        assertEquals("R&amp;D\n", Html.stripHtml("R&amp;D\n"));
    }

    @Test
    public void intListGrows() {
        IntList l = new IntList();
        for (int i = 0; i < 20; i++) {
            l.add(i * i);
        }
        assertEquals(20, l.size());
        assertEquals(361, l.get(19));
        try {
            l.get(20);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
