package com.eldatra.common.util.javax;

import java.io.IOException;
import java.io.Reader;

/** Reader helpers. */
public class Readers {
    private Readers() {
    }

    /** Reads to the end and returns everything read; the reader is left open. */
    public static String readerAsString(Reader a_r) throws IOException {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        int n;
        // Reading stops only when read returns -1. Everything read is held in memory.
        while ((n = a_r.read(buf)) >= 0) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
