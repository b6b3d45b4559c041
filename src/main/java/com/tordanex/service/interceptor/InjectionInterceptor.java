package com.tordanex.service.interceptor;

import com.tordanex.context.ContextStore;
import com.tordanex.security.UserAccount;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Interceptor that injects the user account into the target bean of a service method
 * through its autowired properties.
 *
 */
public class InjectionInterceptor implements MethodInterceptor,
        ApplicationContextAware {

    /**
     * <p>invoke.</p>
     *
     * @param invocation a {@link org.aopalliance.intercept.MethodInvocation} object.
     * @return a {@link java.lang.Object} object.
     * @throws java.lang.Throwable if any.
     */
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        injectContextValues(invocation);
        
        Object result = null;
        
        try {
            result = invocation.proceed();
        } catch (final Throwable t) {
             throw t;
        }
        return result;
    }
    
    /**
     * <p>injectContextValues.</p>
     *
     * @param invocation a {@link org.aopalliance.intercept.MethodInvocation} object.
     */
    private void injectContextValues(final MethodInvocation invocation) {
        final UserAccount.Immutable userAccount = ContextStore.get().getUserAccount();

        final StaticListableBeanFactory beanFactory = new StaticListableBeanFactory();
        beanFactory.addBean(userAccountBeanName, userAccount);

        final AutowireCapableBeanFactory helperFactory = new DefaultListableBeanFactory(
            beanFactory);
        
        helperFactory.autowireBeanProperties(invocation.getThis(),
            AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, DEPENDENCY_CHECK);
    }
    
    /**
     * <p>Setter for the field <code>applicationContext</code>.</p>
     *
     * @param applicationContext a {@link org.springframework.context.ApplicationContext} object.
     */
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
    
    /**
     * Removes the XOR mask from an encoded string constant.
     *
     * @param encoded the encoded string.
     * @return the decoded string.
     */
    private static String decode(final String encoded) {
        final int[] key = { 110, 83, 120, 96, 10 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
    
    /** The applicationContext. */
    private ApplicationContext applicationContext;
    
    /** Name under which the user account bean is registered. */
    private final static String userAccountBeanName = decode("");
    
    /**
     * Flag indicates if the interceptor should check all the dependencies are satisfied.
     */
    private static final boolean DEPENDENCY_CHECK = true;
}
