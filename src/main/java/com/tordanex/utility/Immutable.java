package com.tordanex.utility;

/**
 * Marks implementations as thread-safe immutable.
 */
public interface Immutable {
}
