package com.tordanex.model;

/**
 * The exception that a remote client gets for an exception raised while serving its request.
 * <p>
 * The exception handlers turn the program's exception into this one: the message, the message
 * localized for the user, the details that may be shown to the user (the stack trace, where it is
 * allowed), the error number that the client tests, and whether the client can recover from it
 * (show the message and go on) or not (show the error page). It is unchecked, so that service
 * interceptors can throw it from any service method.
 * 
 * @see com.tordanex.utility.ExceptionBase
 */
public class RemoteException extends RuntimeException {

    /** Serialization UID. */
    private static final long serialVersionUID = -2873563391851727454L;

    /** Message localized for the user. */
    private String localizedMessage;

    /** Details that may be shown to the user, or null. */
    private String details;

    /** Error number that the client tests. */
    private int errorNumber;

    /** Whether the client can recover from the exception. */
    private boolean recoverable;

    /**
     * Constructor.
     */
    public RemoteException() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param message the message
     */
    public RemoteException(final String message) {
        super(message);
    }

    /**
     * @return the message localized for the user; the message where none was set.
     */
    @Override
    public String getLocalizedMessage() {
        return this.localizedMessage != null ? this.localizedMessage : getMessage();
    }

    /**
     * @param localizedMessage the message localized for the user
     */
    public void setLocalizedMessage(final String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    /**
     * @return the details that may be shown to the user, or null
     */
    public String getDetails() {
        return this.details;
    }

    /**
     * @param details the details that may be shown to the user, or null
     */
    public void setDetails(final String details) {
        this.details = details;
    }

    /**
     * @return the error number that the client tests
     */
    public int getErrorNumber() {
        return this.errorNumber;
    }

    /**
     * @param errorNumber the error number that the client tests
     */
    public void setErrorNumber(final int errorNumber) {
        this.errorNumber = errorNumber;
    }

    /**
     * @return true if the client can recover from the exception (show the message and go on)
     */
    public boolean isRecoverable() {
        return this.recoverable;
    }

    /**
     * @param recoverable whether the client can recover from the exception
     */
    public void setRecoverable(final boolean recoverable) {
        this.recoverable = recoverable;
    }
}
