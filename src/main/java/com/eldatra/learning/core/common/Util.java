package com.eldatra.learning.core.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Static helpers: line separator, column tables, padding, file walking, transposing. */
public class Util {
    /**
     * Read once, when the class is loaded.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private Util() {
    }

    /** The longest column's length. */
    private static int rowCount(List a_columns) {
        int n = 0;
        for (Iterator it = a_columns.iterator(); it.hasNext(); ) {
            // Columns may differ in length; rows run to the longest one.
            n = Math.max(n, ((List)it.next()).size());
        }
        return n;
    }

    /** The cell at row r of column c, or null past its end. */
    private static Object cell(List a_columns, int a_c, int a_r) {
        List col = (List)a_columns.get(a_c);
        // Past a column's end the cell is null. arrayToString then prints "null", while writeArray
        // writes an empty field.
        return a_r < col.size() ? col.get(a_r) : null;
    }

    /** A list of columns (each a List of cells) as text: one line per row, cells tab-separated. */
    public static String arrayToString(List a_columns) {
        StringBuffer sb = new StringBuffer();
        int rows = rowCount(a_columns);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < a_columns.size(); c++) {
                if (c > 0) {
                    sb.append('\t');
                }
                sb.append(cell(a_columns, c, r));
            }
            sb.append(LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /** Writes a list of columns as CSV, one record per row; null cells are empty fields. */
    public static void writeArray(List a_columns, CSVWriter a_out) throws IOException {
        int rows = rowCount(a_columns);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < a_columns.size(); c++) {
                Object o = cell(a_columns, c, r);
                a_out.writeField(o == null ? "" : o.toString());
            }
            a_out.endRecord();
        }
    }

    /** Left-pads s with pad up to width characters. */
    public static String lpad(String a_s, int a_width, char a_pad) {
        StringBuffer sb = new StringBuffer();
        // A string already width or longer comes back unchanged, not cut. lpad("7", 3, '0') gives
        // "007".
        for (int i = a_s.length(); i < a_width; i++) {
            sb.append(a_pad);
        }
        return sb.append(a_s).toString();
    }

    /** Every regular file below root, as java.io.File, in sorted path order. */
    public static Iterator recursiveFileIterator(String a_root) throws IOException {
        List out = new ArrayList();
        addFiles(new File(a_root), out);
        // The whole tree is collected before the first file is returned.
        return out.iterator();
    }

    private static void addFiles(File a_f, List a_out) throws IOException {
        // A root that is a plain file yields just that file.
        if (a_f.isFile()) {
            a_out.add(a_f);
            return;
        }
        File[] fs = a_f.listFiles();
        // listFiles gives null for a path that is neither a file nor a readable directory, so a
        // missing root throws.
        if (fs == null) {
            throw new IOException("cannot list " + a_f);
        }
        // Children are sorted at every level, so a directory's files come out in place,
        // depth-first.
        Arrays.sort(fs);
        for (int i = 0; i < fs.length; i++) {
            addFiles(fs[i], a_out);
        }
    }

    /** Each element's toString() on a line of its own. */
    public static String listToMultiLineString(List a_l) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = a_l.iterator(); it.hasNext(); ) {
            sb.append(it.next()).append(LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /** A list of rows (each a List) turned into a list of columns. */
    public static List transpose(List a_rows) {
        List out = new ArrayList();
        for (int i = 0; i < a_rows.size(); i++) {
            List row = (List)a_rows.get(i);
            for (int j = 0; j < row.size(); j++) {
                // A new column is created by the first row long enough to reach it.
                if (j == out.size()) {
                    out.add(new ArrayList());
                }
                List col = (List)out.get(j);
                // Pads with nulls for earlier rows too short to reach this column. Rows [a], [b,c]
                // give columns [a,b], [null,c]. Trailing cells are not padded, so later columns
                // may be shorter.
                while (col.size() < i) {
                    col.add(null);
                }
                col.add(row.get(j));
            }
        }
        return out;
    }
}
