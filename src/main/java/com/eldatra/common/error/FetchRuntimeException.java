package com.eldatra.common.error;

/** An unchecked failure of a fetch, learning or extraction step. */
public class FetchRuntimeException extends RuntimeException {
    public FetchRuntimeException(String a_message) {
        super(a_message);
    }

    /**
     * The cause is kept so the underlying failure shows in the stack trace.
     */
    public FetchRuntimeException(String a_message, Throwable a_cause) {
        super(a_message, a_cause);
    }
}
