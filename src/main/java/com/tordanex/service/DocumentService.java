package com.tordanex.service;

import java.io.InputStream;
import java.util.Map;

import org.directwebremoting.io.FileTransfer;

/**
 * Interface for DocumentServiceImpl.
 * 
 * 
 */
public interface DocumentService {

	/**
	 * Chang le status of representing file of entity.
	 * 
	 * @param keys
	 * @param tableName
	 * @param rawName
	 * @param version
	 * @param allowViewOldVersion
	 */
	public void changeLockStatus(Map<String, String> keys, String tableName, String rawName, String version,
			boolean allowViewOldVersion);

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
	 * @param rawName
	 * @param documentName
	 * @param description
	 * @param actionTitle
	 */
	public void checkinNewFile(InputStream data, Map<String, String> keys, String tableName, String rawName,
			String documentName, String description, String actionTitle);

	/**
	 * 
	 * Add new version of raw file for representing entity.
	 * 
	 * 
	 * @param data
	 * @param keys
	 * @param tableName
	 * @param rawName
	 * @param documentName
	 * @param description
	 * @param actionTitle
	 */
	public void checkinNewVersion(InputStream data, Map<String, String> keys, String tableName, String rawName,
			String documentName, String description, String actionTitle);

	/**
	 * Load raw file representing entity.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param rawName
	 * @param version
	 * @param lastVersion
	 * @param docName
	 * @param description
	 * @return
	 */
	public FileTransfer checkOut(Map<String, String> keys, String tableName, String rawName,String version,boolean lastVersion,String docName,String description);

	/**
	 * Copies a document.
	 * 
	 * @param sourceFile
	 * @param targetFile
	 */
	public void copyDocument(final DocumentParameters sourceFile, final DocumentParameters targetFile);

	/**
	 * Load image file representing entity.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param rawName
	 * @param version
	 * @param lastVersion
	 * @return
	 */
	public FileTransfer getImage(Map<String, String> keys, String tableName, String rawName, String version,boolean lastVersion);

	/**
	 * Checks whether the file of the document is named automatically.
	 * 
	 * @param keys
	 * @param tableName
	 * @param rawName
	 * @return boolean
	 */
	public boolean isAutoNameFile(Map<String, String> keys, String tableName, String rawName);

	/**
	 * Marks the document as deleted.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param rawName
	 */
	public void markDeleted(Map<String, String> keys, String tableName, String rawName);

	/**
	 * Load raw file representing entity for showing.
	 * 
	 * @param keys
	 *            Uniquely identifies an entity possesing file.
	 * @param tableName
	 *            table row of which holds the unique identifying own
	 *            entity values.
	 * @param rawName
	 * @param documentName
	 * @param description
	 * @param lastVersion
	 * @param version
	 * @return
	 */
	public FileTransfer show(Map<String, String> keys, String tableName, String rawName, String documentName,
			String description,boolean lastVersion,String version);

	/**
	 * 
	 * Helper class to group document file related parameters.
	 * 
	 * 
	 */
	public class DocumentParameters {

		/**
		 * New document description.
		 */
		private String description;

		/**
		 * New Document file name.
		 */
		private String documentName;

		/**
		 * Document entities' table field name.
		 */
		private String fieldName;

		/**
		 * Map of Tables' primary key value.
		 */
		private Map<String, String> keys;

		/**
		 * Whether the last version is meant.
		 */
		private boolean lastVersion;
		
		/**
		 * Document lock status.
		 */
		private String lockStatus;

		/**
		 * Document entities table name.
		 */
		private String tableName;

		/**
		 * Document Version.
		 */
		private String version;

		/**
		 * Constructor.
		 * 
		 * @param keys
		 * @param tableName
		 * @param fieldName
		 * @param version
		 * @param lastVersion
		 */
		public DocumentParameters(Map<String, String> keys,
								  String tableName,
								  String fieldName, 
								  String version,
								  boolean lastVersion) {
			this.keys = keys;
			this.tableName = tableName;
			this.fieldName = fieldName;
			this.version = version;
			this.lastVersion = lastVersion;

		}

		/**
		 * Constructor.
		 * 
		 * @param keys
		 * @param tableName
		 * @param fieldName
		 * @param documentName
		 * @param description
		 * @param lockStatus
		 */
		public DocumentParameters(Map<String, String> keys, String tableName, String fieldName, String documentName,
				String description, String lockStatus) {
			this.keys = keys;
			this.tableName = tableName;
			this.fieldName = fieldName;
			this.documentName = documentName;
			this.description = description;
			this.lockStatus = lockStatus;
		}

		/**
		 * Constructor.
		 * 
		 * @param keys
		 * @param tableName
		 * @param fieldName
		 * @param documentName
		 * @param description
		 * @param version
		 * @param lastVersion
		 * @param lockStatus
		 */
		public DocumentParameters(Map<String, String> keys, String tableName, String fieldName, String documentName,
				String description, String version, boolean lastVersion, String lockStatus) {
			this.keys = keys;
			this.tableName = tableName;
			this.fieldName = fieldName;
			this.documentName = documentName;
			this.description = description;
			this.version = version;
			this.lastVersion = lastVersion;
			this.lockStatus = lockStatus;
		}

		/**
		 * Getter for the description property.
		 * 
		 * @see description
		 * @return the description property.
		 */
		public String getDescription() {
			return this.description;
		}

		/**
		 * Getter for the documentName property.
		 * 
		 * @see documentName
		 * @return the documentName property.
		 */
		public String getDocumentName() {
			return this.documentName;
		}

		/**
		 * Getter for the fieldName property.
		 * 
		 * @see fieldName
		 * @return the fieldName property.
		 */
		public String getFieldName() {
			return this.fieldName;
		}

		/**
		 * Getter for the keys property.
		 * 
		 * @see keys
		 * @return the keys property.
		 */
		public Map<String, String> getKeys() {
			return this.keys;
		}

		/**
		 * Getter for the lockStatus property.
		 * 
		 * @see lockStatus
		 * @return the lockStatus property.
		 */
		public String getLockStatus() {
			return this.lockStatus;
		}

		/**
		 * Getter for the tableName property.
		 * 
		 * @see tableName
		 * @return the tableName property.
		 */
		public String getTableName() {
			return this.tableName;
		}

		/**
		 * Getter for the version property.
		 * 
		 * @see version
		 * @return the version property.
		 */
		public String getVersion() {
			return this.version;
		}

		/**
		 * Getter for the lastVersion property.
		 * 
		 * @see lastVersion
		 * @return the lastVersion property.
		 */
		public boolean isLastVersion() {
			return this.lastVersion;
		}

		/**
		 * Setter for the description property.
		 * 
		 * @see description
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Setter for the documentName property.
		 * 
		 * @see documentName
		 * @param documentName
		 *            the documentName to set
		 */
		public void setDocumentName(String documentName) {
			this.documentName = documentName;
		}

		/**
		 * Setter for the fieldName property.
		 * 
		 * @see fieldName
		 * @param fieldName
		 *            the fieldName to set
		 */
		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		/**
		 * Setter for the keys property.
		 * 
		 * @see keys
		 * @param keys
		 *            the keys to set
		 */
		public void setKeys(Map<String, String> keys) {
			this.keys = keys;
		}

		/**
		 * Setter for the lastVersion property.
		 * 
		 * @see lastVersion
		 * @param lastVersion
		 *            the lastVersion to set
		 */
		public void setLastVersion(boolean lastVersion) {
			this.lastVersion = lastVersion;
		}

		/**
		 * Setter for the lockStatus property.
		 * 
		 * @see lockStatus
		 * @param lockStatus
		 *            the lockStatus to set
		 */
		public void setLockStatus(String lockStatus) {
			this.lockStatus = lockStatus;
		}

		/**
		 * Setter for the tableName property.
		 * 
		 * @see tableName
		 * @param tableName
		 *            the tableName to set
		 */
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		/**
		 * Setter for the version property.
		 * 
		 * @see version
		 * @param version
		 *            the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}
		
	}
}
