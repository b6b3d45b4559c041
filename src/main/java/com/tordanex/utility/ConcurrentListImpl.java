package com.tordanex.utility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list with immutable collection: holds its own copy of the given elements in a
 * concurrent list, so that it may be shared and iterated by several threads.
 * 
 * @param <E> type of contained elements
 */
public class ConcurrentListImpl<E> extends ListImpl<E> implements ThreadSafe {

    /**
     * Constructor.
     * 
     * @param list the elements of this list, copied
     */
    public ConcurrentListImpl(final List<E> list) {
        super(new CopyOnWriteArrayList<E>(list));
    }
}
