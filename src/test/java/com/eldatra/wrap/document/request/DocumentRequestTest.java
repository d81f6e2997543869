/*
 * Checks how documents are fetched and decoded. HTTP pages come from a local Loopback server that
 * serves fixed bytes under a given Content-Type, and file: URLs are read from a temporary folder.
 * The charset is taken from the header, else from a meta tag, else UTF-8 when the bytes decode as
 * UTF-8 and ISO-8859-1 otherwise, as fileUrls shows. Unknown charsets, malformed URLs and missing
 * files end in DocumentRequestException with a message naming the charset or URL.
 */
package com.eldatra.wrap.document.request;

import static org.junit.Assert.*;

import com.eldatra.autowrap.common.Loopback;
import com.eldatra.wrap.document.main.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentRequestTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder m_tmp = new TemporaryFolder();
    private Loopback m_server;

    @After public void stop() {
        // Only tests that started a server have one to stop.
        if (m_server != null) m_server.stop();
    }

    /** The charset comes from the Content-Type header, else a meta tag. */
    @Test public void httpCharsetFromHeaderOrMeta() throws Exception {
        // é is a single ISO-8859-1 byte, so the text comes back right only when the header charset
        // is used.
        m_server = new Loopback("text/html; charset=ISO-8859-1", "<p>caf\u00e9</p>".getBytes(StandardCharsets.ISO_8859_1));
        Document doc = RequestDeclaration.newInstance(m_server.url("/a.html")).makeRequest().getDocument();
        assertEquals("<p>caf\u00e9</p>", doc.getContent());
        assertEquals("ISO-8859-1", doc.getCharset());
        // Stops the first server here, because @After sees only the server held last.
        stop();
        // The header names no charset. The euro sign decodes right only if the windows-1252 meta
        // declaration is used.
        String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"></head>\u20ac</html>";
        m_server = new Loopback("text/html", page.getBytes("windows-1252"));
        doc = RequestDeclaration.newInstance(m_server.url("/")).makeRequest().getDocument();
        assertEquals(page, doc.getContent());
        assertEquals("windows-1252", doc.getCharset());
    }

    /** file: URLs are read from disk, absolute or relative; undeclared text is UTF-8 when it decodes as such. */
    @Test public void fileUrls() throws Exception {
        File f = m_tmp.newFile("p q.html");
        Files.write(f.toPath(), "<b>\u00fcber</b>".getBytes(StandardCharsets.UTF_8));
        Document doc = new RequestDeclaration(f.toURI().toString(), true).makeRequest().getDocument();
        assertEquals("<b>\u00fcber</b>", doc.getContent());
        assertEquals("UTF-8", doc.getCharset());
        assertEquals("<b>\u00fcber</b>", new DocumentRequest(new RequestDeclaration("file:" + f.getPath(), true)).getDocument().getContent());
        // A path relative to the current working directory.
        String rel = new File("").getAbsoluteFile().toPath().relativize(f.toPath()).toString();
        // The byte 0xfc alone is not valid UTF-8, so the file decodes as ISO-8859-1, where it is
        // ü.
        Files.write(f.toPath(), new byte[] {'x', (byte)0xfc});
        doc = new RequestDeclaration("file:" + rel, true).makeRequest().getDocument();
        assertEquals("x\u00fc", doc.getContent());
        assertEquals("ISO-8859-1", doc.getCharset());
    }

    /** A charset the runtime does not know ends in DocumentRequestException. */
    @Test public void unknownCharset() throws Exception {
        m_server = new Loopback("text/html; charset=x-no-such-cs", "<p>x</p>".getBytes(StandardCharsets.US_ASCII));
        try {
            RequestDeclaration.newInstance(m_server.url("/")).makeRequest().getDocument();
            fail();
        } catch (DocumentRequestException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("x-no-such-cs"));
        }
    }

    /** Malformed and missing URLs end in DocumentRequestException. */
    @Test public void errors() throws Exception {
        // One URL has no scheme, and the other names a file that does not exist in the temporary
        // folder.
        String[] bad = {"no-scheme.html", "file:" + m_tmp.getRoot() + "/missing.html"};
        for (int i = 0; i < bad.length; i++) {
            try {
                RequestDeclaration.newInstance(bad[i]).makeRequest().getDocument();
                // The message names the URL that failed to throw.
                fail(bad[i]);
            } catch (DocumentRequestException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(bad[i]));
            }
        }
    }
}
