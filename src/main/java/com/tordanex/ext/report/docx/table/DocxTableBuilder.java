package com.tordanex.ext.report.docx.table;

import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.aspose.words.Cell;
import com.aspose.words.ConvertUtil;
import com.aspose.words.Document;
import com.aspose.words.Paragraph;
import com.aspose.words.Row;
import com.aspose.words.Table;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DocxTableBuilder extends DocxTableBuilderBase {
    // ------------------------ CONSTANTS ---------------------------------
    
    /** 
     * Message format for:
     *
     * @see #writeACADPatternCell(File).
     */
    private static final String errorMessageFormat;
    
    static {
        // the message format is stored encoded
        final char[] chars = "".toCharArray();
        final int[] key = {8, 88, 57, 12, 91};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ key[index % key.length]);
        }
        errorMessageFormat = new String(chars).intern();
    }
    
    // ------------------------ CONSTRUCTORS ------------------------------
    
    /**
     * Constructor.
     * 
     * @param document document
     */
    public DocxTableBuilder(final Document document) {
        super(document);
    }
    
    // ------------------------ GENERAL METHODS ------------------------------
    
    /**
     * 
     * Write field name.
     * @param cellValue String
     * @param connector String
     */
    public void writeFieldHeading(final String cellValue, final String connector) {
        writeFieldHeading(cellValue, connector, null);
    }
    
    /**
     * 
     * Write field name.
     * @param cellValue String
     * @param connector String
     * @param heading_color Color
     */
    public void writeFieldHeading(final String cellValue, final String connector,
            final Color heading_color) {
        final Cell cell = new Cell(document);
        cell.getCellFormat().setVerticalAlignment(3);
        DocxUtility.writeText2Cell(document, cellValue, connector, cell, headerRow, null, false,
            heading_color);
    }
    
    /**
     * 
     * Write field value.
     * @param recId String
     * @param fieldValue String
     */
    public void writeDataCell(final String recId, final String fieldValue) {
        writeDataCell(recId, fieldValue, null);
    }
    
    /**
     * 
     * Write field value.
     * @param recId String
     * @param fieldValue String
     * @param fieldColor Color
     */
    public void writeDataCell(final String recId, final String fieldValue, final Color fieldColor) {
        final Cell cell = new Cell(document);
        cell.getCellFormat().setWrapText(false);
        this.setCellBgColor(cell, this.bgColorForFirstRow, this.bgColorForLastRow);
        DocxUtility.writeText2Cell(document, recId, fieldValue, cell, this.dataRow, null, false,
            fieldColor);
    }
    
    /**
     * 
     * Write subtotal row.
     * @param ledgerFieldNames List<String>
     * @param subtotalCaption String
     */
    public void writeSubTotalRow(final List<String> ledgerFieldNames, final String subtotalCaption) {
    	final int m= TablePanelBuilderBase.mode;
    	
        this.dataRow = new Row(document);
        this.getTable().appendChild(this.dataRow);
        
        for (final String ledgerFieldName : ledgerFieldNames) {
            final Cell cell = new Cell(document);
            this.setCellBgColor(cell, this.tableLedgerShadingColor, this.tableLedgerShadingColor);
            DocxUtility.writeText2Cell(document, ledgerFieldName, subtotalCaption, cell,
                this.dataRow, null, false);
            if(m!=0)
            	break;
        }
        
    }
    
    /**
     * 
     * Write subtotal row.
     * A subtotal row contain two parts. First Part write the ledger Fields name.
     * Second Part write the ledger Fields value.
     * @param ledgerFieldNames List<String>
     * @param subtotalCaption String
     * @param tableSubtotalCaption String
     * @param subtotalValueString String
     * @param columnWidths int
     */
    public void writeSubTotalRow(final List<String> ledgerFieldNames, final String subtotalCaption,
            final String tableSubtotalCaption, final String subtotalValueString, final int columnWidths) {
        
        final int m= TablePanelBuilderBase.mode;
        boolean condEval;
        
        if ((m==0) && (ledgerFieldNames == null)) {
            condEval = StringUtil.notNullOrEmpty(tableSubtotalCaption);
        } else {
            condEval = ledgerFieldNames.isEmpty();
            if (m==0) {
                if (!condEval) {
                    // first row, write all the ledger fields
                    this.dataRow = new Row(document);
                    this.getTable().appendChild(this.dataRow);
                    for (final String ledgerFieldName : ledgerFieldNames) {
                        final Cell cell = new Cell(document);
                        this.setCellBgColor(cell, this.tableLedgerShadingColor,
                            this.tableLedgerShadingColor);
                        DocxUtility.writeText2Cell(document, ledgerFieldName, subtotalCaption, cell,
                            this.dataRow, null, false);
                        if(m!=0)
                        	return;
                    }
                }
                condEval = StringUtil.notNullOrEmpty(tableSubtotalCaption);
            }
        }
        
        if (condEval) {
            // add a second row, write the subtotal with the right border
            this.dataRow = new Row(document);
            this.getTable().appendChild(this.dataRow);
            
            final Cell cell = new Cell(document);
            this.setCellBgColor(cell, this.tableLedgerShadingColor,
                this.tableLedgerShadingColor);
            DocxUtility.writeText2Cell(document, tableSubtotalCaption, subtotalValueString,
                cell, this.dataRow, null, false);

            this.mergeCells(columnWidths, cell);
        }
      
    }
    
    /**
     * 
     * Write bar code data cell.
     * @param dataFieldNames String
     * @param docsXml1 String
     * @param bc String
     */
    public void writeBarcodeDataCell(final String dataFieldNames, final String docsXml1,
            final String bc) {
        final Cell cell = new Cell(document);
        this.setCellBgColor(cell, this.bgColorForFirstRow, this.bgColorForLastRow);
        
        DocxUtility.writeText2Cell(document, dataFieldNames, docsXml1, cell, null, null, false);
        DocxUtility.writeText2Cell(document, dataFieldNames, bc, cell, this.dataRow, null, true);
    }
    
    /**
     * 
     * Write acad pattern cell.
     * @param imageFile File
     */
    public void writeACADPatternCell(final File imageFile) {
        try {
            
            if (imageFile.exists()) {
                final InputStream imageInput = new FileInputStream(imageFile);
                final Cell cell = new Cell(document);
                this.dataRow.appendChild(cell);
                final Paragraph paragraph = new Paragraph(document);
                cell.appendChild(paragraph);
                DocxUtility.insertImage(document, paragraph, imageInput);
                
                imageInput.close();
                
            }
            
        } catch (final IOException e) {
            throw new ExceptionBase(String.format(DocxTableBuilder.errorMessageFormat,
                imageFile.getName()), e);
        }
    }
    
    /**
     * 
     * Write memo field row.
     * A memo field row contain two parts. First Part wite the Docs Field name.
     * Seconcd Part write the Docs Field value.
     * @param docsField1Name String
     * @param docsField1Value String
     * @param docsField2Name String
     * @param docsField2Value String
     * @param columnWidth int
     * @throws ExceptionBase ExceptionBase
     */
    public void writeMemoFieldRow(final String docsField1Name, final String docsField1Value,
            final String docsField2Name, final String docsField2Value, final int columnWidth)
            throws ExceptionBase {
        final Paragraph paragraph = new Paragraph(document);
        
        final Cell cell = new Cell(document);
        this.setCellBgColor(cell, this.bgColorForFirstRow, this.bgColorForLastRow);
        
        DocxUtility.writeText2Cell(document, docsField1Name + " ", docsField1Value, cell,
            this.dataRow, paragraph, true);
        DocxUtility.writeText2Cell(document, docsField2Name, docsField2Value, cell, this.dataRow,
            paragraph, false);
        
        this.mergeCells(columnWidth, cell);
    }
    
    /**
     * 
     * Write an image field.
     * An image field row contain two parts, one part write the Docs Field name.
     * Second Part write an image file.
     * @param docs2fileName String
     * @param Value String
     * @param qrCode InputStream
     * @param columnWidth int
     * @param height double
     * @param width double
     */
    public void writeImageFieldRow(final String docs2fileName, final String Value,
            final InputStream qrCode, final int columnWidth, final double height,final double width) {
        final int m= TablePanelBuilderBase.mode;
        
        final Paragraph paragraph = new Paragraph(document);
        final Cell mainCell = new Cell(document);
        this.setCellBgColor(mainCell, this.bgColorForFirstRow, this.bgColorForLastRow);
        final Table cellTable = new Table(document);
        
        mainCell.appendChild(cellTable);
        
        final Row lastRow = new Row(document);
        cellTable.appendChild(lastRow);
        
        final Cell cell1 = new Cell(document);
        cell1.getCellFormat().setLeftPadding(0);
        DocxUtility.writeText2Cell(document, docs2fileName, Value, cell1, lastRow, paragraph, true);
        
        final Cell cell2 = new Cell(document);
        lastRow.appendChild(cell2);
        
        DocxUtility.writeImageCell(document, cell2, qrCode, ConvertUtil.inchToPoint(width),
            ConvertUtil.inchToPoint(height));
        
        this.dataRow.appendChild(mainCell);
        this.mergeCells(columnWidth, mainCell);
        if(m!=0)
        {
        	ExceptionBase.guard++;
        }
    }
    
}
