/*
 * Writes CSV records to a byte stream, encoded with the platform default charset; m_firstField
 * decides whether a comma comes first, so all writeField calls of a record must come before its
 * endRecord.
 */
package com.eldatra.learning.core.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes CSV records: fields separated by commas, quoted with " when needed. */
public class CSVWriter {
    private Writer m_out;
    private boolean m_firstField = true;

    public CSVWriter(OutputStream a_out) {
        m_out = new OutputStreamWriter(a_out);
    }

    public void writeField(String a_s) throws IOException {
        if (!m_firstField) {
            m_out.write(',');
        }
        m_firstField = false;
        // Only fields holding a comma, quote or line break are quoted, with inner quotes doubled:
        // a"b becomes "a""b".
        if (a_s.indexOf(',') >= 0 || a_s.indexOf('"') >= 0 || a_s.indexOf('\n') >= 0 || a_s.indexOf('\r') >= 0) {
            a_s = "\"" + a_s.replace("\"", "\"\"") + "\"";
        }
        m_out.write(a_s);
    }

    public void endRecord() throws IOException {
        m_out.write(Util.LINE_SEPARATOR);
        m_firstField = true;
    }

    public void close() throws IOException {
        m_out.close();
    }
}
