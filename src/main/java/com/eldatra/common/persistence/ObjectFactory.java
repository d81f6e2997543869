package com.eldatra.common.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds objects of a persistent class from their stored form. The factory of class X is the
 * class X + "Factory" (e.g. wrap.agent.Ect -> wrap.agent.EctFactory), made once with its no-arg
 * constructor.
 */
public abstract class ObjectFactory {
    /**
     * Factories are cached by class; the map is only used inside the synchronized getFactory.
     */
    private static Map theFactories = new HashMap();

    /** @return the factory of a_class; throws IllegalArgumentException if there is none */
    public static synchronized ObjectFactory getFactory(Class a_class) {
        ObjectFactory f = (ObjectFactory) theFactories.get(a_class);
        if (f == null) {
            try {
                // Any failure is reported as IllegalArgumentException: a missing class, a
                // constructor that is not accessible, a throwing constructor, or a class that is
                // not an ObjectFactory.
                f = (ObjectFactory) Class.forName(a_class.getName() + "Factory").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no factory for " + a_class.getName() + ": " + e);
            }
            // Only successes are cached, so after a failure each later call tries again.
            theFactories.put(a_class, f);
        }
        return f;
    }

    /** @return the persistent data (a mutable Map) read from its XML text */
    public abstract Object buildPersistentDataFromString(String a_xml);

    /** @return the object built from persistent data */
    public abstract Object buildObjectCustom(Object a_data);
}
