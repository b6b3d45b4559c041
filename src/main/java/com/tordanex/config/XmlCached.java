package com.tordanex.config;

/**
 * Cached XML interface.
 */
public interface XmlCached {
    
    /**
     * Immutable interface for cached XML.
     */
    public interface Immutable extends ContextCacheable.Immutable {
    }
}
