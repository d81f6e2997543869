/*
 * Runs URLSet and URLWrapper, which split URLs into host, port, protocol, path, file name and
 * query parts, and checks what their mains print as well as URLWrapper's accessors.
 */
package com.eldatra.autowrap.urlpattern;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.eldatra.autowrap.common.MainOut;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URLProgramsTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void urlSetEchoesAndScores() throws Exception {
        File f = m_tmp.newFile("urls.txt");
        // The second URL has leading spaces and is followed by an empty line; the third uses
        // another host, protocol and port.
        Files.write(f.toPath(), ("http://newsfeed.example/specials/interactives/photoweek/day1.html\n"
            + "  http://newsfeed.example/specials/other/index.html?id=3\n\n"
            + "https://elsewhere.example:8443/x/y.html").getBytes("US-ASCII"));
        String[] lines = MainOut.run(URLSet.class, f.getPath()).split("\n");
        // Output is the three URLs, the blank line kept in its place, and a final score line; the
        // second URL comes back without its spaces.
        assertEquals(5, lines.length);
        assertEquals("http://newsfeed.example/specials/other/index.html?id=3", lines[1]);
        assertEquals("", lines[2]);
        // host, protocol, port 2/3 each; path (2+1+1)/3/3; query names 2/3; no query values
        assertEquals(0.75 * 2 / 3 + 0.15 * 4 / 9 + 0.10 * 2 / 3, Double.parseDouble(lines[4]), 1e-12);
    }

    @Test
    public void urlWrapperPrintsParts() throws Exception {
        String out = MainOut.run(URLWrapper.class, "http://h.example:8080/a/b.html?x=1&y=2");
        // Printed in the order host, port, protocol, directories, file name, query names.
        assertEquals("h.example\n8080\nhttp\n[a]\nb.html\n[x, y]\n", out);
        URLWrapper u = new URLWrapper("http://h.example/p/q/?id=7&k=");
        assertEquals("[p, q]", u.getPath().toString());
        // A path ending in a slash has an empty file name.
        assertEquals("", u.getFileName());
        assertEquals("7", u.getQueryValue("id"));
        // A name with nothing after = has an empty value.
        assertEquals("", u.getQueryValue("k"));
    }

    /** A bare flag is a query name; empty parts between '&'s are skipped. */
    @Test
    public void urlWrapperTakesBareFlags() throws Exception {
        // With no port given, the port prints as -1; the path is empty, and flag counts as a query
        // name while the empty parts are skipped.
        assertEquals("h.example\n-1\nhttp\n[]\n\n[flag, x]\n", MainOut.run(URLWrapper.class, "http://h.example/?flag&&x=1&"));
    }
}
