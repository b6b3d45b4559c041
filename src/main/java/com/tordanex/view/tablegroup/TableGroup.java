package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextCacheable;
import com.tordanex.view.tablegroup.xmlgenerator.XmlGeneratorBase;

/**
 * Facade interfaces of a table group: a part of a view that shows the records of one data source,
 * with its own selection, actions and child table groups.
 */
public interface TableGroup {

    /**
     * Immutable interface of TableGroup.
     */
    interface Immutable extends ViewBase.Immutable {

        /**
         * Get the type of the table group (the kind of its query).
         * 
         * @return the type; empty if none.
         */
        String getType();

        /**
         * Get the format of the table group: the type of its data source.
         * 
         * @return the format; empty if none.
         */
        String getFormat();

        /**
         * Get the frame that the table group is shown in.
         * 
         * @return the frame, or null if it is shown in the frame of its parent.
         */
        String getFrame();

        /**
         * Get the parent table group.
         * 
         * @return the parent table group, or null for a table group at the top of its view.
         */
        TableGroup.Immutable getParentTableGroup();

        /**
         * Get the generator of the XML of the table group.
         * 
         * @return the XML generator.
         */
        XmlGeneratorBase.Immutable getXmlGenerator();
    }

    /**
     * Thread safe interface of TableGroup.
     */
    interface ThreadSafe extends Immutable, ContextCacheable.ThreadSafe {
    }
}
