package com.tordanex.utility;

/**
 * ExceptionContextNotFound - thrown when a required context is not found.
 * 
 */
public class ExceptionContextNotFound extends ExceptionBase {

    /**
     * ExceptionContextNotFound.
     * 
     */
    public ExceptionContextNotFound() {
        super();
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     * @param given
     *            the given
     */
    public ExceptionContextNotFound(final String exKey, final String exClass, final Object[] given) {
        super(exKey, exClass, given);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     */
    public ExceptionContextNotFound(final String exKey, final String exClass) {
        super(exKey, exClass);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     * @param given
     *            the given
     */
    public ExceptionContextNotFound(final String exKey, final String exClass, final String given) {
        super(exKey, exClass, given);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exPattern
     *            the ex pattern
     */
    public ExceptionContextNotFound(final String exPattern) {
        super(exPattern);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     * @param exCause
     *            the ex cause
     * @param given
     *            the given
     */
    public ExceptionContextNotFound(final String exKey, final String exClass,
            final Throwable exCause, final Object[] given) {
        super(exKey, exClass, exCause, given);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     * @param exCause
     *            the ex cause
     * @param stackTraceAllowed
     *            the stack trace allowed
     */
    public ExceptionContextNotFound(final String exKey, final String exClass,
            final Throwable exCause, final int stackTraceAllowed) {
        super(exKey, exClass, exCause, stackTraceAllowed);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exKey
     *            the ex key
     * @param exClass
     *            the ex class
     * @param exCause
     *            the ex cause
     */
    public ExceptionContextNotFound(final String exKey, final String exClass,
            final Throwable exCause) {
        super(exKey, exClass, exCause);
    }

    /**
     * ExceptionContextNotFound.
     * 
     * @param exPattern
     *            the ex pattern
     * @param exCause
     *            the ex cause
     */
    public ExceptionContextNotFound(final String exPattern, final Throwable exCause) {
        super(exPattern, exCause);
    }
}
