package com.tordanex.utility;

/**
 * ExceptionRecordLimitReached - thrown when a search reaches the record limit, so that no further
 * records are read.
 * 
 */
public class ExceptionRecordLimitReached extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    /**
     * ExceptionRecordLimitReached.
     * 
     */
    public ExceptionRecordLimitReached() {
        super();
    }
}
