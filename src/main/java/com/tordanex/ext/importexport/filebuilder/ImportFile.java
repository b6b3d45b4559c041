package com.tordanex.ext.importexport.filebuilder;

import com.tordanex.config.Database;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.QueryDef;
import com.tordanex.db.QueryDefLoader;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.StringUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Reads database table records from an .xls or .xlsx file for import.
 * 
 */
public class ImportFile extends ImportExportFileBase {

    private QueryDef.ThreadSafe queryDef;

    /**
     * Constructor.
     * 
     * @param filePath path to the file
     */
    public ImportFile(final String filePath) {
        super(XlsBuilder.FileFormatType.valueOf(FileUtil.getExtension(filePath).toUpperCase()));

        open(filePath);
        this.setFieldsIfNot();
        this.setQueryDef();
    }
    
    /**
     * Constructor.
     * @param inputStream InputStream for the file
     * @param format file format
     */
    public ImportFile(final InputStream inputStream, final XlsBuilder.FileFormatType format) {
        super(format);
        
        open(inputStream, format);
        this.setFieldsIfNot();
        this.setQueryDef();
    }

    /**
     * Set fields and table name of the import file if not set already.
     */
    private void setFieldsIfNot() {
        if (this.fields == null || this.fields.getList() == null
                || this.fields.getList().isEmpty()) {
            final String tableName =
                    this.retrieveTableNameFromFieldNamesLine(this.getFieldNamesLineIndex());
            final List<String> fieldNames =
                    this.retrieveFieldNamesFromFieldNamesLine(this.getFieldNamesLineIndex());
            final ListImpl<String> fieldNameList = new ListImpl<String>(fieldNames);
            this.fields = new TransferFields(tableName, fieldNameList);
        }
    }

    /**
     * Set query definition.
     */
    private void setQueryDef() {
        final Database.Immutable dbMetaData =
                ContextStore.get().getCurrentContext().findDatabase(DatabaseRole.DATA.toString());
        this.queryDef =
                QueryDefLoader.getInstanceFromFields(ContextStore.get().getCurrentContext(),
                    dbMetaData, this.getFields().getNames().iterator(), this.fields.getTableName(),
                    false);
    }

    /**
     * Check row cell data, and extract data cells.
     * 
     * @param rowIdx row index
     * @param wholeRecord not used
     * @param oneRecord Map get data cell values.
     */
    public void addCellValuesToMap(final int rowIdx, final boolean wholeRecord,
            final Map<String, Object> oneRecord) {
        if (this.queryDef == null) {
            this.setQueryDef();
        }

        ExceptionBase exceptionThrown = null;
        for (int columnIdx = 0; columnIdx <= this.getLastColumnIndex(); columnIdx++) {
            try {
                // Get one cell value and add it to the one record in the map.
                this.addCellValueToMap(rowIdx, columnIdx, oneRecord);

            } catch (final ExceptionBase e) {
                exceptionThrown = e;
            }
        }
        if (exceptionThrown != null) {
            throw exceptionThrown;
        }
    }

    /**
     * Check row/column cell data, and add data to the one record in the map.
     * 
     * The row and column indexes are used to report the location of an invalid value.
     * 
     * @param rowIdx row index
     * @param columnIdx column index
     * @param oneRecord Map store cell data value.
     */
    private void addCellValueToMap(final int rowIdx, final int columnIdx,
            final Map<String, Object> oneRecord) {
        final String fieldName = this.getFieldName(columnIdx);
        final TordanexFieldDefBase.Immutable fieldDef =
                this.queryDef.findField(fieldName, true);

        if (fieldDef != null && !this.isEmpty(rowIdx) && !this.isCommentLine(rowIdx)) {
            final String value = StringUtils.stripEnd(this.getCellDataAsString(rowIdx, columnIdx),
                null);
            if (fieldDef.getFormatting().isUpper()) {
                oneRecord.put(fieldName,
                    value.toUpperCase(ContextStore.get().getLocale()));
            } else {
                oneRecord.put(fieldName, value);
            }

            // Check data cell value.
            if (!StringUtil.notNullOrEmpty(this.getCellData(rowIdx, columnIdx))
                    && !fieldDef.isAutoNumber()
                    && (fieldDef.isPrimaryKey() || !fieldDef.getAllowNull())) {
                throw new ExceptionBase(String.format(this.invalidValueMessageFormat, fieldName,
                    rowIdx + 1, columnIdx + 1));
            }
        }
    }

    /**
     * Decide if a row has all blank or null values.
     * 
     * @param rowIdx the row index, starting from 0
     * @return boolean true if empty, or false
     */
    public boolean isEmpty(final int rowIdx) {
        final Object[] rowCellValues = this.exportRowData(rowIdx);
        boolean empty = true;
        for (final Object cellValue : rowCellValues) {
            if (cellValue != null & StringUtil.notNullOrEmpty(cellValue)) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    /**
     * 
     * @param rowIdx the row index, starting from 0
     * @return true if the first cell of this row starts with the comment marker
     */
    public boolean isCommentLine(final int rowIdx) {
        boolean comment = false;
        if (this.getCellData(rowIdx, 0) == null) {
            return comment;
        }

        comment = this.getCellData(rowIdx, 0).toString().startsWith("");
        if (comment) {
            comment = true;
        }

        return comment;
    }

    private static final String invalidValueMessageFormat =
            ""
                    .intern();

  
}
