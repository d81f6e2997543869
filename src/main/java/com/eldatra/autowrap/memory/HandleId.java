package com.eldatra.autowrap.memory;

/**
 * An opaque type returned by manager to track specific allocations.
 */
public interface HandleId {

}
