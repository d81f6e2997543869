/*
 * Decodes HTML character references and URL percent escapes, and converts bytes to and from
 * Base64. decodeHtml finds references with one regular expression and replaces each one from a
 * fixed table of named entities or from its decimal or hex code point; the URL and Base64 methods
 * delegate to the JDK. The entity table is filled once in the static block and only read
 * afterwards.
 */
package com.eldatra.common.util.misc;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Decoding of HTML character references and URL escapes; Base64. */
public class EncodeUtil {
    private static final Map ENTITIES = new HashMap();
    /**
     * The closing ';' is required, so "&amp" without it stays as written; group 1 is the part
     * between '&' and ';'.
     */
    private static final Pattern REF = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    static {
        String[] e = {"amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", "\u00a0",
            "copy", "\u00a9", "reg", "\u00ae", "trade", "\u2122", "laquo", "\u00ab", "raquo", "\u00bb",
            "middot", "\u00b7", "ndash", "\u2013", "mdash", "\u2014", "lsquo", "\u2018", "rsquo", "\u2019",
            "ldquo", "\u201c", "rdquo", "\u201d", "hellip", "\u2026", "bull", "\u2022", "euro", "\u20ac",
            "pound", "\u00a3", "yen", "\u00a5", "cent", "\u00a2", "sect", "\u00a7", "deg", "\u00b0",
            "times", "\u00d7", "eacute", "\u00e9", "egrave", "\u00e8", "agrave", "\u00e0", "uuml", "\u00fc",
            "ouml", "\u00f6", "auml", "\u00e4", "szlig", "\u00df", "ccedil", "\u00e7"};
        // The array holds name and replacement in pairs, so it must keep an even length.
        for (int i = 0; i < e.length; i += 2) {
            ENTITIES.put(e[i], e[i + 1]);
        }
    }

    private EncodeUtil() {
    }

    /** Replaces character references (named, decimal, hex); unknown or malformed ones stay. */
    public static String decodeHtml(String a_s) {
        Matcher m = REF.matcher(a_s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String ref = m.group(1);
            String rep = (String)ENTITIES.get(ref);
            // Numeric references override the table lookup, e.g. "&#x41;" gives ref "#x41", parsed
            // in base 16 to 65, which is "A". Digits too long for an int throw
            // NumberFormatException, and code points past the Unicode range make Character.toChars
            // throw; both are IllegalArgumentException and leave the reference unchanged.
            if (ref.charAt(0) == '#') {
                try {
                    int cp = ref.charAt(1) == 'x' || ref.charAt(1) == 'X'
                        ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
                    rep = new String(Character.toChars(cp));
                } catch (IllegalArgumentException e) {
                    rep = null;
                }
            }
            // quoteReplacement keeps a '$' or '\' in the replacement from being read as a group
            // reference; a null rep keeps the whole match, so unknown names like "&foo;" stay.
            m.appendReplacement(sb, Matcher.quoteReplacement(rep == null ? m.group() : rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Percent-decodes (UTF-8, + as space); a malformed escape leaves the string unchanged. */
    public static String decodeUrl(String a_s) {
        try {
            // A malformed escape such as "%zz" or a trailing "%" makes URLDecoder throw
            // IllegalArgumentException.
            return URLDecoder.decode(a_s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return a_s;
        }
    }

    /** Standard Base64 on one line. */
    public static String encodeBase64(byte[] a_b) {
        return Base64.getEncoder().encodeToString(a_b);
    }

    /** Inverse of encodeBase64; whitespace and line breaks are ignored. */
    public static byte[] decodeBase64ToBytes(String a_s) {
        // The MIME decoder skips characters outside the Base64 alphabet, which is what lets line
        // breaks and spaces through.
        return Base64.getMimeDecoder().decode(a_s);
    }
}
