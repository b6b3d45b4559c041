package com.tordanex.service.interceptor;

import com.tordanex.config.ConfigManager;
import com.tordanex.context.Context;
import com.tordanex.context.utility.Callback;
import com.tordanex.context.utility.ContextTemplate;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

/**
 * Needed for opening the context and setting up the basic variables for Spring operation.
 * 
 */
public class ContextInterceptor implements MethodInterceptor, InitializingBean, ApplicationContextAware {

    /** Spring application context. */
    private ApplicationContext applicationContext;

    /** Configuration manager. */
    private ConfigManager.Immutable configManager;

    /** Logger for the class. */
    protected final Category logger = Category.getInstance(this.getClass());

    /**
     * These messages encoded to hide them from easy reading in the binary file.
     */
    private static final String[] messages;
    /**
     * Decodes the messages.
     */
    static {
        messages = new String[2];

        final char[] firstChars =
            "".toCharArray();
        for (int index = 0, length = firstChars.length; index < length; index++) {
            firstChars[index] ^= (char) (key(index % 5));
        }
        messages[0] = new String(firstChars).intern();

        final char[] secondChars =
            "".toCharArray();
        for (int index = 0, length = secondChars.length; index < length; index++) {
            secondChars[index] ^= (char) (key(index % 5));
        }
        messages[1] = new String(secondChars).intern();

    }

    /**
     * Returns the decoding key for the given position.
     * 
     * @param position position modulo 5
     * @return the key
     */
    private static int key(final int position) {
        switch (position) {
            case 0:
                return 102;
            case 1:
                return 123;
            case 2:
                return 123;
            case 3:
                return 6;
            default:
                return 59;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocationArg) throws Throwable {

        final ContextTemplate template = new ContextTemplate();
        final Context context = template.getContext();
        if (!template.isContextInherited()) {
            context.setConfigManager(getConfigManager());
            context.setWebAppPath(getConfigManager().getWebAppPath());
            context.setApplicationContext(this.applicationContext);
        }
        return template.doWithContext(new Callback() {
            public Object doWithContext(final Context contextArg) throws Throwable {
                return invocationArg.proceed();
            }
        });
    }

    /**
     * Getter for ApplicationContext.
     * 
     * @return the applicationContext
     */
    public ApplicationContext getApplicationContext() {
        return this.applicationContext;
    }

    /**
     * Setter for ApplicationContext.
     * 
     * @param applicationContext the applicationContext to set
     */
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Getter for configManager.
     * 
     * @return the configManager
     */
    public ConfigManager.Immutable getConfigManager() {
        return this.configManager;
    }

    /**
     * Setter for configManager.
     * 
     * @param configManager the configManager to set
     */
    public void setConfigManager(final ConfigManager.Immutable configManager) {
        this.configManager = configManager;
    }

    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.applicationContext, messages[0]);
        Assert.notNull(this.configManager, messages[1]);
    }
}
