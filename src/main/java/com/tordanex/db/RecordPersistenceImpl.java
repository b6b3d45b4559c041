package com.tordanex.db;

import com.tordanex.cache.Cacheable;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.core.event.data.ChangeType;
import com.tordanex.core.event.data.DataChangeEvent;
import com.tordanex.core.event.data.RecordChangedEvent;
import com.tordanex.core.event.data.RecordsReadDataEvent;
import com.tordanex.core.event.data.SqlExecutedEvent;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.Field;
import com.tordanex.schema.ForeignKey;
import com.tordanex.schema.PrimaryKey;
import com.tordanex.schema.Record;
import com.tordanex.schema.VisitorField;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.text.StringHelper;
import com.tordanex.view.tablegroup.Visitable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Admin bean allows administration of a single table (record or multiple records).
 *
 */
public class RecordPersistenceImpl extends RecordPersistenceBaseImpl implements Cacheable,
        RecordPersistence.ThreadSafe {

    /**
     * String constants of this class, kept in scrambled form.
     */
    private static final String[] TEXTS = unscramble(new String[] { "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" },
        new int[] { 77, 118, 24, 73, 1 });

    /**
     * String constants of {@link SetIdentityInsert}, kept in scrambled form.
     */
    private static final String[] SET_IDENTITY_INSERT_TEXTS = unscramble(new String[] { "", "",
            "" }, new int[] { 100, 15, 13, 107, 21 });

    /**
     * String constants of {@link UpdatePerform}, kept in scrambled form.
     */
    private static final String[] UPDATE_PERFORM_TEXTS = unscramble(new String[] { "", "", "",
            "" }, new int[] { 120, 96, 75, 39, 31 });

    /**
     * String constants of {@link UpdatePerformNoParameters}, kept in scrambled form.
     */
    private static final String[] UPDATE_NO_PARAMETERS_TEXTS = unscramble(new String[] { "", "",
            "" }, new int[] { 41, 101, 60, 126, 80 });

    /**
     * query definition for the source query.
     */
    private QueryDef.ThreadSafe queryDef;

    /**
     * Table name used for SQL-executed events when no query definition is set.
     */
    private String tableName;

    /**
     * Restores string constants stored in scrambled form.
     *
     * @param scrambled scrambled strings.
     * @param key cyclic XOR key.
     * @return the restored strings.
     */
    private static String[] unscramble(final String[] scrambled, final int[] key) {
        final String[] result = new String[scrambled.length];
        for (int index = 0; index < scrambled.length; index++) {
            final char[] chars = scrambled[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % key.length]);
            }
            result[index] = new String(chars).intern();
        }
        return result;
    }

    /**
     * Set table name.
     *
     * @param tableName Table name.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Visitor to convert all Java Util Map fieldsValues to a Map fullNameFieldValue.
     *
     */
    public class VisitorFieldToHashMap extends VisitorField {
        /**
         * Map of field full names to field values.
         */
        Map fieldsValues;

        @Override
        public boolean visitField(final Field.Immutable field) {
            this.fieldsValues.put(field.getFieldFullName(), field.getValue());
            return true;
        }
    }

    /**
     * Turns identity insert on or off for a table.
     *
     */
    class SetIdentityInsert {
        /**
         * Name of the table.
         */
        private final String tableName;

        public SetIdentityInsert(final String tableName) {
            this.tableName = tableName;
        }

        /**
         * Executes the identity insert command.
         *
         * @param on true to switch identity insert on, false to switch it off.
         */
        public void setIdentityInsert(final boolean on) {
            final FastStringBuffer sqlCommand = new FastStringBuffer(96);
            sqlCommand.append(SET_IDENTITY_INSERT_TEXTS[1]);
            sqlCommand.append(this.tableName);
            sqlCommand.append(on ? SET_IDENTITY_INSERT_TEXTS[0] : SET_IDENTITY_INSERT_TEXTS[2]);
            RecordPersistenceImpl.this.executeSql(sqlCommand.toString(), null, false);
        }
    }

    /**
     * Visitor checking that all non-auto-number primary key fields have values.
     *
     */
    class VisitorFieldCheckHasAllKeys extends VisitorField {
        /**
         * Indicates if the fields visited contain all keys. The accept record method makes a
         * default assumption that the method contains all keys by setting this field initially to
         * 'true'.
         */
        boolean hasAllKeys = true;

        /**
         * Field full name if a field lacks a key.
         */
        String fieldFullName;

        /**
         * Visit the field in the old Data Source Framework.
         *
         * @param field the field
         * @return true to continue with the next field
         */
        @Override
        public boolean visitField(final Field.Immutable field) {

            if (field.getFieldDef().isPrimaryKey()) {

                if (!field.getFieldDef().isAutoNumber()) {
                    if (StringUtil.notNull(field.getValue()).equals("")) {
                        this.hasAllKeys = false;
                        this.fieldFullName = field.getFieldDef().fullName();
                    }
                }
            }
            return true;
        }

        /**
         * Return true if fields contain all keys.
         *
         * @param record Record to be processed
         * @return true if none of the fields for this primary key has empty values
         */
        @Override
        public boolean visitLeave(final Visitable record) {
            return this.hasAllKeys;
        }
    }

    /**
     * Visitor to convert all Java Util Map fieldsValues to a Map data record or old data record.
     *
     */
    class VisitorFieldStoreRecordValues extends VisitorField {

        /**
         * Internal record field values.
         */
        @SuppressWarnings("unchecked")
        Map fieldValues = new HashMap();

        /**
         * Visit the field in the old Data Source Framework.
         *
         * @param field the field
         * @return true if there are more fields to process
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean visitField(final Field.Immutable field) {
            this.fieldValues.put(field.getFieldDef().getName(), field.getValue());
            return true;
        }
    }

    /**
     * Static factory method. The query definition is formed from the fields in the map.
     *
     * @param context Admin context (session, db, logging).
     * @param fieldValues map between DB field and values.
     * @param role role name in which context this class should be used.
     * @param database database name in schema definition.
     * @return a new RecordPersistenceImpl object
     */
    @SuppressWarnings("unchecked")
    public static RecordPersistenceImpl create(final ContextCacheable.Immutable context,
            final Map fieldValues, final String role, final String database) {
        final RecordPersistenceImpl result = new RecordPersistenceImpl();

        final Database.Immutable recordDatabase = context.findDatabase(database);
        result.setDatabase(recordDatabase);

        // NOTE: include any primary key field, even if there is no value specified: if the values are
        // missing, their absence will be detected by result.checkHasAllKeys()
        final QueryDef.ThreadSafe queryDef =
                QueryDefLoader.getInstanceFromFields(context, recordDatabase, fieldValues.keySet()
                    .iterator(), role, false);
        result.setQueryDef(queryDef);

        return result;
    }

    public void add(final Map fieldValues) {
        // check if the field list contains all the primary and foreign keys
        checkHasAllKeys(fieldValues);
        checkValidForeignKeys(fieldValues);
        final FastStringBuffer sqlCommand = buildInsertStatement(fieldValues);

        // assume that we will not set IDENTITY INSERT ON
        SetIdentityInsert setIdentityInsert = null;

        // SQL Server-specific code: if we are using SQL Server and all primary keys
        // of an AUTONUMBER table are in the field list, then identity insert is switched on
        // before the insert
        if (getDatabase().getDBServer() instanceof DbServerSqlServerImpl
                && getQueryDef().getTableDef().getIsAutoNumber() && hasAllKeys(fieldValues)) {
            setIdentityInsert = new SetIdentityInsert(getQueryDef().getTableName());
        }

        // start inserting a new record
        final UpdatePerform updatePerform = new UpdatePerform();
        updatePerform.sqlCommands.add(sqlCommand.toString());
        updatePerform.setLocale(getLocale());

        updatePerform.setDatabase(getDatabase());
        final Vector streams = findInputStream(fieldValues);
        if (streams != null) {
            updatePerform.parameters = streams;
        }

        // identity insert must be switched off again, also when the insert fails
        try {
            if (setIdentityInsert != null) {
                setIdentityInsert.setIdentityInsert(true);
            }

            final TransactionTemplate template =
                    new TransactionTemplate(logger);
            template.setRole(DatabaseRole.fromString(getDatabase().getName()));
            template.setReadOnly(false);
            template.getTableNames().add(getQueryDef().getTableDef().getName());

            // set the data event
            final DataRecord newRecord = fieldValuesToDataRecord(null, fieldValues);
            newRecord.setNew(true);
            final Context localContext = ContextStore.get();
            template.setDataEvent(new RecordChangedEvent(this, null, localContext.getUser(),
                getQueryDef().getTableDef().getName(), ChangeType.INSERT, newRecord));
            template
                .doWithContext(new CallbackWithWrappedException() {
                    public Object doWithContext(final Context dbContext) {
                        updatePerform.setConnection(dbContext.getDbConnection());
                        updatePerform.doInTransaction();
                        return null;
                    }
                });
        } finally {
            if (setIdentityInsert != null) {
                setIdentityInsert.setIdentityInsert(false);
            }
        }
    }

    public void addOrUpdate(final Map fieldValues) {
        // check if the field list contains the primary key of this record.
        // then check if the record already exists.

        // check if new or existing.
        boolean exists = false;
        // create a map to hold all the primary keys
        final Map fieldValuesMap = new HashMap();
        // populate the map for all primary keys
        for (final Iterator iterator = fieldValues.keySet().iterator(); iterator.hasNext();) {
            final String fieldName = (String) iterator.next();
            final Object fieldValue = fieldValues.get(fieldName);

            final PrimaryKey.Immutable primaryKey = getQueryDef().getTableDef().getPrimaryKey();
            // retrieve only fields used in search.
            if (primaryKey.containsField(fieldName, false)) {
                fieldValuesMap.put(fieldName, fieldValue);
            }
        }

        ArrayList existingRecord = null;
        if (fieldValuesMap.size() > 0) {
            // retrieve only when keys are specified.
            existingRecord = doRetrieve(null, fieldValuesMap);
        }

        if (existingRecord == null || existingRecord.size() > 1) {
            // without keys or with several matching records only auto number tables can be saved
            if (!getQueryDef().getTableDef().getIsAutoNumber()) {
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(TEXTS[25]);
                exception.setTranslatable(true);
                throw exception;
            }
            exists = false;
        } else {
            exists = existingRecord.size() == 1;
        }

        if (exists) {
            // update the selected one.
            update(fieldValues);
        } else {
            add(fieldValues);
        }
    }

    public void afterCached() {
    }

    public FastStringBuffer buildDeleteStatement(final Map fieldValuesMap) {
        // build the SQL statement
        final FastStringBuffer deleteStatement = new FastStringBuffer(64);
        deleteStatement.append(TEXTS[23]);
        deleteStatement.append(getQueryDef().getTableName());

        // for each primary key, if one is not editable throw an exception
        final PrimaryKey.Immutable primaryKey = getQueryDef().getTableDef().getPrimaryKey();
        for (final TordanexFieldDefBase.Immutable pkField : primaryKey.getFields()) {
            checkEditPermission(findViewField(pkField.fullName(), false));
        }
        // build the where clause
        final FastStringBuffer whereClause =
                getQueryDef().buildWhereClause(false, (HashMap) fieldValuesMap);
        deleteStatement.append(whereClause);
        return deleteStatement;
    }

    public FastStringBuffer buildInsertStatement(final Map fieldValuesMap) {
        return buildInsertStatement(fieldValuesMap, null);
    }

    public FastStringBuffer buildInsertStatement(final Map fieldValuesMap,
            final String restrictionLabel) {

        final Vector restrictions = getQueryDef().getRestrictions();
        final boolean noRestriction = StringUtil.notNull(restrictionLabel).equals("");
        FastStringBuffer result;
        if (noRestriction || restrictions.size() <= 0) {
            result = buildRegularInsertStatement(fieldValuesMap);
        } else {
            result = buildAdvancedInsertStatement(fieldValuesMap, restrictionLabel);
        }
        return result;
    }

    public StringBuffer buildUpdateStatement(final Map fieldValuesMap) {
        final StringBuffer updateStatement = new StringBuffer(TEXTS[11]);
        updateStatement.append(getQueryDef().getTableName());

        // set the fields
        updateStatement.append(TEXTS[9]);
        boolean first = true;
        for (final Iterator iterator = fieldValuesMap.keySet().iterator(); iterator.hasNext();) {
            final String fieldName = (String) iterator.next();
            final ViewField.Immutable field = findViewField(getQueryDef().getTableName() + ""
                    + fieldName, true);
            // primary key and auto number fields are not set
            if (field.isPrimaryKey() || field.isAutoNumber()) {
                continue;
            } else {
                checkEditPermission(field);
            }

            // separate fields
            if (first) {
                first = false;
            } else {
                updateStatement.append(TEXTS[10]);
            }

            // build the field/value expression
            updateStatement.append(field.getName());
            updateStatement.append(TEXTS[8]);
            final Object fieldValue = fieldValuesMap.get(fieldName);
            // the value of a blob field is not written into the SQL text
            if (field.isBlob()) {
                final String nullValue = "";
                updateStatement.append(nullValue);
            } else {
                updateStatement.append(field.formatSqlFieldValue(fieldValue, true));
            }
            updateStatement.append(" ");
        }

        // if there are no fields to set, there is no statement
        if (!first == false) {
            return null;
        }

        FastStringBuffer whereClause = null;

        whereClause = getQueryDef().buildWhereClause(false, (HashMap) fieldValuesMap);

        if (whereClause != null) {
            updateStatement.append(whereClause);
        }

        return updateStatement;
    }

    /**
     * Builds an update statement that only sets the fields whose values in fieldValuesMap differ
     * from the values of the current record.
     *
     * @param current the current record.
     * @param fieldValuesMap the input field values map.
     * @return SQL UPDATE statement that only updates the deltas between current and the input
     *         fieldValuesMap, including the WHERE clause; null if nothing changed.
     */
    @SuppressWarnings("unchecked")
    public StringBuffer buildUpdateStatement(final Record.Immutable current, final Map fieldValuesMap) {

        final StringBuffer updateStatement = new StringBuffer(TEXTS[11]);
        updateStatement.append(getQueryDef().getTableName());

        // set the fields
        updateStatement.append(TEXTS[9]);

        final Map currentValuesMap = new HashMap();
        // store current values in the Map.
        final VisitorFieldToHashMap visitorFieldToHashMap = new VisitorFieldToHashMap();
        visitorFieldToHashMap.fieldsValues = currentValuesMap;
        current.accept(visitorFieldToHashMap);

        boolean first = true;

        for (final Iterator iterator = fieldValuesMap.keySet().iterator(); iterator.hasNext();) {
            final String fieldName = (String) iterator.next();

            final Object fieldValue = fieldValuesMap.get(fieldName);
            final String fullFieldName = getQueryDef().getTableName() + "" + fieldName;

            final TordanexFieldDefBase.Immutable field =
                    getQueryDef().findField(fullFieldName, false);

            final Object currentValue = currentValuesMap.get(field.fullName());
            // do not write unchanged data back into the database
            if (fieldValue == null) {
                if (currentValue == null) {
                    continue;
                }
            } else if (fieldValue.equals(currentValue)) {
                continue;
            }
            checkEditPermission(field);
            // separate fields
            if (first) {
                first = false;
            } else {
                updateStatement.append(TEXTS[10]);
            }

            // build the field/value expression
            updateStatement.append(fieldName);
            updateStatement.append(TEXTS[8]);

            updateStatement.append(field.formatSqlFieldValue(fieldValue, true));
            updateStatement.append(" ");
        }

        // if there are no fields to set, there is no statement
        if (!first == false) {
            return null;
        }

        final FastStringBuffer whereClause =
                getQueryDef().buildWhereClause(false, (HashMap) currentValuesMap);

        updateStatement.append(whereClause);

        return updateStatement;
    }

    public void checkValidForeignKeys(final Map fieldValuesMap) {
        // for each foreign key in the table
        for (final ForeignKey.Immutable foreignKey : getQueryDef().getTableDef().getForeignKeys()) {
            // determine the referenced table and a list of referencing fields
            final String referenceTable = foreignKey.getReferenceTable();

            String fieldsToString = "";
            boolean allBlankValues = true;
            boolean hasLastReferencingField = false;
            final HashMap parentTableRecordMap = new HashMap();
            final String parentTablePrimaryKeyLastField = foreignKey.getLastField();
            final Object parentTablePrimaryKeyLastValue = fieldValuesMap.get(parentTablePrimaryKeyLastField);
            for (final Iterator foreignFields = foreignKey.getForeignFields().iterator(); foreignFields
                .hasNext();) {
                final String foreignKeyField = (String) foreignFields.next();
                final Object value = fieldValuesMap.get(foreignKeyField);

                // referencing fields that are primary keys of this table are skipped
                final TordanexFieldDefBase.Immutable fieldDef =
                        getQueryDef().getTableDef().findFieldDef(foreignKeyField);
                if (fieldDef.isPrimaryKey()) {
                    continue;
                }

                final boolean lastValueIsBlank =
                        StringUtil.notNull(parentTablePrimaryKeyLastValue).equals("");
                final boolean valueIsBlank = StringUtil.notNull(value).equals("");

                // the last parent key value is given but another referencing field is blank
                if (!lastValueIsBlank && valueIsBlank
                        && foreignKeyField.compareToIgnoreCase(parentTablePrimaryKeyLastField) != 0) {
                    allBlankValues = false;
                    hasLastReferencingField = true;
                    fieldsToString = foreignKeyField;
                    break;
                }

                if (lastValueIsBlank && (valueIsBlank
                        || foreignKeyField.compareToIgnoreCase(parentTablePrimaryKeyLastField) == 0)) {
                    continue;
                }

                parentTableRecordMap.put(referenceTable + "" + foreignKeyField, value);

                fieldsToString = StringUtil.notNull(fieldsToString).compareToIgnoreCase("") == 0 ? fieldsToString + foreignKeyField
                        : fieldsToString + "" + foreignKeyField;
            }

            // the referenced record must exist in the referenced table
            if (!parentTableRecordMap.isEmpty() && allBlankValues) {
                final RecordsPersistenceImpl tableRecords = new RecordsPersistenceImpl();
                tableRecords.setDatabase(getDatabase());
                tableRecords.setQueryDef(new QueryDefImpl(tableRecords.getDatabase(), referenceTable));
                final boolean noParentRecord =
                        tableRecords.searchAndRetrieve(false, parentTableRecordMap, null, null)
                            .getRecordset().getRecords().isEmpty();

                if (noParentRecord) {
                    allBlankValues = false;
                }
            }

            if (!allBlankValues) {
                final String messageName = hasLastReferencingField ? TEXTS[13] : TEXTS[12];
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(messageName);
                exception.setTranslatable(true);
                exception.setArgs(new Object[] { fieldsToString, referenceTable });
                throw exception;
            }
        }
    }

    public Map<String, Object> convertFieldTypes(final Map<String, Object> fieldValuesMap) {
        // values map is used as the name of the field to Java type Value map.
        final Map<String, Object> result = new HashMap<String, Object>();
        // note: the map does not contain the primary table name with the field name
        final String tableName = getQueryDef().getTableName();

        // parse the fieldValue in the map.
        for (final String unqualifiedFieldName : fieldValuesMap.keySet()) {
            final ViewField.Immutable field =
                    findViewField(tableName + "" + unqualifiedFieldName, false);

            final Object inputFieldValue = fieldValuesMap.get(unqualifiedFieldName);

            if (inputFieldValue != null) {
                final Object convertedValue = field.parseFieldValue(inputFieldValue.toString());
                result.put(unqualifiedFieldName, convertedValue);
            } else {
                result.put(unqualifiedFieldName, inputFieldValue);
            }
        }

        return result;
    }

    public void delete(final Map fieldValues) {
        logger.debug(TEXTS[22]);
        // build a sql that deletes the record.
        final FastStringBuffer sqlCommand = buildDeleteStatement(fieldValues);

        // store the data in the DataRecord.
        final DataRecord record = fieldValuesToDataRecord(null, fieldValues);
        final Context localContext = ContextStore.get();
        final DataChangeEvent dataChangeEvent =
                new RecordChangedEvent(this, null, localContext.getUser(),
                    getQueryDef().getTableDef().getName(), ChangeType.DELETE, record);
        performUpdateCommand(sqlCommand.toString(), false, fieldValues, dataChangeEvent);
    }

    public void executeSql(final String commandSql, final Map parameter,
            final boolean updatedRecordsRequired) {
        executeSql(commandSql, parameter, updatedRecordsRequired, null);
    }

    public void executeSqlNoParameters(final String commandSql, final Map parameter,
            final boolean updatedRecordsRequired) {
        executeSqlNoParameters(commandSql, parameter, updatedRecordsRequired, null);
    }

    public void executeSql(final String commandSql, final Map parameter,
            final boolean updatedRecordsRequired, final String errorMessage) {
        final Vector commandSqlList = new Vector();
        commandSqlList.add(commandSql);
        executeSql(commandSqlList, parameter, updatedRecordsRequired, errorMessage);
    }

    public void executeSqlNoParameters(final String commandSql, final Map parameter,
            final boolean updatedRecordsRequired, final String errorMessage) {
        final Vector commandSqlList = new Vector();
        commandSqlList.add(commandSql);
        executeSqlNoParameters(commandSqlList, parameter, updatedRecordsRequired, errorMessage);
    }

    public void executeSql(final Vector commandSqlList, final Map parameter,
            final boolean updatedRecordsRequired) {
        executeSql(commandSqlList, parameter, updatedRecordsRequired, null);
    }

    public void executeSql(final Vector commandSqlList, final Map parameter,
            final boolean updatedRecordsRequired, final String errorMessage) {

        logger.debug(TEXTS[1]);

        performUpdateCommands(commandSqlList, false, parameter, updatedRecordsRequired,
            errorMessage, prepareSqlExecutedDataChangeEventInfo(commandSqlList));
    }

    public void executeSqlNoParameters(final Vector commandSqlList, final Map parameter,
            final boolean updatedRecordsRequired, final String errorMessage) {

        logger.debug(TEXTS[1]);

        performUpdateCommands(commandSqlList, parameter, updatedRecordsRequired, errorMessage,
            prepareSqlExecutedDataChangeEventInfo(commandSqlList));
    }

    /**
     * Construct the map of field values from xml element attributes.
     *
     * @param xml DOM structure containing field full names and values as Dom attributes.
     * @return map of unqualified field names to parsed values of the fields of this table.
     *
     */
    public Map extractFieldValues(final Element xml) {
        final Map fieldValuesMap = new HashMap();

        // handle attributes
        for (final Iterator attributes = xml.attributeIterator(); attributes.hasNext();) {
            final Attribute attribute = (Attribute) attributes.next();
            final String fieldName = attribute.getName();
            final String fieldValue = attribute.getValue();

            // add attribute name and value to the map
            if (Utility.tableNameFromFullName(fieldName).equals(getQueryDef().getTableName())) {
                final String viewFieldName = Utility.fieldNameFromFullName(fieldName);
                fieldValuesMap.put(viewFieldName, findViewField(fieldName, false).parseFieldValue(
                    fieldValue));
            }
        }

        return fieldValuesMap;
    }

    public TordanexFieldDefBase.Immutable findFieldDef(final String name) {
        return getQueryDef().getTableDef().getFieldDef(name);
    }

    /**
     * Find the view field of the query definition, throw an exception if it does not exist.
     *
     * @param fullName field full name.
     * @param flag flag passed to the query definition lookup.
     * @return the view field.
     */
    public ViewField.Immutable findViewField(final String fullName, final boolean flag) {
        final ViewField.Immutable field = (ViewField.Immutable) getQueryDef().findField(fullName, flag);
        if (field == null) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(TEXTS[7]);
            exception.setTranslatable(true);
            exception.setArgs(new Object[] { fullName });
            throw exception;
        }
        return field;
    }

    public String getKey() {
        return null;
    }

    public QueryDef.ThreadSafe getQueryDef() {
        return this.queryDef;
    }

    /**
     * Cleanup internal resources for administration of records.
     */
    public void onRemove() {
        // nothing to do
    }

    /**
     * Get the record that corresponds to the input application primary key.
     *
     * @param optional if true, an exception is thrown when no record is found; otherwise null is
     *            returned.
     * @param tableResultUser result user of the retrieval.
     * @param keys Map with a unique set of values for the primary key of this record.
     * @return the first retrieved record, or null.
     */
    public Record.Immutable retrieve(final boolean optional,
            final DbConnectionResultUser tableResultUser, final Map keys) {

        return doRetrieve(optional, tableResultUser, keys, false);
    }

    /**
     * Retrieve a Record object which is abstraction of a single-row query.
     *
     * @param optional if true, an exception is thrown when no record is found; otherwise null is
     *            returned.
     * @param keys Data set for setting values.
     * @return the single record.
     */
    public Record.Immutable retrieve(final boolean optional, final Map keys) {
        return doRetrieve(optional, null, keys, false);
    }

    /**
     * Retrieve a Record object which is abstraction of a single-row query.
     *
     * @param optional if true, an exception is thrown when no record is found; otherwise null is
     *            returned.
     * @param keys Data set for setting values.
     * @param warnIfMultiple Whether warning should be issued if multiple records are retrieved.
     * @return the single record.
     */
    public Record.Immutable retrieve(final boolean optional, final Map keys,
            final boolean warnIfMultiple) {
        return doRetrieve(optional, null, keys, warnIfMultiple);
    }

    public void save(final Map fieldValues) {
        addOrUpdate(fieldValues);
    }

    /**
     * Application setter for the query definition.
     *
     * @param queryDef the query definition.
     */
    public void setQueryDef(final QueryDef.ThreadSafe queryDef) {
        this.queryDef = queryDef;
    }

    public void setQueryDef(final QueryDefBase.ThreadSafe queryDef) {
        this.queryDef = (QueryDef.ThreadSafe) queryDef;
    }

    @Override
    public String toString() {
        return super.toString() + "" + this.queryDef;
    }

    public void update(final Map fieldValues) {
        // check if the field list contains all the primary and foreign keys
        checkHasAllKeys(fieldValues);
        checkValidForeignKeys(fieldValues);

        final StringBuffer sqlCommand = buildUpdateStatement(fieldValues);
        // check if the record has any fields being set (for the set clause)
        if (sqlCommand == null) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(TEXTS[0]);
            exception.setTranslatable(true);
            throw exception;
        }

        // store the data in the DataRecord.
        final DataRecord record = fieldValuesToDataRecord(null, fieldValues);
        final Context localContext = ContextStore.get();
        final DataChangeEvent dataChangeEvent =
                new RecordChangedEvent(this, null, localContext.getUser(),
                    getQueryDef().getTableDef().getName(), ChangeType.UPDATE, record);
        performUpdateCommand(sqlCommand.toString(), true, fieldValues, dataChangeEvent);
    }

    /**
     * Set non null (or unchanged) values for the table.
     *
     * @param record Contains the current values.
     * @param fieldValues the new values.
     */
    public void update(final Record.Immutable record, final Map fieldValues) {
        // check if the field list contains all the primary and foreign keys
        checkHasAllKeys(fieldValues);
        checkValidForeignKeys(fieldValues);

        final StringBuffer sqlCommand = buildUpdateStatement(record, fieldValues);

        if (sqlCommand == null) {
            // nothing changed
            logger.debug(TEXTS[5]);
            return;
        }

        // store the data in the DataRecord.
        final DataRecord newRecord = fieldValuesToDataRecord(record, fieldValues);
        final Context localContext = ContextStore.get();
        final DataChangeEvent dataChangeEvent =
                new RecordChangedEvent(this, null, localContext.getUser(),
                    getQueryDef().getTableDef().getName(), ChangeType.UPDATE, newRecord);
        performUpdateCommand(sqlCommand.toString(), true, fieldValues, dataChangeEvent);
    }

    // -------------------------------------------------------------------------------------------
    // PROTECTED METHODS
    // -------------------------------------------------------------------------------------------

    /**
     * Check if the field list contains all the primary keys, throw an exception if not.
     *
     * @param fieldValues map <fieldName, fieldValue>.
     */
    protected void checkHasAllKeys(final Map fieldValues) {
        if (fieldValues == null) {
            // success
            return;
        }

        final String fieldName = findKeyWithoutValue(fieldValues, true);
        if (fieldName != null) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(TEXTS[26]);
            exception.setTranslatable(true);
            exception.setArgs(new Object[] { fieldName });
            throw exception;
        }
    }

    /**
     * Check if the record contains all the primary keys, throw an exception if not.
     *
     * @param record Contains the current values.
     */
    protected void checkHasAllKeys(final Record.Immutable record) {
        final VisitorFieldCheckHasAllKeys visitorCheckHasAllKeys =
                new VisitorFieldCheckHasAllKeys();
        record.accept(visitorCheckHasAllKeys);
        if (!visitorCheckHasAllKeys.hasAllKeys) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setOperation(TEXTS[20]);
            exception.setPattern(TEXTS[21]);
            exception.setTranslatable(true);
            exception.setArgs(new Object[] { visitorCheckHasAllKeys.fieldFullName });
            throw exception;
        }
    }

    /**
     * Convert field values to corresponding DataRecord.
     *
     * @param oldRecord Record from which old values are copied; optional.
     * @param newRecord map of new field values.
     * @return data record with the fields of the data
     */
    protected DataRecord fieldValuesToDataRecord(final Record.Immutable oldRecord, final Map newRecord) {
        Map oldValues = null;
        if (oldRecord != null) {
            oldValues = extractFieldValues(oldRecord);
        }

        final DataRecord result = new DataRecord();

        for (final Iterator iterator = newRecord.keySet().iterator(); iterator.hasNext();) {
            final String shortFieldName = (String) iterator.next();
            final Object newValue = newRecord.get(shortFieldName);
            final TordanexFieldDefBase.Immutable oldField = getQueryDef().getTableDef().findFieldDef(shortFieldName);
            final ViewField.Immutable field =
                    ViewFieldLoader.getInstance(oldField, getDatabase(), false, false, true, null, false);
            final String fullFieldName = oldField.fullName();

            // add the field to the result
            result.addField(field);
            result.setValue(fullFieldName, newValue);
            if (oldValues != null) {
                final Object oldValue = oldValues.get(shortFieldName);
                result.setOldValue(fullFieldName, oldValue);
            }
        }

        return result;
    }

    /**
     * Collect the InputStream values of the field values map.
     *
     * @param fieldValues map.
     * @return a vector of the InputStream variables found in the fieldValues map (or null if no
     *         InputStream variables were found).
     */
    protected Vector findInputStream(final Map fieldValues) {
        final Vector result = new Vector();
        boolean hasInputStream = false;

        for (final Iterator fieldNames = fieldValues.keySet().iterator(); fieldNames.hasNext();) {
            final String name = (String) fieldNames.next();
            final Object value = fieldValues.get(name);
            if (value instanceof InputStream) {
                hasInputStream = true;
                result.add(value);
            }
        }

        if (hasInputStream) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Find a primary key field without value in fieldValuesMap.
     *
     * @param fieldValuesMap map <fieldName, fieldValue>.
     * @param includeAutoNumber if true, blank auto-number key fields are not reported.
     * @return String fieldName if a primary key field value is blank, or null if there is no blank.
     */
    protected String findKeyWithoutValue(final Map fieldValuesMap, final boolean includeAutoNumber) {
        final PrimaryKey.Immutable primaryKey = getQueryDef().getTableDef().getPrimaryKey();
        for (final TordanexFieldDefBase.Immutable pkField : primaryKey.getFields()) {
            final boolean pkFieldValueIsEmpty =
                    StringUtil.notNull(fieldValuesMap.get(pkField.getName())).equals("");

            if (pkFieldValueIsEmpty && !(pkField.isAutoNumber() && includeAutoNumber)) {
                // return the first key field without value
                return pkField.getName();
            }
        }
        return null;
    }

    /**
     * Return true if field values' map has all keys.
     *
     * @param fieldValuesMap map <fieldName, fieldValue>.
     * @return boolean, true if field values' map has all keys.
     */
    protected boolean hasAllKeys(final Map fieldValuesMap) {
        return findKeyWithoutValue(fieldValuesMap, false) == null;
    }

    /**
     * Performs the update command.
     *
     * @param sqlCommand the SQL command.
     * @param sqlHasParameters the SQL has parameters.
     * @param fieldValues the field values map.
     * @param dataChangeEvent the data change event.
     */
    protected void performUpdateCommand(final String sqlCommand, final boolean sqlHasParameters,
            final Map fieldValues, final DataChangeEvent dataChangeEvent) {
        final Vector sqlCommandList = new Vector();
        sqlCommandList.add(sqlCommand);
        performUpdateCommands(sqlCommandList, sqlHasParameters, fieldValues, true, null,
            dataChangeEvent);
    }

    /**
     * Build an insert statement with a sub select based on the restrictions.
     *
     * @param fieldValuesMap map.
     * @param restrictionLabel restriction label.
     * @return SQL insert statement.
     */
    private FastStringBuffer buildAdvancedInsertStatement(final Map fieldValuesMap,
            final String restrictionLabel) {
        final FastStringBuffer insertStatement = new FastStringBuffer(16 * 6);
        insertStatement.append(TEXTS[14]);
        insertStatement.append(getQueryDef().getTableName());

        insertStatement.append(TEXTS[16]);

        final FastStringBuffer valuesStatement = new FastStringBuffer(16 * 4);
        valuesStatement.append(TEXTS[19]);

        @SuppressWarnings("unchecked")
        final Vector restrictions = getQueryDef().getRestrictions();
        final FastStringBuffer whereClauseFromRestrictions =
                queryDef.buildWhereClauseFromRestrictions(restrictions, false);

        generateCommonInsertCommandAndValuesCommand(fieldValuesMap, insertStatement,
            valuesStatement);
        insertStatement.append(TEXTS[18]);

        valuesStatement.append(" ");

        insertStatement.append(valuesStatement);

        insertStatement.append(TEXTS[15]);
        insertStatement.append(restrictionLabel);
        insertStatement.append(TEXTS[17]);
        insertStatement.append(whereClauseFromRestrictions);
        return insertStatement;
    }

    /**
     * Build a regular insert statement without restrictions.
     *
     * @param fieldValuesMap map.
     * @return SQL insert statement.
     */
    private FastStringBuffer buildRegularInsertStatement(final Map fieldValuesMap) {
        final FastStringBuffer insertStatement = new FastStringBuffer(16 * 6);
        insertStatement.append(TEXTS[14]);
        insertStatement.append(getQueryDef().getTableName());

        insertStatement.append(TEXTS[16]);

        final FastStringBuffer valuesStatement = new FastStringBuffer(16 * 4);
        valuesStatement.append(TEXTS[27]);

        generateCommonInsertCommandAndValuesCommand(fieldValuesMap, insertStatement,
            valuesStatement);

        insertStatement.append(valuesStatement);
        insertStatement.append("");

        return insertStatement;
    }

    /**
     * Check edit permission for the ViewField. If permission is refused, throws a context sensitive
     * exception
     *
     * @param field field to be checked.
     */
    private void checkEditPermission(final TordanexFieldDefBase.Immutable field) {
        if (field instanceof ViewField.Immutable && !((ViewField.Immutable) field).isEdit()) {
            editPermissionException(field.getName(), field.getTableName());
        }
    }

    /**
     * Throws the edit permission exception.
     *
     * @param field the field name that is not editable.
     * @param tableName table name to which the field belongs.
     */
    public static void editPermissionException(final String field, final String tableName) {
        final ExceptionBase exception = new ExceptionBase();
        exception.setPattern(TEXTS[2]);
        exception.setTranslatable(true);
        exception.setArgs(new Object[] { field, tableName });
        throw exception;
    }

    /**
     * Get the first record that corresponds to the input application primary key.
     *
     * @param optional if true, an exception is thrown when no record is found; otherwise null is
     *            returned.
     * @param tableResultUser result user of the retrieval.
     * @param keys Map with a unique set of values for the primary key of this record.
     * @param warnIfMultiple Whether warning should be issued if multiple records are retrieved.
     * @return the first retrieved record, or null.
     *
     */
    private Record.Immutable doRetrieve(final boolean optional,
            final DbConnectionResultUser tableResultUser, final Map keys,
            final boolean warnIfMultiple) {

        final ArrayList resultList = doRetrieve(tableResultUser, keys);
        if (resultList.isEmpty()) {
            if (optional) {
                final ExceptionBase exception = new ExceptionBase();
                exception.setErrorNumber(1);
                exception.setPattern(TEXTS[3]);
                exception.setTranslatable(true);
                throw exception;
            } else {
                return null;
            }
        } else if (resultList.size() > 1) {
            if (warnIfMultiple) {
                logger.warn(TEXTS[4]);
            }
        }
        final Record.Immutable record = (Record.Immutable) resultList.get(0);
        logger.debug(record);
        return record;
    }

    /**
     * Get all the records that correspond to the input application primary key.
     *
     * @param tableResultUser result user of the retrieval.
     * @param keys Map with a unique set of values for the primary key of this record.
     * @return list of the retrieved records.
     *
     */
    private ArrayList doRetrieve(final DbConnectionResultUser tableResultUser, final Map keys) {
        final String operationName = TEXTS[6];
        logger.debug(operationName);

        checkHasAllKeys(keys);

        // prepare sql statement
        final ArrayList inputParameters = new ArrayList();
        final FastStringBuffer sqlCommand =
                getQueryDef().buildSelectStatement(inputParameters, (HashMap) keys, null, null);

        final ArrayList keyFieldNames = getQueryDef().getKeyFields();
        final RetrieveRecords retrieveRecords =
                new RetrieveRecords(sqlCommand.toString(), inputParameters, 2, keyFieldNames);
        retrieveRecords.setResultUser(tableResultUser);
        retrieveRecords.setOperation(operationName);
        retrieveRecords.setLocale(getLocale());
        retrieveRecords.setDatabase(getDatabase());

        // hand over to transaction template.
        final TransactionTemplate transactionTemplate =
                new TransactionTemplate(logger);
        transactionTemplate.setRole(DatabaseRole.fromString(getDatabase().getName()));
        transactionTemplate.setReadOnly(true);
        transactionTemplate.getTableNames().add(getQueryDef().getTableDef().getName());
        transactionTemplate
            .doWithContext(new CallbackWithWrappedException() {
                public Object doWithContext(final Context dbContext) {
                    retrieveRecords.setConnection(dbContext.getDbConnection());
                    retrieveRecords.doInTransaction();

                    final List resultList = retrieveRecords.getRecordset().getRecords();
                    // fire data event.
                    transactionTemplate.setDataEvent(new RecordsReadDataEvent(this, null,
                        toDataRecords(resultList)));
                    return null;
                }
            });

        final ArrayList result = (ArrayList) retrieveRecords.getRecordset().getRecords();

        return result;
    }

    /**
     * Convert a list of records into DataRecords.
     *
     * @param inputRecords list of records
     * @return a List of dataRecord.
     */
    private List<DataRecord> toDataRecords(final List<Record.Immutable> inputRecords) {
        final List<DataRecord> result = new ArrayList<DataRecord>();

        for (final Record.Immutable record : inputRecords) {
            final DataRecord dataRecord = new DataRecord();
            for (final Iterator fields = record.getFields().iterator(); fields.hasNext();) {
                final Field.Immutable field = (Field.Immutable) fields.next();
                dataRecord.addField(ViewFieldLoader.getInstance(getQueryDef().getTableDef()
                        .findFieldDef(field.getFieldDef().getName()), getDatabase(), false, false,
                    true, null, false));
                dataRecord.setValue(field.getFieldFullName(), field.getValue());
            }

            result.add(dataRecord);
        }
        return result;
    }

    /**
     * Collect the field values of a record.
     *
     * @param record the record.
     * @return map of field names to values.
     */
    private Map extractFieldValues(final Record.Immutable record) {
        final HashMap fieldValues = new HashMap();
        final VisitorFieldStoreRecordValues visitor = new VisitorFieldStoreRecordValues();
        visitor.fieldValues = fieldValues;
        record.accept(visitor);
        return fieldValues;
    }

    /**
     * Generate fields and values which need to be inserted.
     *
     * @param fieldValuesMap map.
     * @param insertStatement SQL insert statement.
     * @param valuesStatement SQL values statement.
     */
    @SuppressWarnings("unchecked")
    private void generateCommonInsertCommandAndValuesCommand(final Map fieldValuesMap,
            final FastStringBuffer insertStatement, final FastStringBuffer valuesStatement) {
        boolean first1 = true;
        boolean first2 = true;
        // for each field value
        for (final Iterator fieldNames = fieldValuesMap.keySet().iterator(); fieldNames.hasNext();) {
            final String fieldName = (String) fieldNames.next();
            final ViewField.Immutable field =
                    findViewField(getQueryDef().getTableName() + "" + fieldName, false);
            final Object fieldValueOld = fieldValuesMap.get(fieldName);
            Object fieldValue = fieldValueOld;
            if (fieldValue == null) {
                continue;
            }
            // default values are inserted only for primary key fields
            if (fieldValue.equals(field.getDefaultValue()) && !field.isPrimaryKey()) {
                continue;
            }
            if (fieldValue.equals("") && field.getDefaultValue() == null) {
                continue;
            }

            // build the insert statement
            checkEditPermission(field);

            if (first1) {
                first1 = false;
            } else {
                insertStatement.append(TEXTS[10]);
            }
            insertStatement.append(field.getName());

            // build the values statement
            if (first2) {
                first2 = false;
            } else {
                valuesStatement.append(TEXTS[10]);
            }
            if (field.isBlob()) {
                final DbServer.Immutable dbServer = getDatabase().getDBServer();
                if (dbServer instanceof DbServerOracleImpl) {
                    valuesStatement.append(TEXTS[24]);
                } else {
                    valuesStatement.append("");
                }
            } else {
                valuesStatement.append(field.formatSqlFieldValue(fieldValue, true));
            }
        }
    }

    /**
     * common perform command for parameter or NO parameter.
     *
     * @param commandSqlList commandSqlList.
     * @param hasParameterFlag whether InputStream values of the parameter map are passed.
     * @param parameter parameter.
     * @param updatedRecordsRequired boolean.
     * @param errorMessage errorMessage.
     * @param dataChangeEvent the data change event.
     */
    private void performUpdateCommands(final Vector commandSqlList, final boolean hasParameterFlag,
            final Map parameter, final boolean updatedRecordsRequired, final String errorMessage,
            final DataChangeEvent dataChangeEvent) {
        @SuppressWarnings("unchecked")
        final UpdatePerform updatePerform = new UpdatePerform();
        updatePerform.updatedRecordsRequired = updatedRecordsRequired;
        updatePerform.sqlCommands.addAll(commandSqlList);
        updatePerform.setLocale(getLocale());
        updatePerform.errorMessage = errorMessage;
        updatePerform.setDatabase(getDatabase());
        if (hasParameterFlag) {
            final Vector streams = findInputStream(parameter);
            if (streams != null) {
                updatePerform.parameters = streams;
            }
        }

        final TransactionTemplate transactionTemplate =
                new TransactionTemplate(logger);
        transactionTemplate.setRole(DatabaseRole.fromString(getDatabase().getName()));
        transactionTemplate.setReadOnly(false);
        transactionTemplate.setDataEvent(dataChangeEvent);

        final QueryDef.ThreadSafe sourceQueryDef = getQueryDef();
        if (sourceQueryDef != null) {
            transactionTemplate.getTableNames().add(getQueryDef().getTableDef().getName());
        }
        transactionTemplate
            .doWithContext(new CallbackWithWrappedException() {
                public Object doWithContext(final Context dbContext) {
                    updatePerform.setConnection(dbContext.getDbConnection());
                    updatePerform.doInTransaction();
                    return null;
                }
            });

    }

    /**
     * common perform command for no parameter.
     *
     * @param commandSqlList commandSqlList.
     * @param parameter parameter.
     * @param updatedRecordsRequired boolean.
     * @param errorMessage errorMessage.
     * @param dataChangeEvent the data change event.
     */
    private void performUpdateCommands(final Vector commandSqlList, final Map parameter,
            final boolean updatedRecordsRequired, final String errorMessage,
            final DataChangeEvent dataChangeEvent) {
        @SuppressWarnings("unchecked")
        final UpdatePerformNoParameters updatePerform = new UpdatePerformNoParameters();
        updatePerform.updatedRecordsRequired = updatedRecordsRequired;
        updatePerform.sqlCommands.addAll(commandSqlList);
        updatePerform.setLocale(getLocale());
        updatePerform.errorMessage = errorMessage;
        updatePerform.setDatabase(getDatabase());

        final TransactionTemplate transactionTemplate =
                new TransactionTemplate(logger);
        transactionTemplate.setRole(DatabaseRole.fromString(getDatabase().getName()));
        transactionTemplate.setReadOnly(false);
        transactionTemplate.setDataEvent(dataChangeEvent);

        final QueryDef.ThreadSafe sourceQueryDef = getQueryDef();
        if (sourceQueryDef != null) {
            transactionTemplate.getTableNames().add(getQueryDef().getTableDef().getName());
        }
        transactionTemplate
            .doWithContext(new CallbackWithWrappedException() {
                public Object doWithContext(final Context dbContext) {

                    updatePerform.setConnection(dbContext.getDbConnection());
                    updatePerform.doInTransaction();
                    return null;
                }
            });
    }

    /**
     * Build the SQL-executed event for the given commands.
     *
     * @param commandSqlList SQL commands.
     * @return the data change event.
     */
    private DataChangeEvent prepareSqlExecutedDataChangeEventInfo(final Vector commandSqlList) {
        String sqlText = "";
        boolean first = true;
        for (final Object sqlCommand : commandSqlList) {
            if (!first) {
                sqlText = sqlText + "";
            }
            sqlText = sqlText + sqlCommand;
            first = false;
        }
        final String eventTableName;
        if (getQueryDef() != null) {
            eventTableName = getQueryDef().getTableDef().getName();
        } else {
            eventTableName = this.tableName;
        }
        final Context localContext = ContextStore.get();
        return new SqlExecutedEvent(this, localContext.getUser(), null, eventTableName, sqlText);
    }

    /**
     * Perform update
     *
     */
    class UpdatePerform extends DbConnectionUser {

        /**
         * Internal list of SQL statements.
         */
        public final Vector sqlCommands = new Vector();

        /**
         * Optional. If this value is null, then no parameters are passed
         */
        Vector parameters;

        /**
         * internal state variable.
         */
        boolean updatedRecordsRequired = true;

        /**
         * Error message.
         */
        public String errorMessage;

        /**
         * Local name in the process.
         */
        public Locale locale;

        @Override
        public void doInTransaction() {

            for (final Enumeration sqlElements = sqlCommands.elements(); sqlElements
                .hasMoreElements();) {
                final String sql =
                        StringHelper.replaceAll((String) sqlElements.nextElement(),
                            UPDATE_PERFORM_TEXTS[3], UPDATE_PERFORM_TEXTS[2]);
                final Vector params = prepareParameters(parameters, sql, getDatabase().getDBServer());

                final int count =
                        getConnection().executeUpdate(sql, params);

                // check if no records were manipulated and we expected records to be manipulated
                if (updatedRecordsRequired && (count == 0)) {
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(UPDATE_PERFORM_TEXTS[1]);
                    exception.setTranslatable(true);
                    exception.setArgs(new Object[] { sql });
                    throw exception;
                }
            }
        }

        /**
         * Prepare the parameters passed with the SQL statement; on Oracle, InputStream values are
         * left out for statements that start with the select keyword.
         *
         * @param parameters List.
         * @param sql String.
         * @param dbServer Immutable
         * @return the parameters, or null if there are none.
         */
        private Vector prepareParameters(final Vector parameters, final String sql,
                final DbServer.Immutable dbServer) {
            Vector params = null;
            boolean isSelect = false;

            isSelect = sql.toLowerCase().trim().indexOf(UPDATE_PERFORM_TEXTS[0]) == 0;

            final boolean isForLob =
                    dbServer instanceof DbServerOracleImpl;

            if (parameters != null) {
                for (int i = 0; i < parameters.size(); i++) {
                    final Object param = parameters.get(i);

                    if (param instanceof InputStream) {
                        if (isForLob && isSelect) {
                            continue;
                        }
                    }
                    if (params == null) {
                        params = new Vector();
                    }
                    params.add(param);
                }
            }

            return params;
        }

    }

    /**
     * Perform update without parameters
     *
     */
    class UpdatePerformNoParameters extends DbConnectionUser {
        /**
         * Internal list of SQL statements.
         */
        public final Vector sqlCommands = new Vector();

        /**
         * internal state variable.
         */
        boolean updatedRecordsRequired = true;

        /**
         * Error message.
         */
        public String errorMessage;

        /**
         * Local name in the process.
         */
        public Locale locale;

        @Override
        public void doInTransaction() {

            int count;
            String sql = null;
            for (final Enumeration sqlElements = sqlCommands.elements(); sqlElements
                .hasMoreElements();) {
                sql = StringHelper.replaceAll((String) sqlElements.nextElement(),
                    UPDATE_NO_PARAMETERS_TEXTS[1], UPDATE_NO_PARAMETERS_TEXTS[2]);

                count = getConnection().executeUpdate(sql);

                // check if no records were manipulated and we expected records to be manipulated
                if (updatedRecordsRequired && (count == 0)) {
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(UPDATE_NO_PARAMETERS_TEXTS[0]);
                    exception.setTranslatable(true);
                    exception.setArgs(new Object[] { sql });
                    throw exception;
                }
            }
        }

    }

}
