/*
 * A pair of public, mutable ints compared by value; since equals and hashCode read the fields, a
 * pair must not change while it is a hash key.
 */
package com.eldatra.learning.core.common;

import java.io.Serializable;

/** A mutable pair of ints, equal by value. */
public class IntPair implements Serializable {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        if (!(o instanceof IntPair)) {
            return false;
        }
        IntPair p = (IntPair)o;
        return first == p.first && second == p.second;
    }

    public int hashCode() {
        return 31 * first + second;
    }

    public String toString() {
        return "<" + first + "," + second + ">";
    }
}
