/*
 * Builds the lookup definition for a form field: which form fields to fill, and which columns to
 * select, show and sort by. A foreign-key field maps to the referenced table's primary columns, a
 * primary-key field to the key fields before it, and any other field to itself only when its class
 * name matches a fragment. Key lookups then gain the reference table's description field, and
 * hierarchical display fields add the table's trace field. FieldNameFinder turns table-qualified
 * names into form field ids, and null means no lookup applies.
 */
package com.tordanex.model.view.form.processor;

import com.tordanex.context.ContextStore;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.form.field.SelectValueDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.FieldDefBase;
import com.tordanex.schema.ForeignKey;
import com.tordanex.schema.PrimaryKey;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.Utility;

public class SelectValueProcessor {
    /**
     * Maps a table-qualified column name to the id of the form field that holds it; first match is
     * used for foreign-key columns, best match for primary-key columns.
     */
    public interface FieldNameFinder {
        /**
         * Find the first match for the candidate string.
         *
         * @param candidate candidate string
         *
         * @return first match string
         */
        public String findFirstMatch(String candidate);

        /**
         * Find the best match for the candidate string.
         *
         * @param candidate candidate string
         *
         * @return best match string
         */
        public String findBestMatch(String candidate);
    }

    // Class-name fragments checked against the field definition's class name.
    private static final String[] lookupStrings;

    static {
        // Index 0 must appear in a non-key field's class name for it to get a lookup; index 1 in
        // any field's class name means no lookup at all.
        final String[] x = new String[2];
        x[0] = ""
                .intern();
        x[1] = ""
                .intern();
        lookupStrings = x;
    }

    /**
     * Resolves the table from the project in the current context, then delegates with an identity
     * finder, the full name as field id and the current record allowed.
     */
    public static SelectValueDef createSelectValueDefForField(final String tableFieldName) {
        final String table = Utility.tableNameFromFullName(tableFieldName);
        final String fieldName = Utility.fieldNameFromFullName(tableFieldName);
        final TableDef.ThreadSafe tableDef = ContextStore.get().getProject().loadTableDef(table);
        final FieldDefBase.Immutable fieldDef = tableDef.getFieldDef(fieldName);

        return createSelectValueDefForField(tableFieldName, tableFieldName, tableDef, fieldDef,
                new FieldNameFinder() {

                    public String findFirstMatch(final String candidate) {
                        return candidate;
                    }

                    public String findBestMatch(final String candidate) {
                        return candidate;
                    }
                }, true);
    }

    /**
     * tableFieldName must be table-qualified and fieldDef is expected to belong to tableDef.
     */
    public static SelectValueDef createSelectValueDefForField(final String tableFieldName,
            final String fieldId, final TableDef.ThreadSafe tableDef,
            final FieldDefBase.Immutable fieldDef, final FieldNameFinder finder,
            final boolean addCurrentRecord) {
        final SelectValueDef def =
                new SelectValueDef();
        final String fieldName = Utility.fieldNameFromFullName(tableFieldName);
        final String table = Utility.tableNameFromFullName(tableFieldName);
        FieldDefBase.Immutable displayField = null;
        TableDef.ThreadSafe referenceTableDef = null;
        final String fieldClass = fieldDef.getClass().getName();
        // Checked first, so an excluded class yields null even for key fields.
        final boolean isExcludedField =
                fieldClass.indexOf(SelectValueProcessor.lookupStrings[1]) != -1;
        if (isExcludedField) {
            return null;
        }
        final boolean isForeignKey = fieldDef.isForeignKey();
        if (isForeignKey) {
            for (final ForeignKey.Immutable fk : tableDef.getForeignKeys()) {
                final String referenceTable = fieldDef.getReferenceTable();
                referenceTableDef =
                        ContextStore.get().getProject()
                                .loadTableDef(referenceTable);
                // Keys that do not contain this field or that point to another table are skipped.
                if (!fk.getForeignFields().contains(fieldName)) {
                    continue;
                }
                if (!fk.getReferenceTable().equals(referenceTable)) {
                    continue;
                }
                boolean fkMatches = false;
                // Adds each foreign field up to and including this one, in key order: for key
                // fields [a, b, c] and field b, a and b are added and the loop stops before c.
                for (int i = 0; i < fk.getForeignFields().size(); i++) {
                    if (fkMatches) {
                        break;
                    }
                    final String foreignField = (String) fk.getForeignFields().get(i);
                    final String primaryColumn = fk.findPrimaryColumn(foreignField);
                    if (foreignField.equals(fieldName)) {
                        fkMatches = true;
                    }
                    final String effectiveForeignField =
                            finder.findFirstMatch(table + "" + foreignField);
                    def.addFieldName(effectiveForeignField);
                    def.addSelectFieldName(referenceTable + "" + primaryColumn);
                    def.addVisibleFieldName(referenceTable + "" + primaryColumn);
                    // Ends as the referenced column paired with this field, since that is the last
                    // pair added.
                    displayField = referenceTableDef.getFieldDef(primaryColumn);
                    def.addSortFieldDef(createSortFieldDef(displayField));
                }
                // only the first matching foreign key is used
                break;
            }
        } else if (fieldDef.isPrimaryKey()) {
            final int primaryKeyIndex = fieldDef.getPrimaryKeyIndex();
            final PrimaryKey.Immutable pk = tableDef.getPrimaryKey();
            // With key size 3 and primaryKeyIndex 3, addCurrentRecord false gives 1 and the method
            // returns null below, while true gives 0; any other index starts at 0.
            int startIndex = primaryKeyIndex == pk.getFields().size() ? (addCurrentRecord ? 0
                    : 1) : 0;
            if (startIndex != 0) {
                return null;
            }
            // Only fields before primaryKeyIndex are added, so index 2 adds fields 0 and 1.
            for (int i = startIndex; i < pk.getFields().size(); i++) {
                if (i >= primaryKeyIndex) {
                    break;
                }
                final TordanexFieldDefBase.Immutable pkField =
                        (TordanexFieldDefBase.Immutable) pk.getFields().get(i);
                // The field itself keeps the caller's id; other key columns are mapped through the
                // finder.
                String effectiveForeignField = fieldId;
                if (!pkField.fullName().equals(tableFieldName)) {
                    effectiveForeignField = finder.findBestMatch(pkField.fullName());
                }
                def.addFieldName(effectiveForeignField);
                def.addSelectFieldName(pkField.fullName());
                def.addVisibleFieldName(pkField.fullName());
                def.addSortFieldDef(createSortFieldDef(pkField));
                // Set only when the loop runs at least once.
                referenceTableDef = tableDef;
                displayField = fieldDef;
            }
        } else {
            final int indexOf = fieldClass.indexOf(SelectValueProcessor.lookupStrings[0]);
            if (indexOf == -1) {
                return null;
            }
            // The field looks up its own column under the caller's id; displayField stays null, so
            // no trace field follows.
            def.addFieldName(fieldId);
            def.addSelectFieldName(fieldDef.fullName());
            def.addVisibleFieldName(fieldDef.fullName());
            def.addSortFieldDef(createSortFieldDef(fieldDef));
        }

        // Non-key fields get no description column.
        if (isForeignKey || fieldDef.isPrimaryKey()) {
            addDescriptionField(def, referenceTableDef);
        }

        if (displayField != null) {
            addHierarchicalTraceField(def, referenceTableDef, displayField);
        }
        return def;
    }

    /**
     * Adds the reference table's description or standard field as visible only, neither selected
     * nor sorted, and nothing when the table has none.
     */
    private static void addDescriptionField(final SelectValueDef def,
            final TableDef.ThreadSafe referenceTableDef) {
        final TordanexFieldDefBase.Immutable description =
                referenceTableDef.getDescriptionOrStandardField();
        if (description != null) {
            def.addVisibleFieldName(description.fullName());
        }
    }

    private static void addHierarchicalTraceField(final SelectValueDef def,
            final TableDef.ThreadSafe referenceTableDef, final FieldDefBase.Immutable displayField) {
        // displayField must be a TordanexFieldDefBase.Immutable, or the cast throws
        // ClassCastException.
        final TordanexFieldType fieldType =
                ((TordanexFieldDefBase.Immutable) displayField).getTordanexFieldType();
        // True for HIERARCHICAL or HIERARCHICAL_CONCAT.
        final boolean isAmongholical =
                fieldType.equals(TordanexFieldType.HIERARCHICAL) ? true : fieldType
                        .equals(TordanexFieldType.HIERARCHICAL_CONCAT);
        if (isAmongholical) {
            final TordanexFieldDefBase.Immutable hierarchialField =
                    referenceTableDef.getHierarchialTraceField();
            if (hierarchialField == null) {
                return;
            }
            // The trace field is shown and sorted on after the key sort columns, but not selected.
            def.addVisibleFieldName(hierarchialField.fullName());
            def.addSortFieldDef(createSortFieldDef(hierarchialField));
        } else {
            return;
        }
    }

    private static SortFieldDef createSortFieldDef(final FieldDefBase.Immutable fieldDef) {
        final SortFieldDef sortFieldDef =
                new SortFieldDef();
        sortFieldDef.setTableName(fieldDef.getTableName());
        sortFieldDef.setName(fieldDef.getName());
        // Auto-number fields sort descending; every other field sorts ascending.
        if (fieldDef.isAutoNumber()) {
            sortFieldDef.setAscending(false);
        } else {
            sortFieldDef.setAscending(true);
        }
        return sortFieldDef;
    }
}
