package com.tordanex.context;

/**
 * Holds the current {@link Context} of each thread.
 * <p>
 * A template (ContextTemplate, TransactionTemplate, ...) sets the context of the thread before it
 * runs its callback and sets it back afterwards; code called from there reads it with
 * {@link #get()}. A thread that no template has prepared has no context: {@link #get()} returns
 * null.
 */
public final class ContextStore {

    /**
     * The store for the context of each thread.
     */
    private static final java.lang.ThreadLocal<Context> STORE = new java.lang.ThreadLocal<Context>();

    /**
     * Private constructor: only static members.
     */
    private ContextStore() {
        super();
    }

    /**
     * Gets the context of the current thread.
     *
     * @return the context of the current thread, or null if none is set.
     */
    public static Context get() {
        return STORE.get();
    }

    /**
     * Sets the context of the current thread; null clears it.
     *
     * @param context Context for the current thread.
     */
    public static void set(final Context context) {
        if (context == null) {
            STORE.remove();
        } else {
            STORE.set(context);
        }
    }
}
