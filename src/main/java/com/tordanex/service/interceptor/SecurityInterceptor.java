/*
 * Checks that a service call is allowed before letting it run: invoke asks the current context's
 * security controller about the target's class name and method name, then proceeds only if that
 * check returns without throwing.
 */
package com.tordanex.service.interceptor;

import com.tordanex.context.ContextStore;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;

public class SecurityInterceptor implements MethodInterceptor {
    
    protected final Category logger = Category.getInstance(getClass());
    
    public SecurityInterceptor() {
    }

    public Object invoke(final MethodInvocation invocation) throws Throwable {
        final Object target = invocation.getThis();
        // A null target gives a null class name here instead of failing.
        final Class<?> targetClass = target == null ? null : target.getClass();
        final String targetClassName = targetClass == null ? null : targetClass.getName();
        final String methodName = invocation.getMethod().getName();
        
        // Runs before proceed, so a rejected call never reaches the target method.
        ContextStore.get().getSecurityController().checkServiceCallAllowed(targetClassName, methodName);
        
        Object result = null;
        
        try {
            result = invocation.proceed();
        } catch (final Throwable t) {

             // Rethrown unchanged, so callers see the target's own exception.
             throw t;
        }
        return result;
    }

}
