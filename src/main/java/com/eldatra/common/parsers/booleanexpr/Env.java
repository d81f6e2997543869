package com.eldatra.common.parsers.booleanexpr;

/**
 * The values an {@link Evaluator} gives to the names in a condition.
 */
public interface Env {

    /**
     * Returns the value of the name <code>id</code>.
     */
    String stringValue(String id);
}
