package com.tordanex.service;

import com.tordanex.dao.DocumentDao;
import com.tordanex.utility.Immutable;

import java.io.InputStream;
import java.util.Map;

import org.directwebremoting.io.FileTransfer;

/**
 * 
 * Implementation of DocumentService.
 * 
 * 
 */
public class DocumentServiceImpl implements Immutable, DocumentService {

	/**
	 * Implementation of DocumentDao.
	 */
	private DocumentDao documentDao;

	/**
	 * Chang le status of representing file of entity.
	 * 
	 * @param keys
	 * @param tableName
	 * @param fieldName
	 * @param version
	 * @param lockStatus
	 */
	public void changeLockStatus(final Map<String, String> keys, final String tableName, final String fieldName,
			final String version, final boolean lockStatus) {

		/*
		 * calls implementation
		 */
		getDocumentDao().changeLockStatus(keys, tableName, fieldName, version, lockStatus);
	}

	/**
	 * Add new raw file for representing entity.
	 * 
	 * @param data
	 *            InputStream
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param fieldName
	 * @param documentName
	 * @param description
	 * @param version
	 */
	public void checkinNewFile(final InputStream data, final Map<String, String> keys, final String tableName,
			final String fieldName, final String documentName, final String description, final String version) {

		/*
		 * calls implementation
		 */
		getDocumentDao().checkinNewFile(data, keys, tableName, fieldName, documentName, description, version);
	}

	/**
	 * Add new version of raw file for representing entity.
	 * 
	 * 
	 * @param data
	 * @param keys
	 * @param tableName
	 * @param fieldName
	 * @param documentName
	 * @param description
	 * @param version
	 */
	public void checkinNewVersion(final InputStream data, final Map<String, String> keys, final String tableName,
			final String fieldName, final String documentName, final String description, final String version) {

		/*
		 * calls implementation
		 */
		getDocumentDao().checkinNewVersion(data, keys, tableName, fieldName, documentName, description, version);
	}

	/**
	 * Load raw file representing entity.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param fieldName
	 * @param version
	 *            The specific version of file to be check out.
	 * @param lastVersion
	 * @param documentName
	 * @param description
	 * @return
	 */
	public FileTransfer checkOut(final Map<String, String> keys, final String tableName, final String fieldName,
			final String version, final boolean lastVersion, final String documentName, final String description) {

		/*
		 * calls implementation
		 */
		return getDocumentDao().checkOut(keys, tableName, fieldName, version, lastVersion, documentName, description);
	}

	/**
	 * Copies a document.
	 * 
	 * @param sourceFile
	 * @param targetFile
	 */
	public void copyDocument(final DocumentParameters sourceFile, final DocumentParameters targetFile) {

		/*
		 * calls implementation
		 */
		getDocumentDao().copyDocument(sourceFile, targetFile);
	}

	/**
	 * Getter for the documentDao property.
	 * 
	 * @see documentDao
	 * @return the documentDao property.
	 */
	public DocumentDao getDocumentDao() {
		return this.documentDao;
	}

	/**
	 * Load image file representing entity.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param fieldName
	 * @param version
	 * @param lastVersion
	 * @return
	 */
	public FileTransfer getImage(final Map<String, String> keys, final String tableName, final String fieldName,
			final String version, final boolean lastVersion) {

		/*
		 * calls implementation
		 */
		return getDocumentDao().getImage(keys, tableName, fieldName, version, lastVersion);
	}

	/*
	 * Checks whether the file of the document is named automatically.
	 * 
	 * 
	 * @see com.tordanex.service.DocumentService#isAutoNameFile(java.util.Map,
	 * java.lang.String, java.lang.String)
	 */
	public boolean isAutoNameFile(final Map<String, String> keys, final String tableName, final String fieldName) {

		/*
		 * calls implementation
		 */
		return getDocumentDao().isAutoNameFile(keys, tableName, fieldName);
	}

	/**
	 * Marks the document as deleted.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param fieldName
	 */
	public void markDeleted(final Map<String, String> keys, final String tableName, final String fieldName) {

		/*
		 * calls implementation
		 */
		getDocumentDao().markDeleted(keys, tableName, fieldName);
	}

	/**
	 * Setter for the documentDao property.
	 * 
	 * @see documentDao
	 * @param documentDao
	 *            the documentDao to set
	 */
	public void setDocumentDao(final DocumentDao documentDao) {
		this.documentDao = documentDao;
	}

	/**
	 * Load raw file representing entity for showing.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param fieldName
	 * @param buildInNonEditableFilterMode
	 * @param showPDFOnly
	 * @param showSlideshow
	 * @param version
	 * @return
	 */
	public FileTransfer show(final Map<String, String> keys, final String tableName, final String fieldName,
			final String buildInNonEditableFilterMode, final String showPDFOnly, final boolean showSlideshow,
			final String version) {

		/*
		 * calls implementation
		 */
		return getDocumentDao().show(keys, tableName, fieldName, buildInNonEditableFilterMode, showPDFOnly,
				showSlideshow, version);
	}
}
