package com.tordanex.ext.drawing.highlight.legend;

import com.tordanex.schema.TordanexFieldDefBase;

/**
 * The highlight pattern field of a data source: the field whose values are the highlight patterns
 * of the records.
 */
public class HatchPatternField {

    /**
     * Definition of the field.
     */
    private final TordanexFieldDefBase.Immutable fieldDef;

    /**
     * Constructor.
     *
     * @param fieldDef definition of the field
     */
    public HatchPatternField(final TordanexFieldDefBase.Immutable fieldDef) {
        this.fieldDef = fieldDef;
    }

    /**
     * @return the definition of the field
     */
    public TordanexFieldDefBase.Immutable getFieldDef() {
        return this.fieldDef;
    }

    /**
     * @return the name of the table of the field
     */
    public String getTableName() {
        return this.fieldDef.getTableName();
    }

    /**
     * @return the full name of the field, with its table
     */
    public String getFullName() {
        return this.fieldDef.fullName();
    }
}
