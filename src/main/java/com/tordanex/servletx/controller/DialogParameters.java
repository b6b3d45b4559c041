package com.tordanex.servletx.controller;

import java.io.Serializable;

/**
 * Parameters of a dialog that the client shows: its title, its message and the details of the
 * message.
 * 
 */
public class DialogParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Message of the dialog.
     */
    private String message;

    /**
     * Details of the message, may be null.
     */
    private String details;

    /**
     * Title of the dialog.
     */
    private String title;

    /**
     * 
     * @param message String
     */
    public DialogParameters(final String message) {
        this.message = message;
    }

    /**
     * 
     * @param message String
     * @param details String
     */
    public DialogParameters(final String message, final String details) {
        this.message = message;
        this.details = details;
    }

    /**
     * @return the message.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * @param message the message to set.
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * @return the details.
     */
    public String getDetails() {
        return this.details;
    }

    /**
     * @param details the details to set.
     */
    public void setDetails(final String details) {
        this.details = details;
    }

    /**
     * @return the title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }
}
