package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;

/**
 * 
 * Represents an ExceptionHandlingInterceptor.
 * 
 */
public class ExceptionHandlingInterceptor implements MethodInterceptor {
    
    /**
     * Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass());
    
    /**
     * <p>Getter for the field <code>rethrowException</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isRethrowException() {
        return rethrowException;
    }

    /**
     * <p>Setter for the field <code>rethrowException</code>.</p>
     *
     * @param rethrowException a boolean.
     */
    public void setRethrowException(final boolean rethrowException) {
        this.rethrowException = rethrowException;
    }

    /** Field <code>rethrowException</code>, true by default. */
    private boolean rethrowException = true;

    /**
     * Constructor.
     */
    public ExceptionHandlingInterceptor() {
        this.exceptionHandler.setLogger(this.logger);
    }
    
    /** Handler that converts exceptions thrown by the invocation. */
    ExceptionHandlerImpl exceptionHandler = new ExceptionHandlerImpl();

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        Object result = null;
        
        try {
            result = invocation.proceed();
        } catch (final Throwable t) {
            final Context context = ContextStore.get();
            
             throw this.exceptionHandler.handleException(context, t);
        }
        return result;
    }
}
