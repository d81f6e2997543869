package com.eldatra.wrap.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldatra.learning.core.common.IntPair;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.EctFactory;
import com.eldatra.wrap.agent.LeafNode;
import com.eldatra.wrap.agent.NodeFilter;
import com.eldatra.wrap.agent.NodeFilterExpression;
import com.eldatra.wrap.agent.NonLeafNode;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.extract.core.PositionMatcher;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ExtractorTest {
    // 0:< 1:ul 2:> 3:< 4:li 5:> 6:A 7:) 8:1 9:< 10:/ 11:li 12:> 13:< 14:li 15:> 16:B 17:) 18:2 19:< 20:/ 21:li 22:>
    // 23:< 24:/ 25:ul 26:> 27:< 28:p 29:> 30:$ 31:12 32:. 33:50 34:< 35:/ 36:p 37:>
    private static final List TOKS = TokenizationContext.newInstance("Stalker", "Stalker")
        .tokenize("<ul><li>A) 1</li><li>B) 2</li></ul><p>$12.50</p>").toList();

    /**
     * Half-open token range [start, end): end is where the end landmark begins, e.g. 9 for "<" of
     * "</li>".
     */
    private static IntPair span(int a, int b) { return new IntPair(a, b); }

    /** Leaves "$" unregistered, as it is before a program registers it, for the tests after these. */
    @After
    public void unregisterDollar() {
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", null);
    }

    @Test
    public void itemRuleSkipsStartLandmarksAndStopsAtEnd() {
        // "li >" matches tokens 4 and 5, so the item starts at 6; "< / li" begins at 9.
        assertEquals(span(6, 9), Extractor.applyRule("SkipTo( li > ) || SkipTo( < / li )", TOKS, 0, TOKS.size()));
        // several start landmarks in turn; the search starts at the region's start
        assertEquals(span(16, 19), Extractor.applyRule("SkipTo( < li ) SkipTo( > ) || SkipTo( < / )", TOKS, 7, TOKS.size()));
        // an empty start part: the item starts at the region start; an empty result is allowed
        assertEquals(span(3, 3), Extractor.applyRule("|| SkipTo( < li )", TOKS, 3, 12));
        // a landmark must end inside the region
        assertNull(Extractor.applyRule("SkipTo( li > ) || SkipTo( < / li > )", TOKS, 0, 12));
        // No token "C" exists.
        assertNull(Extractor.applyRule("SkipTo( C ) || SkipTo( < )", TOKS, 0, TOKS.size()));
        // "$" inside a longer landmark is the literal token
        assertEquals(span(31, 34), Extractor.applyRule("SkipTo( > $ ) || SkipTo( < )", TOKS, 0, TOKS.size()));
    }

    /** "$" is the end of the region while it is registered as PositionMatcher's end of parent, else a token. */
    @Test
    public void registeredDollarIsTheEndOfTheRegionAndParenIsLiteralInside() {
        // Registered with anything but the end-of-parent instance, "$" stays a literal token: none
        // lies in [0, 12), while at 607 it matches token 30.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", new Object());
        assertNull(Extractor.applyRule("SkipTo( 1 ) || SkipTo( $ )", TOKS, 0, 12));
        assertEquals(span(31, 34), Extractor.applyRule("SkipTo( $ ) || SkipTo( < )", TOKS, 0, TOKS.size()));
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", PositionMatcher.getEndOfParentInstance());
        // As the end landmark, "$" is the region end 12; "1" ends at 9.
        assertEquals(span(9, 12), Extractor.applyRule("SkipTo( 1 ) || SkipTo( $ )", TOKS, 0, 12));
        // As a start landmark, "$" also jumps to the region end, giving the empty item [12, 12).
        assertEquals(span(12, 12), Extractor.applyRule("SkipTo( $ ) || SkipTo( $ )", TOKS, 3, 12));
        // ")" followed by another word is the literal token ")"
        assertEquals(span(8, 9), Extractor.applyRule("SkipTo( A ) ) || SkipTo( < )", TOKS, 0, TOKS.size()));
        assertEquals(span(8, 9), Extractor.applyRule("SkipTo( ) ) || SkipTo( < )", TOKS, 0, TOKS.size()));
        // A rule without "||", or with anything but SkipTo, gives null.
        assertNull(Extractor.applyRule("SkipTo( li ) SkipTo( > )", TOKS, 0, TOKS.size()));
        assertNull(Extractor.applyRule("Skip( li ) || SkipTo( > )", TOKS, 0, TOKS.size()));
    }

    @Test
    public void iterationRuleGivesTupleRegionsUntilItFails() {
        // Items [6, 9) and [16, 19); no "< li >" follows before 23, so iteration ends.
        List rows = Extractor.applyIterationRule("SkipTo( < li > ) || SkipTo( < / li )", TOKS, 3, 23);
        assertEquals(Arrays.asList(span(6, 9), span(16, 19)), rows);
        // an empty result stops the iteration
        assertEquals(0, Extractor.applyIterationRule("|| SkipTo( < ul )", TOKS, 0, 23).size());
    }

    static final String PAGE = "<html><h1>Shop &amp; Co</h1><table>"
        + "<tr><td class=\"name\"><a href=\"w.html\">Widget</a></td><td class=\"price\">$12.50</td>"
        + "<td><ul><li>red</li><li>blue</li></ul></td></tr>"
        + "<tr><td class=\"name\"><a href=\"g.html\">Gadget</a></td><td class=\"price\">$7</td>"
        + "<td><ul><li>green</li></ul></td></tr>"
        + "<tr><td class=\"name\"><a href=\"x.html\">Thing</a></td><td class=\"price\">$99</td><td></td></tr></table></html>";

    /** A learned-like ECT: a title, a list of products (name, link, price, a nested list of colours). */
    static Ect productEct() {
        NonLeafNode root = new NonLeafNode(6, "", "AutoEct", null, null, null, null, false);
        root.addChildNode(new LeafNode(2, "", "A", "SkipTo( < h1 > ) || SkipTo( < / h1 )", null, null, false));
        NonLeafNode list = new NonLeafNode(0, "", "B", "SkipTo( < table > ) || SkipTo( < / table )", null, null,
                                           "SkipTo( < tr > ) || SkipTo( < / tr )", false);
        list.addChildNode(new LeafNode(2, "", "C", "SkipTo( \" name \" > < a href = \" _Alpha_ . html \" > ) || SkipTo( < / a )", null, null, false));
        list.addChildNode(new LeafNode(4, "", "D", "SkipTo( href = \" ) || SkipTo( \" > )", null, null, false));
        list.addChildNode(new LeafNode(2, "", "E", "SkipTo( \" price \" > ) || SkipTo( < / td )", null, null, false));
        NonLeafNode inner = new NonLeafNode(0, "", "F", "SkipTo( < ul > ) || SkipTo( < / ul )", null, null,
                                            "SkipTo( < li > ) || SkipTo( < / li )", false);
        // No start landmark and "$" as the end: the item is the whole list-item region.
        inner.addChildNode(new LeafNode(2, "", "G", "|| SkipTo( $ )", null, null, false));
        list.addChildNode(inner);
        root.addChildNode(list);
        return new Ect("AutoEct", root);
    }

    /**
     * The document has a null request.
     */
    static Idt extract(Ect a_ect, String a_page) {
        Wrapper w = new Wrapper();
        w.setEct(a_ect);
        return Extractor.run(w, new Document(a_page, null, null));
    }

    /** run registers "$" itself, as a wrapper read from XML in a fresh JVM needs. */
    @Test
    public void runWalksTheEctAndAnEctReadFromItsXmlExtractsTheSame() {
        // A plain Object first, so the test shows run registers the end-of-parent matcher itself.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", new Object());
        Ect ect = productEct();
        // "&amp;" stays as in the source. The third product's cell has no <ul>, so F is left out
        // of its row.
        String want = "AutoEct[Shop &amp; Co, B[row[Widget, w.html, $12.50, F[row[red], row[blue]]], "
            + "row[Gadget, g.html, $7, F[row[green]]], row[Thing, x.html, $99]]]";
        assertEquals(want, extract(ect, PAGE).getRoot().toString());
        EctFactory f = new EctFactory();
        // A round trip through the XML string; the rebuilt ECT must print and extract the same.
        Ect back = (Ect) f.buildObjectCustom(f.buildPersistentDataFromString(ect.toString()));
        assertEquals(ect.toString(), back.toString());
        assertEquals(want, extract(back, PAGE).getRoot().toString());

        // a filter drops the tuples whose leaf does not match; a failing rule leaves its node out
        NodeFilter nf = new NodeFilter();
        // "$12.50" fails the pattern as a whole, so Widget's tuple is dropped.
        nf.addExpression(new NodeFilterExpression("E", "\\$\\d+"));
        ((NonLeafNode) ect.getRoot().getNonLeafNode("B")).setFilter(nf);
        // The page has no h2, so A is missing from the result.
        ect.getRoot().getLeafNode("A").setItemRule("SkipTo( < h2 > ) || SkipTo( < / h2 )");
        // Rebuilt from XML, so the filter and the changed rule must survive serialization.
        back = (Ect) f.buildObjectCustom(f.buildPersistentDataFromString(ect.toString()));
        assertEquals("AutoEct[B[row[Gadget, g.html, $7, F[row[green]]], row[Thing, x.html, $99]]]",
                     extract(back, PAGE).getRoot().toString());
    }
}
