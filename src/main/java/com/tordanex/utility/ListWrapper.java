package com.tordanex.utility;

import java.util.Collection;

/**
 * Wrapper interface for list.
 * 
 */
public interface ListWrapper {

    /**
     * List with immutable collection.
     * 
     * @param <E> type of contained elements
     */
    interface Immutable<E> extends Iterable<E> {

        /**
         * Return the number of elements in this list.
         * 
         * @return the number of elements in this list
         */
        int size();

        /**
         * Return true if this list contains no elements.
         * 
         * @return true if this list contains no elements
         */
        boolean isEmpty();

        /**
         * Return true if this list contains the specified element.
         * 
         * @param element whose presence in this list is to be tested
         * @return true if this list contains the specified element
         */
        boolean contains(Object element);

        /**
         * Return the index in this list of the first occurrence of the specified element,
         * 
         * Returns -1 if this list does not contain the element.
         * 
         * @param element element to search for
         * @return the index in this list of the first occurrence of the specified element, or -1 if
         *         this list does not contain this element
         */
        int indexOf(Object element);

        /**
         * Return the index in this list of the last occurrence of the specified element,
         * 
         * Returns -1 if this list does not contain the element.
         * 
         * @param element element to search for
         * @return the index in this list of the last occurrence of the specified element, or -1 if
         *         this list does not contain this element
         */
        int lastIndexOf(Object element);

        /**
         * Return true if this list contains all of the elements of the given collection.
         * 
         * @param c collection to be checked for containment in this list
         * @return true if this list contains all of the elements of the specified collection
         */
        boolean containsAll(Collection<E> c);

        /**
         * Compare the specified object with list: return true if the specified object is equal to
         * this list.
         * 
         * @param o object to be compared for equality with this list
         * @return true if the specified object is equal to this list
         */
        boolean equals(Object o);

        /**
         * Return the hash code value for this list.
         * 
         * @return the hash code value for this list
         */
        int hashCode();

        /**
         * Return the element at the specified position in this list.
         * 
         * @param index index of element to return
         * @return the element at the specified position in this list
         */
        E get(int index);

        /**
         * Return a view of the portion of this list between fromIndex, inclusive, and toIndex,
         * exclusive.
         * 
         * (If fromIndex and toIndex are equal, the returned list is empty.)
         * 
         * @param fromIndex low endpoint (inclusive) of the subList.
         * @param toIndex high endpoint (exclusive) of the subList.
         * @return a view of the specified range within this list.
         */
        Immutable<E> subList(int fromIndex, int toIndex);

        /**
         * Return a list iterator of the elements in this list (in proper sequence).
         * 
         * @return a list iterator of the elements in this list (in proper sequence).
         */
        ListIteratorWrapper.Immutable<E> listIterator();

        /**
         * Return a list iterator of the elements in this list (in proper sequence), starting at the
         * specified position in the list.
         * 
         * The specified index indicates the first element that would be returned by an initial call
         * to next. An initial call to previous would return the element with the specified index
         * minus one.
         * 
         * @param index index of the first element to be returned from the list iterator (by a call
         *            to next).
         * @return a list iterator of the elements in this list (in proper sequence), starting at
         *         the specified position in the list.
         */
        ListIteratorWrapper.Immutable<E> listIterator(int index);
    }
}
