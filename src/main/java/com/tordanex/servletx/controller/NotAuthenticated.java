package com.tordanex.servletx.controller;

import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.servletx.utility.UrlHelper;
import com.tordanex.utility.ExceptionBase;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * State of a user who is not authenticated.
 */
class NotAuthenticated extends State {

    private static final long serialVersionUID = 1L;

    /**
     * Request parameters originally requested.
     */
    private NextRequestParameters nextRequestParameters;

    /**
     * The user has logged out.
     */
    private boolean wasLogout = false;

    private final static String[] encodedStrings = {
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")) };

    /** Page view names allowed without authentication. */
    static final String[] allowedViews = { encodedStrings[7], decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")) };

    /** Service methods allowed without authentication. */
    @SuppressWarnings("hiding")
    final static String[] allowedMethods = { encodedStrings[7], decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")) };

    /**
     * @return Request parameters originally requested.
     */
    public NextRequestParameters getNextRequestParameters() {
        return this.nextRequestParameters;
    }

    /**
     * @param nextRequestParameters to set
     */
    public void setNextRequestParameters(final NextRequestParameters nextRequestParameters) {
        this.nextRequestParameters = nextRequestParameters;
    }

    /**
     * @param securityController container.
     * @param category category.
     */
    public NotAuthenticated(final SecurityController securityController, final Category category) {
        super(securityController, category);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public State handle(final Context context, final ModelAndView modelAndView) throws ExceptionBase {
        super.handle(context, modelAndView);
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[11]);
        }

        if (isViewProhibited(modelAndView.getViewName(), context)) {
            handleProhibitedView(context, modelAndView);
            return this;
        }

        if (context.getRequest().getServletPath().indexOf(encodedStrings[7]) != -1) {
            modelAndView.setViewName(encodedStrings[10]);
        }

        return this;
    }

    /**
     * Push request parameters.
     * @param context Context.
     * @param modelAndView Model and view.
     */
    private void handleProhibitedView(final Context context, final ModelAndView modelAndView) {
        logger.error(encodedStrings[9]);
        if (getSecurityController().isPreauth()) {
            context.setException(new ExceptionBase(encodedStrings[8]));
            getSecurityController().handle(context, modelAndView);
            return;

        }
        saveNextRequestParameters(context);
        modelAndView.setViewName(encodedStrings[10]);

    }

    /**
     * Save request parameters for later re-use.
     * @param context Context.
     */
    public void saveNextRequestParameters(final Context context) {
        final String servletPath = context.getRequest().getServletPath();

        // Some servlet paths are never saved.
        if (servletPath.indexOf(encodedStrings[7]) != -1) {
            return;
        }

        if (servletPath.indexOf(encodedStrings[3]) != -1) {
            return;
        }

        if (servletPath.indexOf(encodedStrings[6]) != -1) {
            return;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        final HashMap paramMap = new HashMap(context.getRequest().getParameterMap());
        if (this.logger.isDebugEnabled()) {
            logger.debug(encodedStrings[5] + servletPath + encodedStrings[4]
                    + UrlHelper.toUrlParameters(paramMap, false) + "");
        }
        this.nextRequestParameters = new NextRequestParameters(servletPath, paramMap);
    }

    /**
     * User was authenticated.
     * @return state.
     * @throws ExceptionBase exception.
     */
    public State afterSsoUserSessionStarted() throws ExceptionBase {
        return afterAuthentication();
    }

    /**
     * User logged in.
     * @return state.
     */
    public State login() {
        return afterAuthentication();
    }

    private State afterAuthentication() {
        final UserSession.Immutable userSessionOfLastRequest = ContextStore.get().getUserSession();

        final Authenticated authenticated = new Authenticated(getSecurityController(), logger);
        authenticated.setUserSessionKey(userSessionOfLastRequest.getKey());
        return authenticated;
    }

    /**
     * @param viewName view.
     * @param context Context.
     * @return true if view is prohibited.
     */
    @Override
    public boolean isViewProhibited(final String viewName, final Context context) {
        boolean allowed = false;
        for (final String allowedView : allowedViews) {
            if (viewName.indexOf(allowedView) > -1) {
                allowed = true;
                break;
            }
        }
        allowed = !allowed;
        if (allowed) {
            logger.error(encodedStrings[2] + viewName + encodedStrings[1]);
        }
        return allowed;
    }

    /**
     * @param viewName viewName.
     * @param methodName methodName.
     * @return true if service call is prohibited
     */
    @Override
    public boolean isServiceCallProhibited(final String viewName, final String methodName) {
        boolean allowed = false;
        for (final String allowedMethodName : allowedMethods) {
            if (allowedMethodName.equals(methodName)) {
                // Can return immediately.
                allowed = true;
                break;
            }
        }
        // Negate for prohibition.
        return !allowed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return encodedStrings[0];
    }

    public boolean isWasLogout() {
        return this.wasLogout;
    }

    public void setWasLogout(final boolean wasLogout) {
        this.wasLogout = wasLogout;
    }

    /**
     * Prepares chars for decoding; a one-char string gets an extra XOR on the first
     * char.
     *
     * @param str encoded string
     * @return chars to decode
     */
    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * Decodes chars XOR-ed with a five-value repeating key.
     *
     * @param chars chars to decode
     * @return decoded string
     */
    private static String decodeXorChars(final char[] chars) {
        int key;
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                key = 75;
                break;
            case 1:
                key = 126;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 76;
                break;
            default:
                key = 93;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
