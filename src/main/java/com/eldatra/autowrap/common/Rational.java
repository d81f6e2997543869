/*
 * Treats an int pair as numerator and denominator, and doubleValue gives their quotient in
 * floating point.
 */
package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.IntPair;

public class Rational extends IntPair {
    public Rational(int n, int d) {
        super(n, d);
    }

    /**
     * Dividing as doubles means a zero denominator yields Infinity (1/0) or NaN (0/0) rather than
     * an exception.
     */
    public double doubleValue() {
        return (double)num() / (double)denom();
    }

    public int num() {
        return first;
    }

    public int denom() {
        return second;
    }
}
