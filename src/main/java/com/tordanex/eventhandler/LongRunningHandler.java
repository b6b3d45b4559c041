package com.tordanex.eventhandler;

import com.tordanex.jobmanager.EventHandler;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.utility.ExceptionBase;

/**
 * Handler which sleeps for a long time and ignores interruption.
 * 
 * 
 */
public class LongRunningHandler implements EventHandler {
    
    public void handle(final EventHandlerContext context) throws ExceptionBase {
        try {
            Thread.sleep(1000000);
        } catch (final InterruptedException e) {
        }
    }
    
}
