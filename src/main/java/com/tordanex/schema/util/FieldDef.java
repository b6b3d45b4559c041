package com.tordanex.schema.util;

import com.tordanex.schema.Field;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TordanexFieldType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers that search field definitions by their field type.
 * <p>
 * The iterators may run over field definitions or over the fields of a record; the definition of a
 * field is searched in the latter case.
 */
public final class FieldDef {

    /**
     * No instances.
     */
    private FieldDef() {
    }

    /**
     * Finds the first field definition of the given field type.
     *
     * @param type field type to look for
     * @param fields iterator over field definitions or record fields
     * @return the field definition, or null if none has the type
     */
    public static TordanexFieldDefBase.Immutable findTordanexTypeField(final TordanexFieldType type,
            final Iterator fields) {
        while (fields.hasNext()) {
            final TordanexFieldDefBase.Immutable fieldDef = toFieldDef(fields.next());
            if (fieldDef != null && fieldDef.getTordanexFieldType() == type) {
                return fieldDef;
            }
        }
        return null;
    }

    /**
     * Finds all field definitions of the given field type, in the order of the iterator.
     *
     * @param type field type to look for
     * @param fields iterator over field definitions or record fields
     * @return the field definitions of the type; empty if there are none
     */
    public static List<TordanexFieldDefBase.Immutable> findTordanexTypeFields(
            final TordanexFieldType type, final Iterator fields) {
        final List<TordanexFieldDefBase.Immutable> result =
                new ArrayList<TordanexFieldDefBase.Immutable>();
        while (fields.hasNext()) {
            final TordanexFieldDefBase.Immutable fieldDef = toFieldDef(fields.next());
            if (fieldDef != null && fieldDef.getTordanexFieldType() == type) {
                result.add(fieldDef);
            }
        }
        return result;
    }

    /**
     * Returns the field definition of an element of the iterators.
     *
     * @param element a field definition or a record field
     * @return the field definition, or null if the element carries none
     */
    private static TordanexFieldDefBase.Immutable toFieldDef(final Object element) {
        Object fieldDef = element;
        if (element instanceof Field.Immutable) {
            fieldDef = ((Field.Immutable) element).getFieldDef();
        }
        if (fieldDef instanceof TordanexFieldDefBase.Immutable) {
            return (TordanexFieldDefBase.Immutable) fieldDef;
        }
        return null;
    }
}
