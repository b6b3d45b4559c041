package com.tordanex.servlet;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSessionContextStore;
import com.tordanex.servletx.controller.State;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * User session context store kept as an attribute of the <code>HttpSession</code>: holds the user
 * session context of the client, the state of its security controller and other attributes
 * between requests. When the <code>HttpSession</code> ends, the user session context ends with
 * it.
 * 
 */
public class UserSessionContextStoreHttpImpl implements UserSessionContextStore.ThreadSafe,
        HttpSessionBindingListener {

    /**
     * Name of the <code>HttpSession</code> attribute that holds the store.
     */
    private static final String ATTRIBUTE_NAME = UserSessionContextStoreHttpImpl.class.getName();

    /**
     * Other attributes of the store.
     */
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    /**
     * User session context of the client.
     */
    private ContextCacheable.Immutable userSessionContext;

    /**
     * State of the security controller of the client.
     */
    private State securityControllerState;

    /**
     * Returns the store of the <code>HttpSession</code>, creating it on first use.
     * 
     * @param httpSession the <code>HttpSession</code> of the client.
     * @return the store.
     */
    public static UserSessionContextStore.ThreadSafe getOrCreateInstance(
            final HttpSession httpSession) {
        synchronized (httpSession) {
            UserSessionContextStoreHttpImpl store =
                    (UserSessionContextStoreHttpImpl) httpSession.getAttribute(ATTRIBUTE_NAME);
            if (store == null) {
                store = new UserSessionContextStoreHttpImpl();
                httpSession.setAttribute(ATTRIBUTE_NAME, store);
            }
            return store;
        }
    }

    /**
     * @return the user session context of the client, or null.
     */
    public synchronized ContextCacheable.Immutable getUserSessionContext() {
        return this.userSessionContext;
    }

    /**
     * Sets the user session context of the client; setting null ends the context held before.
     * 
     * @param userSessionContext the user session context, or null.
     */
    public synchronized void setUserSessionContext(
            final ContextCacheable.Immutable userSessionContext) {
        if (userSessionContext == null && this.userSessionContext != null) {
            ((ContextCacheable.Mutable) this.userSessionContext).destroy();
        }
        this.userSessionContext = userSessionContext;
    }

    /**
     * @param name name of the attribute.
     * @return the value of the attribute, or null.
     */
    public synchronized Object getAttribute(final Object name) {
        return this.attributes.get(name);
    }

    /**
     * @param name name of the attribute.
     * @param value value of the attribute.
     */
    public synchronized void setAttribute(final Object name, final Object value) {
        this.attributes.put(name, value);
    }

    /**
     * @return the state of the security controller, or null.
     */
    public synchronized State getSecurityControllerState() {
        return this.securityControllerState;
    }

    /**
     * @param state the state of the security controller, or null.
     */
    public synchronized void setSecurityControllerState(final State state) {
        this.securityControllerState = state;
    }

    /** {@inheritDoc} */
    public void valueBound(final HttpSessionBindingEvent event) {
        // the store is created empty
    }

    /**
     * Ends the user session context when the store leaves the <code>HttpSession</code>.
     * 
     * @param event the binding event.
     */
    public void valueUnbound(final HttpSessionBindingEvent event) {
        setUserSessionContext(null);
    }
}
