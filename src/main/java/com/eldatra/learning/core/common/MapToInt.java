/*
 * Counts or scores objects in a map of the caller's chosen class, storing boxed Integers and
 * reporting the default for absent keys; inc reads then writes, so a new key starts from the
 * default.
 */
package com.eldatra.learning.core.common;

import java.util.Map;
import java.util.Set;

/** A map from objects to ints; absent keys map to a default value. */
public class MapToInt {
    private Map m_map;
    private int m_default;

    public MapToInt(Class mapClass, int defaultValue) {
        try {
            // The class needs an accessible no-argument constructor; any failure becomes an
            // IllegalArgumentException.
            m_map = (Map)mapClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create map " + mapClass + ": " + e);
        }
        m_default = defaultValue;
    }

    public int get(Object key) {
        Integer v = (Integer)m_map.get(key);
        return v == null ? m_default : v.intValue();
    }

    public void put(Object key, int value) {
        m_map.put(key, Integer.valueOf(value));
    }

    public void inc(Object key) {
        inc(key, 1);
    }

    public void inc(Object key, int delta) {
        put(key, get(key) + delta);
    }

    public boolean containsKey(Object key) {
        return m_map.containsKey(key);
    }

    public Set keySet() {
        return m_map.keySet();
    }

    public String toString() {
        return m_map.toString();
    }
}
