package com.eldatra.wrap.document.request;

/**
 * A document could not be declared or fetched.
 */
public class DocumentRequestException extends Exception {
    /**
     * This is a checked exception, so callers of getDocument, newInstance and makeRequest must
     * handle it.
     */
    public DocumentRequestException(String a_message) {
        super(a_message);
    }

    public DocumentRequestException(String a_message, Throwable a_cause) {
        super(a_message, a_cause);
    }
}
