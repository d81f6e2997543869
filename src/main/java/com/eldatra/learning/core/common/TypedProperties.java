package com.eldatra.learning.core.common;

import java.util.Properties;

/** Properties read as typed values. */
public class TypedProperties extends Properties {
    public TypedProperties(Properties a_defaults) {
        super(a_defaults);
    }

    /** A view of the system properties. */
    public static TypedProperties getSystemProperties() {
        // The system properties serve only as defaults. Later changes to them show through, and
        // setProperty here leaves them unchanged.
        return new TypedProperties(System.getProperties());
    }

    /** True only when the property is "true" (ignoring case); false when absent. */
    public boolean getPropertyAsBoolean(String a_name) {
        // Any other value, such as "yes" or "1", gives false.
        return Boolean.valueOf(getProperty(a_name)).booleanValue();
    }
}
