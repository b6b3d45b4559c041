/*
 * A reference field definition whose constructors only forward to ReferenceFieldDef unchanged.
 */
package com.tordanex.model.view.form.field;

public class IndexFieldDef extends ReferenceFieldDef {
    public IndexFieldDef() {
        super();
    }

    public IndexFieldDef(final String tableName, final String fieldName) {
        super(tableName, fieldName);
    }
}
