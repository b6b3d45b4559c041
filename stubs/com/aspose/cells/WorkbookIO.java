/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.SheetUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Package-private: reads a workbook with POI (or as CSV) and writes it with POI (or as CSV).
 */
final class WorkbookIO {

    /** Widest column, in 1/256 of a character. */
    private static final int MAX_COLUMN_WIDTH = 255 * 256;

    private WorkbookIO() {
    }

    /**
     * Reads the worksheets of a file into a workbook.
     *
     * @param stream the content.
     * @param csv true for comma-separated values, false for .xls or .xlsx.
     * @param workbook the workbook that receives the worksheets.
     * @throws IOException if the content cannot be read.
     */
    static void read(final InputStream stream, final boolean csv, final Workbook workbook)
            throws IOException {
        if (csv) {
            readCsv(stream, workbook.addSheet(null));
            return;
        }
        final org.apache.poi.ss.usermodel.Workbook poi = WorkbookFactory.create(stream);
        try {
            final DataFormatter formatter = new DataFormatter();
            for (int s = 0; s < poi.getNumberOfSheets(); s++) {
                final Sheet sheet = poi.getSheetAt(s);
                final Cells cells = workbook.addSheet(sheet.getSheetName()).getCells();
                // Only cell values are read in this stub: a formula keeps just its cached result,
                // error and blank cells are dropped, and styles, comments and merged cells are not
                // loaded. Aspose.Cells, unlike this stub, keeps formulas, styles, comments and
                // merges when it opens a workbook.
                for (final Row row : sheet) {
                    for (final org.apache.poi.ss.usermodel.Cell cell : row) {
                        CellType type = cell.getCellType();
                        if (type == CellType.FORMULA) {
                            type = cell.getCachedFormulaResultType();
                        }
                        final Cell target;
                        switch (type) {
                            case STRING:
                                target = cells.get(cell.getRowIndex(), cell.getColumnIndex());
                                target.setRead(cell.getStringCellValue(), null);
                                break;
                            case NUMERIC:
                                target = cells.get(cell.getRowIndex(), cell.getColumnIndex());
                                final String shown =
                                        formatter.formatRawCellContents(
                                            cell.getNumericCellValue(), cell.getCellStyle()
                                                .getDataFormat(), cell.getCellStyle()
                                                .getDataFormatString());
                                if (DateUtil.isCellDateFormatted(cell)) {
                                    target.setRead(cell.getDateCellValue(), shown);
                                } else {
                                    target.setRead(Double.valueOf(cell.getNumericCellValue()),
                                        shown);
                                }
                                break;
                            case BOOLEAN:
                                target = cells.get(cell.getRowIndex(), cell.getColumnIndex());
                                target.setRead(Boolean.valueOf(cell.getBooleanCellValue()), null);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } finally {
            poi.close();
        }
    }

    /**
     * Reads comma-separated values (UTF-8; fields in double quotes may hold commas, quotes and
     * line breaks) as text.
     *
     * @param stream the content.
     * @param sheet the worksheet that receives them.
     * @throws IOException if the content cannot be read.
     */
    private static void readCsv(final InputStream stream, final Worksheet sheet)
            throws IOException {
        final BufferedReader reader =
                new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        final Cells cells = sheet.getCells();
        final StringBuilder field = new StringBuilder();
        int row = 0;
        int column = 0;
        boolean quoted = false;
        boolean any = false;
        int ch = reader.read();
        if (ch == 0xfeff) {
            ch = reader.read();
        }
        while (ch != -1) {
            final char c = (char) ch;
            any = true;
            if (quoted) {
                if (c == '"') {
                    reader.mark(1);
                    final int next = reader.read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        if (next != -1) {
                            reader.reset();
                        }
                    }
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                putCsvField(cells, row, column, field);
                column++;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r') {
                    reader.mark(1);
                    if (reader.read() != '\n') {
                        reader.reset();
                    }
                }
                putCsvField(cells, row, column, field);
                row++;
                column = 0;
                any = false;
            } else {
                field.append(c);
            }
            ch = reader.read();
        }
        if (any) {
            putCsvField(cells, row, column, field);
        }
    }

    /**
     * Puts a field read from CSV into its cell; an empty field leaves the cell empty.
     *
     * @param cells the cells.
     * @param row row index.
     * @param column column index.
     * @param field the field; emptied.
     */
    private static void putCsvField(final Cells cells, final int row, final int column,
            final StringBuilder field) {
        if (field.length() > 0) {
            cells.get(row, column).putValue(field.toString());
        }
        field.setLength(0);
    }

    /**
     * Writes a workbook.
     *
     * @param workbook the workbook.
     * @param out the stream written (left open).
     * @param saveFormat see {@link SaveFormat}.
     * @throws IOException if it cannot be written.
     */
    static void write(final Workbook workbook, final OutputStream out, final int saveFormat)
            throws IOException {
        if (saveFormat == SaveFormat.CSV) {
            writeCsv(workbook.getWorksheets().get(0), out);
            return;
        }
        final org.apache.poi.ss.usermodel.Workbook poi;
        if (saveFormat == SaveFormat.EXCEL_97_TO_2003) {
            poi = new HSSFWorkbook();
        } else if (saveFormat == SaveFormat.XLSX) {
            poi = new XSSFWorkbook();
        } else {
            // This stub can save only CSV, .xls and .xlsx and throws for any other format code,
            // while Aspose.Cells also saves to many other formats.
            throw new IllegalArgumentException(String.valueOf(saveFormat));
        }
        try {
            final Map<String, CellStyle> styleCache = new HashMap<String, CellStyle>();
            for (final Worksheet worksheet : workbook.getWorksheets().sheets) {
                final Sheet sheet =
                        worksheet.getName() == null ? poi.createSheet() : poi.createSheet(worksheet
                            .getName());
                writeSheet(worksheet, sheet, poi, styleCache);
            }
            poi.write(out);
        } finally {
            poi.close();
        }
    }

    /**
     * Writes one worksheet with POI.
     *
     * @param worksheet the worksheet.
     * @param sheet the sheet written.
     * @param poi the workbook written.
     * @param styleCache styles already made, by key.
     */
    private static void writeSheet(final Worksheet worksheet, final Sheet sheet,
            final org.apache.poi.ss.usermodel.Workbook poi,
            final Map<String, CellStyle> styleCache) {
        final Cells cells = worksheet.getCells();
        for (final Map.Entry<Integer, TreeMap<Integer, Cell>> rowEntry : cells.rows.entrySet()) {
            final Row row = sheet.createRow(rowEntry.getKey().intValue());
            for (final Map.Entry<Integer, Cell> cellEntry : rowEntry.getValue().entrySet()) {
                final Cell cell = cellEntry.getValue();
                final org.apache.poi.ss.usermodel.Cell target =
                        row.createCell(cellEntry.getKey().intValue());
                final Object value = cell.getValue();
                if (value instanceof Double) {
                    target.setCellValue(((Double) value).doubleValue());
                } else if (value instanceof Boolean) {
                    target.setCellValue(((Boolean) value).booleanValue());
                } else if (value instanceof Date) {
                    target.setCellValue((Date) value);
                } else if (value != null) {
                    target.setCellValue(value.toString());
                }
                Style style = cell.style();
                if (value instanceof Date && (style == null || style.getCustom() == null
                        && style.getNumber() == 0)) {
                    style = style == null ? new Style() : style.copy();
                    style.setNumber(14);
                }
                if (style != null) {
                    target.setCellStyle(poiStyle(style, poi, styleCache));
                }
            }
        }
        for (final int[] merge : cells.merges) {
            if (merge[2] * merge[3] > 1) {
                sheet.addMergedRegion(new CellRangeAddress(merge[0], merge[0] + merge[2] - 1,
                    merge[1], merge[1] + merge[3] - 1));
            }
        }
        for (final int[] group : cells.rowGroups) {
            sheet.groupRow(group[0], group[1]);
            if (group[2] == 1) {
                sheet.setRowGroupCollapsed(group[0], true);
            }
        }
        final List<Comment> comments = worksheet.getComments().comments;
        if (!comments.isEmpty()) {
            final CreationHelper helper = poi.getCreationHelper();
            final Drawing<?> drawing = sheet.createDrawingPatriarch();
            for (final Comment comment : comments) {
                final ClientAnchor anchor = helper.createClientAnchor();
                anchor.setCol1(comment.column + 1);
                anchor.setCol2(comment.column + 4);
                anchor.setRow1(comment.row);
                anchor.setRow2(comment.row + 4);
                final org.apache.poi.ss.usermodel.Comment poiComment =
                        drawing.createCellComment(anchor);
                poiComment.setString(helper.createRichTextString(comment.getNote()));
                Row row = sheet.getRow(comment.row);
                if (row == null) {
                    row = sheet.createRow(comment.row);
                }
                org.apache.poi.ss.usermodel.Cell cell = row.getCell(comment.column);
                if (cell == null) {
                    cell = row.createCell(comment.column);
                }
                cell.setCellComment(poiComment);
            }
        }
        for (final int[] fit : worksheet.autoFits) {
            final int lastRow = Math.min(fit[2], sheet.getLastRowNum());
            for (int column = fit[1]; column <= fit[3]; column++) {
                final double width = SheetUtil.getColumnWidth(sheet, column, false, fit[0], lastRow);
                if (width > 0) {
                    sheet.setColumnWidth(column, Math.min(MAX_COLUMN_WIDTH,
                        (int) Math.round((width + 1) * 256)));
                }
            }
        }
        if (worksheet.isProtected()) {
            sheet.protectSheet("");
        }
    }

    /**
     * Makes (or finds) the POI style of a style.
     *
     * @param style the style.
     * @param poi the workbook written.
     * @param styleCache styles already made, by key.
     * @return the POI style.
     */
    private static CellStyle poiStyle(final Style style,
            final org.apache.poi.ss.usermodel.Workbook poi,
            final Map<String, CellStyle> styleCache) {
        final String key = style.key();
        CellStyle cellStyle = styleCache.get(key);
        if (cellStyle != null) {
            return cellStyle;
        }
        cellStyle = poi.createCellStyle();
        final Font font = style.getFont();
        final org.apache.poi.ss.usermodel.Font poiFont = poi.createFont();
        if (font.getName() != null) {
            poiFont.setFontName(font.getName());
        }
        if (font.getSize() > 0) {
            poiFont.setFontHeightInPoints((short) font.getSize());
        }
        poiFont.setBold(font.isBold());
        poiFont.setItalic(font.isItalic());
        if (font.getColor() != null) {
            if (poi instanceof XSSFWorkbook) {
                ((XSSFFont) poiFont).setColor(xssfColor(font.getColor()));
            } else {
                poiFont.setColor(hssfColor((HSSFWorkbook) poi, font.getColor()));
            }
        }
        cellStyle.setFont(poiFont);
        if (style.getForegroundColor() != null && style.getPattern() == BackgroundType.SOLID) {
            if (poi instanceof XSSFWorkbook) {
                ((XSSFCellStyle) cellStyle)
                    .setFillForegroundColor(xssfColor(style.getForegroundColor()));
            } else {
                cellStyle.setFillForegroundColor(hssfColor((HSSFWorkbook) poi,
                    style.getForegroundColor()));
            }
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        if (style.getCustom() != null) {
            cellStyle.setDataFormat(poi.createDataFormat().getFormat(style.getCustom()));
        } else if (style.getNumber() != 0) {
            cellStyle.setDataFormat((short) style.getNumber());
        }
        cellStyle.setLocked(style.isLocked());
        styleCache.put(key, cellStyle);
        return cellStyle;
    }

    /**
     * @param color a color.
     * @return the XSSF color.
     */
    private static XSSFColor xssfColor(final Color color) {
        return new XSSFColor(new byte[] { (byte) color.getR(), (byte) color.getG(),
                (byte) color.getB() }, null);
    }

    /**
     * @param poi an .xls workbook.
     * @param color a color.
     * @return the index of the nearest color of the palette.
     */
    private static short hssfColor(final HSSFWorkbook poi, final Color color) {
        final HSSFColor similar =
                poi.getCustomPalette().findSimilarColor(color.getR(), color.getG(), color.getB());
        return similar.getIndex();
    }

    /**
     * Writes the first worksheet as comma-separated values (UTF-8).
     *
     * @param worksheet the worksheet.
     * @param out the stream written (left open).
     * @throws IOException if it cannot be written.
     */
    private static void writeCsv(final Worksheet worksheet, final OutputStream out)
            throws IOException {
        final Cells cells = worksheet.getCells();
        final int lastRow = cells.getMaxDataRow();
        final int lastColumn = cells.getMaxDataColumn();
        final Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (int row = 0; row <= lastRow; row++) {
            final List<String> fields = new ArrayList<String>();
            for (int column = 0; column <= lastColumn; column++) {
                final Cell cell = cells.checkCell(row, column);
                fields.add(cell == null ? "" : cell.getStringValue());
            }
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    writer.write(',');
                }
                final String field = fields.get(i);
                if (field.indexOf(',') >= 0 || field.indexOf('"') >= 0
                        || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0) {
                    writer.write('"');
                    writer.write(field.replace("\"", "\"\""));
                    writer.write('"');
                } else {
                    writer.write(field);
                }
            }
            writer.write("\r\n");
        }
        writer.flush();
    }
}
