package com.tordanex.dao;

import com.tordanex.config.UserSession;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.DbConnectionResultUser;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.docmanager.DocumentVersion;
import com.tordanex.service.DocumentService;
import com.tordanex.utility.FileCopy;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.directwebremoting.io.FileTransfer;

/**
 * Implementation of {@link DocumentDao} on the document versions table: each version of the
 * document of a document field of a record is a row holding the file's bytes, file name and
 * description; the document field of the record holds the document name.
 * <p>
 * The parameters are named after what {@link com.tordanex.service.DocumentServiceImpl} hands on
 * in each position (keys, table, field, version, last version, document name, description, lock
 * status); the Javadoc of {@link DocumentDao} names those positions differently (primaryKey,
 * fileName, comments, takeLock, getLock, thumbnail, ...). show takes the names of
 * {@link DocumentService#show}. getDocument has no caller: its positions are read as those of the
 * other methods.
 */
public class DocumentDaoImpl implements DocumentDao {

    /**
     * Fields of the document versions table beside those of {@link DocumentVersion#VERSIONS}:
     * content, description, lock status, deleted mark; then the activity parameter that turns
     * automatic file naming on. Hidden constants: no caller gives them, they stay blank.
     */
    private static final String[] FIELDS = { "", "", "", "", "" };

    /** {@inheritDoc} */
    public void changeLockStatus(final Map<String, String> keys, final String tableName,
            final String fieldName, final String version, final boolean lockStatus) {
        final DataRecord record = retrieveVersion(keys, tableName, fieldName, version, false);
        record.setValue(DocumentVersion.fullName(FIELDS[2]), lockStatus);
        createVersionsDataSource().saveRecord(record);
    }

    /** {@inheritDoc} */
    public void checkinNewFile(final InputStream data, final Map<String, String> keys,
            final String tableName, final String fieldName, final String documentName,
            final String description, final String version) {
        checkin(FileCopy.copyToByteArray(data), keys, tableName, fieldName, documentName,
            description, Integer.valueOf(1));
    }

    /** {@inheritDoc} */
    public void checkinNewVersion(final InputStream data, final Map<String, String> keys,
            final String tableName, final String fieldName, final String documentName,
            final String description, final String version) {
        checkin(FileCopy.copyToByteArray(data), keys, tableName, fieldName, documentName,
            description, null);
    }

    /** {@inheritDoc} */
    public FileTransfer checkOut(final Map<String, String> keys, final String tableName,
            final String fieldName, final String version, final boolean lastVersion,
            final String documentName, final String description) {
        return toFileTransfer(retrieveVersion(keys, tableName, fieldName, version, lastVersion));
    }

    /** {@inheritDoc} */
    public void copyDocument(final DocumentService.DocumentParameters source,
            final DocumentService.DocumentParameters target) {
        final DataRecord record =
                retrieveVersion(source.getKeys(), source.getTableName(), source.getFieldName(),
                    source.getVersion(), source.isLastVersion());
        checkin((byte[]) record.getValue(DocumentVersion.fullName(FIELDS[0])), target.getKeys(),
            target.getTableName(), target.getFieldName(), target.getDocumentName(),
            target.getDescription(), null);
    }

    /** {@inheritDoc} */
    public void getDocument(final Map<String, String> keys, final String tableName,
            final String fieldName, final String version, final String fileName,
            final boolean screenResolution, final DbConnectionResultUser dbConnectionResultUser) {
        final DocumentVersion documentVersion = createDocumentVersion(keys, tableName, fieldName);
        final Map<String, Object> versionKeys = new HashMap<String, Object>();
        versionKeys.put(DocumentVersion.VERSIONS[1], tableName);
        versionKeys.put(DocumentVersion.VERSIONS[2], fieldName);
        versionKeys.put(DocumentVersion.VERSIONS[3], documentVersion.composePrimaryKeyValue());
        versionKeys.put(DocumentVersion.VERSIONS[4],
            versionNumber(documentVersion, version, false));
        final Map<String, Object> fieldValues = new HashMap<String, Object>(versionKeys);
        fieldValues.put(FIELDS[0], null);

        RecordPersistenceImpl.create(userSession(), fieldValues, DocumentVersion.VERSIONS[0],
            DatabaseRole.DATA.toString()).retrieve(false, dbConnectionResultUser, versionKeys);
    }

    /** {@inheritDoc} */
    public FileTransfer getImage(final Map<String, String> keys, final String tableName,
            final String fieldName, final String version, final boolean lastVersion) {
        return toFileTransfer(retrieveVersion(keys, tableName, fieldName, version, lastVersion));
    }

    /** {@inheritDoc} */
    public boolean isAutoNameFile(final Map<String, String> keys, final String tableName,
            final String fieldName) {
        return StringUtil.toBoolean(userSession().findProject().getActivityParameterManager()
            .getParameterValue(FIELDS[4]));
    }

    /** {@inheritDoc} */
    public void markDeleted(final Map<String, String> keys, final String tableName,
            final String fieldName) {
        final DataSource dataSource =
                createVersionsDataSource(createDocumentVersion(keys, tableName, fieldName));
        for (final DataRecord record : dataSource.getRecords()) {
            record.setValue(DocumentVersion.fullName(FIELDS[3]), Boolean.TRUE);
            dataSource.saveRecord(record);
        }
        setDocumentName(keys, tableName, fieldName, null);
    }

    /** {@inheritDoc} */
    public FileTransfer show(final Map<String, String> keys, final String tableName,
            final String fieldName, final String documentName, final String description,
            final boolean lastVersion, final String version) {
        return toFileTransfer(retrieveVersion(keys, tableName, fieldName, version, lastVersion));
    }

    /**
     * Store a version of the document with the file's bytes, file name and description, and set
     * the document field of the record to the document name.
     * 
     * @param content the file's bytes.
     * @param keys primary key values of the record.
     * @param tableName table of the record.
     * @param fieldName document field.
     * @param documentName document (file) name.
     * @param description description of the version.
     * @param version number of the version; null for the version after the last one.
     */
    private void checkin(final byte[] content, final Map<String, String> keys,
            final String tableName, final String fieldName, final String documentName,
            final String description, final Integer version) {
        final DataSource dataSource = createVersionsDataSource();
        final DocumentVersion documentVersion = createDocumentVersion(keys, tableName, fieldName);
        final DataRecord record = dataSource.createNewRecord();
        record.setValue(DocumentVersion.fullName(DocumentVersion.VERSIONS[1]), tableName);
        record.setValue(DocumentVersion.fullName(DocumentVersion.VERSIONS[2]), fieldName);
        record.setValue(DocumentVersion.fullName(DocumentVersion.VERSIONS[3]),
            documentVersion.composePrimaryKeyValue());
        record.setValue(DocumentVersion.fullName(DocumentVersion.VERSIONS[4]), version == null
                ? Utility.generateNextVersion(documentVersion.retrieveLastVersion()) : version);
        record.setValue(DocumentVersion.fullName(DocumentVersion.VERSIONS[5]), documentName);
        record.setValue(DocumentVersion.fullName(FIELDS[0]), content);
        record.setValue(DocumentVersion.fullName(FIELDS[1]), description);
        dataSource.saveRecord(record);

        setDocumentName(keys, tableName, fieldName, documentName);
    }

    /**
     * Set the document field of the record.
     * 
     * @param keys primary key values of the record.
     * @param tableName table of the record.
     * @param fieldName document field.
     * @param documentName the document name, or null.
     */
    private void setDocumentName(final Map<String, String> keys, final String tableName,
            final String fieldName, final String documentName) {
        final String[] fieldNames = keys.keySet().toArray(new String[keys.size() + 1]);
        fieldNames[keys.size()] = fieldName;
        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(tableName, fieldNames);
        dataSource.setContext();
        for (final Map.Entry<String, String> key : keys.entrySet()) {
            dataSource.addRestriction(Restrictions.eq(tableName, key.getKey(), key.getValue()));
        }
        final DataRecord record = dataSource.getRecord();
        record.setValue(tableName + '.' + fieldName, documentName);
        dataSource.saveRecord(record);
    }

    /**
     * @return data source of all fields of the document versions table.
     */
    private DataSource createVersionsDataSource() {
        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(DocumentVersion.VERSIONS[0],
                    new String[] { DocumentVersion.VERSIONS[1], DocumentVersion.VERSIONS[2],
                            DocumentVersion.VERSIONS[3], DocumentVersion.VERSIONS[4],
                            DocumentVersion.VERSIONS[5], FIELDS[0], FIELDS[1], FIELDS[2],
                            FIELDS[3] });
        dataSource.setContext();
        return dataSource;
    }

    /**
     * @param documentVersion versions of the document.
     * @return data source of all versions of the document.
     */
    private DataSource createVersionsDataSource(final DocumentVersion documentVersion) {
        final DataSource dataSource = createVersionsDataSource();
        documentVersion.restrictToDocument(dataSource);
        return dataSource;
    }

    /**
     * Retrieve a version of a document: the asked version, or the last one when lastVersion is
     * set or no version is given.
     * 
     * @param keys primary key values of the record.
     * @param tableName table of the record.
     * @param fieldName document field.
     * @param version number of the version, or null.
     * @param lastVersion true for the last version.
     * @return the record of the version.
     */
    private DataRecord retrieveVersion(final Map<String, String> keys, final String tableName,
            final String fieldName, final String version, final boolean lastVersion) {
        final DocumentVersion documentVersion = createDocumentVersion(keys, tableName, fieldName);
        final DataSource dataSource = createVersionsDataSource(documentVersion);
        dataSource.addRestriction(Restrictions.eq(DocumentVersion.VERSIONS[0],
            DocumentVersion.VERSIONS[4], versionNumber(documentVersion, version, lastVersion)));
        return dataSource.getRecord();
    }

    /**
     * @param documentVersion versions of the document.
     * @param version number of the version, or null.
     * @param lastVersion true for the last version.
     * @return the number of the asked version; the last one when lastVersion is set or, if it is
     *         not, no version is given.
     */
    private static Integer versionNumber(final DocumentVersion documentVersion,
            final String version, final boolean lastVersion) {
        if (!lastVersion && StringUtil.notNullOrEmpty(version)) {
            return Integer.valueOf(version.trim());
        }
        return documentVersion.retrieveLastVersion();
    }

    /**
     * @param keys primary key values of the record.
     * @param tableName table of the record.
     * @param fieldName document field.
     * @return the versions of the document of the field of the record.
     */
    private DocumentVersion createDocumentVersion(final Map<String, String> keys,
            final String tableName, final String fieldName) {
        final Map<String, Object> documentKeys = new HashMap<String, Object>();
        documentKeys.put(DocumentVersion.KEYS[0], tableName);
        documentKeys.put(DocumentVersion.KEYS[1], fieldName);
        documentKeys.put(DocumentVersion.KEYS[2], keys);
        return new DocumentVersion(userSession(), documentKeys);
    }

    /**
     * @param record version of a document.
     * @return file name, mime type (from the file name) and bytes of the version.
     */
    private static FileTransfer toFileTransfer(final DataRecord record) {
        final String fileName =
                StringUtil.notNull(record.getValue(DocumentVersion
                    .fullName(DocumentVersion.VERSIONS[5])));
        return new FileTransfer(fileName, URLConnection.guessContentTypeFromName(fileName),
            (byte[]) record.getValue(DocumentVersion.fullName(FIELDS[0])));
    }

    /**
     * @return the session of the user of the current context.
     */
    private static UserSession.Immutable userSession() {
        return ContextStore.get().getUserSession();
    }
}
