package com.tordanex.utility;

/**
 * Marks implementations as thread-safe: an instance may be shared by several threads.
 */
public interface ThreadSafe {
}
