/*
 * Picks the log4j logger for rule jobs once, at construction, from the context that ContextStore
 * returns. With no event handler context, or none holding the logger parameter, it uses the logger
 * named BASIC_RULE_LOG; otherwise it uses the Logger stored under that parameter.
 */
package com.tordanex.eventhandler;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.JobBase;

import org.apache.log4j.Logger;

/**
 * Base class for rule jobs; resolves the logger from the event handler context.
 */
public class BasicRuleBase extends JobBase {
    
    public static final String BASIC_RULE_KEY = decode("", 0);
    
    /**
     * Logger name, also the context parameter that may hold the logger.
     */
    public static final String BASIC_RULE_LOG = decode("", 0);
    
    /**
     * Stays null when ContextStore returns no context, so subclasses must null-check before
     * logging.
     */
    public Logger log;
    
    /**
     * XOR-decodes a string constant, starting at the given index.
     */
    private static final String decode(final String value, final int start) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        // The key cycles every five positions: index 7 uses key(2).
        for (int i = start; length > i; ++i) {
            chars[i] ^= key(i % 5);
        }
        // Interning lets equal decoded constants share one instance.
        return new String(chars).intern();
    }
    
    private static final int key(final int index) {
        switch (index) {
            case 0:
                return (int) 0x3f;
            case 1:
                return (int) 0x5c;
            case 2:
                return (int) 0x55;
            case 3:
                return (int) 0x6b;
            default:
                return (int) 0x46;
        }
    }
    
    /**
     * Constructs BasicRuleBase object.
     */
    public BasicRuleBase() {
        super();
        final Context ctx = ContextStore.get();
        
        if (ctx == null) {
            // Leaves log null.
            return;
        }
        
        final EventHandlerContext context = ctx.getEventHandlerContext();
        
        if (context == null) {
            this.log = Logger.getLogger(BASIC_RULE_LOG);
            
            return;
        }
        
        if (context.parameterExists(BASIC_RULE_LOG)) {
            // The stored parameter must be a Logger or this cast throws ClassCastException.
            this.log = (Logger) context.getParameter(BASIC_RULE_LOG, null);
            
        } else {
            this.log = Logger.getLogger(BASIC_RULE_LOG);
        }
    }
}
