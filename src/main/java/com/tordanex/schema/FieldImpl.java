package com.tordanex.schema;

import com.tordanex.db.ViewField;
import com.tordanex.view.tablegroup.Visitable;

/**
 * Represents the base field.
 * 
 */
public class FieldImpl extends Visitable.Default implements Field.Immutable {
    private String fieldFullName;

    private FieldDefBase.Immutable fieldDef;

    private Object value;

    /**
     * Constructor.
     * 
     * @param aFieldFullName field full name
     * @param aValue field value
     */
    FieldImpl(final String aFieldFullName, final Object aValue) {
        setFieldFullName(aFieldFullName);
        setValue(aValue);
    }

    /**
     * Constructor.
     * 
     * @param aFieldDef field definition
     * @param aValue field value
     */
    FieldImpl(final FieldDefBase.Immutable aFieldDef, final Object aValue) {
        setFieldDef(aFieldDef);
        setValue(aValue);
    }

    /**
     * converts field value from Object to String.
     */
    @Override
    public void objectToString() {
        final ViewField.Immutable fieldDefinition = (ViewField.Immutable) getFieldDef();
        final Object objValue = getValue();
        final String stringValue = fieldDefinition.formatFieldValue(objValue);
        setValue(stringValue);
    }

    /**
     * converts field value from String to Object.
     */
    @Override
    public void stringToObject() {
        final ViewField.Immutable fieldDefinition = (ViewField.Immutable) getFieldDef();
        final String stringValue = (String) getValue();
        final Object objValue = fieldDefinition.parseFieldValue(stringValue);
        setValue(objValue);
    }

    /**
     * Mutator for aFieldFullName.
     */
    public void setFieldFullName(final String aFieldFullName) {
        if (this.fieldDef != null) {
        }

        this.fieldFullName = aFieldFullName;
    }

    /**
     * Accessor for aFieldFullName.
     * <p>
     * If field definition is not null, return field definition full name.
     * <p>
     * Otherwise, return field full name.
     */
    public String getFieldFullName() {
        if (this.fieldDef != null) {
            return this.fieldDef.fullName();
        } else {
            return this.fieldFullName;
        }
    }

    /**
     * Mutator for aFieldDef.
     */
    public void setFieldDef(final FieldDefBase.Immutable aFieldDef) {
        this.fieldDef = aFieldDef;
    }

    /**
     * Accessor for aFieldDef.
     */
    @Override
    public FieldDefBase.Immutable getFieldDef() {
        return this.fieldDef;
    }

    /**
     * Mutator for aValue.
     */
    @Override
    public void setValue(final Object aValue) {
        this.value = aValue;
    }

    /**
     * Accessor for aValue.
     */
    @Override
    public Object getValue() {
        return this.value;
    }

    /**
     * Return string representation of this object.
     */
    @Override
    public String toString() {
        String ret = super.toString();

        ret = ret + "|" + this.fieldFullName;

        ret = ret + "|" + this.fieldDef;

        ret = ret + "|" + this.value;

        return ret;
    }
}
