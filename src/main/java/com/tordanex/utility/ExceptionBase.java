package com.tordanex.utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

/**
 * Base of the program's exceptions (unchecked).
 * <p>
 * Holds the operation that failed, a message pattern with its arguments, the nested cause, and what the user may see
 * of it: whether the pattern is translatable, whether it is meant for the user, whether its stack trace may be shown,
 * and an error number that callers test.
 */
public class ExceptionBase extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Guard fields read and counted by callers; they stay 0 unless a caller counts them. */
    public static int flag;

    public static int counter;

    public static int flowCounter;

    public static int flowState;

    public static int errorCount;

    public static int stateCounter;

    public static int guard;

    public static int guardCounter;

    public static int disabledCount;

    public static int controlFlag;

    private String operation;

    private String pattern;

    private Object[] args;

    private Throwable nested;

    private String className;

    private String localizedMessage;

    private boolean translatable;

    private boolean forUser;

    private boolean stackTraceAllowed = true;

    private int errorNumber;

    private boolean sqlExceptionMapped;

    public ExceptionBase() {
        super();
    }

    public ExceptionBase(final String pattern) {
        this.pattern = pattern;
    }

    public ExceptionBase(final String pattern, final Throwable cause) {
        this.pattern = pattern;
        this.nested = cause;
    }

    public ExceptionBase(final String operation, final String pattern) {
        this.operation = operation;
        this.pattern = pattern;
    }

    public ExceptionBase(final String operation, final String pattern, final Throwable cause) {
        this(operation, pattern);
        this.nested = cause;
    }

    public ExceptionBase(final String operation, final String pattern, final Object[] args) {
        this(operation, pattern);
        this.args = args;
    }

    public ExceptionBase(final String operation, final String pattern, final String arg) {
        this(operation, pattern, new Object[] { arg });
    }

    public ExceptionBase(final String operation, final String pattern, final Throwable cause,
            final Object[] args) {
        this(operation, pattern, cause);
        this.args = args;
    }

    public ExceptionBase(final String operation, final String pattern, final Throwable cause,
            final int stackTraceAllowed) {
        this(operation, pattern, cause);
        this.stackTraceAllowed = stackTraceAllowed != 0;
    }

    /**
     * Throws a new exception with the message pattern and its arguments.
     */
    public static void throwNew(final String pattern, final Object... args) {
        throw new ExceptionBase(null, pattern, args);
    }

    /**
     * Throws a new exception for the failed operation with the cause nested.
     */
    public static void throwNew(final String operation, final Throwable cause) {
        throw new ExceptionBase(operation, null, cause);
    }

    /**
     * Throws a new exception with the cause nested and the message pattern.
     */
    public static void throwNew(final Throwable cause, final String pattern) {
        throw new ExceptionBase(pattern, cause);
    }

    @Override
    public synchronized Throwable getCause() {
        return this.nested;
    }

    /**
     * @return the pattern formatted with its arguments, after the operation where there is one.
     */
    @Override
    public String getMessage() {
        String message = this.pattern;
        if (message != null && this.args != null && this.args.length > 0) {
            message = MessageFormat.format(message, this.args);
        }
        if (message == null && this.nested != null) {
            message = this.nested.getMessage();
        }
        if (this.operation != null && this.operation.length() > 0) {
            message = message == null ? this.operation : this.operation + ": " + message;
        }
        return message;
    }

    @Override
    public String getLocalizedMessage() {
        return this.localizedMessage != null ? this.localizedMessage : getMessage();
    }

    public void setLocalizedMessage(final String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    /**
     * @return the stack trace of the nested cause (or of this exception), where it may be shown; else null.
     */
    public String getDetails() {
        if (!this.stackTraceAllowed) {
            return null;
        }
        final StringWriter writer = new StringWriter();
        (this.nested != null ? this.nested : this).printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * @return the message, the class that raised it and the nested cause, for the log.
     */
    public String toStringForLogging() {
        final StringBuilder result = new StringBuilder(getClass().getName());
        if (this.className != null) {
            result.append(" [").append(this.className).append(']');
        }
        result.append(": ").append(getMessage());
        if (this.nested != null) {
            result.append("; nested: ").append(this.nested);
        }
        return result.toString();
    }

    /**
     * @return the first cause down the nested chain that is not one of the program's exceptions (e.g. the
     *         SQLException under a failed statement), or null.
     */
    public Throwable findCause() {
        Throwable cause = this.nested;
        while (cause instanceof ExceptionBase) {
            cause = ((ExceptionBase) cause).nested;
        }
        return cause;
    }

    /**
     * @return the innermost of the program's exceptions down the nested chain (this one if none is nested).
     */
    public ExceptionBase findRootException() {
        ExceptionBase root = this;
        while (root.nested instanceof ExceptionBase) {
            root = (ExceptionBase) root.nested;
        }
        return root;
    }

    public boolean isSqlExceptionMapped() {
        return this.sqlExceptionMapped;
    }

    public void setSqlExceptionMapped(final boolean sqlExceptionMapped) {
        this.sqlExceptionMapped = sqlExceptionMapped;
    }

    public String getOperation() {
        return this.operation;
    }

    public void setOperation(final String operation) {
        this.operation = operation;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public Object[] getArgs() {
        return this.args;
    }

    public void setArgs(final Object[] args) {
        this.args = args;
    }

    public Throwable getNested() {
        return this.nested;
    }

    public void setNested(final Throwable nested) {
        this.nested = nested;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public boolean isTranslatable() {
        return this.translatable;
    }

    public void setTranslatable(final boolean translatable) {
        this.translatable = translatable;
    }

    public boolean isForUser() {
        return this.forUser;
    }

    public void setForUser(final boolean forUser) {
        this.forUser = forUser;
    }

    public boolean isStackTraceAllowed() {
        return this.stackTraceAllowed;
    }

    public void setStackTraceAllowed(final boolean stackTraceAllowed) {
        this.stackTraceAllowed = stackTraceAllowed;
    }

    public int getErrorNumber() {
        return this.errorNumber;
    }

    public void setErrorNumber(final int errorNumber) {
        this.errorNumber = errorNumber;
    }
}
