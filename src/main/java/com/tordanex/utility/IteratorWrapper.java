package com.tordanex.utility;

/**
 * Wrapper interface for iterator.
 * 
 */
public interface IteratorWrapper {

    /**
     * Iterator with immutable collection.
     * 
     * @param <E> type of contained elements
     */
    interface Immutable<E> {

        /**
         * Return true if this iteration has more elements.
         * 
         * @return true if this iteration has more elements.
         */
        boolean hasNext();

        /**
         * Return the next element in the iteration.
         * 
         * @return the next element in the iteration
         */
        E next();
    }

    /**
     * Iterator with mutable collection.
     */
    // CHECKSTYLE:OFF Marker interface.
    interface Mutable extends Immutable {

        /**
         * Marker interface indicating the mutable collection is thread safe.
         */
        interface Synchronized {
        }
    }
    // CHECKSTYLE:ON

    /**
     * An interface to mark an immutable iterator as a thread-safe implementation.
     * 
     * Contract: internally synchronized immutable iterator.
     */
    // CHECKSTYLE:OFF Marker interface.
    interface ThreadSafe extends Immutable, Mutable.Synchronized {
    }
    // CHECKSTYLE:ON
}
