/*
 * Converts foreign keys in both directions between the schema ForeignKey model and the
 * ForeignKeyDef DTO. toModel copies the DTO's column lists into ListImpl wrappers and passes the
 * constant key names. toDTO copies the reference table and both column lists into new ArrayLists.
 */
package com.tordanex.model.schema.converter;

import com.tordanex.model.schema.ForeignKeyDef;
import com.tordanex.schema.ForeignKey;
import com.tordanex.schema.ForeignKeyImpl;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.ListWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Converts between ForeignKey model and ForeignKeyDef DTO.
 *
 *
 */
public class ForeignKeyConverter {
    /**
     * Key names.
     */
    private static final String[] keyNames = {
        "",
        ""};

    /**
     * Convert ForeignKeyDef to ForeignKeyImpl.
     *
     * @param foreignKeyDef ForeignKeyDef
     * @return ForeignKeyImpl
     */
    public static ForeignKeyImpl toModel(final ForeignKeyDef foreignKeyDef) {

        // Each column list is copied into a new ArrayList before wrapping, so later changes to the
        // DTO's lists do not reach the model's ListImpl.
        final ListImpl<String> primaryColumns = new ListImpl<String>(
            new ArrayList<String>((List<String>) foreignKeyDef.getPrimaryColumns()));
        final ListImpl<String> foreignColumns = new ListImpl<String>(
            new ArrayList<String>((List<String>) foreignKeyDef.getForeignColumns()));

        // The key names go in as index 1 and then index 0. The foreign columns are passed before
        // the primary columns, and that order must match the ForeignKeyImpl constructor.
        return new ForeignKeyImpl(keyNames[1], keyNames[0], foreignKeyDef
            .getPrimaryTableName(), foreignColumns, primaryColumns);
    }

    /**
     * Convert ForeignKey to ForeignKeyDef.
     *
     * @param key ForeignKey
     * @return ForeignKeyDef
     */
    public static ForeignKeyDef toDTO(final ForeignKey.Immutable key) {

        final ForeignKeyDef foreignKeyDef = new ForeignKeyDef();
        // The model's reference table becomes the DTO's primary table name.
        foreignKeyDef.setPrimaryTableName(key.getReferenceTable());

        final ListWrapper.Immutable<String> primary = key.getPrimaryColumns();
        final List<String> componentStrings = new ArrayList<String>();

        // The loops copy by index into new lists, so the DTO keeps the model's column order.
        for (int i = 0, len = primary.size(); i < len; ++i) {
            componentStrings.add((primary.get(i)));
        }

        foreignKeyDef.setPrimaryColumns(componentStrings);

        final ListWrapper.Immutable<String> foreign = key.getForeignFields();
        final List<String> foreignFields = new ArrayList<String>();

        for (int i = 0, len = foreign.size(); i < len; ++i) {
            foreignFields.add((foreign.get(i)));
        }

        foreignKeyDef.setForeignColumns(foreignFields);

        return foreignKeyDef;
    }
}
