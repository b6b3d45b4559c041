package com.tordanex.config;

public interface ContextAvare {

    /**
     * Get the context.
     * 
     * @return Context
     */
    ContextCacheable.Immutable getContext();

    /**
     * Set the context.
     * 
     * @param context to set.
     */
    void setContext(ContextCacheable.Immutable context);

}
