package com.eldatra.autowrap.dom;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class TestHtmlParserTest {
    /** The page served on loopback is saved to out.html as UTF-8 and its htmlparser nodes are dumped. */
    @Test public void fetchSaveAndDump() throws Exception {
        String page = "<html><body><p>Caf\u00e9 <a href=\"x.html\">news</a></p></body></html>";
        byte[] body = page.getBytes(StandardCharsets.ISO_8859_1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        File saved = new File("out.html");
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            TestHtmlParser.main(new String[] {"http://127.0.0.1:" + server.getAddress().getPort() + "/p.html"});
            assertEquals(page, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            System.setOut(stdout);
            server.stop(0);
            saved.delete();
        }
        assertEquals("> text: html 0 6\n"
            + ">  text: body 6 12\n"
            + ">   text: p 12 15\n"
            + ">    text: Caf\u00e9  15 20\n"
            + ">    text: a href=\"x.html\" 20 37\n"
            + ">     text: news 37 41\n", buf.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }
}
