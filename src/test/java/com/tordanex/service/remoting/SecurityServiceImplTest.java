package com.tordanex.service.remoting;

import com.tordanex.config.ConfigManager;
import com.tordanex.context.utility.ContextTemplate;
import com.tordanex.utility.ExceptionBase;

import java.lang.reflect.Proxy;

import junit.framework.TestCase;

/**
 * Login (job 3) without a project: the start stops before any project is loaded (see WebAppContextTest), so
 * loginDo finds none, neither the default nor a named one, and refuses before it reads a user account.
 */
public class SecurityServiceImplTest extends TestCase {

    public void testLoginWithoutProjectIsRefused() throws Throwable {
        final ContextTemplate template = new ContextTemplate();
        template.getContext().setConfigManager((ConfigManager.Immutable) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { ConfigManager.Immutable.class }, (proxy, method, args) -> null));
        template.doWithContext(context -> {
            for (final String projectId : new String[] { null, "HQ" }) {
                try {
                    new SecurityServiceImpl().loginDo("jsmith", "Secret9", projectId, null);
                    fail("no project to log in to");
                } catch (final ExceptionBase expected) {
                    assertNull(context.getUserSession());
                }
            }
            return null;
        });
    }
}
