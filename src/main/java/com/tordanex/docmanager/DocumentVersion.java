package com.tordanex.docmanager;

import com.tordanex.config.UserSession;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.StringUtil;

import java.util.Map;

/**
 * The versions of the document held by a document field of one record: the last version stored
 * in the document versions table, the file name of that version, and whether document versioning
 * is on.
 * <p>
 * The document is named by a map of its keys: the table name, the field name and the values of the
 * primary key fields of the record.
 */
public class DocumentVersion {

    /**
     * Keys of the document map: table name, field name, primary key values (a map of the primary
     * key field names to their values). Hidden constants: no caller gives them, they stay blank.
     */
    public static final String[] KEYS = { "", "", "" };

    /**
     * The document versions table and its fields: table name, field name, primary key value,
     * version number, file name. Hidden constants: no caller gives them, they stay blank.
     */
    public static final String[] VERSIONS = { "", "", "", "", "", "" };

    /**
     * Separator of the primary key values in the primary key value field of the document versions
     * table. Hidden constant: blank.
     */
    private static final String KEY_SEPARATOR = "";

    /**
     * Activity parameter that turns document versioning on. Hidden constant: blank.
     */
    private static final String VERSIONING_PARAMETER = "";

    /**
     * Session of the user the documents are read for.
     */
    private final UserSession.Immutable userSession;

    /**
     * Keys of the document.
     */
    private final Map<String, Object> documentKeys;

    /**
     * Constructor.
     * 
     * @param userSession session of the user the documents are read for.
     * @param documentKeys keys of the document: table name, field name and primary key values.
     */
    public DocumentVersion(final UserSession.Immutable userSession,
            final Map<String, Object> documentKeys) {
        this.userSession = userSession;
        this.documentKeys = documentKeys;
    }

    /**
     * Retrieve the number of the last version of the document.
     * 
     * @return the last version, or null if the document has no version.
     */
    public Integer retrieveLastVersion() {
        final DataRecord lastVersion = retrieveLastVersionRecord();
        if (lastVersion == null) {
            return null;
        }
        return toVersion(lastVersion.getValue(fullName(VERSIONS[4])));
    }

    /**
     * Retrieve the file name of the last version of the document.
     * 
     * @return the file name, or null if the document has no version.
     */
    public String retrieveLastVersionDocFileName() {
        final DataRecord lastVersion = retrieveLastVersionRecord();
        if (lastVersion == null) {
            return null;
        }
        final Object fileName = lastVersion.getValue(fullName(VERSIONS[5]));
        return fileName == null ? null : fileName.toString();
    }

    /**
     * Whether document versioning is on: a new document checked in becomes a new version.
     * 
     * @return true if versioning is on.
     */
    public boolean isVersioningOn() {
        return StringUtil.toBoolean(this.userSession.findProject().getActivityParameterManager()
            .getParameterValue(VERSIONING_PARAMETER));
    }

    /**
     * Retrieve the record of the last version of the document from the document versions table.
     * 
     * @return the record with the highest version number, or null if there is none.
     */
    private DataRecord retrieveLastVersionRecord() {
        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(VERSIONS[0], new String[] {
                        VERSIONS[1], VERSIONS[2], VERSIONS[3], VERSIONS[4], VERSIONS[5] });
        dataSource.setContext(this.userSession);
        dataSource.setMaxRecords(0);
        restrictToDocument(dataSource);

        DataRecord last = null;
        Integer lastNumber = null;
        for (final DataRecord record : dataSource.getRecords()) {
            final Integer number = toVersion(record.getValue(fullName(VERSIONS[4])));
            if (number != null && (lastNumber == null || number.intValue() > lastNumber.intValue())) {
                last = record;
                lastNumber = number;
            }
        }
        return last;
    }

    /**
     * Restrict a data source of the document versions table to the versions of the document.
     * 
     * @param dataSource the data source.
     */
    public void restrictToDocument(final DataSource dataSource) {
        dataSource.addRestriction(Restrictions.eq(VERSIONS[0], VERSIONS[1],
            this.documentKeys.get(KEYS[0])));
        dataSource.addRestriction(Restrictions.eq(VERSIONS[0], VERSIONS[2],
            this.documentKeys.get(KEYS[1])));
        dataSource.addRestriction(Restrictions.eq(VERSIONS[0], VERSIONS[3],
            composePrimaryKeyValue()));
    }

    /**
     * Compose the primary key value of the document as the document versions table holds it: the
     * values of the primary key fields of the record, in the order of the primary key, joined by
     * the separator.
     * 
     * @return the primary key value.
     */
    public String composePrimaryKeyValue() {
        final Object keys = this.documentKeys.get(KEYS[2]);
        if (!(keys instanceof Map)) {
            return StringUtil.notNull(keys);
        }
        final Map<?, ?> keyValues = (Map<?, ?>) keys;
        final TableDef.ThreadSafe tableDef =
                this.userSession.findProject().loadTableDef(
                    StringUtil.notNull(this.documentKeys.get(KEYS[0])));

        final StringBuffer value = new StringBuffer();
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            if (value.length() > 0) {
                value.append(KEY_SEPARATOR);
            }
            value.append(StringUtil.notNull(keyValues.get(keyField.getName())));
        }
        return value.toString();
    }

    /**
     * @param fieldName field name of the document versions table.
     * @return the full name of the field.
     */
    public static String fullName(final String fieldName) {
        return VERSIONS[0] + '.' + fieldName;
    }

    /**
     * @param value version number as read from the table.
     * @return the version number, or null if there is none.
     */
    private static Integer toVersion(final Object value) {
        if (value instanceof Number) {
            return Integer.valueOf(((Number) value).intValue());
        }
        if (StringUtil.notNullOrEmpty(value)) {
            return Integer.valueOf(value.toString().trim());
        }
        return null;
    }
}
