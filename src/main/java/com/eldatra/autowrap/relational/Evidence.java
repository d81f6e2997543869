package com.eldatra.autowrap.relational;

/**
 * Base class for all evidence classes.
 */
public class Evidence {
}
