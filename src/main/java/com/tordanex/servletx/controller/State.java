package com.tordanex.servletx.controller;

import com.tordanex.context.Context;
import com.tordanex.utility.ExceptionBase;

import java.io.Serializable;

import org.apache.log4j.Category;
import org.springframework.util.Assert;

/**
 * State of the security finite state machine.
 */
@SuppressWarnings("serial")
public abstract class State implements Serializable {

    protected final static String LOGIN = decodeXorChars("");// NOPMD

    /**
     * SecurityController interface.
     */
    private transient SecurityController securityController;

    /**
     * Logger.
     */
    protected transient Category logger;

    public State(final SecurityController securityController, final Category logger) {
        this.securityController = securityController;
        Assert.notNull(this.securityController);

        this.logger = logger;
        Assert.notNull(this.logger);
    }

    /**
     * @param logger logger.
     */
    public void setLogger(final Category logger) {
        this.logger = logger;
    }

    /**
     * @return state name.
     */
    public String getName() {
        return null;
    }

    /**
     * @param viewName view.
     * @param context Context.
     * @return true if view is prohibited.
     */
    public boolean isViewProhibited(final String viewName, final Context context) {
        return false;
    }

    /**
     * @param viewName view.
     * @param methodName method.
     * @return true if service call is not allowed
     */
    public boolean isServiceCallProhibited(final String viewName, final String methodName) {
        return false;
    }

    /**
     * Do on state transition.
     * @param context Context.
     * @param modelAndView ModelAndView.
     * @return next state.
     * @throws ExceptionBase exception.
     */
    public State handle(final Context context, final ModelAndView modelAndView)
            throws ExceptionBase {
        return this;
    }

    /**
     * Instantiates a new state.
     */
    public State() {
    }

    public SecurityController getSecurityController() {
        return this.securityController;
    }

    public void setSecurityController(final SecurityController securityController) {
        this.securityController = securityController;
    }

    /**
     * Decodes chars XOR-ed with a five-value repeating key.
     *
     * @param str string to decode
     * @return decoded string
     */
    private static String decodeXorChars(String str) {
        char[] chars = str.toCharArray(); // NOPMD
        int key;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                key = 0x02;
                break;
            case 1:
                key = 0x39;
                break;
            case 2:
                key = 0x58;
                break;
            case 3:
                key = 0x43;
                break;
            default:
                key = 0x15;
                break;
            }
            chars[i] ^= key;
        }
        str = new String(chars).intern();
        return str;
    }

    public static boolean bypassFlag = false; // NOPMD
}
