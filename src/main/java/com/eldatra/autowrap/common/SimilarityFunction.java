/*
 * Contract for scoring how alike two arbitrary objects are as a double.
 */
package com.eldatra.autowrap.common;

public interface SimilarityFunction {
    public double apply(Object a, Object b);
}
