package com.tordanex.model.view;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;

/**
 * Base class of the field definitions of a view: the fields of data sources and the fields of
 * panels. Field definitions are model objects that can hold child objects (titles, queries) and
 * can be cloned.
 * 
 */
public class AbstractViewFieldDef extends AbstractModelObject implements Parent, Cloneable {

    /**
     * Data types of view fields.
     * 
     */
    public enum DataType {
        /** Character data. */
        STRING,
        /** Long character data. */
        TEXT,
        /** Integer number. */
        INTEGER,
        /** Double precision number. */
        DOUBLE,
        /** Single precision number. */
        FLOAT,
        /** Date. */
        DATE,
        /** Time of day. */
        TIME,
        /** Date and time. */
        TIMESTAMP;

        /**
         * Whether values of this type are numbers.
         * 
         * @return true for INTEGER, DOUBLE and FLOAT
         */
        public boolean isNumeric() {
            return this == INTEGER || this == DOUBLE || this == FLOAT;
        }
    }

    /**
     * Constructs AbstractViewFieldDef.
     */
    public AbstractViewFieldDef() {
        super();
    }
}
