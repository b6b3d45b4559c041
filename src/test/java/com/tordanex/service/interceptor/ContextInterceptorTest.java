package com.tordanex.service.interceptor;

import com.tordanex.config.ConfigManager;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.UserSessionDto;
import com.tordanex.context.utility.ContextTemplate;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import junit.framework.TestCase;

import org.springframework.aop.framework.ProxyFactory;

/** The per-request context (job 2): ContextInterceptor, ContextTemplate and ContextStore around a service call. */
public class ContextInterceptorTest extends TestCase {

    public void testServiceCallRunsInsideContext() throws Exception {
        // answers only its web app path (the real config manager stops at FileUtil, see WebAppContextTest)
        final ConfigManager.Immutable configManager = (ConfigManager.Immutable) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { ConfigManager.Immutable.class },
            (proxy, method, args) -> "getWebAppPath".equals(method.getName()) ? "/webapp" : null);
        final ContextInterceptor interceptor = new ContextInterceptor();
        interceptor.setConfigManager(configManager);
        final boolean[] fail = { false };
        final ProxyFactory factory = new ProxyFactory((Callable<Context>) () -> {
            final ContextTemplate nested = new ContextTemplate();
            assertTrue(nested.isContextInherited());
            nested.doWithContextWrappedException(inner -> inner);
            if (fail[0]) {
                throw new IllegalStateException("service fails");
            }
            return (Context) new ContextTemplate().doWithContextWrappedException(inner -> inner);
        });
        factory.addAdvice(interceptor);
        final Callable<?> service = (Callable<?>) factory.getProxy();

        final Context context = (Context) service.call();
        assertSame(configManager, context.getConfigManager());
        assertEquals("/webapp", context.getWebAppPath());
        assertNull(ContextStore.get());
        fail[0] = true;
        try {
            service.call();
            fail("the service's exception is passed on");
        } catch (final IllegalStateException expected) {
            assertNull(ContextStore.get());
        }
    }

    /** A context whose user session ends keeps its new session DTO in its store, not the previous user's. */
    public void testSessionEndStoresNewSessionDto() {
        final Context context = new Context();
        final UserSessionDto previous = new UserSessionDto();
        context.setUserSessionDto(previous);
        try {
            context.onUserSessionChange(null);
        } catch (final NullPointerException e) {
            // the locale comes from the config manager, which this context has not
        }
        assertNotSame(previous, context.getUserSessionDto());
        assertFalse(context.getBeanNamesToObjects().containsValue(previous));
        assertTrue(context.getBeanNamesToObjects().containsValue(context.getUserSessionDto()));
    }
}
