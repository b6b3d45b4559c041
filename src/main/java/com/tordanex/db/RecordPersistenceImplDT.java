package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.core.event.data.ChangeType;
import com.tordanex.core.event.data.RecordChangedEvent;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.FieldEnumImpl;
import com.tordanex.schema.ForeignKey;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * Record persistence which validates keys and foreign keys before add and update, and fires a
 * record changed event for each change.
 */
public class RecordPersistenceImplDT extends RecordPersistenceImpl {
    /**
     * Error message patterns.
     */
    private static final String[] errorMessages = {
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern() };

    /**
     * Constructor.
     */
    public RecordPersistenceImplDT() {
        super();
    }

    /**
     * Check foreign key consistency.
     * 
     * @param fieldValues field values for the input record.
     * @throws ExceptionBase through underlying methods
     */
    @Override
    public void checkValidForeignKeys(final Map fieldValues) {
        for (final ForeignKey.Immutable foreignKey : getQueryDef().getTableDef().getForeignKeys()) {
            final String referenceTable = foreignKey.getReferenceTable();
            // field names used in the error message
            String foreignFieldsStr = "";
            boolean isValid = true;
            // a foreign field is blank while the last field has a value
            boolean hasBlankForeignField = false;
            // restrictions on the referenced table
            final HashMap restrictions = new HashMap();
            // get last field of FK
            final String lastField = foreignKey.getLastField();
            final Object lastFieldValue = fieldValues.get(lastField);

            // go through all foreign key fields
            for (final Iterator ffi = foreignKey.getForeignFields().iterator(); ffi.hasNext();) {
                final String ff = (String) ffi.next();
                final Object ffValue = fieldValues.get(ff);
                final TordanexFieldDefBase.Immutable fieldDef = getQueryDef().getTableDef().findFieldDef(ff);
                // only validate data for fields which had it true in DB
                if (fieldDef.isValidateData()) {
                    // field has a matching entry in fieldValues, no matter if has data
                    final boolean ffFvExists = fieldValues.containsKey(fieldDef.getName());
                    // not FK if primary key of the current table
                    if (!ffFvExists || fieldDef.isPrimaryKey()) {
                        continue;
                    }
                    // a blank field other than the last field is invalid if the last field has a value
                    if (!StringUtil.notNull(lastFieldValue).equals("")
                            && StringUtil.notNull(ffValue).equals("")
                            && ff.compareToIgnoreCase(lastField) != 0) {
                        isValid = false;
                        hasBlankForeignField = true;
                        foreignFieldsStr = ff;
                        break;
                    }
                    // with a last field value every field is checked, otherwise only the
                    // non-empty fields other than the last field
                    if (StringUtil.notNullOrEmpty(lastFieldValue)
                            || (ff.compareToIgnoreCase(lastField) != 0 && StringUtil.notNullOrEmpty(ffValue))) {
                        // build restrictions list
                        restrictions.put(fieldDef.getReferenceTable() + "" + ff, ffValue);
                        // store all field names to generate a meaningful error message
                        foreignFieldsStr =
                                StringUtil.notNull(foreignFieldsStr).compareToIgnoreCase("") == 0 ? (foreignFieldsStr
                                        + ff) : (foreignFieldsStr + "" + ff);
                    }
                }
            }
            // if we collected at least one restriction do the test
            if (!restrictions.isEmpty() && isValid) {
                // build a simple RecordsPersistence and try to retrieve records
                // from referenced table; if no records, fail
                final RecordsPersistenceImpl records = new RecordsPersistenceImpl();
                records.setDatabase(this.getDatabase());
                // build query definition for referenced table
                records.setQueryDef(new QueryDefImpl(records.getDatabase(), referenceTable));
                try {
                    final boolean hasNoRecords = records.searchAndRetrieve(false, restrictions, null, null)
                            .getRecordset().getRecords().isEmpty();
                    if (hasNoRecords) {
                        isValid = false;
                    }
                } catch (final ExceptionBase e) {
                    throw e.findRootException();
                }
            }
            if (!isValid) {
                String errMsg = RecordPersistenceImplDT.errorMessages[3];
                if (hasBlankForeignField) {
                    errMsg = RecordPersistenceImplDT.errorMessages[2];
                }

                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(errMsg);
                exception.setTranslatable(true);
                exception.setArgs(new Object[] { foreignFieldsStr, referenceTable });
                throw exception;
            }
        }
    }

    @Override
    public void update(final Map fieldValues) throws ExceptionBase {
        try {
            // blank keys
            this.checkHasAllKeys(fieldValues);

            // FK integrity
            this.checkValidForeignKeys(fieldValues);
            final StringBuffer sqlUpdate = buildUpdateStatement(fieldValues);
            if (sqlUpdate == null) {
                final String errorMessage =
                        RecordPersistenceImplDT.errorMessages[1];
                final ExceptionBase exception =
                        new ExceptionBase();
                exception.setPattern(errorMessage);
                exception.setTranslatable(true);
                throw exception;
            }

            final DataRecord record = this.fieldValuesToDataRecord(null, fieldValues);

            final Context context = ContextStore.get();

            final RecordChangedEvent dataEvent =
                    new RecordChangedEvent(this, null, context.getUser(), getQueryDef().getTableName(),
                            ChangeType.UPDATE, record);
            super.performUpdateCommand(sqlUpdate.toString(), true, fieldValues, dataEvent);
        } catch (final ExceptionBase e) {
            throw e;
        }
    }

    @Override
    public void add(final Map fieldValues) throws ExceptionBase {
        this.checkHasAllKeys(fieldValues);

        // FK integrity
        this.checkValidForeignKeys(fieldValues);

        // build INSERT statement from Map
        final FastStringBuffer sqlInsert = buildInsertStatement(fieldValues);

        SetIdentityInsert identityInserter = null;
        // handle auto-number pk's. Do it only if we have all pk's
        // current support is only for sqlserver DB's
        if (this.getDatabase().getDBServer() instanceof DbServerSqlServerImpl) {
            boolean isAutoNumber = this.getQueryDef().getTableDef().getIsAutoNumber();

            if (isAutoNumber) {
                final boolean hasPK = super.hasAllKeys(fieldValues);
                if (hasPK) {
                    identityInserter = new SetIdentityInsert(this.getQueryDef().getTableName());
                }
            }
        }

        // build the UpdatePerform to run the insert inside this transaction
        final UpdatePerform updatePerform = new UpdatePerform();
        // set the Insert statement
        updatePerform.sqlCommands.add(sqlInsert.toString());
        // set locale such that errors are sent in the correct language
        updatePerform.setLocale(this.getLocale());
        // set Database
        updatePerform.setDatabase(this.getDatabase());

        final Vector inputStreams = super.findInputStream(fieldValues);
        if (inputStreams != null) {
            updatePerform.parameters = inputStreams;
        }

        try {
            if (identityInserter != null) {
                identityInserter.setIdentityInsert(true);
            }

            final TransactionTemplate transactionTemplate = new TransactionTemplate(logger);
            transactionTemplate.setRole(DatabaseRole.fromString(this.getDatabase().getName()));
            transactionTemplate.setReadOnly(false);
            transactionTemplate.getTableNames().add(this.getQueryDef().getTableDef().getName());

            final DataRecord record = this.fieldValuesToDataRecord(null, fieldValues);
            record.setNew(true);

            final Context context = ContextStore.get();

            final RecordChangedEvent dataEvent =
                    new RecordChangedEvent(this, null, context.getUser(), getQueryDef().getTableName(),
                            ChangeType.INSERT, record);
            transactionTemplate.setDataEvent(dataEvent);

            transactionTemplate.doWithContext(new CallbackWithWrappedException() {
                @Override
                public Object doWithContext(final Context context) throws ExceptionBase {
                    updatePerform.setConnection(context.getDbConnection());
                    updatePerform.doInTransaction();
                    return null;
                }
            });
        } finally {
            if (identityInserter != null) {
                identityInserter.setIdentityInsert(false);
            }
        }
    }

    /**
     * Build a RecordsPersistenceImplDT from tableName and a list of field names.
     * 
     * @param tableName IN: table name
     * @param fieldNames IN: list of field names
     * @return a RecordPersistence object
     */
    public static RecordPersistenceImplDT create(final String tableName, final List<String> fieldNames) {
        final RecordPersistenceImplDT recordPersistence = new RecordPersistenceImplDT();
        // build QueryDef from table name and list of fields, using the data database
        final Database.Immutable database =
                ContextStore.get().getCurrentContext().findDatabase(DatabaseRole.DATA.toString());
        recordPersistence.setDatabase(database);
        recordPersistence.setQueryDef(QueryDefLoader.getInstanceFromFields(
                ContextStore.get().getCurrentContext(), database, fieldNames.iterator(),
                tableName, false));

        return recordPersistence;
    }

    /**
     * Build a RecordsPersistenceImplDT from a Context, table name and list of field names and a
     * database name.
     * 
     * @param context IN: Context
     * @param tableName IN: table name
     * @param fieldNames IN: list of field names
     * @param databaseName IN: database name
     * @return a RecordPersistence object
     */
    public static RecordPersistenceImplDT create(final ContextCacheable.Immutable context,
            final String tableName, final List<String> fieldNames, final String databaseName) {
        final RecordPersistenceImplDT recordPersistence = new RecordPersistenceImplDT();
        // build QueryDef from table name and list of fields, using the named database
        final Database.Immutable database = context.findDatabase(databaseName);
        recordPersistence.setDatabase(database);
        recordPersistence.setQueryDef(QueryDefLoader.getInstanceFromFields(context,
                database, fieldNames.iterator(), tableName, false));

        return recordPersistence;
    }

    /**
     * Build a RecordsPersistenceImplDT from a Context, table name and list of field names and a
     * database name.
     * 
     * @param context IN: Context
     * @param tableName IN: table name
     * @param fieldValues field values
     * @param databaseName IN: database name
     * @return a RecordPersistence object
     */
    public static RecordPersistenceImplDT create(final ContextCacheable.Immutable context,
            final String tableName, final Map fieldValues, final String databaseName) {
        final RecordPersistenceImplDT recordPersistence = new RecordPersistenceImplDT();
        // build QueryDef from table name and the field value keys, using the named database
        final Database.Immutable database = context.findDatabase(databaseName);
        recordPersistence.setDatabase(database);
        recordPersistence.setQueryDef(QueryDefLoader.getInstanceFromFields(context,
                database, fieldValues.keySet().iterator(), tableName, false));

        return recordPersistence;
    }

    /**
     * Check for valid enumeration values. On the first invalid value, the field is set to its
     * default value and an exception is thrown.
     * 
     * @param fieldValues IN/OUT: field map to be checked
     */
    public void checkValidEnumValues(final Map fieldValues) {
        final Set keys = fieldValues.keySet();
        for (final Iterator iter = keys.iterator(); iter.hasNext();) {
            final String key = (String) iter.next();
            final Object value = fieldValues.get(key);
            final TordanexFieldDefBase.Immutable fieldDef = this.findFieldDef(key);
            if (fieldDef instanceof FieldEnumImpl) {
                if (value != null) {
                    final ArrayList enumList =
                            ((FieldEnumImpl) fieldDef).getValues(ContextStore.get().getLocale());
                    boolean isValid = false;
                    for (final Iterator enumIter = enumList.iterator(); enumIter.hasNext();) {
                        final Vector enumElement = (Vector) enumIter.next();
                        if (enumElement.get(0).equals(value)) {
                            isValid = true;
                            break;
                        }
                    }

                    // current value is invalid; replace that value and throw an
                    // exception. We really don't care about the keys in this case
                    final String errorMessage =
                            RecordPersistenceImplDT.errorMessages[0];
                    if (!isValid) {
                        // set default value for invalid enum
                        fieldValues.put(key, ((FieldEnumImpl) fieldDef).getDefaultValue());
                        final ExceptionBase exception =
                                new ExceptionBase();
                        exception.setPattern(errorMessage);
                        exception.setTranslatable(false);
                        exception.setArgs(new Object[] { value.toString(), key });
                        throw exception;
                    }
                } // value != null
            }
        }
    }
}
