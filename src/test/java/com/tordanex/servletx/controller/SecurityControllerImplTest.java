/*
 * Drives one SecurityControllerImpl through a login, a logout, a second login and the end of the
 * HttpSession, all inside a ContextTemplate. The user session and the config manager are dynamic
 * proxies. Each destroy() call on either proxy adds one to destroyed, so the count shows when
 * logout or the HttpSession releases the session. Before each login the test puts the user session
 * into the context, and that is the session the controller then holds and stores.
 */
package com.tordanex.servletx.controller;

import com.tordanex.config.ConfigManager;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.context.UserSessionDto;
import com.tordanex.context.utility.ContextTemplate;
import com.tordanex.servlet.UserSessionContextStoreHttpImpl;

import java.lang.reflect.Proxy;
import java.util.Locale;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpSession;

/**
 * The user session of a login (job 3): kept in the HttpSession's UserSessionContextStoreHttpImpl until logout or the
 * end of the HttpSession.
 */
public class SecurityControllerImplTest extends TestCase {

    /** Calls of destroy() on the user session. */
    private int destroyed;

    public void testLoginKeepsUserSessionUntilLogoutOrEndOfHttpSession() throws Throwable {
        final UserSession.Immutable userSession =
                (UserSession.Immutable) stand(UserSession.Immutable.class, ContextCacheable.Mutable.class);
        final MockHttpSession httpSession = new MockHttpSession();
        final SecurityControllerImpl controller = new SecurityControllerImpl(false);
        final ContextTemplate template = new ContextTemplate();
        template.getContext().setConfigManager((ConfigManager.Immutable) stand(ConfigManager.Immutable.class));
        template.getContext().setHttpSession(httpSession);
        template.doWithContext(context -> {
            assertFalse(controller.isAuthenticated());
            context.setUserSession(userSession);
            // login returns null here.
            assertNull(controller.login());
            assertTrue(controller.isAuthenticated());
            assertSame(userSession, controller.getUserSession());
            // The same session object is now held by the store attached to the HttpSession.
            assertSame(userSession,
                UserSessionContextStoreHttpImpl.getOrCreateInstance(httpSession).getUserSessionContext());

            controller.logout();
            assertFalse(controller.isAuthenticated());
            assertTrue(controller.isWasLogout());
            // Logout destroys the session once and clears it from the context.
            assertEquals(1, this.destroyed);
            assertNull(context.getUserSession());

            context.setUserSession(userSession);
            controller.login();
            // Invalidating the HttpSession destroys the stored session again, so the count goes
            // from 1 to 2, and the controller no longer finds it.
            httpSession.invalidate();
            assertEquals(2, this.destroyed);
            assertNull(controller.getUserSession());
            return null;
        });
    }

    /** A stand-in user session or config manager: a locale, a DTO, a key; counts destroy(). */
    private Object stand(final Class<?>... interfaces) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, (proxy, method, args) -> {
            final Class<?> type = method.getReturnType();
            // Only destroy() calls change the count.
            this.destroyed += "destroy".equals(method.getName()) ? 1 : 0;
            // getKey returns a fixed key, a Locale return gets English, and a UserSessionDto
            // return gets a new empty one. A boolean return gets FALSE, because returning null for
            // a primitive would throw a NullPointerException. Every other method returns null.
            return "getKey".equals(method.getName()) ? "session-1" : type == Locale.class ? Locale.ENGLISH
                : type == UserSessionDto.class ? new UserSessionDto() : type == boolean.class ? Boolean.FALSE : null;
        });
    }
}
