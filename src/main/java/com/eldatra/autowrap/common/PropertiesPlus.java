/*
 * Reads typed settings (string, int, boolean) that must first be declared in a Specs registry,
 * looking each name up through three layers of Properties. System properties sit on top, then
 * java.properties from the working directory, then java.properties from the home directory. The
 * constructor builds that chain once; each getter checks the name against its spec, uses the
 * spec's default when no layer defines the name, and throws RequiredPropertyNotDefinedException
 * when there is no default. toString renders every declared spec in declaration order, and the
 * constructor prints it when propertiesPlus.print resolves to true.
 */
package com.eldatra.autowrap.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public class PropertiesPlus {
    private static final String defaultFilename = "java.properties";
    private static final String propertiesPlusPrintProp = "propertiesPlus.print";

    private Specs m_specs;
    private Properties m_properties;

    public PropertiesPlus(Specs specs) {
        try {
            m_specs = specs;

            File homeDirProps = new File(System.getProperty("user.home"), defaultFilename);
            File cwDirProps = new File(System.getProperty("user.dir"), defaultFilename);

            Properties home = new Properties();
            if (homeDirProps.exists()) try (FileInputStream in = new FileInputStream(homeDirProps)) { home.load(in); }
            // cw falls back to home for keys it lacks, so a working-directory entry overrides the
            // same key from the home directory.
            Properties cw = new Properties(home);
            if (cwDirProps.exists()) try (FileInputStream in = new FileInputStream(cwDirProps)) { cw.load(in); }
            m_properties = new Properties(cw);

            // add system properties to our properties
            Properties system = System.getProperties();
            // System properties are copied into the top layer, so a -D setting beats both files;
            // the copy is taken once, and later System.setProperty calls are not seen.
            Enumeration e = system.propertyNames();
            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                String val = system.getProperty(name);
                m_properties.put(name, val);
            }

            // Specs' constructor registers this name as a boolean defaulting to false, so nothing
            // is printed unless some layer sets it to true.
            if (getAsBoolean(propertiesPlusPrintProp)) System.out.println(this.toString());
        } catch (IOException e) {
            // An IOException from reading either file is rethrown unchecked, so construction fails
            // outright rather than running with partial settings.
            throw new RuntimeException(e);
        }
    }

    /**
     * The name must be declared as a string spec: an undeclared name throws Error, and a name
     * declared as another kind fails the cast with ClassCastException.
     */
    public String getAsString(String name) {
        StringSpec spec = (StringSpec)m_specs.get(name);
        if (spec == null) throw new Error("name (" + name + ") was not listed in spec");

        String value = m_properties.getProperty(name);
        if (value == null) {
            if (!spec.hasDefault) throw new RequiredPropertyNotDefinedException(spec);
            value = spec.defaultValue;
        }

        return value;
    }

    public int getAsInt(String name) {
        IntSpec spec = (IntSpec)m_specs.get(name);
        if (spec == null) throw new Error("name (" + name + ") was not listed in spec");

        String valueStr = m_properties.getProperty(name);
        int value;
        if (valueStr == null) {
            if (!spec.hasDefault) throw new RequiredPropertyNotDefinedException(spec);
            value = spec.defaultValue;
        } else {
            // The default applies only when the property is absent; a present but non-numeric
            // value throws NumberFormatException instead.
            value = Integer.parseInt(valueStr);
        }

        return value;
    }

    public boolean getAsBoolean(String name) {
        BooleanSpec spec = (BooleanSpec)m_specs.get(name);
        if (spec == null) throw new Error("name (" + name + ") was not listed in spec");

        String valueStr = m_properties.getProperty(name);
        boolean value;
        if (valueStr == null) {
            if (!spec.hasDefault) throw new RequiredPropertyNotDefinedException(spec);
            value = spec.defaultValue;
        } else {
            // Boolean.valueOf is true only for "true" in any case, so text such as "yes" or "1"
            // yields false, not the spec's default.
            value = Boolean.valueOf(valueStr).booleanValue();
        }

        return value;
    }

    /**
     * Emits one line per spec, either "name=value" or "name is not defined."; only a missing
     * required value is caught, so a malformed int still throws.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_specs.values().iterator(); it.hasNext(); ) {
            Spec spec = (Spec)it.next();
            sb.append(spec.name);
            try {
                String v = valueToString(spec.name);
                sb.append('=');
                sb.append(v);
            } catch (RequiredPropertyNotDefinedException e) {
                sb.append(" is not defined.");
            }
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    /**
     * Chooses the typed getter by the spec's runtime subclass so that every kind prints through
     * the same default and required-value rules.
     */
    private String valueToString(String name) {
        Spec spec = m_specs.get(name);
        if (spec instanceof StringSpec) {
            return getAsString(name);
        } else if (spec instanceof IntSpec) {
            return Integer.toString(getAsInt(name));
        } else if (spec instanceof BooleanSpec) {
            return Boolean.toString(getAsBoolean(name));
        } else {
            throw new Error("Unimplemented spec class: " + spec.getClass());
        }
    }

    public static class Specs {
        private LinkedHashMap m_specs; // keeps specs in insertion order

        public Specs() {
            m_specs = new LinkedHashMap();
            // add essential properties
            addBoolean(propertiesPlusPrintProp, "print properties when true", true, false);
        }

        /**
         * Re-adding a name replaces its spec, but LinkedHashMap keeps the name at its first
         * position, so toString order does not change.
         */
        public Specs addString(String name, String description, boolean hasDefault, String defaultValue) {
            m_specs.put(name, new StringSpec(name, description, hasDefault, defaultValue));
            return this;
        }

        public Specs addInt(String name, String description, boolean hasDefault, int defaultValue) {
            m_specs.put(name, new IntSpec(name, description, hasDefault, defaultValue));
            return this;
        }

        public Specs addBoolean(String name, String description, boolean hasDefault, boolean defaultValue) {
            m_specs.put(name, new BooleanSpec(name, description, hasDefault, defaultValue));
            return this;
        }
        
        private Spec get(String name) {
            return (Spec)m_specs.get(name);
        }

        private Collection values() {
            return m_specs.values();
        }
    }

    /**
     * hasDefault alone decides whether a missing value is an error; a subclass's defaultValue is
     * never read when hasDefault is false.
     */
    private static class Spec {
        public String name;
        public String description;
        public boolean hasDefault;

        public Spec(String n, String d, boolean hd) {
            name = n;
            description = d;
            hasDefault = hd;
        }
    }

    private static class StringSpec extends Spec {
        public String defaultValue;

        public StringSpec(String n, String d, boolean hd, String dv) {
            super(n, d, hd);
            defaultValue = dv;
        }
    }

    private static class IntSpec extends Spec {
        public int defaultValue;

        public IntSpec(String n, String d, boolean hd, int dv) {
            super(n, d, hd);
            defaultValue = dv;
        }
    }

    private static class BooleanSpec extends Spec {
        public boolean defaultValue;

        public BooleanSpec(String n, String d, boolean hd, boolean dv) {
            super(n, d, hd);
            defaultValue = dv;
        }
    }

    /**
     * The message is just the missing property's name.
     */
    public static class RequiredPropertyNotDefinedException extends RuntimeException {
        public RequiredPropertyNotDefinedException(Spec s) {
            super(s.name);
        }
    }
}
