/*
 * Runs each intercepted call inside an EventHandlerContextTemplate through a callback that only
 * proceeds with the invocation. Because the callback may throw only ExceptionBase, an
 * ExceptionBase passes through unchanged and any other throwable is wrapped in a new
 * ExceptionBase.
 */
package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.EventHandlerContextTemplate;
import com.tordanex.utility.ExceptionBase;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Spring method interceptor that runs the invocation within the event handler context.
 * 
 */
public class EventHandlerContextInterceptor implements MethodInterceptor {

    
    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocationArg) throws Throwable {
        return new EventHandlerContextTemplate().doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context contextArg) throws ExceptionBase {
                try {
                    return invocationArg.proceed();
                } catch (final ExceptionBase e) {
                    // Caught first and rethrown as is, otherwise the Throwable catch below would
                    // wrap an ExceptionBase inside another one.
                    throw e;
                } catch (final Throwable e) {
                    // wrap any other throwable
                    throw new ExceptionBase(null, e);
                }
            }
        });
    }
}
