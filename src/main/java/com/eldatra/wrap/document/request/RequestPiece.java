package com.eldatra.wrap.document.request;

/**
 * A piece of a request (e.g. of a URL): fixed text, or a variable part
 * whose value is only an example.
 */
public class RequestPiece {
    private String m_value;
    private boolean m_resolved;

    /**
     * @param a_value the piece's text
     * @param a_resolved true for fixed text, false for a variable part
     */
    public RequestPiece(String a_value, boolean a_resolved) {
        // For a variable piece (a_resolved false), the value is only an example and not the text
        // every request uses.
        m_value = a_value;
        m_resolved = a_resolved;
    }

    public String getValue() {
        return m_value;
    }

    /** True for fixed text; false for a variable part. */
    public boolean isResolved() {
        return m_resolved;
    }
}
