package com.tordanex.view.taghandler.render;

import com.tordanex.utility.ExceptionBase;

/**
 * Thrown when a panel cannot be rendered.
 */
public class RenderingException extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param cause the cause
     */
    public RenderingException(final Throwable cause) {
        super(null, cause);
    }
}
