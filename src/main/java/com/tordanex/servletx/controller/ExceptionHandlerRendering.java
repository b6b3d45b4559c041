package com.tordanex.servletx.controller;

import com.tordanex.context.Context;
import com.tordanex.model.RemoteException;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionHandlerBase;

import java.io.Serializable;

/**
 * Interprets the exception and sets the model and view used to render the error.
 * 
 */
public class ExceptionHandlerRendering extends ExceptionHandlerBase implements Serializable {

    /** Texts kept in encoded form, decoded once when the class is loaded. */
    private static final String[] TEXTS =
            { decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Reverses the XOR encoding of a stored text.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(final int index) {
        switch (index % 5) {
            case 0:
                return 92;
            case 1:
                return 29;
            case 2:
                return 27;
            case 3:
                return 77;
            default:
                return 45;
        }
    }

    /**
     * 
     * @param context Context
     * @param modelAndView ModelAndView
     * @param exception Throwable
     * 
     */
    public void handleException(final Context context, final ModelAndView modelAndView,
            final Throwable exception) {

        final RemoteException remoteException = this.handleException(context, exception);

        if (remoteException.isRecoverable()) {
            this.prepareErrorMessage(context, modelAndView, remoteException);
            return;
        } else {
            modelAndView.setViewName(TEXTS[3]);
        }

        final String exceptionText = TEXTS[4];
        final ErrorDialogParameters errorParams = new ErrorDialogParameters(exceptionText);

        // send the action back to the client's dialog
        modelAndView.getModel().put(TEXTS[1], errorParams);
    }

    /**
     * 
     * Puts the error message.
     * 
     * @param context
     *            Context
     * @param modelAndView
     *            ModelAndView
     * @param exception
     *            RemoteException
     * @throws ExceptionBase if an error occurs
     */
    private void prepareErrorMessage(final Context context, final ModelAndView modelAndView,
            final RemoteException exception) throws ExceptionBase {
        this.getLogger().error(TEXTS[2]);

        modelAndView.setViewName(TEXTS[0]);
        final String message = exception.getLocalizedMessage();
        final String details = exception.getDetails();
        final ErrorDialogParameters errorParams = new ErrorDialogParameters(message, details);

        // send the action back to the client's dialog
        modelAndView.getModel().put(TEXTS[1], errorParams);
    }

}
