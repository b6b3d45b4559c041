package com.tordanex.servletx.controller;

import org.apache.log4j.Category;

/**
 * State of a user who is authenticated: all views and service calls are allowed.
 */
class Authenticated extends State {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the user session that the login started.
     */
    private String userSessionKey;

    /**
     * @param securityController container.
     * @param category category.
     */
    public Authenticated(final SecurityController securityController, final Category category) {
        super(securityController, category);
    }

    /**
     * @return key of the user session that the login started.
     */
    public String getUserSessionKey() {
        return this.userSessionKey;
    }

    /**
     * @param userSessionKey key of the user session that the login started.
     */
    public void setUserSessionKey(final String userSessionKey) {
        this.userSessionKey = userSessionKey;
    }

    /**
     * User logged out.
     * 
     * @return state.
     */
    public State logout() {
        final NotAuthenticated notAuthenticated =
                new NotAuthenticated(getSecurityController(), this.logger);
        notAuthenticated.setWasLogout(true);
        return notAuthenticated;
    }
}
