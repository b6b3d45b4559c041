package com.tordanex.ext.importexport.filebuilder;

import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * File base class to support imports/exports between TORDANEX and Excel/CSV. This class has
 * FileFormatType (Excel vs. CSV) and TransferFields and provides helper methods to read field and
 * table names from its associated XLS/XLSX/CSV file.
 * </p>
 *
 */
public class ImportExportFileBase extends XlsBuilder {
    /**
     * FileFormatType of this file, can be of one of: CSV, XLS, or XLSX.
     */
    protected FileFormatType format;

    /**
     * TransferFields used by this instance of ImportExportFileBase (sub)extension.
     */
    protected TransferFields fields;

    /**
     * Exception messages, stored encoded and decoded when the class loads.
     */
    private static final String[] messages;

    static {
        final String[] encoded = new String[] { "", "", "" };
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            messages[n] = new String(chars).intern();
        }
    }

    /**
     * Basic constructor.
     * 
     * @param inputFormat - FileFormatType enum. One of: CSV, XLS, or XLSX.
     * @param list - TransferFields object used to build up the fields we are reading/writing.
     */
    public ImportExportFileBase(final FileFormatType inputFormat, final TransferFields list) {
        super();

        this.format = inputFormat;
        this.fields = list;
    }

    /**
     * Alternate constructor that does not specify fields; fields is left unset.
     * 
     * @param inputFormat - FileFormatType enum. One of: CSV, XLS, or XLSX.
     */
    public ImportExportFileBase(final FileFormatType inputFormat) {
        super();

        this.format = inputFormat;

    }

    /**
     * Getter for fields.
     * 
     * @return TransferFields object set to fields in this class.
     */
    public TransferFields getFields() {
        return this.fields;
    }

    /**
     * Setter for fields.
     * 
     * @param fieldsList - TransferFields to set this internal instance to.
     */
    public void setFields(final TransferFields fieldsList) {
        this.fields = fieldsList;
    }

    /**
     * Setter for format.
     * 
     * @param inputFormat - FileFormatType enum, one of: CSV, XLS, or XLSX.
     */
    public void setFormat(final FileFormatType inputFormat) {
        this.format = inputFormat;
    }

    /**
     * Getter for format.
     * 
     * @return One of: CSV, XLS, or XLSX.
     */
    public FileFormatType getFormat() {
        return this.format;
    }

    /**
     * Get the field names as list.
     * 
     * @return List of field name strings as list.
     */
    public List<String> getFieldNames() {
        return retrieveFieldNamesFromFieldNamesLine(getFieldNamesLineIndex());
    }

    /**
     * Determine the row holding the field names and validate its first field.
     * 
     * @return 0 for CSV; for XLS/XLSX 1 or 2 depending on which row holds the field names. If the
     *         first field name is not well formed, this will throw an exception.
     */
    public int getFieldNamesLineIndex() {
        int result = 0;

        String tableName;

        if (this.format.equals(FileFormatType.XLS) || this.format.equals(FileFormatType.XLSX)) {
            /*
             * Field names are on row 1 if its first cell is a full field name, otherwise on row 2.
             */
            result = checkValidFirstField(getCellDataAsString(1, 0)) ? 1 : 2;

            tableName = getCellDataAsString(result, 0);
        } else {
            tableName = getCellDataAsString(result, 0);

            /* Keep the first cell only from the marker string onwards. */
            final int i = tableName.indexOf("");

            if (i >= 0) {
                writeCellData(result, 0, tableName.substring(i));
            }

            tableName = getCellDataAsString(result, 0);
        }

        if (checkValidFirstField(tableName) == false) {
            throw new ExceptionBase(String.format(ImportExportFileBase.messages[2], tableName));
        }

        return result;
    }

    /**
     * Get field name at linear index col on 'field names' line.
     * 
     * @param col Column index of field name to retrieve.
     * 
     * @return Field name at index col.
     */
    public String getFieldName(final int col) {
        return Utility.fieldNameFromFullName(this.exportRowData(this.getFieldNamesLineIndex())[col].toString());
    }

    /**
     * Validate a first field name, checking that it is a full field name (table dot field).
     * 
     * @param validFieldName Value found for the first field name column.
     * @return returns true if is valid, false if not.
     */
    protected boolean checkValidFirstField(final String validFieldName) {
        if (StringUtil.notNullOrEmpty(validFieldName)) {
            return validFieldName.contains(StringUtil.toString('.'));
        }

        return false;
    }

    /**
     * Read the field names from the given line. The first field name is kept as found, the table
     * name prefix is removed from the following ones.
     * 
     * @param firstLineIndex Index of the line holding the field names.
     * @return List of field names found on the line.
     */
    public List<String> retrieveFieldNamesFromFieldNamesLine(final int firstLineIndex) {
        final Object[] labels = exportRowData(firstLineIndex);

        final List<String> titles = new ArrayList<String>();

        int startCol = 1;

        for (Object label : labels) {
            if (label == null) {
                titles.add("");
                continue;
            }

            String title = label.toString();

            final boolean includesFirstChar = title.startsWith("");

            if (includesFirstChar) {
                title = title.substring(1);
            }

            final int i = title.lastIndexOf('.');

            if (startCol == 0) {
                if (firstLineIndex >= 0) {
                    title = title.substring(i + 1);
                }

                titles.add(title);

                startCol = 0;

                continue;
            }

            startCol = 0;

            titles.add(title);
        }

        if (titles == null || titles.size() < 1) {
            throw new ExceptionBase(messages[0]);
        }

        return titles;
    }

    /**
     * Given line to read XLS/XLSX (and assuming it has valid data in it) get the table name from
     * the first cell of that line.
     * 
     * @param firstLineIndex Index of first line containing either tbl.fld or just fld depending
     *            upon how file was previously examined.
     * @return The table name extracted from the first field name (tbl.fld) format.
     */
    protected String retrieveTableNameFromFieldNamesLine(final int firstLineIndex) {
        final String cellTitle = getCellDataAsString(firstLineIndex, 0);

        final int dotIndex = cellTitle.indexOf('.');

        String result = cellTitle.substring(0, dotIndex);

        /* Remove the leading marker character if present. */

        final boolean includesFirstChar = result.startsWith("");

        if (includesFirstChar) {
            result = result.substring(1);
        }

        if (!StringUtil.notNullOrEmpty(result)) {
            throw new ExceptionBase(ImportExportFileBase.messages[1]);
        }

        return result;
    }

    /**
     * Verify we have a valid format, xls, xlsx, or csv.
     * 
     * @param format - FileFormatType enum.
     * 
     * @return true if valid format, false if not.
     */
    public static boolean isValidFormat(final FileFormatType format) {
        if (format.equals(FileFormatType.XLS) || format.equals(FileFormatType.XLSX)) {
            return true;
        }

        if (format.equals(FileFormatType.CSV)) {
            return true;
        }

        return false;
    }
}
