package com.tordanex.utility;

/**
 * A wrapper class for a ThreadLocal instance of LocalDateTime.
 * 
 */
@SuppressWarnings("PMD.MissingImmutable")
public final class LocalDateTimeStore {

    /**
     * The store for the localDateTime instances.
     */
    private static final java.lang.ThreadLocal<LocalDateTime> STORE =
            new java.lang.ThreadLocal<LocalDateTime>();

    /**
     * Private constructor.
     */
    private LocalDateTimeStore() {
        super();
    }

    /**
     * Gets a <code>LocalDateTime</code> instance for the current thread.
     * 
     * @return the instance for the current thread, newly created if there isn't one in store yet.
     */
    public static LocalDateTime get() {
        LocalDateTime result = STORE.get();
        if (result == null) {
            // aquire lock on the store
            synchronized (STORE) {
                result = new LocalDateTime();
                STORE.set(result);
            }
        }
        return result;
    }

    /**
     * Set the store to a value.
     * 
     * @param store LocalDateTime instance.
     */
    public static void set(final LocalDateTime store) {
        STORE.set(store);
    }
}
