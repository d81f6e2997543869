/*
 * Serves a page with an ISO-8859-1 charset on loopback and runs TestHtmlParser.main on its URL. It
 * then checks that out.html in the working folder holds the same text as UTF-8, with é decoded
 * correctly, and checks the printed node dump. The server is stopped in finally even if the run
 * fails.
 */
package com.eldatra.autowrap.dom;

import static org.junit.Assert.*;

import com.eldatra.autowrap.common.Loopback;
import com.eldatra.autowrap.common.MainOut;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class TestHtmlParserTest {
    /** The page served on loopback is saved to out.html as UTF-8 and its htmlparser nodes are dumped. */
    @Test public void fetchSaveAndDump() throws Exception {
        String page = "<html><body><p>Caf\u00e9 <a href=\"x.html\">news</a></p></body></html>";
        Loopback server = new Loopback("text/html; charset=ISO-8859-1", page.getBytes(StandardCharsets.ISO_8859_1));
        String out;
        try {
            out = MainOut.out(() -> TestHtmlParser.main(new String[] {server.url("/p.html")}));
        } finally {
            server.stop();
        }
        assertEquals(page, Files.readString(new File("out.html").toPath()));
        // The offsets are character spans in the page. For example, "<html>" spans 0–6 and "<a
        // href=\"x.html\">" is 17 characters, spanning 20–37. The text node "Café " keeps its
        // trailing space, and the indent grows by one per nesting level.
        assertEquals("> text: html 0 6\n"
            + ">  text: body 6 12\n"
            + ">   text: p 12 15\n"
            + ">    text: Caf\u00e9  15 20\n"
            + ">    text: a href=\"x.html\" 20 37\n"
            + ">     text: news 37 41\n", out);
    }
}
