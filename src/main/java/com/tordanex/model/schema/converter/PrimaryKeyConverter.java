/*
 * Converts primary keys between the PrimaryKey model and the PrimaryKeyDef DTO. toModel wraps a
 * copy of the DTO's field names in a ListImpl. toDTO walks the key's fields in order and records
 * each one's full name.
 */
package com.tordanex.model.schema.converter;

import com.tordanex.model.schema.PrimaryKeyDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.PrimaryKey;
import com.tordanex.schema.PrimaryKeyImpl;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.ListWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Converts between PrimaryKey model and PrimaryKeyDef DTO.
 *
 *
 */
public class PrimaryKeyConverter {

    /**
     * Convert PrimaryKeyDef to PrimaryKey.
     *
     * @param primaryKeyDef PrimaryKeyDef
     * @return PrimaryKey
     */
    public static PrimaryKeyImpl toModel(final PrimaryKeyDef primaryKeyDef) {

        // The unchecked cast assumes getFieldNames holds only Strings; a non-String element fails
        // only when it is read later.
        @SuppressWarnings("unchecked")
        final List<String> names = new ArrayList<String>(
                (List<String>) primaryKeyDef.getFieldNames());

        final ListImpl<String> fields = new ListImpl<String>(names);

        // The copied list is passed as an immutable wrapper together with a false flag.
        return new PrimaryKeyImpl((ListWrapper.Immutable) fields, false);
    }

    /**
     * Convert PrimaryKey to PrimaryKeyDef.
     *
     * @param key PrimaryKey
     * @return PrimaryKeyDef
     */
    public static PrimaryKeyDef toDTO(final PrimaryKey.Immutable key) {

        final PrimaryKeyDef dto = new PrimaryKeyDef();
        final ListWrapper.Immutable<TordanexFieldDefBase.Immutable> fields = key.getFields();
        final int len = fields.size();
        final List<String> names = new ArrayList<String>();

        int i = 0;
        TordanexFieldDefBase.Immutable field;

        while (i < len) {
            field = fields.get(i);
            // fullName is stored instead of the short name, so the DTO names keep the form that
            // fullName returns for each field, in key order.
            names.add(field.fullName());

            ++i;
        }

        dto.setFieldNames(names);

        return dto;
    }
}
