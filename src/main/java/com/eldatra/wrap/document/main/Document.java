package com.eldatra.wrap.document.main;

import com.eldatra.wrap.document.request.DocumentRequest;

/**
 * A fetched (or given) page: its text and its charset.
 */
public class Document {
    /**
     * The content is already decoded text; m_charset is only the name of the charset used.
     */
    private String m_content;
    private String m_charset;

    /**
     * @param a_request the request it came from (not kept)
     * @param a_charset name of the charset the text was decoded with, or null if unknown
     */
    public Document(String a_content, DocumentRequest a_request, String a_charset) {
        // The request is not stored, so a Document holds no link back to its source.
        m_content = a_content;
        m_charset = a_charset;
    }

    /** The page text. */
    public String getContent() {
        return m_content;
    }

    /** The charset name, or null. */
    public String getCharset() {
        return m_charset;
    }
}
