package com.tordanex.config;

import com.tordanex.utility.StringUtil;

import org.apache.log4j.Category;

/**
 * Handles Performance Counters.
 * 
 */
public class PerformanceCountersHandler {
    
    /**
     * Logger category prefix and assertion messages.
     */
    private static final String[] messages = new String[] { decode(""), decode(""), decode("") };
    
    /**
     * Logger.
     */
    /* NOTRANSLATE */
    protected transient Category logger = Category
            .getInstance(messages[0] + this.getClass().getName());
    
    /**
     * Attributes that hold the counters.
     */
    private Attributes attributes;
    
    /**
     * Decodes a constant string (XOR with a cycle of five keys).
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Increment an object counter.
     * 
     * @param objectType key of the counter.
     * @param increment amount to add.
     * @return the counter value before the increment, or null if counters are disabled
     * 
     */
    public Long updateObjectCounter(final String objectType, final long increment) {
        Long counter = null;
        if (!ContextImpl.skipChecks) {
            if (!this.logger.isDebugEnabled()) {
                // PERFORMANCE COUNTER IS DISABLED
                return counter;
            }
            StringUtil.assertNotNull(this.attributes, messages[2]);
            StringUtil.assertNotNull(this.attributes.getAttributes(), messages[1]);
        }
        // the counter could be created and updated simultaneously
        synchronized (this.attributes.getAttributes()) {
            counter = (Long) this.attributes.getAttributes().get(objectType);
            if (!ContextImpl.skipChecks) {
                if (counter == null) {
                    counter = new Long(Long.parseLong(""));
                }
            }
            final long updated = counter + increment;
            this.attributes.getAttributes().put(objectType, new Long(updated));
        }
        return counter;
    }
    
    /**
     * @return Returns the Session Counters.
     */
    public Attributes getAttributes() {
        return this.attributes;
    }
    
    /**
     * @param attributes The Session Counters to set.
     */
    public void setAttributes(final Attributes attributes) {
        this.attributes = attributes;
    }
}
