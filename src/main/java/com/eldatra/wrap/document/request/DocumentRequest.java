/*
 * Fetches the bytes of a declared URL, from disk for file: URLs or through a URLConnection
 * otherwise, then picks a charset in a fixed order and decodes the text into a Document; fetch and
 * decode failures become DocumentRequestException.
 */
package com.eldatra.wrap.document.request;

import com.eldatra.common.util.javax.Streams;
import com.eldatra.wrap.document.main.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request for the document a declaration names.
 */
public class DocumentRequest {
    /**
     * Captures the name after charset=, skipping an opening quote: "text/html; charset='utf-8'"
     * gives utf-8.
     */
    private static final Pattern CHARSET =
        Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern META = Pattern.compile("<meta[^>]*>", Pattern.CASE_INSENSITIVE);

    private RequestDeclaration m_declaration;

    public DocumentRequest(RequestDeclaration a_declaration) {
        m_declaration = a_declaration;
    }

    /**
     * Fetches the document: file: URLs from disk, others through java.net.
     * The charset comes from the Content-Type header, else a meta tag, else UTF-8 if the
     * bytes are valid UTF-8, else ISO-8859-1.
     */
    public Document getDocument() throws DocumentRequestException {
        String url = m_declaration.getUrl();
        byte[] bytes;
        String charset = null;
        try {
            InputStream in;
            // Case-insensitive, so FILE: URLs are read from disk too.
            if (url.regionMatches(true, 0, "file:", 0, 5)) {
                in = new FileInputStream(toFile(url));
            } else {
                URLConnection conn = new URL(url).openConnection();
                in = conn.getInputStream();
                // Only network responses have a header charset; files always go on to the meta and
                // UTF-8 checks.
                charset = findCharset(conn.getContentType());
            }
            bytes = Streams.inputStreamAsByteArray(in);
        } catch (IOException e) {
            throw new DocumentRequestException("Can't fetch " + url + ": " + e, e);
        }
        if (charset == null) {
            // ISO-8859-1 maps each byte to one char, so the first 4096 bytes can be scanned
            // whatever their encoding; the first meta tag naming a charset wins.
            Matcher m = META.matcher(new String(bytes, 0, Math.min(bytes.length, 4096), StandardCharsets.ISO_8859_1));
            while (charset == null && m.find()) {
                charset = findCharset(m.group());
            }
        }
        if (charset == null) {
            try {
                // A fresh decoder reports malformed input, so any invalid UTF-8 sequence throws
                // and selects ISO-8859-1.
                StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
                charset = "UTF-8";
            } catch (CharacterCodingException e) {
                charset = "ISO-8859-1";
            }
        }
        try {
            // Charset.forName throws IllegalArgumentException subclasses for an illegal or
            // unsupported name, such as one taken from a header or meta tag.
            return new Document(new String(bytes, Charset.forName(charset)), this, charset);
        } catch (IllegalArgumentException e) {
            throw new DocumentRequestException("Can't decode " + url + ": " + e, e);
        }
    }

    private static String findCharset(String a_text) {
        if (a_text == null) {
            return null;
        }
        Matcher m = CHARSET.matcher(a_text);
        return m.find() ? m.group(1) : null;
    }

    /** The file of a file: URL: file:///abs, file:/abs or file:relative. */
    private static File toFile(String a_url) {
        try {
            return new File(new URI(a_url));
        } catch (Exception e) {
            // Reached when the URI form fails, e.g. for relative paths: "file:data/p.html" gives
            // data/p.html, and a "///" prefix keeps one slash.
            String path = a_url.substring(5);
            return new File(path.startsWith("///") ? path.substring(2) : path);
        }
    }
}
