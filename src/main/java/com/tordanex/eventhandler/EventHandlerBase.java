package com.tordanex.eventhandler;

import com.tordanex.config.ContextCacheable;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.datasource.RecordHandler;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.DbConnection;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.db.RecordPersistenceImplDT;
import com.tordanex.db.ViewField;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.schema.PrimaryKey;
import com.tordanex.schema.Record;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.rpc.holders.BooleanHolder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class of event handlers, and the database and JSON helpers that event handlers and data
 * sources share. All database work runs through the database connection of the current context,
 * inside a TransactionTemplate: reads with the SQL given, saves and deletes through the record
 * persistence of the table.
 */
public class EventHandlerBase {

    /**
     * Logger.
     */
    private static final Category LOG = Category.getInstance(EventHandlerBase.class);

    /**
     * A field of a query result: its fully qualified name and its view field definition.
     */
    public static class DbField {

        /**
         * The fully qualified field name.
         */
        public final String name;

        /**
         * The field definition.
         */
        public final ViewField.Immutable field;

        /**
         * Constructs a DbField.
         *
         * @param name fully qualified field name
         * @param field field definition
         */
        public DbField(final String name, final ViewField.Immutable field) {
            this.name = name;
            this.field = field;
        }
    }

    /**
     * Constructor.
     */
    public EventHandlerBase() {
        super();
    }

    // ---------- context and localization --------------

    /**
     * Returns the parent context of the event handler context: the context in which the current
     * thread works (the user session, else the project, else the configuration).
     *
     * @param context the event handler context
     * @return the parent context
     */
    public static ContextCacheable.Immutable getParentContext(final EventHandlerContext context) {
        return ContextStore.get().getCurrentContext();
    }

    /**
     * Localizes a string of a class for the locale of the context.
     *
     * @param context the context
     * @param string the string to localize
     * @param className name of the class the string belongs to
     * @return the localized string
     */
    public static String localizeString(final ContextCacheable.Immutable context,
            final String string, final String className) {
        return context.findRootContext().loadLocalizedString(className, null, string,
            context.getLocale(), false);
    }

    /**
     * Localizes a string of a class for the locale of the parent context.
     *
     * @param context the event handler context
     * @param string the string to localize
     * @param className name of the class the string belongs to
     * @return the localized string
     */
    public static String localizeString(final EventHandlerContext context, final String string,
            final String className) {
        return localizeString(getParentContext(context), string, className);
    }

    /**
     * Localizes a string of this event handler for the locale of the parent context.
     *
     * @param context the event handler context
     * @param string the string to localize
     * @return the localized string
     */
    protected String localizeString(final EventHandlerContext context, final String string) {
        return localizeString(context, string, getClass().getName());
    }

    // ---------- JSON --------------

    /**
     * Converts a list to a JSON array. Maps, lists and data records in it are converted too.
     *
     * @param list the list
     * @return JSONArray
     */
    public static JSONArray toJSONArray(final List list) {
        final JSONArray result = new JSONArray();
        for (final Object value : list) {
            result.put(toJSONValue(value));
        }

        return result;
    }

    /**
     * Converts a map to a JSON object. Maps, lists and data records in it are converted too.
     *
     * @param map the map
     * @return JSONObject
     */
    public static JSONObject toJSONObject(final Map map) {
        final JSONObject result = new JSONObject();
        for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            result.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
        }

        return result;
    }

    /**
     * Converts a value for a JSON object or array.
     *
     * @param value the value
     * @return JSON value
     */
    private static Object toJSONValue(final Object value) {
        Object result = value;
        if (value instanceof Map) {
            result = toJSONObject((Map) value);
        } else if (value instanceof List) {
            result = toJSONArray((List) value);
        } else if (value instanceof DataRecord) {
            result = ((DataRecord) value).toJSON();
        }

        return result;
    }

    /**
     * Converts a JSON object to a map of its properties. Property values are kept as they are;
     * JSON nulls become null.
     *
     * @param json the JSON object
     * @return map of property names and values
     */
    public static Map<String, Object> fromJSONObject(final JSONObject json) {
        final Map<String, Object> result = new HashMap<String, Object>();
        for (final String key : json.keySet()) {
            result.put(key, json.isNull(key) ? null : json.get(key));
        }

        return result;
    }

    /**
     * Converts a JSON array to a list. JSON objects in it become maps (see
     * {@link #fromJSONObject(JSONObject)}); JSON nulls become null; other values are kept.
     *
     * @param json the JSON array
     * @return list of values
     */
    public static List fromJSONArray(final JSONArray json) {
        final List<Object> result = new ArrayList<Object>();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.isNull(i) ? null : json.get(i);
            if (value instanceof JSONObject) {
                value = fromJSONObject((JSONObject) value);
            }
            result.add(value);
        }

        return result;
    }

    /**
     * Removes the table name from the keys of a map of fully qualified field names.
     *
     * @param values map keyed by fully qualified field names
     * @return new map keyed by field names
     */
    public static Map<String, Object> stripPrefix(final Map<String, Object> values) {
        final Map<String, Object> result = new HashMap<String, Object>();
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            result.put(Utility.fieldNameFromFullName(entry.getKey()), entry.getValue());
        }

        return result;
    }

    // ---------- reading records --------------

    /**
     * Runs the SQL query and returns its records as DataRecords. The fields are read by name;
     * primary key fields that are not in the field list are read too, when the query selects
     * them. Without a field list, the primary key fields that the query selects are read. The
     * values read are both the values and the old values of the records.
     *
     * @param context the event handler context
     * @param sql the SQL query
     * @param fields the fields to read, or null
     * @param primaryKeyFields primary key fields keyed by fully qualified name
     * @param recordLimit maximum number of records, 0 for all
     * @param hasMoreRecords set to true if the query had more records than the limit
     * @param locale locale of the localized field names; null for the locale of the context
     * @return list of records
     */
    public static List<DataRecord> retrieveDbDataRecords(final EventHandlerContext context,
            final String sql, final List<DbField> fields,
            final Map<String, DbField> primaryKeyFields, final int recordLimit,
            final BooleanHolder hasMoreRecords, final Locale locale) {
        final List<DataRecord> records = new ArrayList<DataRecord>();
        final List<DbField> readFields = new ArrayList<DbField>();

        final RecordHandler collector = new RecordHandler() {
            @Override
            public void handleRecord(final Map<String, Object> values) {
                final DataRecord record = new DataRecord();
                for (final DbField dbField : readFields) {
                    record.addField(dbField.field);

                    final Object value = values.get(dbField.name);
                    final DataValue dataValue = record.findField(dbField.field.fullName());
                    dataValue.setValue(value);
                    dataValue.setOldValue(value);
                }
                records.add(record);
            }
        };

        hasMoreRecords.value =
                readDbRecords(sql, null, fields, primaryKeyFields, recordLimit, locale,
                    readFields, collector);

        return records;
    }

    /**
     * Runs the SQL query and passes its records one by one to the handler, as maps of fully
     * qualified field names and values. Fields are read as by
     * {@link #retrieveDbDataRecords(EventHandlerContext, String, List, Map, int, BooleanHolder, Locale)}.
     *
     * @param context the event handler context
     * @param sql the SQL query
     * @param tableName the main table of the query
     * @param fields the fields to read, or null
     * @param primaryKeyFields primary key fields keyed by fully qualified name
     * @param handler the record handler
     */
    public static void queryDbRecords(final EventHandlerContext context, final String sql,
            final String tableName, final List<DbField> fields,
            final Map<String, DbField> primaryKeyFields, final RecordHandler handler) {
        readDbRecords(sql, tableName, fields, primaryKeyFields, 0, null,
            new ArrayList<DbField>(), handler);
    }

    /**
     * Runs the SQL query in a read-only transaction of the current context.
     *
     * @param sql the SQL query
     * @param tableName the main table of the query, or null
     * @param fields the fields to read, or null
     * @param primaryKeyFields primary key fields keyed by fully qualified name
     * @param recordLimit maximum number of records, 0 for all
     * @param locale locale of the localized field names, or null
     * @param readFields receives the fields that are read
     * @param handler the record handler
     * @return true if the query had more records than the limit
     */
    private static boolean readDbRecords(final String sql, final String tableName,
            final List<DbField> fields, final Map<String, DbField> primaryKeyFields,
            final int recordLimit, final Locale locale, final List<DbField> readFields,
            final RecordHandler handler) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(sql);
        }

        final Locale fieldLocale = locale == null ? ContextStore.get().getLocale() : locale;
        final BooleanHolder moreRecords = new BooleanHolder(false);

        final TransactionTemplate template = createTransactionTemplate(true, tableName);
        template.doWithContext(new CallbackWithWrappedException() {
            @Override
            public Object doWithContext(final Context context) throws ExceptionBase {
                moreRecords.value =
                        readDbRecords(context.getDbConnection(), sql, fields, primaryKeyFields,
                            recordLimit, fieldLocale, readFields, handler);

                return null;
            }
        });

        return moreRecords.value;
    }

    /**
     * Runs the SQL query on the connection and reads its records.
     *
     * @param connection the database connection
     * @param sql the SQL query
     * @param fields the fields to read, or null
     * @param primaryKeyFields primary key fields keyed by fully qualified name
     * @param recordLimit maximum number of records, 0 for all
     * @param locale locale of the localized field names
     * @param readFields receives the fields that are read
     * @param handler the record handler
     * @return true if the query had more records than the limit
     */
    private static boolean readDbRecords(final DbConnection.ThreadSafe connection,
            final String sql, final List<DbField> fields,
            final Map<String, DbField> primaryKeyFields, final int recordLimit,
            final Locale locale, final List<DbField> readFields, final RecordHandler handler) {
        boolean moreRecords = false;

        ResultSet resultSet = null;
        try {
            resultSet = connection.execute(sql, recordLimit);

            final Set<String> columns = getColumnNames(resultSet.getMetaData());
            selectReadFields(fields, primaryKeyFields, columns, readFields);

            int count = 0;
            while (resultSet.next()) {
                if (recordLimit > 0 && count == recordLimit) {
                    moreRecords = true;
                    break;
                }
                count++;

                final Map<String, Object> values = new HashMap<String, Object>();
                for (final DbField dbField : readFields) {
                    values.put(dbField.name, readValue(resultSet, dbField.field, locale, columns));
                }

                handler.handleRecord(values);
            }
        } catch (final SQLException e) {
            throw new ExceptionBase(null, sql, e);
        } finally {
            close(resultSet);
        }

        return moreRecords;
    }

    /**
     * Returns the upper case column labels of a result set.
     *
     * @param metaData the result set meta data
     * @return set of column labels
     * @throws SQLException on database errors
     */
    private static Set<String> getColumnNames(final ResultSetMetaData metaData)
            throws SQLException {
        final Set<String> result = new HashSet<String>();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            result.add(metaData.getColumnLabel(i).toUpperCase());
        }

        return result;
    }

    /**
     * Determines the fields to read: the given fields, and the primary key fields that are not
     * among them and that the query selects.
     *
     * @param fields the fields to read, or null
     * @param primaryKeyFields primary key fields keyed by fully qualified name
     * @param columns the upper case column labels of the query
     * @param readFields receives the fields to read
     */
    private static void selectReadFields(final List<DbField> fields,
            final Map<String, DbField> primaryKeyFields, final Set<String> columns,
            final List<DbField> readFields) {
        final Set<String> names = new HashSet<String>();
        if (fields != null) {
            for (final DbField dbField : fields) {
                readFields.add(dbField);
                names.add(dbField.name);
            }
        }

        for (final DbField keyField : primaryKeyFields.values()) {
            if (!names.contains(keyField.name)
                    && columns.contains(keyField.field.getName().toUpperCase())) {
                readFields.add(keyField);
                names.add(keyField.name);
            }
        }
    }

    /**
     * Reads the value of a field from the current row. The column of the localized field name
     * is preferred when the query selects it and it holds a value. Trailing blanks are removed
     * before the value is parsed.
     *
     * @param resultSet the result set
     * @param field the field definition
     * @param locale locale of the localized field name
     * @param columns the upper case column labels of the query
     * @return the field value
     * @throws SQLException on database errors
     */
    private static Object readValue(final ResultSet resultSet, final ViewField.Immutable field,
            final Locale locale, final Set<String> columns) throws SQLException {
        final String name = field.getName();

        Object value;
        if (field.isBlob()) {
            value = resultSet.getBytes(name);
        } else {
            String text = StringUtils.stripEnd(resultSet.getString(name), null);

            final String localizedName = field.getFieldName(locale);
            if (localizedName != null && !name.equals(localizedName)
                    && columns.contains(localizedName.toUpperCase())) {
                final String localizedText =
                        StringUtils.stripEnd(resultSet.getString(localizedName), null);
                if (StringUtil.notNullOrEmpty(localizedText)) {
                    text = localizedText;
                }
            }

            value = field.parseSqlFieldValue(text);
        }

        return value;
    }

    /**
     * Closes a result set and its statement.
     *
     * @param resultSet the result set, or null
     */
    private static void close(final ResultSet resultSet) {
        if (resultSet != null) {
            try {
                if (resultSet.getStatement() != null) {
                    resultSet.getStatement().close();
                }
                resultSet.close();
            } catch (final SQLException e) {
                throw new ExceptionBase(null, e.getMessage(), e);
            }
        }
    }

    // ---------- changing records --------------

    /**
     * Saves a record: updates it if a record with its primary key exists, else inserts it.
     *
     * @param context the event handler context
     * @param tableName the table
     * @param values field values keyed by field name
     */
    public static void executeDbSave(final EventHandlerContext context, final String tableName,
            final Map<String, Object> values) {
        createRecordPersistence(tableName, values).save(values);
    }

    /**
     * Saves a record: inserts it, or updates the record found by the primary key of the old
     * values with the changed new values.
     *
     * @param context the event handler context
     * @param tableName the table
     * @param newValues new field values keyed by field name
     * @param oldValues old field values keyed by field name
     * @param insert true to insert a new record
     */
    public static void executeDbSave(final EventHandlerContext context, final String tableName,
            final Map<String, Object> newValues, final Map<String, Object> oldValues,
            final boolean insert) {
        final RecordPersistenceImplDT persistence = createRecordPersistence(tableName, newValues);

        if (insert) {
            persistence.add(newValues);
        } else {
            final Map<String, Object> keys = getPrimaryKeyValues(tableName, oldValues);
            final Record.Immutable current = persistence.retrieve(true, keys);

            persistence.update(current, newValues);
        }
    }

    /**
     * Deletes the record with the primary key of the values.
     *
     * @param context the event handler context
     * @param tableName the table
     * @param values field values keyed by field name; only primary key values are used
     */
    public static void executeDbDelete(final EventHandlerContext context, final String tableName,
            final Map<String, Object> values) {
        final Map<String, Object> keys = getPrimaryKeyValues(tableName, values);

        createRecordPersistence(tableName, keys).delete(keys);
    }

    /**
     * Runs an SQL command (insert, update, delete) against the table.
     *
     * @param context the event handler context
     * @param tableName the table
     * @param sql the SQL command
     * @param updatedRecordsRequired true if the command must change records
     */
    public static void executeDbSql(final EventHandlerContext context, final String tableName,
            final String sql, final boolean updatedRecordsRequired) {
        final RecordPersistenceImpl persistence = new RecordPersistenceImpl();
        persistence.setDatabase(ContextStore.get().getCurrentContext().findDatabase(
            getDatabaseRole().toString()));
        persistence.setLocale(ContextStore.get().getLocale());
        persistence.setTableName(tableName);

        persistence.executeSql(sql, new HashMap<String, Object>(), updatedRecordsRequired);
    }

    /**
     * Commits the transaction of the database connection of the current context. Without a
     * connection there is no open transaction: each change was committed when it was made.
     *
     * @param context the event handler context
     */
    public static void executeDbCommit(final EventHandlerContext context) {
        final DbConnection.ThreadSafe connection = ContextStore.get().getDbConnection();
        if (connection != null) {
            connection.commit();
        }
    }

    /**
     * Rolls back the transaction of the database connection of the current context.
     *
     * @param context the event handler context
     */
    public static void executeDbRollback(final EventHandlerContext context) {
        final DbConnection.ThreadSafe connection = ContextStore.get().getDbConnection();
        if (connection != null) {
            connection.rollback();
        }
    }

    /**
     * Creates the record persistence of a table for the fields of the values, on the database of
     * the role of the current context.
     *
     * @param tableName the table
     * @param values field values keyed by field name
     * @return record persistence
     */
    private static RecordPersistenceImplDT createRecordPersistence(final String tableName,
            final Map<String, Object> values) {
        final RecordPersistenceImplDT persistence =
                RecordPersistenceImplDT.create(ContextStore.get().getCurrentContext(),
                    tableName, values, getDatabaseRole().toString());
        persistence.setLocale(ContextStore.get().getLocale());

        return persistence;
    }

    /**
     * Returns the primary key values of the table among the values.
     *
     * @param tableName the table
     * @param values field values keyed by field name
     * @return primary key values keyed by field name
     */
    private static Map<String, Object> getPrimaryKeyValues(final String tableName,
            final Map<String, Object> values) {
        final PrimaryKey.Immutable primaryKey =
                ContextStore.get().getProject().loadTableDef(tableName).getPrimaryKey();

        final Map<String, Object> result = new HashMap<String, Object>();
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            if (primaryKey.containsField(entry.getKey(), false)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    /**
     * Returns the database role of the current context; the data role if the context has none.
     *
     * @return database role
     */
    private static DatabaseRole getDatabaseRole() {
        DatabaseRole role = ContextStore.get().getRole();
        if (role == null) {
            role = DatabaseRole.DATA;
        }

        return role;
    }

    /**
     * Creates a transaction template for the database role of the current context.
     *
     * @param readOnly true for read-only work
     * @param tableName table whose definition is used to explain SQL errors, or null
     * @return transaction template
     */
    private static TransactionTemplate createTransactionTemplate(final boolean readOnly,
            final String tableName) {
        final TransactionTemplate template = new TransactionTemplate(LOG);
        template.setRole(getDatabaseRole());
        template.setReadOnly(readOnly);
        if (tableName != null) {
            template.getTableNames().add(tableName);
        }

        return template;
    }
}
