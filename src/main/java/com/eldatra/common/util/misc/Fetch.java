package com.eldatra.common.util.misc;

/** Run-mode switches. */
public class Fetch {
    private Fetch() {
    }

    /** True when the system property fetch.development is "true". */
    public static boolean isInDevelopmentMode() {
        // This is true only when the property equals "true", ignoring case. It is false when the
        // property is absent.
        return Boolean.getBoolean("fetch.development");
    }
}
