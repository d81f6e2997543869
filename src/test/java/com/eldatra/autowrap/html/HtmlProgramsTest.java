/*
 * Tests the ANTLR-based simple HTML lexer and parser, with their command-line tools LexerTest,
 * Util, ParserTest, Links, ASTToken and Tables. PAGE mixes several hard cases: a script body
 * holding "<" and a quoted tag, a comment holding an anchor and stray dashes, tabs and CRLF, and
 * upper-case tags. Only three of its anchors are real, with double-quoted, single-quoted and
 * unquoted hrefs. The folder tools walk the temporary folder, print results to System.out and list
 * the files they read on System.err.
 */
package com.eldatra.autowrap.html;

import static org.junit.Assert.*;

import antlr.Token;
import antlr.TokenStream;
import antlr.collections.AST;

import com.eldatra.autowrap.common.MainOut;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlProgramsTest {

    static final String PAGE = "<html><head><SCRIPT type=\"text/javascript\">if (a<b && c>d) x='<a href=\"no\">';</SCRIPT>\n"
            + "<!-- <a href=\"hidden.html\">hidden</a> -- - > -->\n"
            + "</head><body>\r\n\t<p>See <a href=\"news/one.html\">the first</a>,\n"
            + "<a class=x href='news/two.html'>two</a> <A HREF=news/three.html>3</A></body></html>\n";

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders and writes the text as ISO-8859-1 bytes.
     */
    File write(String a_name, String a_text) throws Exception {
        File f = new File(m_tmp.getRoot(), a_name);
        f.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(f);
        os.write(a_text.getBytes("ISO-8859-1"));
        os.close();
        return f;
    }

    static List anchors(String a_html) throws Exception {
        return Util.getAnchors(Util.parse(new StringReader(a_html)));
    }

    @Test
    public void lexerTestPrintsEveryTokenWithItsTypeName() throws Exception {
        final File f = write("page.html", "<SCRIPT>\t<!-- x1 -->%");
        // The lexer does not treat "<!--" as one token; it gives LT, EXCL, DASH, DASH, and the
        // parser builds comments from these. "SCRIPT" is recognized as the keyword whose literal
        // is "script". Columns start at 1.
        String o = MainOut.out(() -> LexerTest.main(new String[] {f.getPath()}));
        assertEquals("[\"<\",<5>,line=1,col=1]  ->  LT\n"
                + "[\"SCRIPT\",<4>,line=1,col=2]  ->  SCRIPT=\"script\"\n"
                + "[\">\",<6>,line=1,col=8]  ->  GT\n"
                + "[\"\t\",<17>,line=1,col=9]  ->  WS\n"
                + "[\"<\",<5>,line=1,col=10]  ->  LT\n"
                + "[\"!\",<13>,line=1,col=11]  ->  EXCL\n"
                + "[\"-\",<14>,line=1,col=12]  ->  DASH\n"
                + "[\"-\",<14>,line=1,col=13]  ->  DASH\n"
                + "[\" \",<17>,line=1,col=14]  ->  WS\n"
                + "[\"x1\",<16>,line=1,col=15]  ->  WORD\n"
                + "[\" \",<17>,line=1,col=17]  ->  WS\n"
                + "[\"-\",<14>,line=1,col=18]  ->  DASH\n"
                + "[\"-\",<14>,line=1,col=19]  ->  DASH\n"
                + "[\">\",<6>,line=1,col=20]  ->  GT\n"
                + "[\"%\",<18>,line=1,col=21]  ->  SIGN\n", o);
    }

    /** The token texts add up to the input, columns are offsets + 1, and EOF comes back on every call. */
    @Test
    public void lexerKeepsEveryCharacterAndCountsOffsets() throws Exception {
        TokenStream lexer = Util.getLexer(new StringReader(PAGE));
        StringBuilder sb = new StringBuilder();
        Token t;
        while ((t = lexer.nextToken()).getType() != Token.EOF_TYPE) {
            // Each token's column equals the number of characters consumed so far plus one, even
            // across the CRLF in PAGE. So the column counts offsets rather than positions within a
            // line.
            assertEquals(sb.length() + 1, t.getColumn());
            sb.append(t.getText());
            if (t.getText().equalsIgnoreCase("script")) {
                assertEquals(SimpleHtmlLexerTokenTypes.SCRIPT, t.getType());
            }
        }
        assertEquals(PAGE, sb.toString());
        // EOF sits one past the last character, and asking again still gives EOF.
        assertEquals(PAGE.length() + 1, t.getColumn());
        assertEquals(Token.EOF_TYPE, lexer.nextToken().getType());
        // a word starts with a letter: "1<2" does not open a tag that swallows the anchor
        assertEquals(1, anchors("1<2 <a href=x>y</a>").size());
    }

    @Test
    public void utilPrintsTheAnchorsWithOffsetHrefAndText() throws Exception {
        final File f = write("page.html", PAGE);
        String o = MainOut.out(() -> Util.main(new String[] {f.getPath()}));
        // Each offset is where the href value begins, after any opening quote, for quoted and
        // unquoted values alike.
        assertEquals("[[A offset=" + PAGE.indexOf("news/one") + " href='news/one.html' text='the first' content=true], "
                + "[A offset=" + PAGE.indexOf("news/two") + " href='news/two.html' text='two' content=true], "
                + "[A offset=" + PAGE.indexOf("news/three") + " href='news/three.html' text='3' content=true]]",
                o.trim());
    }

    /** Double, single and unquoted values, after tabs, CRLF and non-ASCII text. */
    @Test
    public void anchorOffsetPointsAtTheHrefInTheSource() throws Exception {
        // The leading é, tab and CRLF shift every offset. The extra anchor has a title attribute
        // and a space in its href. The last anchor has a name and no href.
        String html = "\u00e9\t<p>\r\n" + PAGE + "<a title=\"a b\" href=\"sp ace.html\">x</a><a name=n>y</a>";
        List l = anchors(html);
        assertEquals(5, l.size());
        for (int i = 0; i < 4; ++i) {
            Anchor a = (Anchor) l.get(i);
            // For the four anchors with hrefs, the begin and end positions cut exactly the href
            // text out of the source.
            assertEquals(a.getHref(), html.substring(a.getHrefBegin(), a.getHrefEnd()));
        }
        Anchor noHref = (Anchor) l.get(4);
        assertNull(noHref.getHref());
        // An anchor without href has a null href and a begin of -1.
        assertEquals(-1, noHref.getHrefBegin());
    }

    @Test
    public void scriptBodiesAndCommentsDoNotOpenTags() throws Exception {
        AST ast = Util.parse(new StringReader("<script>a<b; '<a href=x>'</p></Script><!-- <a href=y> --><i>"));
        assertEquals("script", ast.getText());
        assertEquals(SimpleHtmlParserTokenTypes.OTAG, ast.getType());
        // The script body up to "</Script>" is one child text, matched regardless of case, even
        // though it holds "<", quotes and "</p>".
        assertEquals("a<b; '<a href=x>'</p>", ast.getFirstChild().getText());
        ast = ast.getNextSibling();
        assertEquals(SimpleHtmlParserTokenTypes.CTAG, ast.getType());
        ast = ast.getNextSibling();
        assertEquals(SimpleHtmlParserTokenTypes.COMMENTTEXT, ast.getType());
        // The comment node's text is the inside of the comment, without its delimiters.
        assertEquals(" <a href=y> ", ast.getText());
        assertEquals("i", ast.getNextSibling().getText());
        assertNull(ast.getNextSibling().getNextSibling());
    }

    @Test
    public void anUnterminatedQuoteAtTheEndStillParses() throws Exception {
        // With the closing quote missing, the value runs to the end of the input.
        assertEquals("x y", ((Anchor) anchors("<a href=\"x y").get(0)).getHref());
    }

    @Test
    public void parserTestDumpsTheAstOfEachHtmlFileBelowTheFolder() throws Exception {
        final File a = write("a.html", "<p class=x>hi<!--c-->");
        final File b = write("sub/b.htm", "</p>");
        write("c.txt", "<i>");
        // Only .html and .htm files are read, so c.txt is skipped. Each node prints its text and
        // bracketed type, indented three spaces per depth.
        String[] o = MainOut.outErr(() -> ParserTest.main(new String[] {m_tmp.getRoot().getPath()}));
        assertEquals("p [21] \n   class [20] \n      x [16] \nhi [16] \nc [24] \np [22] \n", o[0]);
        assertEquals(a + "\n" + b + "\n", o[1]);
    }

    @Test
    public void parserTestTypesAScriptBodyAsScriptText() throws Exception {
        write("s.html", "<script>x=1</script>");
        // The script body gets type 23, unlike the type 16 of plain text in the previous test.
        assertEquals("script [21] \n   x=1 [23] \nscript [22] \n",
                MainOut.outErr(() -> ParserTest.main(new String[] {m_tmp.getRoot().getPath()}))[0]);
    }

    @Test
    public void linksPrintsTheAnchorsOfEachHtmlFileBelowTheFolder() throws Exception {
        final File a = write("a.html", "<a href=\"x.html\">x</a>");
        final File b = write("d/b.htm", "<br><a href=y>y</a>");
        write("c.txt", "<a href=z>z</a>");
        String[] o = MainOut.outErr(() -> Links.main(new String[] {m_tmp.getRoot().getPath()}));
        // Offset 9 is the length of "<a href=\"", and offset 12 is the length of "<br><a href=".
        assertEquals("[A offset=9 href='x.html' text='x' content=true]\n"
                + "[A offset=12 href='y' text='y' content=true]\n", o[0]);
        assertEquals(a + "\n" + b + "\n", o[1]);
    }

    @Test
    public void astTokenPrintsTheFlatTokenListInPreOrder() throws Exception {
        final File f = write("p.html", "<P Id='1'>a b<script>x<y</script><!--c--></p>");
        // Pre-order output: a tag prints with "<" or "</" and keeps its case, an attribute name
        // with "=", and a value without quotes. Text, the script body and the comment text follow
        // in order, and the output ends with an empty line.
        assertEquals("<P\nId=\n1\na b\n<script\nx<y\n</script\nc\n</p\n\n",
                MainOut.out(() -> ASTToken.main(new String[] {f.getPath()})));
    }

    @Test
    public void tablesPrintsAndShowsTheTableNesting() throws Exception {
        final File f = write("t.html", "<table>\n<tr><td>a</td><td><table><tr><td>b</td></tr></table></td></tr></table>");
        String o = MainOut.out(() -> Tables.main(new String[] {f.getPath()}));
        // Only table, tr and td tags and text inside cells are printed, indented two spaces per
        // level. A closing tag prints its name again at the indent of its opening tag.
        assertEquals("table\n  tr\n    td\n      a\n    td\n    td\n      table\n        tr\n          td\n"
                + "            b\n          td\n        tr\n      table\n    td\n  tr\ntable\n", o);
        JFrame frame = null;
        for (Frame fr : Frame.getFrames()) {
            if (fr.isDisplayable() && "SuffixTree".equals(fr.getTitle())) {
                frame = (JFrame) fr;
            }
        }
        final JTree[] tree = new JTree[1];
        final JFrame shown = frame;
        // The frame's first content component is a scroll pane whose view is the JTree. It is read
        // on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> tree[0] = (JTree) ((javax.swing.JScrollPane) shown.getContentPane().getComponent(0)).getViewport().getView());
        TreeModel m = tree[0].getModel();
        Object root = m.getRoot();
        assertEquals("<root>", root.toString());
        Object table = m.getChild(root, 0);
        Object tr = m.getChild(table, 0);
        // The tr's children are td, the closing td and the second td, so index 2 is the cell
        // holding the inner table.
        Object td2 = m.getChild(tr, 2);
        assertEquals("td", td2.toString());
        assertEquals("table", m.getChild(td2, 0).toString());
        // Inner path: the inner table, its tr, its td, then the text b.
        assertEquals("b", m.getChild(m.getChild(m.getChild(m.getChild(td2, 0), 0), 0), 0).toString());
        frame.dispose();
    }

    /** A row opened while the row before is still open goes under the table. */
    @Test
    public void tablesPutsARowOpenedInAnOpenRowUnderTheTable() throws Exception {
        final File f = write("t.html", "<table><tr><td>a</td><tr><td>b</td></tr></table>");
        String o = MainOut.out(() -> Tables.main(new String[] {f.getPath()}));
        // The SuffixTree frame is disposed before the assertion, so a failure does not leave it
        // open.
        for (Frame fr : Frame.getFrames()) {
            if ("SuffixTree".equals(fr.getTitle())) fr.dispose();
        }
        // The first tr is closed (printed as "  tr") before the second opens at the same indent,
        // and the final "</tr>" closes the second row.
        assertEquals("table\n  tr\n    td\n      a\n    td\n  tr\n    td\n      b\n    td\n  tr\ntable\n", o);
    }
}
