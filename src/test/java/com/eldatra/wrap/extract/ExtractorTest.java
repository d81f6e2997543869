package com.eldatra.wrap.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldatra.learning.core.common.IntPair;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ExtractorTest {
    // tokens are anything whose toString() is the text
    private static final List TOKS = Arrays.asList(
        "<ul", ">", "<li", ">", "A", ")", "1", "</li", ">", "<li", ">", "B", ")", "2", "</li", ">", "</ul", ">");

    private static IntPair span(int a, int b) { return new IntPair(a, b); }

    @Test
    public void itemRuleSkipsStartLandmarksAndStopsAtEnd() {
        assertEquals(span(4, 7), Extractor.applyRule("SkipTo( <li > ) || SkipTo( </li )", TOKS, 0, TOKS.size()));
        // several start landmarks in turn; the search starts at the region's start
        assertEquals(span(11, 14), Extractor.applyRule("SkipTo( <li ) SkipTo( > ) || SkipTo( </li )", TOKS, 5, TOKS.size()));
        // an empty start part: the item starts at the region start; an empty result is allowed
        assertEquals(span(2, 2), Extractor.applyRule("|| SkipTo( <li )", TOKS, 2, 9));
        // a landmark must end inside the region
        assertNull(Extractor.applyRule("SkipTo( <li > ) || SkipTo( </li > )", TOKS, 0, 8));
        assertNull(Extractor.applyRule("SkipTo( C ) || SkipTo( </li )", TOKS, 0, TOKS.size()));
    }

    @Test
    public void dollarIsTheEndOfTheRegionAndParenIsLiteralInside() {
        assertEquals(span(7, 9), Extractor.applyRule("SkipTo( 1 ) || SkipTo( $ )", TOKS, 0, 9));
        assertEquals(span(9, 9), Extractor.applyRule("SkipTo( $ ) || SkipTo( $ )", TOKS, 3, 9));
        // ")" followed by another word is the literal token ")"
        assertEquals(span(6, 7), Extractor.applyRule("SkipTo( A ) ) || SkipTo( </li )", TOKS, 0, TOKS.size()));
        assertEquals(span(6, 7), Extractor.applyRule("SkipTo( ) ) || SkipTo( </li )", TOKS, 0, TOKS.size()));
        assertNull(Extractor.applyRule("SkipTo( <li ) SkipTo( > )", TOKS, 0, TOKS.size()));
        assertNull(Extractor.applyRule("Skip( <li ) || SkipTo( > )", TOKS, 0, TOKS.size()));
    }

    @Test
    public void iterationRuleGivesTupleRegionsUntilItFails() {
        List rows = Extractor.applyIterationRule("SkipTo( <li ) || SkipTo( </li )", TOKS, 2, 16);
        assertEquals(Arrays.asList(span(3, 7), span(10, 14)), rows);
        // an empty result stops the iteration
        assertEquals(0, Extractor.applyIterationRule("|| SkipTo( <ul )", TOKS, 0, 18).size());
    }
}
