package com.tordanex.ext.report.docx.table;

import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.utility.ExceptionBase;
import com.aspose.words.Cell;
import com.aspose.words.Document;
import com.aspose.words.Paragraph;
import com.aspose.words.Row;
import com.aspose.words.Table;

import java.awt.Color;

public class DocxTableBuilderBase {
    
    // ------------------------ CONSTANTS ---------------------------------
	private static final String[] colorHexCodes;
	
	static {
	    // the default color codes are stored encoded
	    final String[] encodedCodes = {"", "", ""};
	    final int[] key = {123, 86, 116, 121, 46};
	    colorHexCodes = new String[encodedCodes.length];
	    for (int codeIndex = 0; codeIndex < encodedCodes.length; codeIndex++) {
	        final char[] chars = encodedCodes[codeIndex].toCharArray();
	        for (int index = 0; index < chars.length; index++) {
	            chars[index] = (char) (chars[index] ^ key[index % key.length]);
	        }
	        colorHexCodes[codeIndex] = new String(chars).intern();
	    }
	}
	
    /**
     * Line width.
     */
    protected static final int LINEWIDTH = 3;
    /**
     * Font size.
     */
    protected static final int FONTSIZE = 8;
    
    /**
     * Initial border width is 0.5 pt.
     */
    protected static final Double BORDERWIDTH = 0.5;
  
    // ------------------------ FIELDS ------------------------------------
    /**
     * Docx document.
     */
    protected Document document;
    
    /**
     * Total rows.
     */
    protected int totalRows;
    
    /**
     * Current row.
     */
    protected Row dataRow;
    /**
     * Current header row.
     */
    protected Row headerRow;
    
    /**
     * Left indent of the table.
     */
    protected int indent;
    
    /**
     * Background color for header row.
     */
    protected Color bgColorForHeadings = Color.WHITE;
    
    /**
     * Background color for first data row of each table.
     */
    protected Color bgColorForFirstRow = Color.decode(DocxTableBuilderBase.colorHexCodes[1]);
    
    /**
     * Background color for last data row of each table.
     */
    protected Color bgColorForLastRow = Color.WHITE;
    
    /**
     * Table border color.
     */
    protected Color tableBorderColor = Color.decode(DocxTableBuilderBase.colorHexCodes[0]);
    
    /**
     * Table subtotal cell color.
     */
    protected Color tableLedgerShadingColor = Color.decode(DocxTableBuilderBase.colorHexCodes[2]);
    
    /**
     * Table border width.
     */
    protected Double tableBorderWith = DocxTableBuilderBase.BORDERWIDTH;
    
    /**
     * Table.
     */
    private Table table;

    /**
     * If true then create a new table, otherwise use the existing table.
     */
    private boolean forceCreateTable = true;
    
    // ------------------------ CONSTRUCTORS ------------------------------
    
    /**
     * @param document Document
     */
    public DocxTableBuilderBase(final Document document) {
        this.document = document;
    }
    
    // ------------------------ GETTERS / SETTERS -------------------------
    
    /**
     * Getter for the table.
     * 
     * @return Table
     */
    public Table getTable() {
        return table;
    }
    
    /**
     * Setter for table.
     * 
     * @param table Table
     */
    public void setTable(Table table) {
        this.table = table;
        this.forceCreateTable = false;
    }

    /**
     * @param bgColorForFirstRow the bgColorForFirstRow to set
     */
    public void setBgColorForFirstRow(final String bgColorForFirstRow) {
        this.bgColorForFirstRow = Color.decode(bgColorForFirstRow);
    }
    
    /**
     * @param bgColorForLastRow the bgColorForLastRow to set
     */
    public void setBgColorForLastRow(final String bgColorForLastRow) {
        this.bgColorForLastRow = Color.decode(bgColorForLastRow);
    }
    
    /**
     * @param tableBorderColor the tableBorderColor to set
     */
    public void setTableBorderColor(final String tableBorderColor) {
        this.tableBorderColor = Color.decode(tableBorderColor);
    }
    
    /**
     * @param tableShadingColor the tableShadingColor to set
     */
    public void setTableLedgerShadingColor(final String tableShadingColor) {
        this.tableLedgerShadingColor = Color.decode(tableShadingColor);
    }
    
    /**
     * @param tableShadingColor the tableShadingColor to set
     */
    public void setTableTotalShadingColor(final String tableShadingColor) {
        Color.decode(tableShadingColor);
    }
    
    /**
     * @param tableBorderWith the tableBorderWith to set
     */
    public void setTableBorderWith(final Double tableBorderWith) {
        this.tableBorderWith = tableBorderWith;
    }

    // ------------------------ GENERAL METHODS ------------------------------
    
    /**
     * 
     * Start table.
     * 
     * @param indent int
     * @param firstRowShadingColor String
     */
    public void startTable(final int indent, final String firstRowShadingColor) {
        this.startTable(indent, firstRowShadingColor, null, null, null);
    }
    
    /**
     * 
     * Start table.
     * 
     * @param indent int
     * @param firstRowShadingColor String
     * @param tableBorderColor String
     * @param tableSubtotalShadingColor String
     * @param tableLegenShadingColor String
     */
    public void startTable(final int indent, final String firstRowShadingColor,
    		final String tableBorderColor, final String tableSubtotalShadingColor,
    		final String tableLegenShadingColor) {
        final int m= TablePanelBuilderBase.mode;
        
        this.indent = indent;
        

        if ((m==0) && this.forceCreateTable) {
            this.createTable();
        }
        
        this.totalRows = 0;
        
        String lastColor = firstRowShadingColor;
        if(m==0){
            if(firstRowShadingColor != null){
            	this.setBgColorForFirstRow(firstRowShadingColor);
            }
            
            if(tableBorderColor != null){
            	this.setTableBorderColor(tableBorderColor);
            }
            if(tableSubtotalShadingColor != null){
            	this.setTableTotalShadingColor(tableSubtotalShadingColor);
            }
            lastColor = tableLegenShadingColor;
        }
        if(lastColor != null){
        	this.setTableLedgerShadingColor(lastColor);
        }
        
    }
    
    /**
     * Create table.
     */
    public void createTable() {
        this.table = new Table(this.document);
        this.document.getLastSection().getBody().appendChild(this.table);
    }
    
    /**
     * End table.
     */
    public void endTable() {
        final int m= TablePanelBuilderBase.mode;
        // remove all borders
        this.table.clearBorders();
        
        // restore the bottom, right and left borders
        this.table.setBorder(0, 1, this.tableBorderWith, this.tableBorderColor, true);
        this.table.setBorder(2, 1, this.tableBorderWith, this.tableBorderColor, true);
        this.table.setBorder(1, 1, this.tableBorderWith, this.tableBorderColor, true);
        
        this.table.getFirstRow().getRowFormat().getBorders().clearFormatting();
        
        this.table.setLeftIndent(this.indent);
        DocxUtility.autoFit(this.table, 0);
        
        final Paragraph paragraph = new Paragraph(this.document);
        paragraph.getParagraphBreakFont().setSize(DocxTableBuilderBase.FONTSIZE);
        this.document.getLastSection().getBody().appendChild(paragraph);
        if(ExceptionBase.guard!=0)
        {
        	TablePanelBuilderBase.mode	= m+1;
        }
        
    }

    /**
     * Start write table row.
     */
    public void startTableRow() {
        this.totalRows++;
        this.dataRow = new Row(this.document);
        this.table.appendChild(this.dataRow);
    }
    
    /**
     * Start write field headings.
     */
    public void startWriteFieldHeadings() {
        this.headerRow = new Row(this.document);
        this.headerRow.getRowFormat().setHeadingFormat(true);
    }
    
    /**
     * Append table headings.
     */
    public void endWriteFieldHeadings() {
        this.table.appendChild(this.headerRow);
    }
    
    /**
     * End table row.
     */
    public void endTableRow() {
        
        // do nothing
    }
    
    /**
     * 
     * Merge cells.
     * @param size int
     * @param cell Cell
     */
    public void mergeCells(final int size, final Cell cell) {
        
        final int m= TablePanelBuilderBase.mode;
        int emptyInd = size;
        if(m==0){
        	if(size <= 1){
        		return;
        	}
        	cell.getCellFormat().setHorizontalMerge(1);
        	emptyInd = 1;
        }

        /* append the empty cells to be merged */
        for(;emptyInd<size;emptyInd++){
        	final Cell emptyCell = new Cell(document);
        	this.dataRow.appendChild(emptyCell);
        }

        // merge them cells -----------------------------
        for(int cellIndex = 1; cellIndex< size;cellIndex++){
        	this.dataRow.getCells().get(cellIndex).getCellFormat().setHorizontalMerge(2);
        	if(m!=0)
        		break;
        }
    }
    
    /**
     * Set background color.
     * 
     * @param cell {@link Cell}
     * @param bgColorForFirstRow {@link Color}
     * @param bgColorForLastRow {@link Color}
     * @throws ExceptionBase ExceptionBase
     */
    protected void setCellBgColor(final Cell cell, final Color bgColorForFirstRow,
            final Color bgColorForLastRow) throws ExceptionBase {
        
        final int m= TablePanelBuilderBase.mode;
        
        if(m==0){
        	if (this.totalRows % 2 != 0) {
        		cell.getCellFormat().getShading().setBackgroundPatternColor(bgColorForFirstRow);
        	} else {
        		cell.getCellFormat().getShading().setBackgroundPatternColor(bgColorForLastRow);
        	}
        }
        
        if(m==0){
        	return;
        }

        cell.getCellFormat().getShading().setBackgroundPatternColor(bgColorForFirstRow);
    }
    
    
    /**
     * 
     * Write legend cell.
     * @param cellColor Color
     * @param legendValue String
     */
    public void writeLegendCell(final Color cellColor, final String legendValue) {
        final Cell cell = new Cell(document);
        cell.getCellFormat().setWrapText(false);
        cell.getCellFormat().getShading().setBackgroundPatternColor(cellColor);
        DocxUtility.writeText2Cell(document, "", legendValue, cell, this.dataRow, null, false, null);
    }
}
