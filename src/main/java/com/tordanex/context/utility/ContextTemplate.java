package com.tordanex.context.utility;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.utility.ExceptionBase;

/**
 * Used to execute code using any context, that is optionally prepared before and cleaned up after
 * the execution.
 * <p>
 * While the callback runs, the prepared context is available from the {@link ContextStore}.
 *
 */
public class ContextTemplate {
    /**
     * The context that this template is applied to.
     */
    private Context context;

    /**
     * Indicate whether context is inherited.
     */
    private boolean contextInherited = false;

    /** Constructor. */
    public ContextTemplate() {
        // use the context from the store, if set
        this.context = ContextStore.get();

        if (this.context == null) {
            this.context = new Context();
        } else {
            this.contextInherited = true;
        }
    }

    /**
     * Constructor.
     *
     * @param context Context instance to copy and prepare
     */
    public ContextTemplate(final Context context) {
        // copy the given context
        this.context = copy(context);
    }

    /**
     * Copy a context.
     *
     * @param context Context instance to copy
     * @return the copied context instance
     */
    private Context copy(final Context context) {
        final Context newContext = new Context();
        copyContextProperties(context, newContext);
        return newContext;
    }

    /**
     * Copy context properties.
     *
     * @param srcContext source context
     * @param destContext destination context
     */
    public static void copyContextProperties(final Context srcContext, final Context destContext) {
        destContext.putAll(srcContext.getBeanNamesToObjects());
        destContext.setConfigManager(srcContext.getConfigManager());
        destContext.setApplicationContext(srcContext.getApplicationContext());
        EventHandlerContextImpl eventHandlerContext = null;
        final EventHandlerContext srcEventHandlerContext = srcContext.getEventHandlerContext();
        if (srcEventHandlerContext != null) {
            eventHandlerContext = new EventHandlerContextImpl(srcEventHandlerContext);
        }
        destContext.setEventHandlerContext(eventHandlerContext);
        destContext.setProject(srcContext.getProject());
        destContext.setUser(srcContext.getUser());
        destContext.setUserSessionDto(srcContext.getUserSessionDto());
        destContext.setUserAccount(srcContext.getUserAccount());
        destContext.setUserSession(srcContext.getUserSession());
        destContext.setWebAppPath(srcContext.getConfigManager().getWebAppPath());
        destContext.setContextPath(srcContext.getContextPath());
        destContext.setRealContextPath(srcContext.getRealContextPath());
        destContext.setRequestURL(srcContext.getRequestURL());
        destContext.setSecurityController(srcContext.getSecurityController());
        destContext.setDebug(srcContext.isDebug());
        destContext.setHttpSession(srcContext.getHttpSession());
        destContext.setLicenseManager(srcContext.getLicenseManager());
        destContext.setLocale(srcContext.getLocale());
        destContext.setRole(srcContext.getRole());
        destContext.setSession(srcContext.getSession());
    }

    /**
     * This is where we actually run the code in the user callback.
     * <p>
     * The callback is run between the call to {@link #prepareContext} and the
     * {@link #cleanUpContext} call.
     *
     * @param callback Callback to perform inside a context.
     * @return Callback execution result
     * @throws Throwable passed on exceptions
     */
    public Object doWithContext(final Callback callback) throws Throwable {
        try {
            // set up the context
            prepareContext();

            // run the code
            return callback.doWithContext(this.context);
        } finally {
            // clean up the context
            cleanUpContext();
        }
    }

    /**
     * This is where we actually run the code in the user callback. Please see
     * {@link Callback#doWithContext} for details.
     *
     * @param callback Callback to perform inside a context.
     * @return Callback execution result
     * @throws ExceptionBase passed on exceptions
     */
    public Object doWithContextWrappedException(final CallbackWithWrappedException callback)
            throws ExceptionBase {
        try {
            // set up the context
            prepareContext();

            // run the code
            return callback.doWithContext(this.context);
        } finally {
            // clean up the context
            cleanUpContext();
        }
    }

    /**
     * Prepares the context that's going to be used in the callback.
     * <p>
     * Default implementation sets the prepared context to the store, unless it is inherited.
     */
    public void prepareContext() {
        // set the context to the store
        if (!contextInherited) {
            ContextStore.set(this.context);
        }
    }

    /**
     * 
     * @return context Return the current context.
     * 
     */
    public Context getContext() {
        return context;
    }

    /**
     * 
     * @param context Setter of the context.
     * 
     */
    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Clean up the context. Default implementation clears the Context Store, unless the context is
     * inherited.
     */
    public void cleanUpContext() {
        // clear the Context Store
        if (!contextInherited) {
            ContextStore.set(null);
        }
    }

    /**
     *
     * @return the contextInherited
     */
    public boolean isContextInherited() {
        return this.contextInherited;
    }

    /**
     *
     * @param contextInherited the contextInherited to set
     */
    public void setContextInherited(final boolean contextInherited) {
        this.contextInherited = contextInherited;
    }

}
