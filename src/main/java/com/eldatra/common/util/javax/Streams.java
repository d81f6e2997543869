package com.eldatra.common.util.javax;

import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public class Streams {
    private Streams() {
    }

    /** Reads the stream to its end, closes it and returns all its bytes. */
    public static byte[] inputStreamAsByteArray(InputStream a_in) throws IOException {
        try {
            // The whole stream is held in memory, and it is closed even when reading fails.
            return a_in.readAllBytes();
        } finally {
            a_in.close();
        }
    }
}
