package com.eldatra.autowrap.common;

/**
 * Indicates user wants us to stop.
 */
public class StopRequestedException extends RuntimeException {
}
