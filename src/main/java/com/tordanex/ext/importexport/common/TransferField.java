package com.tordanex.ext.importexport.common;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.docmanager.DocumentVersion;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Class that wrap transfer field.
 * 
 * 
 */
public class TransferField {

    /**
     * 
     * Error message used when a data value or table cannot be found.
     */
    private static final String STR_CAN_T_FIND_DATA_VALUE = decode("");

    /**
     * 
     * Map key of the primary key values.
     */
    private static final String STR_PK_VALUES = decode("");

    /**
     * 
     * Map key of the field name.
     */
    private static final String STR_FIELD_NAME = decode("");

    /**
     * 
     * Map key of the document file name.
     */
    private static final String STR_DOC_TITLE = decode("");

    /**
     * 
     * Map key of the table name.
     */
    private static final String STR_TABLE_NAME = decode("");

    /**
     * 
     * Map key of the document version.
     */
    private static final String STR_DOC = decode("");

    /**
     * 
     * Current table definition.
     * 
     */
    private TableDef.ThreadSafe tableDef;

    /**
     * 
     * Current field definition.
     */
    private TordanexFieldDefBase.Immutable fieldDef;

    /**
     * 
     * Could user edit or not this field.
     */
    private boolean readOnly;

    /**
     * 
     * First constructor.
     * 
     * @param tableDef table definition of the field.
     * @param fieldDef field definition of the field.
     * @param readOnly is field read-only for user.
     */
    public TransferField(final TableDef.ThreadSafe tableDef,
            final TordanexFieldDefBase.Immutable fieldDef, final boolean readOnly) {
        this.tableDef = tableDef;
        this.fieldDef = fieldDef;
        this.readOnly = readOnly;
    }

    /**
     * 
     * Constructor of a field that is not read-only.
     * 
     * @param tableDef table definition of the field.
     * @param fieldDef field definition of the field.
     */
    public TransferField(final TableDef.ThreadSafe tableDef,
            final TordanexFieldDefBase.Immutable fieldDef) {
        this.tableDef = tableDef;
        this.fieldDef = fieldDef;
        this.readOnly = false;
    }

    /**
     * 
     * Constructor from the table name and the field name of the field.
     * 
     * @param tableName name of the table of the transfer field
     * @param fieldName name of the transfer field
     * 
     */
    public TransferField(final String tableName, final String fieldName) {
        // Load the table and field definition.
        this.tableDef = ContextStore.get().getProject().loadTableDef(tableName);
        if (this.tableDef != null) {
            this.fieldDef = this.tableDef.findFieldDef(fieldName);
        }
        this.readOnly = false;
    }

    /**
     * 
     * Decode a stored string constant.
     * 
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return Returns the fieldDef.
     */
    public TordanexFieldDefBase.Immutable getFieldDef() {
        return this.fieldDef;
    }

    /**
     * 
     * Set field definition.
     * 
     * @param fieldDef field definition to set
     */
    public void setFieldDef(final TordanexFieldDefBase.Immutable fieldDef) {
        this.fieldDef = fieldDef;
    }

    /**
     * 
     * Set field as read only or not.
     * 
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * 
     * Set table definition.
     * 
     * @param tableDef table definition to set
     */
    public void setTableDef(final TableDef.ThreadSafe tableDef) {
        this.tableDef = tableDef;
    }

    /**
     * 
     * Get the table definition.
     * 
     * @return the tableDef
     */
    public TableDef.ThreadSafe getTableDef() {
        return this.tableDef;
    }

    /**
     * 
     * Return values of PKEY fields of related table.
     * 
     * @param record to get value from.
     * @return HashMap of values
     */
    public Map<String, String> getDocumentPkeyValues(final DataRecord record) {

        Map<String, String> valuesMap = null;

        if (this.tableDef != null && this.fieldDef != null && this.fieldDef.isDocument()) {

            valuesMap = new HashMap<String, String>();

            Iterator<TordanexFieldDefBase.Immutable> keyFields =
                    this.tableDef.getPrimaryKey().getFields().iterator();
            while (keyFields.hasNext()) {
                TordanexFieldDefBase.Immutable fieldDef =
                        keyFields.next();
                addValueToDocumentMap(record, fieldDef.getName(), valuesMap);
            }
        }

        return valuesMap;
    }

    /**
     * 
     * Add value to the document values map.
     * 
     * @param record selected data record.
     * @param fieldName name of the field.
     * @param valuesMap map to add value to.
     */
    private void addValueToDocumentMap(final DataRecord record, final String fieldName,
            final Map<String, String> valuesMap) {
        if (StringUtil.notNullOrEmpty(fieldName)) {

            DataValue fieldValue = getDataValueFromRecord(record, fieldName);

            Object value = fieldValue.getValue();

            if (value != null) {
                valuesMap.put(Utility.fieldNameFromFullName(fieldName), value.toString());
            }
        }
    }

    /**
     * Get field value.
     * 
     * @param record
     * @param fieldName
     * @return field value from the selected record
     */
    private DataValue getDataValueFromRecord(final DataRecord record, final String fieldName) {

        DataValue fieldValue = record.findField(fieldName);

        if (fieldValue == null) {
            if (this.tableDef == null) {
                // set parameters of the selected field from its full name
                reset(fieldName);
                fieldValue = record.findField(this.fieldDef.fullName());
            } else {
                // look the field up by its name prefixed with the table name
                fieldValue = record.findField(this.tableDef.getName() + "" + fieldName);
            }
        }

        if (fieldValue == null) {
            throw new ExceptionBase(STR_CAN_T_FIND_DATA_VALUE);
        }

        return fieldValue;
    }

    /**
     * 
     * Reload the table and field definitions from the full field name.
     * 
     * @param fullName fullName of the field
     * @throw ExceptionBase
     */
    private void reset(final String fullName) throws ExceptionBase {
        String tableName = Utility.tableNameFromFullName(fullName);
        if (StringUtil.notNullOrEmpty(tableName)) {

            this.setTableDef(ContextStore.get().getProject()
                .loadTableDef(tableName));
            this.setFieldDef(this.tableDef.findFieldDef(Utility
                .fieldNameFromFullName(fullName)));
            this.setReadOnly(false);
        }

        else {
            throw new ExceptionBase(STR_CAN_T_FIND_DATA_VALUE);
        }

    }

    /**
     * Find related document and add its properties to the map
     * 
     * @param keyValuesMap map with table_name, field_name and primary key values
     *            to add document fields names and values
     * @param record record value
     * @param isGetDocFilesNames take the document file name from the field value if none is found
     *            and require a document version
     * @return false if no document specified or not found
     */
    public boolean addDocumentFieldKeys(final Map<String, Object> keyValuesMap,
            final DataRecord record, final boolean isGetDocFilesNames) {

        boolean documentExists = false;
        String documentVersion;
        String documentFileName;
        
        // Validate table name
        if (!StringUtil.notNullOrEmpty(keyValuesMap.get(STR_TABLE_NAME))) {
            keyValuesMap.put(STR_TABLE_NAME, this.tableDef.getName());
        }
        
        // Validate field name
        if (!StringUtil.notNullOrEmpty(keyValuesMap.get(STR_FIELD_NAME))) {
            keyValuesMap.put(STR_FIELD_NAME, this.fieldDef.getName());
        }
        
        // Apply primary key field values, if they are not specified
        if (!StringUtil.notNullOrEmpty(keyValuesMap.get(STR_PK_VALUES))) {
            keyValuesMap.put(STR_PK_VALUES, getDocumentPkeyValues(record));
        }

        DocumentVersion docVersion =
                new DocumentVersion(ContextStore.get().getUserSession(),
                    keyValuesMap);

        documentVersion = this.getDocumentVersion(docVersion, keyValuesMap);
        documentFileName =
                this.getDocumentFileName(keyValuesMap, docVersion, isGetDocFilesNames);

        if (isGetDocFilesNames) {
            if (StringUtil.notNullOrEmpty(documentFileName)) {
                // The document exists only if its version is known.
                if (documentVersion != null) {
                    keyValuesMap.put(STR_DOC, documentVersion);
                    keyValuesMap.put(STR_DOC_TITLE, FileUtil.getName(documentFileName));
                    documentExists = true;
                }
            }
            // Document file does not exist
            else {
                documentExists = false;
            }
        }
        // Check if document file exists
        else if (StringUtil.notNullOrEmpty(documentFileName)) {
            keyValuesMap.put(STR_DOC_TITLE, FileUtil.getName(documentFileName));
            if (documentVersion != null) {
                keyValuesMap.put(STR_DOC, documentVersion);
            }
            // Document file exists
            documentExists = true;
        }

        return documentExists;
    }

    /**
     * 
     * Get the name of the document file.
     * 
     * @param keyValuesMap map to store the values
     * @param docVersion document version
     * @param isGetDocFilesNames should get document name from field value
     * @return document file name
     */
    private String getDocumentFileName(final Map<String, Object> keyValuesMap,
            final DocumentVersion docVersion, final boolean isGetDocFilesNames) {
        String docFileName;

        // Check the Document Title
        docFileName = (String) keyValuesMap.get(STR_DOC_TITLE);
        if (!StringUtil.notNullOrEmpty(docFileName)) {
            docFileName = docVersion.retrieveLastVersionDocFileName();
        }

        if (isGetDocFilesNames) {
            // filename already found
            if (StringUtil.notNullOrEmpty(docFileName)) {
                return docFileName;
            }
            // otherwise take the file name from the field value
            else {
                docFileName = (String) keyValuesMap.get(this.fieldDef.fullName());
            }
        }

        return docFileName;
    }

    /**
     * 
     * Get the document version.
     * 
     * @param docVersion document version
     * @param keyValuesMap map to store the values
     * @return document version
     */
    private String getDocumentVersion(final DocumentVersion docVersion,
            final Map<String, Object> keyValuesMap) {

        String docVersionStr = (String) keyValuesMap.get(STR_DOC);
        if (!StringUtil.notNullOrEmpty(docVersionStr)) {
            // get the document version
            Integer intDocVersion = docVersion.retrieveLastVersion();
            if (docVersion.isVersioningOn()) {
                intDocVersion = Utility.generateNextVersion(intDocVersion);
            } else if (intDocVersion == null) {
                intDocVersion = Utility.generateNextVersion(intDocVersion);
            }

            docVersionStr = intDocVersion.toString();
        }
        return docVersionStr;
    }
}
