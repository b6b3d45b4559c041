/*
 * Builds the ordered set of fields that one table transfers, and keeps it queryable by name and
 * position. The constructor checks the table name and resolves it to its table definition. It then
 * adds the primary-key fields first and after them either the requested fields or every field of
 * the table. Every insertion goes through add, which appends to parallel lists of field objects,
 * names and localized titles, so index i means the same field in each; primary-key names are also
 * collected separately. Later calls look fields up by name, flag protected fields read-only, and
 * fill document key values into a map for document-type fields.
 */
package com.tordanex.ext.importexport.common;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListWrapper;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferFields {
    /**
     * Guard counter read by the file helpers: 0 for the normal way (folders checked and created,
     * names validated).
     */
    public static int counter = 0;

    /**
     * Field objects in insertion order; add, clear and setList keep it index-aligned with names
     * and titles.
     */
    private final List<TransferField> list;

    /**
     * Joined with the last primary-key name by addDocumentKeys to form the record key of the
     * document's primary-key value.
     */
    private String tableName;

    /**
     * Short field names, one per entry of list, in the same order.
     */
    private final List<String> names;

    /**
     * Localized multi-line headings, one per entry of list.
     */
    private List<String> titles;

    /**
     * Names of the primary-key fields that were added, a subset of names.
     */
    private List<String> pkNames;

    /**
     * Creating the lists before the table check matters because add writes to all of them; a blank
     * or unknown table name makes the constructor throw.
     */
    public TransferFields(final String tableName,
            final ListWrapper.Immutable<String> fieldNames) {
        this.list = new ArrayList<TransferField>();
        this.names = new ArrayList<String>();
        this.titles = new ArrayList<String>();
        this.pkNames = new ArrayList<String>();
        final TableDef.ThreadSafe tableDef = checkValidTableName(tableName);
        this.tableName = tableName;

        // Primary keys go in first, so they lead the list and the arrays returned by getNamesArray
        // and getTitlesArray.
        addPksToTransferFields(tableDef);

        // A null or empty field list means every field of the table; because isPKIncluded is true,
        // key fields met again in that pass are skipped, not added twice.
        if (fieldNames == null || fieldNames.isEmpty()) {
            addFieldsToTransferFields(tableDef, tableDef.getFieldNames(), true);
        } else {
            addFieldsToTransferFields(tableDef, fieldNames, true);
        }
    }

    private void addPksToTransferFields(final TableDef.ThreadSafe tableDef) {
        for (final TordanexFieldDefBase.Immutable fieldDef : tableDef
            .getPrimaryKey().getFields()) {
            add(new TransferField(tableDef, fieldDef, false));
        }
    }

    /**
     * Throws for a null or empty name, and for a name the current project cannot load; otherwise
     * returns the loaded definition.
     */
    public static TableDef.ThreadSafe checkValidTableName(final String tableName)
            throws ExceptionBase {
        if (!StringUtil.notNullOrEmpty(tableName)) {
            throw new ExceptionBase(Messages.MSG_TABLE_NAME_NOT_DEFINED,
                tableName);
        } else {
            final TableDef.ThreadSafe tableDef =
                    ContextStore.get().getProject().loadTableDef(tableName);
            if (tableDef == null) {
                final ExceptionBase ex =
                        new ExceptionBase(
                            Messages.MSG_REQUESTED_TABLE_NAME_NOT_FOUND_IN_TORDANEX_DATABASE,
                            tableName);
                ex.setNested(ex);
                throw ex;
            }
            return tableDef;
        }
    }

    /**
     * Resolves each requested name to a field definition, throws for any that cannot be resolved,
     * and appends those that pass the filter.
     */
    private void addFieldsToTransferFields(final TableDef.ThreadSafe tableDef,
            final ListWrapper.Immutable<String> fieldNames,
            final boolean isPKIncluded) throws ExceptionBase {
        String fieldName;
        for (final String originalName : fieldNames) {
            fieldName = originalName;
            if (fieldName.startsWith("")) {
                fieldName = originalName.substring(1);
            }
            // A miss triggers one retry: an unqualified name is prefixed with the table name
            // (status becomes orders.status for table orders), and a dotted name is reduced
            // through Utility.fieldNameFromFullName.
            TordanexFieldDefBase.Immutable fieldDef =
                    tableDef.findFieldDef(fieldName);
            if (fieldDef == null) {
                if (fieldName.indexOf('.') < 0) {
                    fieldName = tableDef.getName() + '.' + fieldName;
                } else {
                    fieldName = Utility.fieldNameFromFullName(fieldName);
                }
                fieldDef = tableDef.findFieldDef(fieldName);
            }
            if (fieldDef == null) {
                final ExceptionBase ex =
                        new ExceptionBase(
                            Messages.MSG_REQUESTED_TABLE_FIELD_NOT_FOUND_IN_TORDANEX_DATABASE,
                            fieldName, tableDef.getName());
                ex.setNested(ex);
                throw ex;
            }
            // primary keys were already added by addPksToTransferFields
            final boolean canAdd =
                    !(isPKIncluded && fieldDef.isPrimaryKey())
                            && fieldName
                                .compareToIgnoreCase(Messages.FIELD_NAME_LONG) != 0;
            // Also skipped is a field whose name equals FIELD_NAME_LONG, ignoring case.
            if (canAdd) {
                add(new TransferField(tableDef, fieldDef, false));
            }
        }
    }

    /**
     * Replaces the contents through add, so names, titles and pkNames are rebuilt from the given
     * fields and null entries are dropped; a null or empty argument leaves everything cleared.
     */
    public void setList(final List<TransferField> list) {
        clear();
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        for (final TransferField tf : list) {
            add(tf);
        }
    }

    public List<TransferField> getList() {
        return this.list;
    }

    /**
     * Single insertion point that keeps the parallel lists aligned; a null field changes nothing.
     */
    private void add(final TransferField field) {
        if (field == null) {
            return;
        }
        this.list.add(field);
        this.names.add(field.getFieldDef().getName());
        final boolean isPk = field.getFieldDef().isPrimaryKey();
        if (isPk) {
            this.pkNames.add(field.getFieldDef().getName());
        }
        // The title uses the context locale at the moment of insertion, so later locale changes do
        // not update stored titles.
        this.titles.add(field.getFieldDef().multiLineHeadingsToString(
            ContextStore.get().getLocale()));
    }

    /**
     * Returns a new array in insertion order, or an empty array when no fields exist.
     */
    public String[] getNamesArray() {
        String[] x = {};
        if (this.names == null) {
            return x;
        }
        if (this.names.size() <= 0) {
            return x;
        } else {
            x = new String[this.names.size()];
            this.names.toArray(x);
            return x;
        }
    }

    public String[] getTitlesArray() {
        String[] x = {};
        if (this.titles == null) {
            return x;
        }
        if (this.titles.size() <= 0) {
            return x;
        } else {
            x = new String[this.titles.size()];
            this.titles.toArray(x);
            return x;
        }
    }

    /**
     * Clears all four lists together so they stay aligned for later calls to add.
     */
    public void clear() {
        this.list.clear();
        this.names.clear();
        this.titles.clear();
        this.pkNames.clear();
    }

    /**
     * Compares the full name first, then the short name, both ignoring case; the loop does not
     * stop at a hit, so among several matches the one added last is returned, and null if none
     * match.
     */
    public TransferField getTransferField(final String fieldName) {
        // the last matching field wins
        TransferField found = null;
        for (final TransferField transferField : this.list) {
            boolean matches =
                    transferField.getFieldDef().fullName()
                        .compareToIgnoreCase(fieldName) == 0;
            if (!matches) {
                matches =
                        transferField.getFieldDef().getName()
                            .compareToIgnoreCase(fieldName) == 0;
            }
            if (matches) {
                found = transferField;
            }
        }
        return found;
    }

    /**
     * Each listed name must resolve through getTransferField, otherwise the method throws at that
     * name, after earlier names have been processed.
     */
    public void setProtectedFields(final List<String> protectedFields)
            throws ExceptionBase {
        if (protectedFields == null) {
            return;
        }
        if (protectedFields.size() < 1) {
            return;
        } else {
            for (final String protectedFieldName : protectedFields) {
                final TransferField transferField =
                        getTransferField(protectedFieldName);
                if (transferField == null) {
                    final ExceptionBase ex =
                            new ExceptionBase(
                                Messages.MSG_REQUESTED_PROTECTED_FIELD_NOT_FOUND_IN_TRANSFER_FIELDS,
                                protectedFieldName);
                    ex.setNested(ex);
                    throw ex;
                }
                // The field's position is taken before its flag changes, and the same instance is
                // stored back at that position.
                final int indexToReplace = this.list.indexOf(transferField);
                // The read-only flag comes from the same full-name-then-short-name,
                // case-insensitive comparison used by the lookup.
                boolean match =
                        transferField.getFieldDef().fullName()
                            .compareToIgnoreCase(protectedFieldName) == 0;
                if (!match) {
                    match =
                            transferField.getFieldDef().getName()
                                .compareToIgnoreCase(protectedFieldName) == 0;
                }
                if (match) {
                    transferField.setReadOnly(true);
                } else {
                    transferField.setReadOnly(false);
                }
                this.list.set(indexToReplace, transferField);
            }
        }
    }

    /**
     * Stores the given list itself, so the caller's later changes show here and add appends to it.
     */
    public void setPkNames(final List<String> pkNames) {
        this.pkNames = pkNames;
    }

    public List<String> getPkNames() {
        return this.pkNames;
    }

    /**
     * Requires a non-null map, a non-null field and a document-type field definition, and throws
     * otherwise; values the map already holds under either document key are kept.
     */
    public boolean addDocumentKeys(final TransferField transferField,
            final Map<String, Object> toMap, final DataRecord fromRecord,
            final boolean includeDocumentRoleField) throws ExceptionBase {
        if (toMap == null) {
            throw new ExceptionBase(Messages.MSG_TO_MAP_CANNOT_BE_NULL);
        }
        if (transferField == null) {
            throw new ExceptionBase(Messages.MSG_TRANSFER_FIELD_CANNOT_BE_NULL);
        }
        final TordanexFieldDefBase.Immutable fieldDef =
                transferField.getFieldDef();
        if (fieldDef == null) {
            throw new ExceptionBase(
                Messages.MSG_DOCUMENT_TYPE_FIELD_DEF_REQUIRED);
        } else if (fieldDef.isDocument()) {
            boolean isValueSet =
                    StringUtil.notNullOrEmpty(toMap
                        .get(Messages.DOCUMENT_PK_VALUE_KEY));
            // The primary-key value is read from the record under the table name joined with the
            // last collected key name, so pkNames must not be empty and the record must hold a
            // non-null value there.
            if (!isValueSet) {
                final Object tableName =
                        fromRecord.getValue(this.tableName + ""
                                + this.pkNames.get(this.pkNames.size() - 1));
                toMap.put(Messages.DOCUMENT_PK_VALUE_KEY,
                    tableName.toString());
            }

            isValueSet =
                    StringUtil.notNullOrEmpty(toMap
                        .get(Messages.DOCUMENT_FIELD_VALUE_KEY));
            // The field's own value is read by its full name and stored only when it is not null.
            if (!isValueSet) {
                final Object fieldName = fromRecord.getValue(fieldDef.fullName());
                if (fieldName != null) {
                    toMap.put(Messages.DOCUMENT_FIELD_VALUE_KEY,
                        fieldName);
                }
            }

            // The result comes from the field's own key filling, using the map prepared above.
            return transferField.addDocumentFieldKeys(toMap, fromRecord,
                includeDocumentRoleField);
        } else {
            throw new ExceptionBase(Messages.MSG_DOCUMENT_TYPE_FIELD_DEF_REQUIRED);
        }
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public List<String> getTitles() {
        return this.titles;
    }

    /**
     * Replaces the title list that add appends to; the given list is stored, not copied.
     */
    public void setTitles(final List<String> titles) {
        this.titles = titles;
    }

    public List<String> getNames() {
        return this.names;
    }

    /**
     * Same as list.size(); list is final and set in the constructor.
     */
    public int getNumberOfFields() {
        if (this.list == null) {
            return 0;
        } else {
            return this.list.size();
        }
    }

    /**
     * An enum with no constants, used only as a holder for the private string constants below.
     */
    private enum Messages {
        ;

        private static final String MSG_REQUESTED_PROTECTED_FIELD_NOT_FOUND_IN_TRANSFER_FIELDS =
                "";

        private static final String MSG_REQUESTED_TABLE_FIELD_NOT_FOUND_IN_TORDANEX_DATABASE =
                "";

        private static final String FIELD_NAME_LONG = "";

        private static final String MSG_TABLE_NAME_NOT_DEFINED = "";

        private static final String MSG_REQUESTED_TABLE_NAME_NOT_FOUND_IN_TORDANEX_DATABASE =
                "";

        private static final String MSG_DOCUMENT_TYPE_FIELD_DEF_REQUIRED = "";

        private static final String DOCUMENT_FIELD_VALUE_KEY = "";

        private static final String DOCUMENT_PK_VALUE_KEY = "";

        private static final String MSG_TRANSFER_FIELD_CANNOT_BE_NULL = "";

        private static final String MSG_TO_MAP_CANNOT_BE_NULL = "";

    }

}
