package com.tordanex.service.interceptor;

import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.servletx.controller.SecurityController;
import com.tordanex.utility.ExceptionBase;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;
import org.springframework.util.Assert;

public class DelayedExceptionHandlingInterceptor implements MethodInterceptor {

    /**
     * This message encoded to hide it from easy reading in the binary file.
     */
    private static final String message;

    /** Logger for the class. */
    protected final Category logger = Category.getInstance(this.getClass());

    /**
     * Decodes the message.
     */
    static {

        final char[] messageChars = "".toCharArray();
        for (int index = 0, length = messageChars.length; index < length; index++) {
            messageChars[index] ^= (char) (key(index % 5));
        }
        message = new String(messageChars).intern();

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
                return 5;
            case 1:
                return 48;
            case 2:
                return 104;
            case 3:
                return 111;
            default:
                return 109;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        final Context context = ContextStore.get();
        final SecurityController securityController = context.getSecurityController();
        Assert.notNull(securityController, message);
        Object result = null;
        ExceptionBase exception = null;
        // if an existing exception was saved in the UserSession, dispatch it into the context
        try {
            final UserSession.Immutable userSession = context.getUserSession();
            if (userSession == null) {
                result = invocation.proceed();
            } else {
                exception = userSession.getException();
                if (exception != null) {
                    context.setException(exception);
                }
                result = invocation.proceed();
            }
        } catch (final Throwable e) {
            if (exception != null) {
                // clear the dispatched exception and log the user out
                context.setException(null);
                securityController.logout();
            }
            throw e;
        }
        if (exception != null) {
            // clear the dispatched exception and log the user out
            context.setException(null);
            securityController.logout();
        }
        return result;
    }
}
