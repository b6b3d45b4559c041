package com.tordanex.db;

/**
 * 
 * Interfaces for a query definition joining two or more tables.
 * 
 */
public interface QueryDefJoin {

    /**
     * Combines the immutable interface with the synchronized mutators.
     */
    public interface ThreadSafe extends QueryDefJoin.Immutable, QueryDefJoin.Mutable.Synchronized {
    }

    /**
     * 
     * Mutable join query definition.
     * 
     */
    public interface Mutable extends QueryDefJoin.Immutable, QueryDefBase.Mutable {

        public interface Synchronized {
        }

        /**
         * 
         * Sets the join style.
         * 
         * @param leftOuterJoin Use left outer join style
         */
        public void setLeftOuterJoin(boolean leftOuterJoin);
    }

    /**
     * 
     * Read-only join query definition.
     * 
     */
    public interface Immutable extends QueryDefBase.Immutable {
    }
}
