package com.eldatra.learning.core.common;

/** The half-open integer interval [from, to). */
public class Range {
    public int from;
    public int to;

    public Range(int a_from, int a_to) {
        from = a_from;
        to = a_to;
    }

    public boolean contains(int a_point) {
        return from <= a_point && a_point < to;
    }

    public String toString() {
        return "[" + from + "," + to + ")";
    }
}
