package com.tordanex.config;

import com.tordanex.servletx.controller.State;

/**
 * Store of a user's session context between requests: the user session context, attributes, and the
 * state of the security controller (held in the HTTP session on the web).
 */
public interface UserSessionContextStore {

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe {

        /**
         * Get the user session context.
         * 
         * @return user session context, or null if none is stored.
         */
        ContextCacheable.Immutable getUserSessionContext();

        /**
         * Set the user session context. Setting null releases the stored one.
         * 
         * @param userSessionContext to store.
         */
        void setUserSessionContext(ContextCacheable.Immutable userSessionContext);

        /**
         * Get an attribute.
         * 
         * @param name of the attribute.
         * @return value, or null if not set.
         */
        Object getAttribute(Object name);

        /**
         * Set an attribute.
         * 
         * @param name of the attribute.
         * @param value to set.
         */
        void setAttribute(Object name, Object value);

        /**
         * Get the state of the security controller.
         * 
         * @return state, or null if none is stored.
         */
        State getSecurityControllerState();

        /**
         * Set the state of the security controller.
         * 
         * @param state to store, or null to remove it.
         */
        void setSecurityControllerState(State state);
    }
}
