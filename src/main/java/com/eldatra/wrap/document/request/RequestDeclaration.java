package com.eldatra.wrap.document.request;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Declares where a document comes from: an http:, https: or file: URL.
 */
public class RequestDeclaration {
    private String m_url;

    /**
     * @param a_url the URL; a file: URL may hold a relative path
     * @param a_resolved true if the URL is literal (has no variable pieces); not kept
     */
    public RequestDeclaration(String a_url, boolean a_resolved) {
        // a_resolved is not kept, and the URL is not checked here; only newInstance checks it.
        m_url = a_url;
    }

    /** A declaration of the literal URL; a malformed URL is rejected. */
    public static RequestDeclaration newInstance(String a_url) throws DocumentRequestException {
        try {
            // The URL is built only to check its syntax. A protocol without a handler also counts
            // as malformed.
            new URL(a_url);
        } catch (MalformedURLException e) {
            throw new DocumentRequestException("Malformed URL: " + a_url, e);
        }
        return new RequestDeclaration(a_url, true);
    }

    public String getUrl() {
        return m_url;
    }

    /** A request for this declaration; the document is fetched on getDocument(). */
    public DocumentRequest makeRequest() throws DocumentRequestException {
        // Nothing is fetched yet, so no network or file access happens here.
        return new DocumentRequest(this);
    }
}
