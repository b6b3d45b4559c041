package com.tordanex.servletx.controller;

import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.utility.ExceptionBase;

/**
 * Security finite state machine of one client: not authenticated, then authenticated after a
 * login, and not authenticated again after a logout. Its {@link State} decides which views and
 * which service calls are allowed; the state is kept in the <code>HttpSession</code> between
 * requests.
 * 
 */
public interface SecurityController {

    /**
     * @return the current state.
     */
    State getState();

    /**
     * @param state the state to continue with (restored from the <code>HttpSession</code>).
     */
    void setState(State state);

    /**
     * @return true if the preauthentication (single sign-on) mode is on.
     */
    boolean isPreauth();

    /**
     * @return true if a user has logged in.
     */
    boolean isAuthenticated();

    /**
     * @return true if the user has logged out.
     */
    boolean isWasLogout();

    /**
     * @return the user session of the logged in user, or null.
     */
    UserSession.Immutable getUserSession();

    /**
     * Moves to the authenticated state, for the user session of the current context.
     * 
     * @return the next request saved before the login, or null.
     */
    String login();

    /**
     * Moves to the authenticated state after a single sign-on user session was started, for the
     * user session of the current context.
     * 
     * @return the next request saved before the login, or null.
     * @throws ExceptionBase if the state cannot change.
     */
    String afterSsoUserSessionStarted() throws ExceptionBase;

    /**
     * Ends the user session and moves to the not authenticated state.
     */
    void logout();

    /**
     * Checks that the current state allows the call.
     * 
     * @param className class of the called service.
     * @param methodName called method.
     * @throws ExceptionBase if the call is not allowed.
     */
    void checkServiceCallAllowed(String className, String methodName) throws ExceptionBase;

    /**
     * Lets the current state handle the request: it may change the view and the state.
     * 
     * @param context the context of the request.
     * @param modelAndView the view to render.
     * @throws ExceptionBase if the state fails.
     */
    void handle(Context context, ModelAndView modelAndView) throws ExceptionBase;
}
