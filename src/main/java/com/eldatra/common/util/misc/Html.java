package com.eldatra.common.util.misc;

/** HTML text helpers. */
public class Html {
    private Html() {
    }

    /** Removes comments and tags; entities and whitespace stay as they are. */
    public static String stripHtml(String a_s) {
        // Comments go first so that a '>' inside a comment does not end a tag match early.
        return a_s.replaceAll("(?s)<!--.*?-->", "").replaceAll("<[^>]*>", "");
    }
}
