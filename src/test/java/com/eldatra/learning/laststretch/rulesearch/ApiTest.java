package com.eldatra.learning.laststretch.rulesearch;

import static org.junit.Assert.*;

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
import org.junit.Test;

public class ApiTest {
    static final TokenizationContext CTX = TokenizationContext.newInstance("Stalker", "Stalker");

    static {
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", PositionMatcher.getEndOfParentInstance());
    }

    /** A shop page: a menu, a title, and products (name, price, link, features in a nested list). */
    static String page(String a_title, String[][] a_products) {
        StringBuffer sb = new StringBuffer("<html><body><ul class=\"menu\"><li><a href=\"home.html\">Home</a></li>"
            + "<li><a href=\"about.html\">About</a></li></ul>\n<h1>" + a_title + "</h1>\n<table>\n");
        for (int i = 0; i < a_products.length; i++) {
            String[] p = a_products[i];
            sb.append("<tr><td class=\"name\"><a href=\"" + p[2] + "\">" + p[0] + "</a></td><td>$" + p[1] + "</td>\n<td><ul>");
            for (int j = 3; j < p.length; j++) sb.append("<li>" + p[j] + "</li>");
            sb.append("</ul></td></tr>\n");
        }
        return sb.append("</table>\n<p>Call us</p></body></html>").toString();
    }

    static final String[][][] PAGES = {
        {{"Blue Kettle", "12.50", "kettle.html", "steel", "1.5 litre"}, {"Red Toaster", "25.00", "toaster.html", "two slots"},
         {"Egg Timer", "3.99", "timer.html", "sand", "glass", "3 minutes"}},
        {{"Garden Chair", "40.00", "chair.html", "wood"}, {"Parasol", "19.95", "parasol.html", "blue", "2 m"}},
        {{"Desk Lamp", "15.00", "lamp.html", "LED", "white"}, {"Notebook", "2.10", "book.html", "A5"}},
        {{"Cup", "1.00", "cup.html", "white", "big"}, {"Saucer", "0.50", "saucer.html", "round"}},
    };

    /** The markup of the tokens of a_text, found in the page a_html from char a_from on. */
    static Markup mark(PageMarkup a_p, String a_html, String a_text, int a_from) {
        int c = a_html.indexOf(a_text, a_from);
        List toks = a_p.getTokens();
        int b = -1, e = -1;
        for (int i = 0; i < toks.size(); i++) {
            MatchableToken t = (MatchableToken) toks.get(i);
            if (b < 0 && t.getBegin() >= c) b = i;
            if (t.getEnd() <= c + a_text.length()) e = i;
        }
        return new Markup(b, e, null);
    }

    static String extract(ExtractionNode a_root, String a_html) throws Exception {
        Wrapper w = new Wrapper();
        w.setEct(new Ect("AutoEct", a_root));
        return Extractor.run(w, new Document(a_html, new DocumentRequest(null), null)).getRoot().toString();
    }

    static String expected(int a_page, boolean a_all) {
        StringBuffer sb = new StringBuffer("AutoEct[Shop " + a_page + ", B[");
        String[][] ps = PAGES[a_page];
        for (int i = 0; i < ps.length; i++) {
            sb.append(i > 0 ? ", " : "").append("row[" + ps[i][2] + ", " + ps[i][0] + (a_all ? ", " + ps[i][1] + ", F[" : ""));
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
        learnAndExtract(true);
        learnAndExtract(false);
    }

    static void learnAndExtract(boolean a_all) throws Exception {
        EctMarkup em = new EctMarkup();
        for (int i = 0; i < 3; i++) {
            String html = page("Shop " + i, PAGES[i]);
            PageMarkup p = em.newPageMarkupFromContents(CTX, "page" + i, null, html);
            p.getNamedMarkup("A").setUserMarkup(mark(p, html, "Shop " + i, 0));
            p.getNamedMarkup("Z");                                         // a column nobody selected
            MarkupTreeNode list = p.getNamedMarkup("B");
            int at = html.indexOf("<table>");
            for (int r = 0; r < PAGES[i].length; r++) {
                String[] pr = PAGES[i][r];
                MarkupTreeNode row = list.getIndexedMarkup(r);
                row.getNamedMarkup("C").setUserMarkup(mark(p, html, pr[2], at));
                row.getNamedMarkup("D").setUserMarkup(mark(p, html, pr[0], at));
                if (a_all) row.getNamedMarkup("E").setUserMarkup(mark(p, html, pr[1], at));
                for (int j = 3; j < pr.length && a_all; j++) {
                    at = html.indexOf("<li>" + pr[j], at) + 4;
                    row.getNamedMarkup("F").getIndexedMarkup(j - 3).getNamedMarkup("G").setUserMarkup(mark(p, html, pr[j], at));
                }
            }
        }
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(CTX, "AB", em, null);
        ExtractionNode root = (ExtractionNode) p.second;
        assertEquals(Boolean.TRUE, p.first);
        assertEquals(6, root.getType());
        assertEquals(a_all ? "[A, C, D, E, G]" : "[A, C, D]", root.getLeafNodeNames().toString());
        assertEquals(a_all ? "[AutoEct, B, F]" : "[AutoEct, B]", root.getNonLeafNodeNames().toString());
        for (int i = 0; i < PAGES.length; i++) {
            assertEquals(expected(i, a_all), extract(root, page("Shop " + i, PAGES[i])));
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
        assertEquals(rule, 2, rule.substring(0, rule.indexOf("||")).split("SkipTo").length - 1);
        assertEquals("AutoEct[w]", extract(root, "<tr><td>u</td><td>v</td><td>w</td></tr>"));
    }

    /** Spans no rule can tell apart leave the node without a rule, and the ECT incomplete. */
    @Test
    public void noConsistentRuleGivesNone() {
        EctMarkup em = new EctMarkup();
        for (int i = 0; i < 2; i++) {
            PageMarkup p = em.newPageMarkupFromContents(CTX, "page" + i, null, "<p>x</p><p>x</p>");
            p.getNamedMarkup("A").setUserMarkup(new Markup(3 + 6 * i, 3 + 6 * i, null));
        }
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(CTX, "AB", em, null);
        assertEquals(Boolean.FALSE, p.first);
        assertNull(((ExtractionNode) p.second).getLeafNode("A").getItemRule());
    }
}
