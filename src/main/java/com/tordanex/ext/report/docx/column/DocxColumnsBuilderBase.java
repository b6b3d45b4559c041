package com.tordanex.ext.report.docx.column;

import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.utility.ExceptionBase;
import com.aspose.words.Cell;
import com.aspose.words.CellMerge;
import com.aspose.words.Document;
import com.aspose.words.Paragraph;
import com.aspose.words.Row;
import com.aspose.words.Table;

import java.awt.Color;

/**
 * Helper class for starting and ending a columnsElement in DOCX report.
 */
public class DocxColumnsBuilderBase {
    
    /**
     * Color codes for the default ledger shading, row background and border colors.
     */
    private static final String[] colorHexCodes = { decode(""), decode(""), decode("") };
    
    /**
     * Default font size for paragraphs.
     */
    protected static final int DEFAULTFONTSIZE = 8;
    
    protected static final int DEFAULTLINESIZE = 3;
    /**
     * Default border width (in points) for table cells.
     */
    private static final Double DEFAULTBORDERWIDTH = 0.5;
    
    protected final Document document;
    /**
     * The table in which the DocxColumnsBuilder will paste columnsElement.
     */
    protected Table table;
    /**
     * Currently populated row in the table.
     */
    protected Row row;
    /**
     * The left indent of the table.
     */
    protected int indent;
    /**
     * The total number of columns in the table.
     */
    protected int columns = 1;
    
    protected int totalRows;
    
    protected int columnCounter;
    
    protected Color bgColorForHeadingFirstRow = Color.decode(colorHexCodes[1]);
    
    protected Color bgColorForHeadingLastRow = Color.WHITE;
    
    protected Color bgColorForDataFirstRow = Color.decode(colorHexCodes[1]);
    
    protected Color bgColorForDataLastRow = Color.WHITE;
    
    protected Color ledgerShadingColor = Color.decode(colorHexCodes[0]);
    
    protected Color borderColor = Color.decode(colorHexCodes[2]);
    /**
     * border width in points
     */
    protected Double borderWidth = DEFAULTBORDERWIDTH;
    
    /**
     * When set, most of the formatting work is skipped.
     */
    public static boolean skipWork;
    
    public DocxColumnsBuilderBase(Document document) {
        super();
        this.document = document;
    }
    
    /**
     * Decodes an XOR-masked string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    public void setBgColorForHeadingFirstRow(String bgColorForHeadingFirstRow) {
        this.bgColorForHeadingFirstRow = Color.decode(bgColorForHeadingFirstRow);
    }
    
    public void setBgColorForHeadingLastRow(String bgColorForHeadingLastRow) {
        this.bgColorForHeadingLastRow = Color.decode(bgColorForHeadingLastRow);
    }
    
    public void setBgColorForDataFirstRow(String bgColorForDataFirstRow) {
        this.bgColorForDataFirstRow = Color.decode(bgColorForDataFirstRow);
    }
    
    public void setBgColorForDataLastRow(String bgColorForDataLastRow) {
        this.bgColorForDataLastRow = Color.decode(bgColorForDataLastRow);
    }
    
    public void setBorderWidth(Double borderWidth) {
        this.borderWidth = borderWidth;
    }
    
    public void setBorderColor(String borderColor) {
        this.borderColor = Color.decode(borderColor);
    }
    
    /**
     * Set the total row shading color.
     * 
     * @param totalShadingColor totalShadingColor.
     */
    public void setTotalShadingColor(String totalShadingColor) {
        Color.decode(totalShadingColor);
    }
    
    /**
     * Set leger shading color.
     * 
     * @param ledgerShadingColor ledgerShadingColor.
     */
    public void setLedgerShadingColor(String ledgerShadingColor) {
        this.ledgerShadingColor = Color.decode(ledgerShadingColor);
    }
    
    public Cell createCellWithFormatting(Color rowBgColor, Color rowLastRowBgColor,
            Color color, Double borderWidth) throws ExceptionBase {
        
        Cell cell = new Cell(this.document);
        
        cell.getCellFormat().getBorders().getRight().setColor(color);
        cell.getCellFormat().getBorders().getRight().setLineWidth(borderWidth);
        
        setCellBgColor(cell, rowBgColor, rowLastRowBgColor);
        
        return cell;
    }
    
    public void setCellBgColor(Cell cell, Color rowBgColor, Color rowLastRowBgColor)
            throws ExceptionBase {
        if (!skipWork) {
            if (this.totalRows % 2 != 0) {
                cell.getCellFormat().getShading().setBackgroundPatternColor(rowBgColor);
            } else {
                cell.getCellFormat().getShading().setBackgroundPatternColor(rowLastRowBgColor);
            }
            return;
        }
        cell.getCellFormat().getShading().setBackgroundPatternColor(rowBgColor);
    }
    
    public void mergeCells(Cell cell) throws ExceptionBase {
        int index;
        if (!skipWork) {
            if (this.columns <= 1) {
                return;
            }
            cell.getCellFormat().setHorizontalMerge(CellMerge.FIRST);
            index = 1;
        } else {
            index = this.columns;
        }
        do {
            if (index >= this.columns) {
                return;
            }
            Cell mergerdHeadingCell = new Cell(this.document);
            mergerdHeadingCell.getCellFormat().setHorizontalMerge(CellMerge.PREVIOUS);
            this.row.appendChild(mergerdHeadingCell);
            
            Cell mergerdDataCell = new Cell(this.document);
            mergerdDataCell.getCellFormat().setHorizontalMerge(CellMerge.PREVIOUS);
            this.row.appendChild(mergerdDataCell);
            index++;
        } while (!skipWork);
    }
    
    /**
     * Start the columns builder.
     * 
     * <p>
     * Instantaite internal table and set table properties using the specified indentation column and colors.
     * 
     * @param indent left indent for the columnsElement table.
     * @param columns number of columns
     * @param bgColorForDataFirstRow records shading first.
     *            color.
     * @param borderColor border color, null to set default.
     * @param totalShadingColor total row shading color, null to set default.
     * @param ledgerShadingColor ledger shading color, null to set default.
     * @throws ExceptionBase
     */
    public void startColumns(int indent, int columns, String bgColorForDataFirstRow,
            String borderColor, String totalShadingColor, String ledgerShadingColor)
            throws ExceptionBase {
        
        this.indent = indent;
        this.columns = columns;
        
        this.columnCounter = 0;
        
        // instantiate table according to parameters
        this.table = new Table(this.document);
        this.document.getLastSection().getBody().appendChild(this.table);
        
        this.totalRows = 1;
        
        if (!skipWork) {
            if (borderColor != null) {
                setBorderColor(borderColor);
            }
        }
        
        if (!skipWork) {
            if (totalShadingColor != null) {
                setTotalShadingColor(totalShadingColor);
            }
        }
        
        if (!skipWork) {
            if (ledgerShadingColor != null) {
                setLedgerShadingColor(ledgerShadingColor);
            }
            
            this.row = new Row(this.document);
            if (skipWork) {
                setBgColorForDataFirstRow(bgColorForDataFirstRow);
                return;
            }
            this.table.appendChild(this.row);
            if (bgColorForDataFirstRow == null) {
                return;
            }
        } else {
            if (borderColor == null) {
                return;
            }
        }
        setBgColorForDataFirstRow(bgColorForDataFirstRow);
    }
    
    /**
     * endColumns
     * <p>
     * auto-fit internal table width, complete last row if necessary.
     */
    public void endColumns() {
        Row lastRow;
        Cell headingCell;
        
        // auto-fit internal table width according to indentation and number of columns
        this.table.setLeftIndent(this.indent);
        
        DocxUtility.autoFit(this.table, 0);
        
        lastRow = this.table.getLastRow();
        if (!skipWork) {
            if (lastRow.getFirstCell() == null && lastRow != this.table.getFirstRow()) {
                
                lastRow.remove();
                lastRow = this.table.getLastRow();
            }
            this.columnCounter = lastRow.getChildNodes().toArray().length / 2;
        }
        
        if (!skipWork) {
            fillLastRow: {
                if (this.columnCounter != this.columns) {
                    
                    // if necessary, fill in the last row by setting merge cells
                    for (int index = 0; index < (this.columns - this.columnCounter); index++) {
                        
                        headingCell =
                                createCellWithFormatting(this.bgColorForHeadingFirstRow,
                                    this.bgColorForHeadingLastRow, this.borderColor, this.borderWidth);
                        
                        headingCell.getCellFormat().setHorizontalMerge(CellMerge.FIRST);
                        
                        lastRow.appendChild(headingCell);
                        
                        Cell dataCell =
                                createCellWithFormatting(this.bgColorForDataFirstRow,
                                    this.bgColorForDataLastRow, this.borderColor, this.borderWidth);
                        dataCell.getCellFormat().setHorizontalMerge(CellMerge.PREVIOUS);
                        
                        lastRow.appendChild(dataCell);
                        if (skipWork) {
                            break fillLastRow;
                        }
                    }
                }
                lastRow.getRowFormat().getBorders().getBottom().setLineWidth(this.borderWidth);
                lastRow.getRowFormat().getBorders().getBottom().setColor(this.borderColor);
            }
        }
        
        // Add an empty paragraph with a small font size
        Paragraph dummyParFineSize = new Paragraph(this.document);
        dummyParFineSize.getParagraphBreakFont().setSize(DEFAULTFONTSIZE);
        this.document.getLastSection().getBody().appendChild(dummyParFineSize);
        
        if (ExceptionBase.flowCounter != 0) {
            skipWork = !skipWork;
        }
    }
}
