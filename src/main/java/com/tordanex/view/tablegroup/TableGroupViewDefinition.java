package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.ViewDef;

/**
 * 
 * Interface definition for a TableGroup view definition object.
 * <p>
 * 
 * Most of the methods in this interface are <i>accessors</i>.
 * 
 */
public interface TableGroupViewDefinition {
    /**
     * 
     * Immutable accessor interface for TableGroup view definition.
     * 
     */
    public interface Immutable {
        /**
         * 
         * Load a ThreadSafe copy of this view definition.
         * 
         * @return ViewDef.
         */
        ViewDef.ThreadSafe loadViewDef();

        /**
         * 
         * Return the selected XPath.
         * 
         * @return XPath.
         * @throws ExceptionBase .
         */
        String getSelectedXpath() throws ExceptionBase;
    }
}
