package com.tordanex.security;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.schema.Record;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * <p>
 * Base of the loaders of the security objects (user roles and user accounts): retrieves the
 * record of the named object from its table of the security database, and reads the values of
 * the record into the object.
 * </p>
 * 
 * 
 */
public abstract class SecurityLoaderBase {

    /**
     * Logger.
     */
    protected final Category logger = Category.getInstance(getClass());

    /**
     * Context of the loaded object (the project).
     */
    private ContextCacheable.Immutable context;

    /**
     * Name of the loaded object: the primary key value of its record.
     */
    private String name;

    /**
     * Table of the record.
     */
    private String tableName;

    /**
     * Table definition of the record.
     */
    private TableDef.ThreadSafe tableDef;

    /**
     * Reads the values of the record into the security object.
     * 
     * @param record the record of the object.
     * @param userRole the object to load (a user role or a user account).
     * @throws ExceptionBase if a value cannot be read.
     */
    public abstract void load(Record.Immutable record, UserRoleImpl userRole)
            throws ExceptionBase;

    /**
     * Called after the loaded object was put into the cache; logs the cached object.
     * 
     * @param contextBase the cached object.
     */
    public void afterCached(final ContextImpl contextBase) {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(contextBase);
        }
    }

    /**
     * Retrieves the record of the named object from the table of the security database.
     * 
     * @param tableName the table.
     * @return the record.
     * @throws ExceptionBase if there is no such record.
     */
    public Record.Immutable retrieveRecord(final String tableName) throws ExceptionBase {
        this.tableName = tableName;
        this.tableDef = this.context.findProject().loadTableDef(tableName);

        // select all fields of the table, by the primary key
        final Map<String, Object> fieldValues = new HashMap<String, Object>();
        for (final String fieldName : this.tableDef.getFieldNames()) {
            fieldValues.put(fieldName, null);
        }
        final Map<String, Object> keys = new HashMap<String, Object>();
        for (final TordanexFieldDefBase.Immutable keyField : this.tableDef.getPrimaryKey()
            .getFields()) {
            keys.put(keyField.getName(), this.name);
        }

        final RecordPersistenceImpl recordPersistence =
                RecordPersistenceImpl.create(this.context, fieldValues, tableName,
                    DatabaseRole.SECURITY.toString());
        return recordPersistence.retrieve(true, keys);
    }

    /**
     * Returns the value of a field of the retrieved record.
     * 
     * @param record the record.
     * @param fieldName the name of the field in the table.
     * @return the value, or null if the table has no such field or the value is null.
     */
    protected Object findFieldValue(final Record.Immutable record, final String fieldName) {
        Object value = null;
        final TordanexFieldDefBase.Immutable fieldDef = this.tableDef.findFieldDef(fieldName);
        if (fieldDef != null) {
            value = record.findFieldValue(fieldDef.fullName());
        }
        return value;
    }

    /**
     * @param record the record.
     * @param fieldName the name of the field in the table.
     * @return the value as trimmed text, or null.
     */
    protected String findStringValue(final Record.Immutable record, final String fieldName) {
        final Object value = findFieldValue(record, fieldName);
        return value == null ? null : StringUtil.toString(value).trim();
    }

    /**
     * @param record the record.
     * @param fieldName the name of the field in the table.
     * @param defaultValue the value for null.
     * @return the value as a number.
     */
    protected int findIntValue(final Record.Immutable record, final String fieldName,
            final int defaultValue) {
        final Object value = findFieldValue(record, fieldName);
        int result = defaultValue;
        if (value instanceof Number) {
            result = ((Number) value).intValue();
        } else if (value != null && StringUtil.toString(value).trim().length() > 0) {
            result = Integer.parseInt(StringUtil.toString(value).trim());
        }
        return result;
    }

    /**
     * @param record the record.
     * @param fieldName the name of the field in the table.
     * @return true if the value is a non-zero number.
     */
    protected boolean findBooleanValue(final Record.Immutable record, final String fieldName) {
        return findIntValue(record, fieldName, 0) != 0;
    }

    /**
     * @return the context of the loaded object.
     */
    public ContextCacheable.Immutable getContext() {
        return this.context;
    }

    /**
     * @param context the context of the loaded object (the project).
     */
    public void setContext(final ContextCacheable.Immutable context) {
        this.context = context;
    }

    /**
     * @return the name of the loaded object.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name of the loaded object: the primary key value of its record.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the table of the retrieved record.
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * @return the table definition of the retrieved record.
     */
    public TableDef.ThreadSafe getTableDef() {
        return this.tableDef;
    }
}
