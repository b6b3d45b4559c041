package com.tordanex.db;

/**
 * Interface for persisting a restriction and applying it to a result.
 * 
 */
public interface RestrictionXpath {

    /**
     * Immutable Restriction interface.
     * Provides no setters.
     */
    public interface Immutable extends RestrictionBase.Immutable {

        String getXpath();
    }
}
