/*
 * Holds two objects, either possibly null, compared by value with null equal only to null; the
 * hash combines both element hashes, using 0 for null, so it agrees with equals.
 */
package com.eldatra.learning.core.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A mutable pair of objects, equal by value. */
public class Pair implements Serializable {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public List toList() {
        // A new two-element list on each call, so changing it leaves the pair untouched.
        List l = new ArrayList(2);
        l.add(first);
        l.add(second);
        return l;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair)o;
        return eq(first, p.first) && eq(second, p.second);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    public String toString() {
        return "<" + first + ", " + second + ">";
    }
}
