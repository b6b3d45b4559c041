package com.tordanex.ext.report.xls;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.ext.report.xls.XlsBuilder.Color;
import com.tordanex.model.config.Currencies;
import com.tordanex.model.config.Currency;
import com.tordanex.schema.Formatting;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.expr.ExpressionContext;
import com.aspose.cells.Style;

import java.util.List;
import java.util.Map;

/**
 * Report builder.
 */
public abstract class BuilderBase {

    public static final String TITLEPROPERTY;

    public static final String IDPROPERTY;

    public static final String FULLNAMEPROPERTY;

    public static final String FORMAT;

    public static final String TOTAL;

    /**
     * Decoded string literals: [0] localization key of the total label, [1] hidden property, [2]
     * show totals property, [3] currency property, [4] id delimiter, [5] numeric property, [6]
     * decimals property, [7] currency field property, [8] questionnaire property.
     */
    private static final String[] LITERALS;

    static {
        // Decodes the XOR-encoded string constants.
        char[] TITLEPROPERTYBArray = "".toCharArray();

        for (int i = 0; i < TITLEPROPERTYBArray.length; i++) {
            TITLEPROPERTYBArray[i] = (char) (TITLEPROPERTYBArray[i] ^ (i % 5 == 0 ? 60
                    : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
        }
        TITLEPROPERTY = new String(TITLEPROPERTYBArray).intern();

        char[] FULLNAMEPROPERTYBArray = "".toCharArray();
        for (int i = 0; i < FULLNAMEPROPERTYBArray.length; i++) {
            FULLNAMEPROPERTYBArray[i] = (char) (FULLNAMEPROPERTYBArray[i] ^ (i % 5 == 0 ? 60
                    : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
        }
        FULLNAMEPROPERTY = new String(FULLNAMEPROPERTYBArray).intern();

        char[] FORMATBArray = "".toCharArray();
        for (int i = 0; i < FORMATBArray.length; i++) {
            FORMATBArray[i] = (char) (FORMATBArray[i] ^ (i % 5 == 0 ? 60
                    : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
        }
        FORMAT = new String(FORMATBArray).intern();

        char[] TOTALBArray = "".toCharArray();
        for (int i = 0; i < TOTALBArray.length; i++) {
            TOTALBArray[i] = (char) (TOTALBArray[i] ^ (i % 5 == 0 ? 60 : (i % 5 == 1 ? 122
                    : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
        }
        TOTAL = new String(TOTALBArray).intern();

        char[] IDPROPERTYBArray = "".toCharArray();
        for (int i = 0; i < IDPROPERTYBArray.length; i++) {
            IDPROPERTYBArray[i] = (char) (IDPROPERTYBArray[i] ^ (i % 5 == 0 ? 60
                    : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
        }
        IDPROPERTY = new String(IDPROPERTYBArray).intern();

        final String[] encodedLiterals = { "", "", "", "", "", "", "", "", "" };
        final String[] literals = new String[encodedLiterals.length];
        for (int index = 0; index < encodedLiterals.length; index++) {
            char[] literalBArray = encodedLiterals[index].toCharArray();
            for (int i = 0; i < literalBArray.length; i++) {
                literalBArray[i] = (char) (literalBArray[i] ^ (i % 5 == 0 ? 60
                        : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 53 : 72)))));
            }
            literals[index] = new String(literalBArray).intern();
        }
        LITERALS = literals;
    }

    public final Context context = ContextStore.get();

    public final Currencies currencies = context.getProject().getCurrencies();

    public String localizedTotal = EventHandlerBase.localizeString(context.getCurrentContext(),
        TOTAL, LITERALS[0]);

    /** The total color. */
    public final Color totalColoring = new Color(192, 216, 248);

    /** The row header color. */
    public final Color rowHeaderColoring = new Color(216, 228, 255);

    /** The column header color. */
    public final Color columnHeaderColoring = new Color(255, 245, 209);

    /** The dimension names color. */
    public final Color dimensionNamesColoring = new Color(195, 195, 195);

    /** The Excel builder. */
    public final XlsBuilder xlsBuilder;

    /** The total number of rows. */
    public int totalRows = 0;

    /** The total number of columns. */
    public int totalColumns = 0;

    /** The report title. */
    public String reportTitle;

    private String fileName;

    /**
     * Constructor.
     */
    public BuilderBase() {
        this.xlsBuilder = new XlsBuilder();
    }

    /**
     * Verify if any of the multiple rows need totals.
     *
     * @param mds the MDS
     * @return true or false
     */
    public boolean showTotals(final List<Map<String, Object>> mds) {
        boolean result = false;

        for (final Map<String, Object> md : mds) {

            result = showTotals(md);

            if (result) {
                break;
            }

        }

        return result;
    }

    /**
     * Verify if the rows need totals.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean showTotals(final Map<String, Object> md) {
        boolean result = false;

        final Object showTotals = md.get(LITERALS[2]);
        if (StringUtil.notNullOrEmpty(showTotals)) {
            result = StringUtil.toBoolean(showTotals);
        }

        return result;
    }

    /**
     * Verify if the field is numeric.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isNumeric(final Map<String, Object> md) {
        boolean result = true;

        final Object numeric = md.get(LITERALS[5]);
        if (StringUtil.notNullOrEmpty(numeric)) {
            result = StringUtil.toBoolean(numeric);
            if (result) {
                result = useSeparator(md);
            }
        }

        return result;
    }

    /**
     * Verify if the should be highlighted.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isHIGHLIGHTPATTERNACADFieldDef(final Map<String, Object> md) {
        boolean result = false;

        final String id = getStringValue(BuilderBase.IDPROPERTY, md);
        final int counter = id.lastIndexOf(LITERALS[4]);
        result = counter > 0;

        return result;
    }

    /**
     * Verify if the field is multi line text.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isMemo(final Map<String, Object> md) {
        boolean result = false;

        final String format = StringUtil.notNull(md.get(FORMAT));
        result = format.equalsIgnoreCase(Formatting.Memo.toString());

        return result;
    }

    /**
     * Gets the currency code.
     *
     * @param md the MD
     * @return the currency code
     */
    public String getCurrencyCode(final Map<String, Object> md) {
        String result = null;

        final Object code = md.get(LITERALS[3]);
        if (StringUtil.notNullOrEmpty(code)) {
            final ExpressionContext expressionContext = new ExpressionContext(null, null);
            result = expressionContext.evaluateExpressions(code.toString(), false);
        }

        return result;
    }

    /**
     * Gets the currency symbol.
     *
     * @param md the MD
     * @return the currency symbol
     */
    public String getCurrencySymbol(final Map<String, Object> md) {
        String result = null;

        final String currencyCode = getCurrencyCode(md);
        if (!StringUtil.notNullOrEmpty(currencyCode)) {
            return result;
        }

        result = getCurrencySymbol(currencyCode);
        return result;
    }

    /**
     * Gets the currency symbol.
     *
     * @param currencyCode the currency code
     * @return the currency symbol
     */
    public String getCurrencySymbol(final String currencyCode) {
        String result = null;
        final Currency currency = this.currencies.getCurrencyForCode(currencyCode);
        if (currency == null) {
            return result;
        }

        result = currency.getSymbol();
        return result;
    }

    /**
     * Gets the currency field.
     *
     * @param md the MD
     * @return the currency field
     */
    public String getCurrencyField(final Map<String, Object> md) {
        String result = null;

        final Object field = md.get(LITERALS[7]);
        if (!StringUtil.notNullOrEmpty(field)) {
            return result;
        }

        result = field.toString();
        return result;
    }

    /**
     * Verify if the should be use a thousand separate for numbers.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean useSeparator(final Map<String, Object> md) {
        boolean result = true;

        final String format = StringUtil.notNull(md.get(FORMAT));
        if (Formatting.NoSeparator.toString().equalsIgnoreCase(format)) {
            return false;
        }

        return result;
    }

    /**
     * Verify if the field is money.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isMoney(final Map<String, Object> md) {
        boolean result = false;

        final String format = StringUtil.notNull(md.get(FORMAT));
        result = format.equalsIgnoreCase(Formatting.Money.toString());

        return result;
    }

    /**
     * Verify if should be used a questionnaire.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isQuestionnaire(final Map<String, Object> md) {
        boolean result = false;

        final Object questionnaire = md.get(LITERALS[8]);
        if (StringUtil.notNullOrEmpty(questionnaire)) {
            result = StringUtil.toBoolean(questionnaire);
        }

        return result;
    }

    /**
     * Verify if the field is hidden.
     *
     * @param md the MD
     * @return true or false
     */
    public boolean isHidden(final Map<String, Object> md) {
        boolean result = false;

        final Object hidden = md.get(LITERALS[1]);
        if (StringUtil.notNullOrEmpty(hidden)) {
            result = StringUtil.toBoolean(hidden);
        }

        return result;
    }

    /**
     * Gets the number of decimals for any number.
     *
     * @param md the MD
     * @return the number of decimals
     */
    public int getDecimals(final Map<String, Object> md) {
        int result = 0;

        final Object decimals = md.get(LITERALS[6]);
        if (StringUtil.notNullOrEmpty(decimals)) {
            result = Integer.parseInt(StringUtil.notNull(decimals));
        }

        return result;
    }

    /**
     * Gets the string value from records.
     *
     * @param fieldName the field name
     * @param md the MD
     * @return the string value
     */
    public String getStringValue(final String fieldName, final Map<String, Object> md) {
        return getStringValue(fieldName, md, null);
    }

    /**
     * Gets the string value from records.
     *
     * @param fieldName the field name
     * @param md the MD
     * @param record the data record
     * @return the string value
     */
    public String getStringValue(final String fieldName, final Map<String, Object> md,
            final DataRecord record) {
        Object field = md.get(fieldName);

        if (BuilderBase.IDPROPERTY.equals(fieldName) && record != null
                && StringUtil.notNullOrEmpty(field)) {
            try {
                record.getNeutralValue(field.toString());
            } catch (final Exception e) {
                // the record has no such field: use the full name instead
                field = md.get(BuilderBase.FULLNAMEPROPERTY);
            }
        }

        if (fieldName.equals(BuilderBase.TITLEPROPERTY)) {
            field = ReportUtility.decodeString(StringUtil.notNull(field));
        }

        return StringUtil.notNull(field);
    }

    /**
     * Sets the file name.
     *
     * @param fileName the new file name
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the file name.
     *
     * @return the fileName
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Creates a new XLS file name.
     *
     * @param baseFileName the base file name
     * @return the new file name
     */
    public String createFileName(final String baseFileName) {
        return createFileName(baseFileName, XlsBuilder.FileFormatType.XLS);
    }

    /**
     * Creates a new XLS file name.
     *
     * @param baseFileName the base file name
     * @param fileFormat the file format
     * @return the new file name
     */
    public String createFileName(final String baseFileName,
            final XlsBuilder.FileFormatType fileFormat) {
        return ReportUtility.createFileName(baseFileName, fileFormat.toString());
    }

    /**
     * Saves the XLS with a new file name.
     *
     * @param newFileName the new file name
     */
    public void save(final String newFileName) {
        setFileName(newFileName);

        final String reportFilesStorePath = ReportUtility.getReportFilesStorePath(this.context);
        final String xlsFilePath = reportFilesStorePath + this.fileName;

        this.xlsBuilder.save(xlsFilePath);
    }

    /**
     * Saves the XLS file using the report title.
     */
    public void save() {
        final String currentFileName = getFileName();
        final String saverFileName =
                StringUtil.notNullOrEmpty(currentFileName) ? currentFileName
                        : createFileName(this.reportTitle);

        save(saverFileName);
    }

    /**
     * Gets the XLS URL path.
     *
     * @return the URL path
     */
    public String getURL() {
        final String perUserReportFilesPath =
                ReportUtility.getPerUserReportFilesPath(this.context);
        return ReportUtility.getFileURL(this.context, perUserReportFilesPath, this.fileName);
    }

    /**
     * Merges cells.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param totalRows the total rows
     * @param totalColumns the total columns
     */
    public void merge(final int firstRow, final int firstColumn, final int totalRows,
            final int totalColumns) {
        this.xlsBuilder.merge(firstRow, firstColumn, totalRows, totalColumns);
    }

    /**
     * Writes the report's title.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param reportTitle the report title
     */
    public void writeReportTitle(final int firstRow, final int firstColumn,
            final String reportTitle) {
        this.xlsBuilder.writeTitle(firstRow, firstColumn, reportTitle);
    }

    /**
     * Writes the field's title.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param fieldTitle the field title
     */
    public void writeFieldTitle(final int firstRow, final int firstColumn,
            final String fieldTitle) {
        writeFieldTitle(firstRow, firstColumn, fieldTitle, null);
    }

    /**
     * Writes the field's title; the field name is not used.
     *
     * @param fieldName the field name
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param fieldTitle the field title
     */
    public void writeFieldTitle(final String fieldName, final int firstRow,
            final int firstColumn, final String fieldTitle) {
        writeFieldTitle(firstRow, firstColumn, fieldTitle, null);
    }

    /**
     * Write field title.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param fieldTitle the field title
     * @param color the color
     */
    public void writeFieldTitle(final int firstRow, final int firstColumn,
            final String fieldTitle, final Color color) {
        this.xlsBuilder.writeCellTitle(firstRow, firstColumn, fieldTitle, color);
    }

    /**
     * Writes the field's title with a empty title.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param color the color
     */
    public void writeEmptyTitle(final int firstRow, final int firstColumn, final Color color) {
        writeFieldTitle(firstRow, firstColumn, "", color);
    }

    /**
     * Writes the cell's value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param decimals the decimals
     * @param color the color
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final String cellData, final int decimals, final Color color) {
        writeFieldValue(firstRow, firstColumn, Double.valueOf(cellData), decimals, color);
    }

    /**
     * Writes the field's value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param decimals the decimals
     * @param color the color
     * @param currencyCode the currency code
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final String cellData, final int decimals, final Color color, final String currencyCode) {
        writeFieldValue(firstRow, firstColumn, Double.valueOf(cellData), decimals, color,
            currencyCode, null);
    }

    /**
     * Writes the field's value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param decimals the decimals
     * @param color the color
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final Double cellData, final int decimals, final Color color) {
        writeFieldValue(firstRow, firstColumn, cellData, decimals, color, null, null);
    }

    /**
     * Write field value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param decimals the decimals
     * @param color the color
     * @param currencyCode the currency code
     * @param contextStyle the context style
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final Double cellData, final int decimals, final Color color,
            final String currencyCode, final Style contextStyle) {
        this.xlsBuilder.writeCellNumericData(firstRow, firstColumn, cellData, decimals, color,
            currencyCode, contextStyle);
    }

    /**
     * Writes the field's value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param decimals the decimals
     */
    public void writeFieldValue(final int firstRow, final int firstColumn, final Double cellData,
            final int decimals) {
        writeFieldValue(firstRow, firstColumn, cellData, decimals, null);
    }

    /**
     * Writes the cell's text value with a color.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     * @param color the color
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final String cellData, final Color color) {
        this.xlsBuilder.writeCellData(firstRow, firstColumn, cellData, color);
    }

    /**
     * Writes the cell's value.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellData the cell data
     */
    public void writeFieldValue(final int firstRow, final int firstColumn,
            final String cellData) {
        writeFieldValue(firstRow, firstColumn, cellData, null);
    }

    /**
     * Sets the color of a cell.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param color the color
     */
    public void setColor(final int firstRow, final int firstColumn, final Color color) {
        this.xlsBuilder.setColor(firstRow, firstColumn, color);
    }

    /**
     * Finalizes the build: does the edition of the styles, fits the columns to their content from
     * the field title row on, and saves the file.
     *
     * @param dataRecords the records of the report
     * @param fields the fields of the report
     */
    protected void finalizeBuild(final List<DataRecord> dataRecords,
            final List<Map<String, Object>> fields) {
        doEdition();
        this.xlsBuilder.autoFitColumn(2, 0);
        save();
    }

    /**
     * Does the edition required onto each style.
     */
    public void doEdition() {
        // Empty; subclasses may override.
    }

    /**
     * Gets the maximum number of rows.
     *
     * @return the maximum number of rows
     */
    public int getMaxDataRows() {
        return this.xlsBuilder.getLastRowIndex();
    }

    /**
     * Gets the maximum number of columns.
     *
     * @return the maximum number of columns
     */
    public int getMaxDataColumns() {
        return this.xlsBuilder.getLastColumnIndex();
    }

    /**
     * Gets the total color.
     *
     * @return the total color
     */
    public Color getTotalColor() {
        return this.totalColoring;
    }

    /**
     * Writes the comment for a cell.
     *
     * @param firstRow the first row
     * @param firstColumn the first column
     * @param cellComment the cell comment
     */
    public void writeCellComment(final int firstRow, final int firstColumn,
            final String cellComment) {
        this.xlsBuilder.writeCellComment(firstRow, firstColumn, cellComment);
    }

    /**
     * Gets the color from a string.
     *
     * @param colorHex the color hex
     * @return the color
     */
    public Color getColor(final String colorHex) {
        Color color = null;
        if (!StringUtil.notNullOrEmpty(colorHex)) {
            return color;
        }

        final String hex = colorHex.replaceAll("", "");
        final String redHex = hex.substring(0, 2);
        final String greenHex = hex.substring(2, 4);
        final String blueHex = hex.substring(4, 6);

        color = new Color(Integer.parseInt(redHex, 16), Integer.parseInt(greenHex, 16),
            Integer.parseInt(blueHex, 16));

        return color;
    }
}
