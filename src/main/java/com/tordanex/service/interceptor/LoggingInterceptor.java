package com.tordanex.service.interceptor;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;

/**
 * 
 * Interceptor used for timing method execution.
 * 
 */
public class LoggingInterceptor implements MethodInterceptor {

    /**
     * Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass());
    
    /**
     * Constructor.
     */
    public LoggingInterceptor() {
    }

    /** Parts of the timing log message. */
    private static final String[] logMessageParts;
    
    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        final long from = System.currentTimeMillis();
        final String className = invocation.getMethod().getDeclaringClass().getName();
        final String methodName = invocation.getMethod().getName();
        
        try {
            return invocation.proceed();
        } finally {
            final long to = System.currentTimeMillis();
            
            final StringBuilder logMessage = new StringBuilder();
            logMessage.append(logMessageParts[0]).append(className).append("")
                .append(methodName).append(logMessageParts[1]).append(to - from)
                .append("");
            
            this.logger.debug(logMessage.toString());
        }
    }
    
    /**
     * Removes the XOR mask from an encoded string constant.
     *
     * @param encoded the encoded string.
     * @return the decoded string.
     */
    private static String decode(final String encoded) {
        final int[] key = { 84, 36, 110, 77, 120 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
    
    static {
        logMessageParts = new String[] { decode(""), decode("") };
    }
}
