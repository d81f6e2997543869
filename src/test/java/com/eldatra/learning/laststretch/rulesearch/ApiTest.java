/*
 * Covers rule learning end to end. Pages are tokenized and marked through EctMarkup,
 * Api.buildExtractionNode learns an extraction tree from the computed markups, and Extractor runs
 * that tree on training pages and on unseen ones. Before each test, "$" is registered as
 * PositionMatcher's end-of-parent matcher for all tokenizers, and the registration is undone
 * afterwards. Learned rules such as SkipTo( $ ) can then match the end of a region. The Pair from
 * buildExtractionNode holds a success flag, which is Boolean.FALSE when a node gets no rule, and
 * the root node.
 */
package com.eldatra.learning.laststretch.rulesearch;

import static org.junit.Assert.*;

import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.stalker.markup.EctMarkup;
import com.eldatra.learning.stalker.markup.Markup;
import com.eldatra.learning.stalker.markup.MarkupTreeNode;
import com.eldatra.learning.stalker.markup.PageMarkup;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.extract.Extractor;
import com.eldatra.wrap.extract.core.PositionMatcher;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiTest {
    static final TokenizationContext CTX = TokenizationContext.newInstance("Stalker", "Stalker");

    @Before
    public void registerDollar() {
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", PositionMatcher.getEndOfParentInstance());
    }

    @After
    public void unregisterDollar() {
        // Registering null undoes the registration made before the test.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", null);
    }

    /** The markup of the tokens of a_text, found in the page a_html from char a_from on. */
    static Markup mark(PageMarkup a_p, String a_html, String a_text, int a_from) {
        // c is the character offset of the first occurrence of a_text at or after a_from.
        int c = a_html.indexOf(a_text, a_from);
        List toks = a_p.getTokens();
        int b = -1, e = -1;
        for (int i = 0; i < toks.size(); i++) {
            MatchableToken t = (MatchableToken) toks.get(i);
            // b is the first token that begins at or after c.
            if (b < 0 && t.getBegin() >= c) b = i;
            // e ends as the last token, anywhere in the list, that ends no later than the end of
            // a_text. Together b and e give an inclusive token range.
            if (t.getEnd() <= c + a_text.length()) e = i;
        }
        return new Markup(b, e, null);
    }

    static String extract(ExtractionNode a_root, String a_html) throws Exception {
        Wrapper w = new Wrapper();
        w.setEct(new Ect("AutoEct", a_root));
        // Extracts from the page with a DocumentRequest built on null, and returns the result root
        // in its nested bracket form.
        return Extractor.run(w, new Document(a_html, new DocumentRequest(null), null)).getRoot().toString();
    }

    /**
     * Builds the expected extraction string from ShopPages. It holds the title, then one B row per
     * product with fields 2 and 0, plus, when a_all is set, field 1 and an F list of the fields
     * from 3 on. For a product {n0, n1, n2, c1} with a_all set, this gives "row[n2, n0, n1,
     * F[row[c1]]]".
     */
    static String expected(int a_page, boolean a_all) {
        StringBuffer sb = new StringBuffer("AutoEct[" + ShopPages.TITLES[a_page] + ", B[");
        String[][] ps = ShopPages.PRODUCTS[a_page];
        for (int i = 0; i < ps.length; i++) {
            sb.append(i > 0 ? ", " : "").append("row[" + ps[i][2] + ", " + ps[i][0] + (a_all ? ", " + ps[i][1] + ", F[" : ""));
            // The loop runs only when a_all is true, so the rows then end right after field 0.
            for (int j = 3; j < ps[i].length && a_all; j++) sb.append(j > 3 ? ", " : "").append("row[" + ps[i][j] + "]");
            sb.append(a_all ? "]]" : "]");
        }
        return sb.append("]]").toString();
    }

    /**
     * Rules learned from three marked pages extract the marked values from them and from a fourth,
     * whether the list items end with a nested list or before the end of their rows.
     */
    @Test
    public void learnedRulesExtractTrainingAndUnseenPages() throws Exception {
        // Runs once with the nested colour lists marked and once without.
        learnAndExtract(true);
        learnAndExtract(false);
    }

    static void learnAndExtract(boolean a_all) throws Exception {
        EctMarkup em = new EctMarkup();
        // Only the first three pages are marked for training.
        for (int i = 0; i < 3; i++) {
            String html = ShopPages.page(i);
            PageMarkup p = em.newPageMarkupFromContents(CTX, "page" + i, null, html);
            // The title is searched for from the <h1> on, so an earlier occurrence of the same
            // text elsewhere is skipped.
            p.getNamedMarkup("A").setUserMarkup(mark(p, html, ShopPages.TITLES[i], html.indexOf("<h1>")));
            p.getNamedMarkup("Z");                                         // a column nobody selected
            MarkupTreeNode list = p.getNamedMarkup("B");
            // at is a character offset that moves forward through the table, so each value is
            // found in its own row.
            int at = html.indexOf("<table>");
            for (int r = 0; r < ShopPages.PRODUCTS[i].length; r++) {
                String[] pr = ShopPages.PRODUCTS[i][r];
                MarkupTreeNode row = list.getIndexedMarkup(r);
                row.getNamedMarkup("C").setUserMarkup(mark(p, html, pr[2], at));
                row.getNamedMarkup("D").setUserMarkup(mark(p, html, pr[0], at));
                if (a_all) row.getNamedMarkup("E").setUserMarkup(mark(p, html, pr[1], at));
                for (int j = 3; j < pr.length && a_all; j++) {
                    // at moves just past "<li>" + value (4 characters for "<li>"), so later nested
                    // items and later rows are searched for after it.
                    at = html.indexOf("<li>" + pr[j], at) + 4;
                    row.getNamedMarkup("F").getIndexedMarkup(j - 3).getNamedMarkup("G").setUserMarkup(mark(p, html, pr[j], at));
                }
            }
        }
        // Runs only after every user markup is set, because it derives the spans of lists, items
        // and pages from them.
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(CTX, "AB", em, null);
        ExtractionNode root = (ExtractionNode) p.second;
        assertEquals(Boolean.TRUE, p.first);
        assertEquals(6, root.getType());
        // Z has no markup, so it appears among neither the leaf names nor the non-leaf names.
        assertEquals(a_all ? "[A, C, D, E, G]" : "[A, C, D]", root.getLeafNodeNames().toString());
        assertEquals(a_all ? "[AutoEct, B, F]" : "[AutoEct, B]", root.getNonLeafNodeNames().toString());
        // Covers every page in ShopPages.PRODUCTS, including those not marked for training.
        for (int i = 0; i < ShopPages.PRODUCTS.length; i++) {
            assertEquals(expected(i, a_all), extract(root, ShopPages.page(i)));
        }
    }

    /** Landmarks are put in front while the one before the value first matches too early. */
    @Test
    public void skipsToMoreLandmarksWhenTheFirstMatchIsTooEarly() throws Exception {
        String[][] rows = {{"ab", "7", "x1"}, {"cd", "8 9", "x2"}, {"q", "r", "s t"}, {"u", "v", "w"}};
        EctMarkup em = new EctMarkup();
        for (int i = 0; i < 3; i++) {
            String html = "<tr><td>" + rows[i][0] + "</td><td>" + rows[i][1] + "</td><td>" + rows[i][2] + "</td></tr>";
            em.newPageMarkupFromContents(CTX, "page" + i, null, html);
            PageMarkup p = (PageMarkup) em.getPages().get(i);
            p.getNamedMarkup("A").setUserMarkup(mark(p, html, rows[i][2], html.lastIndexOf("<td>")));
        }
        em.computeMarkups();
        ExtractionNode root = (ExtractionNode) Api.buildExtractionNode(CTX, "AB", em, null).second;
        String rule = root.getLeafNode("A").getItemRule();
        // Splitting the start part (before "||") on "SkipTo" gives one more piece than there are
        // landmarks. "SkipTo( a ) SkipTo( b ) " splits into three pieces, which counts as 2.
        assertEquals(rule, 2, rule.substring(0, rule.indexOf("||")).split("SkipTo").length - 1);
        assertEquals("AutoEct[w]", extract(root, "<tr><td>u</td><td>v</td><td>w</td></tr>"));
    }

    /** A page whose marked list has no marked items leaves the other pages' lists to learn from. */
    @Test
    public void aListWithoutMarkedItemsIsLeftOut() throws Exception {
        // Page 0 has an empty list, so its list gets no span from items.
        String[][] items = {{}, {"a1", "b1", "c1"}, {"a2", "b2"}};
        EctMarkup em = new EctMarkup();
        for (int i = 0; i < 3; i++) {
            String html = "<h1>T" + i + "</h1><ul>";
            for (int j = 0; j < items[i].length; j++) html += "<li>" + items[i][j] + "</li>";
            html += "</ul><p>end</p>";
            PageMarkup p = em.newPageMarkupFromContents(CTX, "page" + i, null, html);
            p.getNamedMarkup("A").setUserMarkup(mark(p, html, "T" + i, 0));
            // The empty list of page 0 is given its span directly from "<ul></ul>", since it has
            // no marked items.
            if (i == 0) p.getNamedMarkup("B").setUserMarkup(mark(p, html, "<ul></ul>", 0));
            for (int j = 0; j < items[i].length; j++) {
                p.getNamedMarkup("B").getIndexedMarkup(j).getNamedMarkup("C").setUserMarkup(mark(p, html, items[i][j], 0));
            }
        }
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(CTX, "AB", em, null);
        assertEquals(Boolean.TRUE, p.first);
        // An unseen page with three items gives all three rows.
        assertEquals("AutoEct[T9, B[row[x], row[y], row[z]]]",
            extract((ExtractionNode) p.second, "<h1>T9</h1><ul><li>x</li><li>y</li><li>z</li></ul><p>end</p>"));
    }

    /** Spans no rule can tell apart leave the node without a rule, and the ECT incomplete. */
    @Test
    public void noConsistentRuleGivesNone() {
        EctMarkup em = new EctMarkup();
        for (int i = 0; i < 2; i++) {
            // Both pages have identical text but mark different tokens (3 and 9), so no rule can
            // give both.
            PageMarkup p = em.newPageMarkupFromContents(CTX, "page" + i, null, "<p>x</p><p>x</p>");
            p.getNamedMarkup("A").setUserMarkup(new Markup(3 + 6 * i, 3 + 6 * i, null));
        }
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(CTX, "AB", em, null);
        assertEquals(Boolean.FALSE, p.first);
        // The leaf still exists but has no item rule.
        assertNull(((ExtractionNode) p.second).getLeafNode("A").getItemRule());
    }
}
