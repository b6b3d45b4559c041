package com.tordanex.utility;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * List with immutable collection: wraps a list and exposes only its read operations.
 * 
 * @param <E> type of contained elements
 */
public class ListImpl<E> implements ListWrapper.Immutable<E> {

    /**
     * The wrapped list.
     */
    private final List<E> list;

    /**
     * Constructor.
     * 
     * @param list the list to wrap
     */
    public ListImpl(final List<E> list) {
        this.list = list;
    }

    /**
     * Return the wrapped list.
     * 
     * @return the wrapped list
     */
    public List<E> getList() {
        return this.list;
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return this.list.size();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains(final Object element) {
        return this.list.contains(element);
    }

    /**
     * {@inheritDoc}
     */
    public int indexOf(final Object element) {
        return this.list.indexOf(element);
    }

    /**
     * {@inheritDoc}
     */
    public int lastIndexOf(final Object element) {
        return this.list.lastIndexOf(element);
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsAll(final Collection<E> c) {
        return this.list.containsAll(c);
    }

    /**
     * {@inheritDoc}
     */
    public E get(final int index) {
        return this.list.get(index);
    }

    /**
     * {@inheritDoc}
     */
    public ListWrapper.Immutable<E> subList(final int fromIndex, final int toIndex) {
        return new ListImpl<E>(this.list.subList(fromIndex, toIndex));
    }

    /**
     * {@inheritDoc}
     */
    public ListIteratorWrapper.Immutable<E> listIterator() {
        return new ListIteratorImpl<E>(this.list.listIterator());
    }

    /**
     * {@inheritDoc}
     */
    public ListIteratorWrapper.Immutable<E> listIterator(final int index) {
        return new ListIteratorImpl<E>(this.list.listIterator(index));
    }

    /**
     * Return an iterator over the elements, which does not remove elements.
     * 
     * @return an iterator over the elements in this list
     */
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(this.list).iterator();
    }

    /**
     * Compare with a list wrapper or a list: equal if their elements are equal in the same order.
     * 
     * @param o object to be compared for equality with this list
     * @return true if the specified object is equal to this list
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ListImpl) {
            return this.list.equals(((ListImpl<?>) o).list);
        }
        return this.list.equals(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.list.toString();
    }

    /**
     * List iterator over the wrapped list, without the operations that change it.
     * 
     * @param <E> type of contained elements
     */
    private static class ListIteratorImpl<E> implements ListIteratorWrapper.Immutable<E> {

        /**
         * The wrapped list iterator.
         */
        private final ListIterator<E> iterator;

        /**
         * Constructor.
         * 
         * @param iterator the list iterator to wrap
         */
        ListIteratorImpl(final ListIterator<E> iterator) {
            this.iterator = iterator;
        }

        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        public E next() {
            return this.iterator.next();
        }

        public boolean hasPrevious() {
            return this.iterator.hasPrevious();
        }

        public E previous() {
            return this.iterator.previous();
        }

        public int nextIndex() {
            return this.iterator.nextIndex();
        }

        public int previousIndex() {
            return this.iterator.previousIndex();
        }
    }
}
