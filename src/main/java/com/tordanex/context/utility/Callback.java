package com.tordanex.context.utility;

import com.tordanex.context.Context;

/**
 *
 * Use a callback to run specific code providing the context, to a template that provides some
 * context related functionality. This way the template performs the required context-related
 * functionality at specific places before or after the callback is executed.
 *
 *
 */
public interface Callback {

    /**
     *
     * @param context Context for the callback
     * @return any object returned by the callback
     * @throws Throwable thrown by the callback
     */
    Object doWithContext(Context context) throws Throwable;
}
