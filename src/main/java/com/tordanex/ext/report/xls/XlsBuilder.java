package com.tordanex.ext.report.xls;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.LoadFormat;
import com.aspose.cells.LoadOptions;
import com.aspose.cells.ProtectionType;
import com.aspose.cells.SaveFormat;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the cells of a spreadsheet (the first worksheet of a workbook) in the XLS, XLSX
 * or CSV format: titles, text, numbers with their format, colors, comments, merged cells, column
 * widths and protection.
 */
public class XlsBuilder {

    /**
     * Mode of the XLS builders; 0 for the normal way.
     */
    public static int flag = 0;

    /**
     * Built-in number format of text.
     */
    private static final int TEXT_FORMAT = 49;

    /**
     * File formats. The string form of a format is the extension of its files.
     */
    public enum FileFormatType {
        /** Excel 97-2003. */
        XLS,
        /** Office Open XML spreadsheet. */
        XLSX,
        /** Comma-separated values. */
        CSV;

        /**
         * @return the extension of the files of this format.
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }

        /**
         * Returns the format of a name or extension (case and a leading dot are ignored).
         *
         * @param format name or extension of the format.
         * @return the format.
         * @throws IllegalArgumentException if no format has that name.
         */
        public static FileFormatType fromString(final String format) {
            String name = StringUtil.notNull(format).trim();
            if (name.startsWith(".")) {
                name = name.substring(1);
            }
            return valueOf(name.toUpperCase());
        }

        /**
         * @return the save format of the spreadsheet library.
         */
        int getSaveFormat() {
            switch (this) {
                case XLSX:
                    return SaveFormat.XLSX;
                case CSV:
                    return SaveFormat.CSV;
                default:
                    return SaveFormat.EXCEL_97_TO_2003;
            }
        }
    }

    /**
     * A color of the cells (red, green, blue).
     */
    public static class Color {

        /** Red. */
        private final int red;

        /** Green. */
        private final int green;

        /** Blue. */
        private final int blue;

        /**
         * @param red red, 0-255.
         * @param green green, 0-255.
         * @param blue blue, 0-255.
         */
        public Color(final int red, final int green, final int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        /**
         * @return the color of the spreadsheet library.
         */
        public com.aspose.cells.Color getAsposeColor() {
            return com.aspose.cells.Color.fromArgb(this.red, this.green, this.blue);
        }

        /**
         * @return red.
         */
        public int getRed() {
            return this.red;
        }

        /**
         * @return green.
         */
        public int getGreen() {
            return this.green;
        }

        /**
         * @return blue.
         */
        public int getBlue() {
            return this.blue;
        }
    }

    /**
     * The workbook.
     */
    private Workbook workbook = new Workbook();

    /**
     * @return the workbook.
     */
    public Workbook getWorkBook() {
        return this.workbook;
    }

    /**
     * Opens a spreadsheet file (XLS, XLSX, or CSV by its extension).
     *
     * @param filePath path of the file.
     */
    public void open(final String filePath) {
        try {
            this.workbook = new Workbook(filePath);
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
    }

    /**
     * Reads a spreadsheet from a stream; the stream is read to its end and closed.
     *
     * @param inputStream the content.
     * @param format the format.
     */
    public void open(final InputStream inputStream, final FileFormatType format) {
        try {
            this.workbook =
                    new Workbook(inputStream, new LoadOptions(
                        format == FileFormatType.CSV ? LoadFormat.CSV : LoadFormat.AUTO));
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
    }

    /**
     * Saves the spreadsheet to a file, in the format of its extension (XLS, XLSX or CSV).
     *
     * @param filePath path of the file.
     */
    public void save(final String filePath) {
        final String fileName = new File(filePath).getName();
        final FileFormatType format =
                FileFormatType.fromString(fileName.substring(fileName.lastIndexOf('.') + 1));
        try {
            this.workbook.save(filePath, format.getSaveFormat());
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
    }

    /**
     * Saves the spreadsheet to a stream; the stream is left open.
     *
     * @param outputStream the stream.
     * @param format the format.
     */
    public void save(final OutputStream outputStream, final FileFormatType format) {
        try {
            this.workbook.save(outputStream, format.getSaveFormat());
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
    }

    /**
     * @return the first worksheet.
     */
    private Worksheet getWorksheet() {
        return this.workbook.getWorksheets().get(0);
    }

    /**
     * @return the cells of the first worksheet.
     */
    private Cells getCells() {
        return getWorksheet().getCells();
    }

    // ------------------------ writing -----------------------//

    /**
     * Writes the title of the report: bold and larger.
     *
     * @param row the row.
     * @param column the column.
     * @param title the title.
     */
    public void writeTitle(final int row, final int column, final String title) {
        final Cell cell = getCells().get(row, column);
        cell.putValue(StringUtil.notNull(title));
        final Style style = cell.getStyle();
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        cell.setStyle(style);
    }

    /**
     * Writes a column title: bold.
     *
     * @param row the row.
     * @param column the column.
     * @param title the title.
     */
    public void writeCellTitle(final int row, final int column, final String title) {
        writeCellTitle(row, column, title, null);
    }

    /**
     * Writes a column title: bold, on a background color.
     *
     * @param row the row.
     * @param column the column.
     * @param title the title.
     * @param color the background color; null for none.
     */
    public void writeCellTitle(final int row, final int column, final String title,
            final Color color) {
        final Cell cell = getCells().get(row, column);
        cell.putValue(StringUtil.notNull(title));
        final Style style = cell.getStyle();
        style.getFont().setBold(true);
        applyColor(style, color);
        cell.setStyle(style);
    }

    /**
     * Writes a row of column titles from the first column on.
     *
     * @param row the row.
     * @param titles the titles.
     */
    public void writeCellTitles(final int row, final Object[] titles) {
        for (int column = 0; column < titles.length; column++) {
            writeCellTitle(row, column, StringUtil.notNull(titles[column]));
        }
    }

    /**
     * Writes a row of column titles from the first column on, each with a comment.
     *
     * @param row the row.
     * @param titles the titles.
     * @param comments the comments; an empty comment is not written.
     */
    public void writeCellTitlesWithComments(final int row, final String[] titles,
            final String[] comments) {
        writeCellTitles(row, titles);
        for (int column = 0; column < comments.length && column < titles.length; column++) {
            if (StringUtil.notNullOrEmpty(comments[column])) {
                writeCellComment(row, column, comments[column]);
            }
        }
    }

    /**
     * Writes text into a cell.
     *
     * @param row the row.
     * @param column the column.
     * @param data the text.
     */
    public void writeCellData(final int row, final int column, final String data) {
        writeCellData(row, column, data, false, 0, null, null);
    }

    /**
     * Writes text into a cell, on a background color.
     *
     * @param row the row.
     * @param column the column.
     * @param data the text.
     * @param color the background color; null for none.
     */
    public void writeCellData(final int row, final int column, final String data,
            final Color color) {
        writeCellData(row, column, data, false, 0, color, null);
    }

    /**
     * Writes text, or a number given as text, into a cell.
     *
     * @param row the row.
     * @param column the column.
     * @param data the text.
     * @param numeric true to write the text as a number.
     * @param decimals the number of decimals of a number.
     * @param color the background color; null for none.
     * @param style the style of the cell; null for its own.
     */
    public void writeCellData(final int row, final int column, final String data,
            final boolean numeric, final int decimals, final Color color, final Style style) {
        final Cell cell = getCells().get(row, column);
        if (style != null) {
            cell.setStyle(style);
        }
        final Style cellStyle = cell.getStyle();
        if (numeric && StringUtil.notNullOrEmpty(data)) {
            cell.putValue(Double.parseDouble(data.trim()));
            cellStyle.setCustom(numberFormat(decimals, null));
        } else {
            cell.putValue(StringUtil.notNull(data));
        }
        applyColor(cellStyle, color);
        cell.setStyle(cellStyle);
    }

    /**
     * Writes text into a cell formatted as text, locked or not when the worksheet is protected.
     *
     * @param row the row.
     * @param column the column.
     * @param data the text.
     * @param readOnly true to lock the cell.
     */
    public void writeCellDataAsText(final int row, final int column, final String data,
            final boolean readOnly) {
        final Cell cell = getCells().get(row, column);
        cell.putValue(StringUtil.notNull(data));
        final Style style = cell.getStyle();
        style.setNumber(TEXT_FORMAT);
        style.setLocked(readOnly);
        cell.setStyle(style);
    }

    /**
     * Writes a number into a cell.
     *
     * @param row the row.
     * @param column the column.
     * @param value the number; null leaves the cell empty.
     * @param decimals the number of decimals shown.
     * @param color the background color; null for none.
     */
    public void writeCellNumericData(final int row, final int column, final Double value,
            final int decimals, final Color color) {
        writeCellNumericData(row, column, value, decimals, color, null, null);
    }

    /**
     * Writes a number into a cell, with a thousands separator, its decimals and its currency.
     *
     * @param row the row.
     * @param column the column.
     * @param value the number; null leaves the cell empty.
     * @param decimals the number of decimals shown.
     * @param color the background color; null for none.
     * @param currencySymbol the currency symbol shown before the number; null for none.
     * @param style the style of the cell; null for its own.
     */
    public void writeCellNumericData(final int row, final int column, final Double value,
            final int decimals, final Color color, final String currencySymbol,
            final Style style) {
        final Cell cell = getCells().get(row, column);
        if (style != null) {
            cell.setStyle(style);
        }
        if (value != null) {
            cell.putValue(value.doubleValue());
        }
        final Style cellStyle = cell.getStyle();
        cellStyle.setCustom(numberFormat(decimals, currencySymbol));
        applyColor(cellStyle, color);
        cell.setStyle(cellStyle);
    }

    /**
     * Writes the comment of a cell.
     *
     * @param row the row.
     * @param column the column.
     * @param comment the comment.
     */
    public void writeCellComment(final int row, final int column, final String comment) {
        final Worksheet worksheet = getWorksheet();
        final int index = worksheet.getComments().add(row, column);
        worksheet.getComments().get(index).setNote(comment);
    }

    /**
     * Sets the background color of a cell.
     *
     * @param row the row.
     * @param column the column.
     * @param color the color; null for none.
     */
    public void setColor(final int row, final int column, final Color color) {
        final Cell cell = getCells().get(row, column);
        final Style style = cell.getStyle();
        applyColor(style, color);
        cell.setStyle(style);
    }

    /**
     * Merges a range of cells.
     *
     * @param firstRow the first row.
     * @param firstColumn the first column.
     * @param totalRows the number of rows.
     * @param totalColumns the number of columns.
     */
    public void merge(final int firstRow, final int firstColumn, final int totalRows,
            final int totalColumns) {
        getCells().merge(firstRow, firstColumn, totalRows, totalColumns);
    }

    /**
     * Fits the width of the columns from a column on to their content in the rows from a row on.
     *
     * @param firstRow the first row taken into account.
     * @param firstColumn the first column fitted.
     */
    public void autoFitColumn(final int firstRow, final int firstColumn) {
        getWorksheet().autoFitColumns(firstRow, firstColumn,
            Math.max(firstRow, getLastRowIndex()), Math.max(firstColumn, getLastColumnIndex()));
    }

    /**
     * Protects the worksheet: its locked cells cannot be changed.
     */
    public void protectWorksheet() {
        getWorksheet().protect(ProtectionType.ALL);
    }

    /**
     * Writes values into a row from the first column on: numbers as numbers, the rest as text.
     *
     * @param row the row.
     * @param values the values; null leaves a cell empty.
     */
    public void importRowData(final int row, final Object[] values) {
        getCells().importObjectArray(values, row, 0, false);
    }

    // ------------------------ reading -----------------------//

    /**
     * @return the index of the last row that holds a value, -1 if none does.
     */
    public int getLastRowIndex() {
        return getCells().getMaxDataRow();
    }

    /**
     * @return the index of the last column that holds a value, -1 if none does.
     */
    public int getLastColumnIndex() {
        return getCells().getMaxDataColumn();
    }

    /**
     * @param row the row.
     * @param column the column.
     * @return the value of the cell, or null if it is empty.
     */
    public Object getCellData(final int row, final int column) {
        final Cell cell = getCells().checkCell(row, column);
        return cell == null ? null : cell.getValue();
    }

    /**
     * @param row the row.
     * @param column the column.
     * @return the value of the cell as text, "" if it is empty.
     */
    public String getCellDataAsString(final int row, final int column) {
        final Cell cell = getCells().checkCell(row, column);
        return cell == null ? "" : cell.getStringValue();
    }

    /**
     * @param row the row.
     * @return the values of the row, from the first column to the last column of the worksheet.
     */
    public Object[] exportRowData(final int row) {
        final int lastColumn = getLastColumnIndex();
        if (lastColumn < 0) {
            return new Object[0];
        }
        return getCells().exportArray(row, 0, 1, lastColumn + 1)[0];
    }

    // ------------------------ helpers -----------------------//

    /**
     * Sets a solid background color on a style.
     *
     * @param style the style.
     * @param color the color; null leaves the style as it is.
     */
    private static void applyColor(final Style style, final Color color) {
        if (color != null) {
            style.setForegroundColor(color.getAsposeColor());
            style.setPattern(BackgroundType.SOLID);
        }
    }

    /**
     * @param decimals the number of decimals.
     * @param currencySymbol the currency symbol; null for none.
     * @return the number format: thousands separator, the decimals and the currency symbol.
     */
    private static String numberFormat(final int decimals, final String currencySymbol) {
        final StringBuilder format = new StringBuilder();
        if (StringUtil.notNullOrEmpty(currencySymbol)) {
            format.append('"').append(currencySymbol.replace("\"", "")).append("\" ");
        }
        format.append("#,##0");
        if (decimals > 0) {
            format.append('.');
            for (int i = 0; i < decimals; i++) {
                format.append('0');
            }
        }
        return format.toString();
    }
}
