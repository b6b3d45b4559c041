package com.tordanex.ext.importexport.document;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.ext.importexport.common.TransferField;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.service.DocumentService;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.directwebremoting.io.FileTransfer;
import org.springframework.beans.factory.BeanFactoryUtils;

/**
 * Exports the documents of the document fields of records into the documents folder, and imports
 * them back from there, through the document service of the project.
 * <p>
 * The documents of a table are kept in a sub folder named after the table. The file of a document
 * is named after its field and the primary key values of its record, followed by the name of the
 * document.
 */
public final class DocHelper {

    /**
     * Separator of the parts of the document file names.
     */
    private static final char SEPARATOR = '-';

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(DocHelper.class);

    /**
     * Private default constructor: static methods only.
     */
    private DocHelper() {
        super();
    }

    /**
     * Export the documents of the document fields of a record into the documents folder. A field
     * without a value or whose document is not stored is skipped.
     * 
     * @param path documents folder.
     * @param transferFields the fields that are exported.
     * @param record the record.
     */
    public static void exportDocuments(final String path, final TransferFields transferFields,
            final DataRecord record) {
        for (final TransferField transferField : transferFields.getList()) {
            final TordanexFieldDefBase.Immutable fieldDef = transferField.getFieldDef();
            if (!fieldDef.isDocument()) {
                continue;
            }
            final Object documentName = record.getValue(fieldDef.fullName());
            if (!StringUtil.notNullOrEmpty(documentName)) {
                continue;
            }

            final Map<String, Object> documentKeys = new HashMap<String, Object>();
            if (!transferFields.addDocumentKeys(transferField, documentKeys, record, true)) {
                continue;
            }

            final String tableName = transferField.getTableDef().getName();
            final Map<String, String> keys = transferField.getDocumentPkeyValues(record);

            // the last version of the document
            final FileTransfer document =
                    getDocumentService().checkOut(keys, tableName, fieldDef.getName(), null, true,
                        documentName.toString(), null);

            final String folder = DocPath.getPath(path, tableName);
            final String fileName =
                    FileHelper.composeFullFileName(folder, composeFileNamePrefix(
                        transferField.getTableDef(), fieldDef.getName(), keys)
                            + FileUtil.getName(documentName.toString()));
            try {
                writeFile(document.getInputStream(), fileName);
            } catch (final IOException e) {
                throw new ExceptionBase(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Import the documents of the document fields of an imported record from the documents folder
     * into the document store. A field without a value, or whose document file is not in the
     * folder, is skipped.
     * 
     * @param path documents folder.
     * @param tableName table of the record.
     * @param values field names and values of the record.
     * @param overwrite true to check the file in as a new version of the document, false to check
     *            it in as a new document.
     */
    public static void importDocuments(final String path, final String tableName,
            final Map<String, Object> values, final boolean overwrite) {
        final TableDef.ThreadSafe tableDef = TransferFields.checkValidTableName(tableName);

        final Map<String, String> keys = new HashMap<String, String>();
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            keys.put(keyField.getName(), StringUtil.notNull(values.get(keyField.getName())));
        }

        final File folder = new File(DocPath.getPath(path, tableName));
        for (final Map.Entry<String, Object> value : values.entrySet()) {
            final TordanexFieldDefBase.Immutable fieldDef = tableDef.findFieldDef(value.getKey());
            if (fieldDef == null || !fieldDef.isDocument()
                    || !StringUtil.notNullOrEmpty(value.getValue())) {
                continue;
            }

            final String prefix =
                    FileUtil.returnValidFileName(composeFileNamePrefix(tableDef,
                        fieldDef.getName(), keys));
            final File[] files = folder.listFiles(new DocNameFilter(prefix));
            if (files == null || files.length == 0) {
                continue;
            }

            final String documentName = FileUtil.getName(value.getValue().toString());
            InputStream data = null;
            try {
                data = new FileInputStream(files[0]);
                if (overwrite) {
                    getDocumentService().checkinNewVersion(data, keys, tableName,
                        fieldDef.getName(), documentName, null, null);
                } else {
                    getDocumentService().checkinNewFile(data, keys, tableName,
                        fieldDef.getName(), documentName, null, null);
                }
            } catch (final IOException e) {
                throw new ExceptionBase(e.getLocalizedMessage(), e);
            } finally {
                close(data);
            }
        }
    }

    /**
     * Compose the start of the file name of a document: the field name and the primary key values
     * of the record, in the order of the primary key, each followed by the separator.
     * 
     * @param tableDef table of the record.
     * @param fieldName document field.
     * @param keys primary key values of the record.
     * @return the start of the file name.
     */
    private static String composeFileNamePrefix(final TableDef.Immutable tableDef,
            final String fieldName, final Map<String, String> keys) {
        final StringBuffer prefix = new StringBuffer(fieldName).append(SEPARATOR);
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            prefix.append(StringUtil.notNull(keys.get(keyField.getName()))).append(SEPARATOR);
        }
        return prefix.toString();
    }

    /**
     * Write a stream into a file, replacing the file if it exists; the stream is closed.
     * 
     * @param source the content.
     * @param fileName full name of the file.
     * @throws IOException if the file cannot be written.
     */
    private static void writeFile(final InputStream source, final String fileName)
            throws IOException {
        OutputStream target = null;
        try {
            target = new FileOutputStream(fileName);
            final byte[] buffer = new byte[8192];
            int read = source.read(buffer);
            while (read >= 0) {
                target.write(buffer, 0, read);
                read = source.read(buffer);
            }
        } finally {
            close(target);
            close(source);
        }
    }

    /**
     * Close a stream, if any.
     * 
     * @param stream the stream.
     */
    private static void close(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                LOGGER.warn(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * @return the document service of the project.
     */
    private static DocumentService getDocumentService() {
        return (DocumentService) BeanFactoryUtils.beanOfTypeIncludingAncestors(ContextStore.get()
            .getProject().getLastChildContext(), DocumentService.class);
    }
}
