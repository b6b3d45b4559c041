package com.tordanex.utility;

/**
 * Wrapper interface for list iterator.
 * 
 */
public interface ListIteratorWrapper {

    /**
     * List iterator with immutable collection.
     * 
     * @param <E> type of contained elements
     */
    interface Immutable<E> extends IteratorWrapper.Immutable<E> {

        /**
         * Return true if this list iterator has more elements when traversing the list in the
         * reverse direction.
         * 
         * @return true if the list iterator has more elements when traversing the list in the
         *         reverse direction
         */
        boolean hasPrevious();

        /**
         * Return the previous element in the list.
         * 
         * @return the previous element in the list
         */
        E previous();

        /**
         * Return the index of the element that would be returned by a subsequent call to next.
         * 
         * @return the index of the element that would be returned by a subsequent call to next, or
         *         list size if the list iterator is at the end of the list
         */
        int nextIndex();

        /**
         * Return the index of the element that would be returned by a subsequent call to previous.
         * 
         * @return the index of the element that would be returned by a subsequent call to previous,
         *         or -1 if the list iterator is at the beginning of the list
         */
        int previousIndex();
    }
}
