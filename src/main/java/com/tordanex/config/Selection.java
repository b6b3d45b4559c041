package com.tordanex.config;

import com.tordanex.db.RestrictionSqlBase;

import java.util.List;

/**
 * The records selected in a context (a table group): the restrictions that select them, and the one
 * record of a single selection.
 */
public interface Selection {

    /**
     * Immutable interface.
     */
    public interface Immutable {

        /**
         * Get the restrictions of the selection, for the data sources of dependent contexts.
         * 
         * @return List of RestrictionSqlBase.Immutable
         */
        List getItems();

        /**
         * Get the restriction of the single selected record.
         * 
         * @return restriction, or null if no record is selected.
         */
        RestrictionSqlBase.Immutable getSingleSelection();

        /**
         * Check whether the user made the selection.
         * 
         * @return true if the user selected, false if the selection was made for him.
         */
        boolean isMadeByUser();

        /**
         * Check whether the first record is selected.
         * 
         * @return true if the first record is selected.
         */
        boolean isFirstRecord();
    }

    /**
     * Mutable interface.
     */
    public interface Mutable extends Selection.Immutable {

        /**
         * Flag for synchronized interface.
         */
        interface Synchronized {

            /**
             * Select a single record.
             * 
             * @param restriction of the record to select.
             */
            void setSingleSelection(RestrictionSqlBase.Immutable restriction);
        }
    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends Selection.Immutable, Selection.Mutable.Synchronized {
    }
}
