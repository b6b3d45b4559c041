package com.tordanex.datasource;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.db.ViewField;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.Utility;

/**
 * Looks up view fields from the project's table definitions. Every overload ends in the
 * four-argument one. A null result means the table or field is absent, or the field is not a
 * review field.
 */
public class DataSourceFieldDefLoader {
    /**
     * Load FieldDef from project definition based on field name (table.field).
     *
     * @param fieldName String Sql Field Name (table.field)
     * @return ViewField.Immutable
     */
    public ViewField.Immutable loadFieldDef(final String fieldName) {
        // Splits the "table.field" name into its table and field parts, then looks them up with
        // review set to true.
        return loadFieldDef(Utility.tableNameFromFullName(fieldName),
            Utility.fieldNameFromFullName(fieldName));
    }

    /**
     * Load FieldDef from project definition based on table and field names.
     *
     * @param tableName String table name
     * @param fieldName String field name
     * @return ViewField.Immutable
     */
    public ViewField.Immutable loadFieldDef(final String tableName, final String fieldName) {
        return loadFieldDef(tableName, fieldName, true);
    }

    /**
     * Load FieldDef from project definition based on table and field names.
     *
     * @param tableName String table name
     * @param fieldName String field name
     * @param review review flag passed to the field loader
     * @return ViewField.Immutable
     */
    public ViewField.Immutable loadFieldDef(final String tableName, final String fieldName,
            final boolean review) {
        final Context context = ContextStore.get();

        // If loadTableDef yields null, the overload below returns null.
        return loadFieldDef(context, context.getProject().loadTableDef(tableName), fieldName,
            review);
    }

    /**
     * Load FieldDef from project definition based on table and field names.
     * <p>
     * Returns null if the table or field is not found or the loaded field is not a review field.
     *
     * @param context Context
     * @param tableDef TableDef
     * @param fieldName String field name
     * @param review review flag passed to the field loader
     * @return ViewField.Immutable
     */
    public ViewField.Immutable loadFieldDef(final Context context,
            final TableDef.Immutable tableDef, final String fieldName, final boolean review) {
        if (tableDef == null) {
            return null;
        }

        final TordanexFieldDefBase.Immutable fieldDef = tableDef.findFieldDef(fieldName);
        if (fieldDef == null) {
            return null;
        }

        // Only the context and review flag vary. The remaining loader arguments are fixed for
        // every call from this class.
        final ViewField.Immutable viewField = ViewFieldLoader.getInstance(fieldDef,
            context.getCurrentContext(), review, false, true, null, false);
        // A field that exists but does not load as a review field yields null, the same as a
        // missing table or field.
        if (!viewField.isReview()) {
            return null;
        }

        return viewField;
    }
}
