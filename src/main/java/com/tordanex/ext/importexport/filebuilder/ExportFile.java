package com.tordanex.ext.importexport.filebuilder;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.ext.importexport.common.TransferField;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.List;

/**
 * <p>
 * File helper class to support exports between TORDANEX and Excel/CSV. Writes out records to a
 * blank XLS or XLSX file or writes out header and records for CSV.
 * </p>
 */
public class ExportFile extends ImportExportFileBase {
    /**
     * List of DataRecords retrieved by running a data source described
     * with fields and restrictions.
     */
    private List<DataRecord> records;

    /**
     * Exception and title messages, stored encoded and decoded when the class loads.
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
                        mask = 72;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    default:
                        mask = 18;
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
     * @param inputFormat - FileFormatType enum.
     * @param fields - TransferFields object used to build data source.
     * @param restrictions - List of SQL restrictions used when retrieving the records, may be null.
     * @param parameters - List of Restriction objects added to the data source, may be null.
     */
    public ExportFile(final FileFormatType inputFormat, final TransferFields fields,
            final List<RestrictionSqlBase.Immutable> restrictions,
            final List<Restrictions.Restriction> parameters) {
        super(inputFormat, fields);
        /* Build up a DataSource for the fields and run it to get the records for export. */
        final DataSource ds = DataSourceFactory.createDataSourceForFields(this.fields.getTableName(),
                this.fields.getNamesArray(), false);
        ds.setContext();
        ds.setMaxRecords(0);
        if (parameters != null) {
            for (final Restrictions.Restriction restriction : parameters) {
                ds.addRestriction(restriction);
            }
        }

        try {
            if (restrictions != null) {
                this.records = ds.getRecords(restrictions);
            } else {
                this.records = ds.getRecords();
            }
        } catch (final ExceptionBase e) {
            throw new ExceptionBase(messages[0]);
        }

    }

    /**
     * Write out header for export file.
     * 
     * @param descriptiveTitle - String used as descriptive title used in report headers.
     */
    public void writeTitleLines(final String descriptiveTitle) {
        /*
         * For generating CSV output, first line is full field names, second the record count.
         */
        if (this.format.equals(FileFormatType.CSV)) {
            if (this.records == null) {
                return;
            }
            writeCellTitles(0, this.fields.getTableName(), this.fields.getNamesArray());
            writeTitle(1, 0, StringUtil.toString('#') + this.records.size() + messages[2]);
            return;
        }

        /*
         * For XLS/XLSX, 1st line is the title, 2nd field names with field titles.
         */
        if (StringUtil.notNullOrEmpty(descriptiveTitle)) {
            writeTitle(0, 0, StringUtil.toString('#') + descriptiveTitle);
            writeCellTitlesWithComments(1, this.fields.getTableName(),
                this.fields.getNamesArray(), this.fields.getTitlesArray());
        } else {
            writeTitle(0, 0, messages[1] + this.fields.getTableName() + "");
            writeCellTitlesWithComments(1, this.fields.getTableName(),
                this.fields.getNamesArray(), this.fields.getTitlesArray());
        }
    }

    /**
     * Write cell titles row out together with the field titles, prefixing the first field name
     * with the table name if it is not already a full field name.
     * 
     * @param row - row index at which to write this 'current fields line'.
     * @param tableName The name of the table that these fields are related to.
     * @param fieldNames - the field names.
     * @param fieldTitles - the field titles.
     */
    private void writeCellTitlesWithComments(final int row, final String tableName,
            final String[] fieldNames, final String[] fieldTitles) {

        if (StringUtil.notNullOrEmpty(fieldNames[0])
                && !(fieldNames[0].indexOf('.') >= 1)) {
            fieldNames[0] = tableName + '.' + fieldNames[0];
        }

        super.writeCellTitlesWithComments(row, fieldNames, fieldTitles);
    }

    /**
     * Write the data from a single DataSource record to the sheet.
     *
     * @param record DataSource record from which to write out field values.
     */
    public void writeRecordLine(final DataRecord record) {
        if (this.fields == null || this.fields.getNumberOfFields() < 1 || record == null) {
            return;
        }

        /* We are always appending to the file here so grab the last row. */
        final int row = getLastRowIndex() + 1;

        int col = 0;

        /* Write out each field value. */
        for (final TransferField tField : this.fields.getList()) {
            final String dataValue = record.getNeutralValue(tField.getFieldDef().fullName());

            if (dataValue != null) {
                writeCellDataAsText(row, col, dataValue.toString(), tField.isReadOnly());
            } else {
                writeCellDataAsText(row, col, "", tField.isReadOnly());
            }

            col++;
        }
    }

    /**
     * Write the field names, prefixing the first one with the table name if needed.
     * 
     * @param row - row index at which to write this 'current fields line'.
     * @param tableName Table name associated with these fields that will be prepended to field
     *            names if not already provided in full field name form.
     * @param fieldNames - the field names.
     */
    public void writeCellTitles(final int row, final String tableName, final String[] fieldNames) {
        /* Verify the field names are full field names. */
        if (fieldNames[0].indexOf('.') < 1) {
            fieldNames[0] = tableName + '.' + fieldNames[0];
        }

        super.writeCellTitles(row, fieldNames);

    }

    /**
     * Getter for records, result of running the data source.
     * 
     * @return List of DataRecords from the data source run.
     */
    public List<DataRecord> getRecords() {
        return this.records;
    }

    /**
     * Setter for records.
     * 
     * @param recordsList List of DataSource records.
     */
    public void setRecords(final List<DataRecord> recordsList) {
        this.records = recordsList;
    }
}
