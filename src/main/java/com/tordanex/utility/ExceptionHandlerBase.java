package com.tordanex.utility;

import com.tordanex.context.Context;
import com.tordanex.model.RemoteException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Category;

/**
 * Base of the exception handlers: turns any exception thrown by the program into the program's
 * exception, logs it, and hands it on as the exception the remote client receives.
 * <p>
 * Subclasses translate particular exceptions in {@link #wrapException(Context, Throwable)}.
 * 
 */
public class ExceptionHandlerBase {

    /**
     * Guard flag read by callers; it stays false unless a caller sets it.
     */
    public static boolean wrapFlag;

    /**
     * Logger of this handler; set by the user of the handler.
     */
    private transient Category logger = Category.getInstance(getClass().getName());

    /**
     * Prepares the report of the exception for the log: for the program's exceptions their
     * message, class and nested cause, then the stack trace with its causes.
     * 
     * @param exception the exception
     * @return the report
     */
    public static String prepareErrorReport(final Throwable exception) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        if (exception instanceof ExceptionBase) {
            printWriter.println(((ExceptionBase) exception).toStringForLogging());
        }
        exception.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * Handles the exception: wraps it into the program's exception, logs it and returns the
     * exception for the remote client. An {@link Error} cannot be recovered from.
     * 
     * @param context the context of the failed operation; may be null
     * @param exception the exception
     * @return the exception for the remote client
     */
    public RemoteException handleException(final Context context, final Throwable exception) {
        final ExceptionBase wrapped = wrapException(context, exception);
        getLogger().error(prepareErrorReport(wrapped));

        final RemoteException remoteException = new RemoteException(wrapped.getMessage());
        remoteException.setLocalizedMessage(wrapped.getLocalizedMessage());
        remoteException.setDetails(wrapped.getDetails());
        remoteException.setErrorNumber(wrapped.getErrorNumber());
        remoteException.setRecoverable(!(exception instanceof Error));
        return remoteException;
    }

    /**
     * Wraps the exception into the program's exception: the program's exceptions are returned as
     * they are, any other exception is nested in a new one with its message.
     * 
     * @param context the context of the failed operation; may be null
     * @param exception the exception
     * @return the program's exception
     */
    protected ExceptionBase wrapException(final Context context, final Throwable exception) {
        if (exception instanceof ExceptionBase) {
            return (ExceptionBase) exception;
        }
        return new ExceptionBase(exception.getMessage(), exception);
    }

    /**
     * @return the logger
     */
    public Category getLogger() {
        return this.logger;
    }

    /**
     * @param logger the logger to set
     */
    public void setLogger(final Category logger) {
        this.logger = logger;
    }
}
