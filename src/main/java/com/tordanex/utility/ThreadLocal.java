package com.tordanex.utility;

/**
 * Marks implementations as thread-local: an instance is used by one thread only and is not shared.
 */
public interface ThreadLocal {
}
