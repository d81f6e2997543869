package com.eldatra.common.util.javax;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/** Reads and writes whole files as text. */
public final class Files {
    private Files() {
    }

    /** The file's contents decoded with the default charset, unchanged otherwise. */
    public static String contentsAsString(String a_path) throws IOException {
        return contentsAsString(new File(a_path));
    }

    public static String contentsAsString(String a_path, String a_charsetName) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, an IOException. The whole
        // file is held in memory.
        return new String(java.nio.file.Files.readAllBytes(new File(a_path).toPath()), a_charsetName);
    }

    public static String contentsAsString(File a_f) throws IOException {
        // Bytes that are malformed in the default charset become replacement characters rather
        // than failing.
        return new String(java.nio.file.Files.readAllBytes(a_f.toPath()), Charset.defaultCharset());
    }

    /** Creates or truncates the file and writes the contents in the given charset. */
    public static void replaceContents(String a_path, String a_contents, String a_charsetName) throws IOException {
        // The parent directory must exist. Characters the charset cannot encode become its
        // replacement bytes.
        java.nio.file.Files.write(new File(a_path).toPath(), a_contents.getBytes(a_charsetName));
    }

    public static void replaceContents(File a_f, String a_contents) throws IOException {
        java.nio.file.Files.write(a_f.toPath(), a_contents.getBytes(Charset.defaultCharset()));
    }
}
