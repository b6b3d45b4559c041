package com.tordanex.dao;

import com.tordanex.db.DbConnectionResultUser;
import com.tordanex.service.DocumentService;

import java.io.InputStream;
import java.util.Map;

import org.directwebremoting.io.FileTransfer;

/**
 * DocumentDao interface represents the interface for the document dao.
 */
public interface DocumentDao {

    /**
     * Change the lock status of document.
     *
     * @param params Parameters.
     * @param tableName Table name of the document to be locked/unlocked.
     * @param fieldName Field name of the document to be locked/unlocked.
     * @param primaryKey primaryKey of the document to be locked/unlocked.
     * @param getLock Get the lock.
     */
    void changeLockStatus(final Map<String, String> params, final String tableName,
            final String fieldName, final String primaryKey, final boolean getLock);

    /**
     * Check in a new file for document.
     *
     * @param file a file representing the document to check in.
     * @param params Parameters.
     * @param tableName Table name of the document to check in.
     * @param fieldName Field name of the document to check in.
     * @param primaryKey primaryKey of the document to check in.
     * @param fileName File name of the document to check in.
     * @param comments Comments for the checked in document.
     */
    void checkinNewFile(final InputStream file, final Map<String, String> params,
            final String tableName, final String fieldName, final String primaryKey,
            final String fileName, final String comments);

    /**
     * Check in a new version of document.
     *
     * @param file a file representing the document to check in.
     * @param params Parameters.
     * @param tableName Table name of the document to check in.
     * @param fieldName Field name of the document to check in.
     * @param primaryKey primaryKey of the document to check in.
     * @param fileName File name of the document to check in.
     * @param comments Comments for the checked in document.
     */
    void checkinNewVersion(final InputStream file, final Map<String, String> params,
            final String tableName, final String fieldName, final String primaryKey,
            final String fileName, final String comments);

    /**
     * Check out a copy of the document.
     *
     * @param params Parameters.
     * @param tableName Table name of the document to check out.
     * @param fieldName Field name of the document to check out.
     * @param primaryKey primaryKey of the document to check out.
     * @param takeLock Lock the document after checking out for exclusive access.
     * @param fileName File name of the document to check out.
     * @param contentType Content type of the document to check out.
     * @return a FileTransfer containing the output document.
     */
    FileTransfer checkOut(final Map<String, String> params, final String tableName,
            final String fieldName, final String primaryKey, final boolean takeLock,
            final String fileName, final String contentType);

    /**
     * Copy a document from source to target.
     *
     * @param source the source DocumentParameters.
     * @param target the target DocumentParameters.
     */
    void copyDocument(final DocumentService.DocumentParameters source,
            final DocumentService.DocumentParameters target);

    /**
     * Retrieves the document.
     *
     * @param parameters the request parameters.
     * @param tableName table name.
     * @param fieldName field name.
     * @param primaryKey primary key.
     * @param fileName file name.
     * @param screenResolution screen resolution flag.
     * @param dbConnectionResultUser result connection to the database.
     */
    void getDocument(final Map<String, String> parameters, final String tableName,
            final String fieldName, final String primaryKey, final String fileName,
            final boolean screenResolution, DbConnectionResultUser dbConnectionResultUser);

    /**
     * Get an image from the specified document field.
     *
     * @param queryParameters Map of parameters to get the image.
     * @param tableName The name of the table that contains the image.
     * @param fieldName The name of the field where the image is located.
     * @param primaryKey The primary key to identify the record that contains the image.
     * @param thumbnail Whether to get a thumbnail of the image.
     * @return A FileTransfer with the contents of the image.
     */
    public FileTransfer getImage(final Map<String, String> queryParameters, final String tableName,
            final String fieldName, final String primaryKey, final boolean thumbnail);

    /**
     * Check to see if we need to generate the file name or not.
     *
     * @param params Parameters.
     * @param tableName Table name of the document to get.
     * @param fieldName Field name of the document to get.
     */
    boolean isAutoNameFile(final Map<String, String> params, final String tableName,
            final String fieldName);

    /**
     * Mark a document in an record as deleted.
     *
     * @param params Parameters.
     * @param tableName Table name of the document to delete.
     * @param fieldName Field name of the document to delete.
     */
    void markDeleted(final Map<String, String> params, final String tableName,
            final String fieldName);

    /**
     * Retrieves the document.
     *
     * @param parameters the request parameters.
     * @param tableName table name.
     * @param fieldName field name.
     * @param primaryKey primary key.
     * @param fileName file name.
     * @param inline display images inline.
     * @param fileMimeType mime type.
     * @return FileTransfer file transfer.
     */
    FileTransfer show(final Map<String, String> parameters, final String tableName,
            final String fieldName, final String primaryKey, String fileName,
            final boolean inline, final String fileMimeType);
}
