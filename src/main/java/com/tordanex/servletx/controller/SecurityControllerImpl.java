package com.tordanex.servletx.controller;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.config.UserSessionContextStore;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.servlet.UserSessionContextStoreHttpImpl;
import com.tordanex.servletx.utility.UrlHelper;
import com.tordanex.utility.ExceptionBase;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Security finite state machine of one client. Starts not authenticated; a login moves it to the
 * authenticated state for the user session of the context, a logout back to the not
 * authenticated state. The user session of the authenticated state is kept in the user session
 * context store of the <code>HttpSession</code>, the state itself is saved there by the
 * <code>SecurityControllerTemplate</code>.
 * 
 */
public class SecurityControllerImpl implements SecurityController {

    /**
     * Logger.
     */
    protected final Category logger = Category.getInstance(getClass());

    /**
     * Preauthentication (single sign-on) mode.
     */
    private final boolean preauth;

    /**
     * Current state.
     */
    private State state;

    /**
     * Creates the controller in the not authenticated state.
     * 
     * @param preauth true for the preauthentication (single sign-on) mode.
     */
    public SecurityControllerImpl(final boolean preauth) {
        this.preauth = preauth;
        this.state = new NotAuthenticated(this, this.logger);
    }

    /** {@inheritDoc} */
    public State getState() {
        return this.state;
    }

    /** {@inheritDoc} */
    public void setState(final State state) {
        this.state = state;
    }

    /** {@inheritDoc} */
    public boolean isPreauth() {
        return this.preauth;
    }

    /** {@inheritDoc} */
    public boolean isAuthenticated() {
        return this.state instanceof Authenticated;
    }

    /** {@inheritDoc} */
    public boolean isWasLogout() {
        return this.state instanceof NotAuthenticated
                && ((NotAuthenticated) this.state).isWasLogout();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The user session stored in the <code>HttpSession</code>, if it is the one the login started.
     * </p>
     */
    public UserSession.Immutable getUserSession() {
        UserSession.Immutable userSession = null;
        final UserSessionContextStore.ThreadSafe store = findUserSessionContextStore();
        if (this.state instanceof Authenticated && store != null) {
            final ContextCacheable.Immutable stored = store.getUserSessionContext();
            if (stored instanceof UserSession.Immutable
                    && stored.getKey().equals(((Authenticated) this.state).getUserSessionKey())) {
                userSession = (UserSession.Immutable) stored;
            }
        }
        return userSession;
    }

    /** {@inheritDoc} */
    public String login() {
        final NotAuthenticated notAuthenticated = beforeAuthentication();
        final String nextRequest = toNextRequest(notAuthenticated.getNextRequestParameters());
        this.state = notAuthenticated.login();
        afterAuthentication(nextRequest);
        return nextRequest;
    }

    /** {@inheritDoc} */
    public String afterSsoUserSessionStarted() throws ExceptionBase {
        final NotAuthenticated notAuthenticated = beforeAuthentication();
        final String nextRequest = toNextRequest(notAuthenticated.getNextRequestParameters());
        this.state = notAuthenticated.afterSsoUserSessionStarted();
        afterAuthentication(nextRequest);
        return nextRequest;
    }

    /** {@inheritDoc} */
    public void logout() {
        final Context context = ContextStore.get();
        if (context != null) {
            final UserSession.Immutable userSession = context.getUserSession();
            final UserSessionContextStore.ThreadSafe store = findUserSessionContextStore();
            if (store != null && store.getUserSessionContext() != null) {
                // the store ends the user session it holds
                store.setUserSessionContext(null);
            } else if (userSession != null) {
                ((ContextCacheable.Mutable) userSession).destroy();
            }
            context.setUserSession(null);
        }

        if (this.state instanceof Authenticated) {
            this.state = ((Authenticated) this.state).logout();
        } else {
            final NotAuthenticated notAuthenticated = new NotAuthenticated(this, this.logger);
            notAuthenticated.setWasLogout(true);
            this.state = notAuthenticated;
        }
    }

    /** {@inheritDoc} */
    public void checkServiceCallAllowed(final String className, final String methodName)
            throws ExceptionBase {
        if (this.state.isServiceCallProhibited(className, methodName)) {
            final ExceptionBase exception =
                    new ExceptionBase("Service call not allowed in this security state");
            exception.setArgs(new Object[] { className, methodName });
            throw exception;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * An exception of the context is rendered; otherwise the state handles the request.
     * </p>
     */
    public void handle(final Context context, final ModelAndView modelAndView)
            throws ExceptionBase {
        final Throwable exception = context.getException();
        if (exception != null) {
            new ExceptionHandlerRendering().handleException(context, modelAndView, exception);
        } else {
            this.state = this.state.handle(context, modelAndView);
        }
    }

    /**
     * Returns the not authenticated state to log in from; a user session of an earlier login is
     * ended first.
     * 
     * @return the not authenticated state.
     */
    private NotAuthenticated beforeAuthentication() {
        NotAuthenticated notAuthenticated;
        if (this.state instanceof NotAuthenticated) {
            notAuthenticated = (NotAuthenticated) this.state;
        } else {
            final UserSessionContextStore.ThreadSafe store = findUserSessionContextStore();
            final UserSession.Immutable userSessionOfLogin = ContextStore.get().getUserSession();
            if (store != null && store.getUserSessionContext() != null
                    && store.getUserSessionContext() != userSessionOfLogin) {
                store.setUserSessionContext(null);
            }
            notAuthenticated = new NotAuthenticated(this, this.logger);
        }
        return notAuthenticated;
    }

    /**
     * Keeps the user session of the login in the <code>HttpSession</code> and sets the next
     * request of the context.
     * 
     * @param nextRequest the next request saved before the login, or null.
     */
    private void afterAuthentication(final String nextRequest) {
        final Context context = ContextStore.get();
        final UserSessionContextStore.ThreadSafe store = findUserSessionContextStore();
        if (store != null) {
            store.setUserSessionContext(context.getUserSession());
        }
        context.setNextRequest(nextRequest);
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(this.state);
        }
    }

    /**
     * @return the user session context store of the <code>HttpSession</code> of the current
     *         context, or null outside a web request.
     */
    private static UserSessionContextStore.ThreadSafe findUserSessionContextStore() {
        UserSessionContextStore.ThreadSafe store = null;
        final Context context = ContextStore.get();
        if (context != null) {
            final HttpSession httpSession = context.getHttpSession();
            if (httpSession != null) {
                store = UserSessionContextStoreHttpImpl.getOrCreateInstance(httpSession);
            }
        }
        return store;
    }

    /**
     * @param parameters the request parameters saved before the login, or null.
     * @return the request to continue with after the login, or null.
     */
    private static String toNextRequest(final NextRequestParameters parameters) {
        String nextRequest = null;
        if (parameters != null) {
            nextRequest =
                    parameters.getServletPath()
                            + UrlHelper.toUrlParameters(parameters.getRequestParameters(), true);
        }
        return nextRequest;
    }
}
