package com.tordanex.context.utility;

import com.tordanex.context.Context;
import com.tordanex.utility.ExceptionBase;

/**
 *
 * Callback that runs code with a context, like {@link Callback}, but may only throw
 * {@link ExceptionBase}.
 *
 *
 */
public interface CallbackWithWrappedException {
    /**
     * Runs the callback code.
     *
     * @param context the Calling context
     * @return the invocation result
     * @throws ExceptionBase the wrapped exception
     */
    Object doWithContext(Context context) throws ExceptionBase;
}
