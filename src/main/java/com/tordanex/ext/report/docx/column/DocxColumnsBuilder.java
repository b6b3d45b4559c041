package com.tordanex.ext.report.docx.column;

import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.utility.ExceptionBase;
import com.aspose.words.Cell;
import com.aspose.words.ConvertUtil;
import com.aspose.words.Document;
import com.aspose.words.Paragraph;
import com.aspose.words.Row;
import com.aspose.words.Table;

import java.awt.Color;
import java.io.InputStream;

/**
 * DocxColumnsBuilder.
 *
 *
 */
public class DocxColumnsBuilder extends DocxColumnsBuilderBase {

    /**
     * Constructor.
     * 
     * @param document the document
     */
    public DocxColumnsBuilder(final Document document) {
        super(document);
    }

    /**
     * Starts columns without border and ledger colors.
     *
     * @param position position
     * @param columns number of columns
     * @param shadingColor shading color
     */
    public void startColumns(final int position, final int columns, final String shadingColor) {
        startColumns(position, columns, shadingColor, null, null, null);
    }

    /**
     * DOCX - Cell (String, String, String, String).
     *
     * @param headerTitle the header title
     * @param headerStyle the header style
     * @param value the value
     * @param valueStyle the value style
     */
    public void writeColumn(final String headerTitle, final String headerStyle, final String value,
            final String valueStyle) {
        writeColumn(headerTitle, headerStyle, value, valueStyle, null, null);
    }

    /**
     * DOCX - Cell (String, String, String, String...Color, Color).
     *
     * @param headerTitle the header title
     * @param headerStyle the header style
     * @param value the value
     * @param valueStyle the value style
     * @param headerFontColor
     * @param dataFontColor
     */
    public void writeColumn(final String headerTitle, final String headerStyle, final String value,
            final String valueStyle, final Color headerFontColor, final Color dataFontColor) {

        // add the column counter
        this.columnCounter++;

        // table title cell
        Cell cell =
                createCellWithFormatting(this.bgColorForHeadingFirstRow,
                    this.bgColorForHeadingLastRow, this.borderColor, this.borderWidth);
        cell.getCellFormat().setWrapText(false);
        DocxUtility.writeText2Cell(this.document, headerTitle, headerStyle, cell, this.row, null,
            false, headerFontColor);

        // value cell
        cell =
                createCellWithFormatting(this.bgColorForDataFirstRow,
                    this.bgColorForDataLastRow, this.borderColor, this.borderWidth);
        cell.getCellFormat().setWrapText(false);
        DocxUtility.writeText2Cell(this.document, value, valueStyle, cell, this.row, null, false,
            dataFontColor);

        // end of column
        endColumn();
    }

    /**
     * end column.
     */
    private void endColumn() throws ExceptionBase {
        // check column counter, if equals to column number
        if (this.columnCounter != this.columns) {
            return;
        }

        this.columnCounter = 0;
        this.row = new Row(this.document);
        this.table.appendChild(this.row);

        // increase row counter
        this.totalRows++;
    }

    /**
     * DOCX - Barcode Cell (String, String, String, String).
     *
     * @param headerTitle
     * @param headerStyle
     * @param value
     * @param valueStyle
     * @param barcodeStyle
     */
    public void writeBarcodeColumn(final String headerTitle, final String headerStyle,
            final String value, final String valueStyle, final String barcodeStyle) {
        writeBarcodeColumn(headerTitle, headerStyle, value, valueStyle, barcodeStyle, null, null);
    }

    /**
     * DOCX - Barcode Cell (String, String, String, String, String...Color, Color).
     *
     * @param headerTitle the header title
     * @param headerStyle the header style
     * @param value the value
     * @param valueStyle the value style
     * @param barcodeStyle barcode font style
     * @param headerFontColor header font color
     * @param dataFontColor data font color
     */
    public void writeBarcodeColumn(final String headerTitle, final String headerStyle,
            final String value, final String valueStyle, final String barcodeStyle,
            final Color headerFontColor, final Color dataFontColor) {

        // add the column counter
        this.columnCounter++;

        // table title cell
        Cell cell =
                createCellWithFormatting(this.bgColorForHeadingFirstRow,
                    this.bgColorForHeadingLastRow, this.borderColor, this.borderWidth);
        cell.getCellFormat().setWrapText(false);
        DocxUtility.writeText2Cell(this.document, headerTitle, headerStyle, cell, this.row, null,
            false);

        // value cell
        // first row, with value
        cell =
                createCellWithFormatting(this.bgColorForDataFirstRow,
                    this.bgColorForDataLastRow, this.borderColor, this.borderWidth);
        DocxUtility.writeText2Cell(this.document, value, valueStyle, cell, null, null, false);
        // second row, with value in barcode font
        DocxUtility.writeText2Cell(this.document, value, barcodeStyle, cell, this.row, null, true);
        // end of column
        endColumn();
    }

    /**
     * special fields start a new row before next column, need to fill in all cells in current row.
     */
    public void startSpecialFieldsColumn() {
        if (this.columns > 1 && this.columnCounter > 0) {
            final int length = this.columns - this.columnCounter;
            this.columnCounter = 0;

            for (int i = 0; i < length; i++) {
                // write empty cells to fill in the place
                writeColumn("", "", "", "");

            }

            this.totalRows++;
        }
    }

    /**
     * DOCX - Writes a memo field in one cell.
     *
     * @param headerTitle the header title
     * @param headerStyle the header style
     * @param value the value
     * @param valueStyle the value style
     */
    public void writeMemoColumn(final String headerTitle, final String headerStyle,
            final String value, final String valueStyle) {
        // table title
        writeSpecialFieldTitle(headerTitle, headerStyle);

        // value cell
        Cell cell;
        if (this.columns == 1) {
            cell =
                    createCellWithFormatting(this.bgColorForDataFirstRow,
                        this.bgColorForDataLastRow, this.borderColor, this.borderWidth);

        } else {
            // table body
            cell = new Cell(this.document);
            setCellBgColor(cell, this.bgColorForDataFirstRow, this.bgColorForDataLastRow);
        }
        DocxUtility.writeText2Cell(this.document, value, valueStyle, cell, this.row, null, false);
        mergeCells(cell);

        this.totalRows++;

    }

    /**
     * DOCX - Writes an image field in one cell.
     *
     * @param headerTitle the header title
     * @param headerStyle the header style
     * @param inputStream image stream.
     * @param height picture height.
     * @param width picture width.
     */
    public void writeImageColumn(final String headerTitle, final String headerStyle,
            final InputStream inputStream, final double height, final double width) {
        // nothing to write without an image
        if (inputStream == null) {
            return;
        }
        // table title
        writeSpecialFieldTitle(headerTitle, headerStyle);

        // table body
        // value cell
        final Cell cell =
                createCellWithFormatting(this.bgColorForDataFirstRow, this.bgColorForDataLastRow,
                    this.borderColor, this.borderWidth);

        // image source
        final Table table = new Table(this.document);
        cell.appendChild(table);
        final Row row2 = new Row(this.document);
        table.appendChild(row2);

        table.clearBorders();

        final Cell cell2 = new Cell(this.document);
        row2.appendChild(cell2);

        DocxUtility.writeImageCell(this.document, cell2, inputStream,
            ConvertUtil.inchToPoint(width), ConvertUtil.inchToPoint(height));

        this.row.appendChild(cell);
        mergeCells(cell);
        this.totalRows++;
    }

    /**
     * DOCX - Writes a DOCX table column title.
     *
     * @param headerTitle DOCX - header title
     * @param headerStyle DOCX - header Style
     */
    private void writeSpecialFieldTitle(final String headerTitle, final String headerStyle)
            throws ExceptionBase {
        this.row = new Row(this.document);
        this.table.appendChild(this.row);

        final Cell cell =
                createCellWithFormatting(this.bgColorForHeadingFirstRow,
                    this.bgColorForHeadingLastRow, this.borderColor, this.borderWidth);

        cell.getCellFormat().setWrapText(false);
        final Paragraph para = new Paragraph(this.document);
        para.getParagraphFormat().setAlignment(2);
        DocxUtility.writeText2Cell(this.document, headerTitle, headerStyle, cell, this.row, para,
            false);
    }
}
