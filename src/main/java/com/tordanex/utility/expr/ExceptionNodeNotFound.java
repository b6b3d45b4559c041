package com.tordanex.utility.expr;

import com.tordanex.utility.ExceptionBase;

/**
 * The ExceptionNodeNotFound.
 * <p>
 * 
 */
class ExceptionNodeNotFound extends ExceptionBase {
    /**
     * @param strMessage Exception message.
     */
    ExceptionNodeNotFound(final String strMessage) {
        super(strMessage);
    }

}
