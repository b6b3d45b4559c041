/*
 * Empty service whose only constructor calls Object's constructor.
 */
package com.tordanex.eventhandler;

public class JobManagerService {
    
    public JobManagerService() {
        super();
    }
}
