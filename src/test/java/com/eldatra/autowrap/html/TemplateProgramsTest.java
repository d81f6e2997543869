/*
 * Runs the TemplateTest, URLLists and URLPattern programs through MainOut on files in a temporary
 * folder and compares their whole output, then calls URLPattern and the wildcard list directly.
 * Page paths are embedded in the expected text because the programs print them. The pattern
 * strings show literal tokens with the slot before each one in brackets, and a slot holds either
 * nothing, a wildcard such as _Numeric_ or * for anything.
 */
package com.eldatra.autowrap.html;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.common.MainOut;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.extract.rules.MatchToken;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateProgramsTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Closing the writer flushes it, so the program under test reads the whole text. The default
     * charset is used.
     */
    private String file(String a_name, String a_text) throws Exception {
        File f = m_tmp.newFile(a_name);
        FileWriter w = new FileWriter(f);
        w.write(a_text);
        w.close();
        return f.getPath();
    }

    @Test
    public void templateTestPrintsTheTemplateGrowingAndEachPagesSlots() throws Exception {
        String p1 = file("p1.html", "<html><h1>Item 1</h1><p>Price: 10</p></html>");
        String p2 = file("p2.html", "<html><h1>Item 2</h1><p>Price: 20</p></html>");
        // After p1 the template is p1's tokens between two end wildcards. p2 differs only in the
        // item name and price runs, which become *. Each document then prints its tokens with the
        // text each wildcard matched in brackets.
        assertEquals("Template after " + p1 + "\n* <html <h1 Item 1 </h1 <p Price: 10 </p </html *\n\n"
                     + "Template after " + p2 + "\n* <html <h1 * </h1 <p * </p </html *\n\n"
                     + "\nDocument: " + p1 + "(8)\n[] <html <h1 [Item 1] </h1 <p [Price: 10] </p </html []\n"
                     + "\nDocument: " + p2 + "(8)\n[] <html <h1 [Item 2] </h1 <p [Price: 20] </p </html []\n",
                     MainOut.run(TemplateTest.class, p1, p2));
    }

    @Test
    public void urlListsPrintsEachPairsPatternAndTheLaterLinksItMatches() throws Exception {
        String page = file("links.html", "<a href=\"http://x.example/a?id=1\">1</a> <a href=\"http://x.example/a?id=2\">2</a>"
                           + " <a href=\"http://x.example/a?id=30\">3</a> <a href=\"http://y.example/b\">4</a>");
        // The first two links differ only in id, 1 against 2, so that slot becomes _Numeric_.
        // id=30 is printed tabbed under this pair because it fits the same pattern.
        String pat = "[[] http [] : [] / [] / [] x [] . [] example [] / [] a [] ? [] id [] = [_Numeric_]]\n";
        // The last pair differs in host, x against y, which gives _Alpha_, and in its tail,
        // a?id=30 against b, which gives *. No later link follows it.
        assertEquals("http://x.example/a?id=1-http://x.example/a?id=2\n" + pat + "\thttp://x.example/a?id=30\n"
                     + "http://x.example/a?id=2-http://x.example/a?id=30\n" + pat
                     + "http://x.example/a?id=30-http://y.example/b\n"
                     + "[[] http [] : [] / [] / [_Alpha_] . [] example [] / [*]]\n",
                     MainOut.run(URLLists.class, page));
    }

    @Test
    public void urlPatternPrintsThePatternThenEachFilesUncoveredParts() throws Exception {
        String f1 = file("f1", "http://news.example/2024/story?id=17&page=2");
        String f2 = file("f2", "http://news.example/2023/story?id=5&page=3");
        String f3 = file("f3", "http://news.example/2021/story?id=1234&page=A");
        String out = MainOut.run(URLPattern.class, f1, f2, f3);
        // These are the eight empty slots before http : / / news . example /, which all three URLs
        // share. Only the year, the id and the page value vary, and the page values 2, 3 and A
        // lead to _AlphaNum_.
        String none = "[], [], [], [], [], [], [], [], ";
        assertEquals("[[] http [] : [] / [] / [] news [] . [] example [] / [_Numeric_] / [] story [] ? [] id []"
                     + " = [_Numeric_] & [] page [] = [_AlphaNum_]]\n"
                     + f1 + "\n[" + none + "[2024], [], [], [], [], [17], [], [], [2]]\n"
                     + f2 + "\n[" + none + "[2023], [], [], [], [], [5], [], [], [3]]\n"
                     + f3 + "\n[" + none + "[2021], [], [], [], [], [1234], [], [], [A]]\n", out);
    }

    @Test
    public void aSlotMatchesItsWildcardsOrAnythingWhenItsLengthsDiffer() throws Exception {
        // x and Bb-c tokenize into runs of different lengths, so their slot becomes * and accepts
        // a longer run such as y-z-w. The literal a still rejects /b/.
        URLPattern p = URLPattern.matchAll(java.util.Arrays.asList(new String[] {"/a/x.html", "/a/Bb-c.html"}),
                                           TokenizationContext.newInstance("Basic", "Basic"));
        assertEquals("[[] / [] a [] / [*] . [] html []]", p.toString());
        assertEquals(true, p.matches("/a/y-z-w.html"));
        assertEquals(false, p.matches("/b/y.html"));
        // 1 and 22 are single numeric tokens, so their slot takes _Numeric_, which rejects the
        // letter b.
        p = URLPattern.matchAll(java.util.Arrays.asList(new String[] {"/a/1.html", "/a/22.html"}),
                                TokenizationContext.newInstance("Basic", "Basic"));
        assertEquals("[[] / [] a [] / [_Numeric_] . [] html []]", p.toString());
        assertEquals(true, p.matches("/a/333.html"));
        assertEquals(false, p.matches("/a/b.html"));
    }

    @Test
    public void wildcardsCoveringEveryTokenComeMostSpecificFirst() {
        // USA and Paris both start with a capital, so every wildcard from _Capitalized_ to _Any_
        // covers both.
        assertEquals("[_Capitalized_, _Alpha_, _AlphaNum_, _Any_]", wildcards("USA Paris"));
    }

    /**
     * Tokenizes the text with the Basic context and prints the wildcards that match the whole
     * token list.
     */
    private static String wildcards(String a_text) {
        return MatchToken.theWildcards.matchingWildcards(
            TokenizationContext.newInstance("Basic", "Basic").tokenize(a_text).toList()).toString();
    }
}
