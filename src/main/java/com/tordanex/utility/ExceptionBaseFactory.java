package com.tordanex.utility;

/**
 * ExceptionBaseFactory - creates ExceptionBase instances without stack traces.
 * 
 */
public class ExceptionBaseFactory {

    /**
     * Creates new exception.
     * 
     * @param pattern
     *            the pattern
     * @param args
     *            the args
     * @return a translatable exception
     */
    public static ExceptionBase newTranslatableException(final String pattern, final Object[] args) {
        return ExceptionBaseFactory.newException(pattern, args, true);
    }

    /**
     * Creates new exception.
     * 
     * @param pattern
     *            the pattern
     * @param args
     *            the args
     * @return a non-translatable exception
     */
    public static ExceptionBase newNonTranslatableException(final String pattern,
            final Object[] args) {
        return ExceptionBaseFactory.newException(pattern, args, false);
    }

    /**
     * Creates an exception with the given pattern, arguments and translatable flag.
     * 
     * @param pattern
     *            the pattern
     * @param args
     *            the args
     * @param translatable
     *            the translatable
     * @return the exception base
     */
    private static ExceptionBase newException(final String pattern, final Object[] args,
            final boolean translatable) {
        final ExceptionBase eb = new ExceptionBase();

        eb.setPattern(pattern);
        eb.setArgs(args);
        eb.setTranslatable(translatable);
        eb.setStackTraceAllowed(false);

        return eb;
    }
}
