/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHdrFtr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTParaRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGrid;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblLayoutType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

/**
 * Package-private: reads the styles and page setup of a .docx, and writes a document with XWPF.
 */
final class DocxWriter {

    /** Twentieths of a point per point. */
    private static final int TWIPS = 20;

    /**
     * Where new paragraphs and tables of a body, cell, header or footer go.
     */
    private interface Blocks {
        /** @return a new paragraph at the end. */
        CTP addP();

        /** @return a new table at the end. */
        CTTbl addTbl();
    }

    private DocxWriter() {
    }

    /**
     * Reads the styles and the page setup of a .docx.
     *
     * @param bytes the .docx.
     * @param pageSetup receives the page size, orientation and margins.
     * @return the paragraph and character styles.
     * @throws IOException if the .docx cannot be read.
     */
    static StyleCollection readTemplate(final byte[] bytes, final PageSetup pageSetup)
            throws IOException {
        final StyleCollection styles = new StyleCollection();
        final XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(bytes));
        if (document.getStyles() != null) {
            final CTStyles ctStyles;
            try {
                ctStyles = document.getStyle();
            } catch (final org.apache.xmlbeans.XmlException e) {
                throw new IOException(e);
            }
            for (final CTStyle ctStyle : ctStyles.getStyleArray()) {
                if (ctStyle.getName() == null) {
                    continue;
                }
                if (ctStyle.getType() == STStyleType.PARAGRAPH
                        || ctStyle.getType() == STStyleType.CHARACTER) {
                    styles.add(new Style(ctStyle.getName().getVal(), ctStyle.getStyleId()));
                }
            }
        }
        final CTBody body = document.getDocument().getBody();
        if (body.isSetSectPr()) {
            final CTSectPr sectPr = body.getSectPr();
            if (sectPr.isSetPgSz()) {
                final CTPageSz size = sectPr.getPgSz();
                final double width = twipsToPoints(size.getW());
                final double height = twipsToPoints(size.getH());
                if (width > 0 && height > 0) {
                    pageSetup.setPageWidth(width);
                    pageSetup.setPageHeight(height);
                }
                if (size.getOrient() == STPageOrientation.LANDSCAPE) {
                    final double w = pageSetup.getPageWidth();
                    final double h = pageSetup.getPageHeight();
                    pageSetup.setOrientation(Orientation.LANDSCAPE);
                    pageSetup.setPageWidth(w);
                    pageSetup.setPageHeight(h);
                }
            }
            if (sectPr.isSetPgMar()) {
                final CTPageMar margins = sectPr.getPgMar();
                pageSetup.setLeftMargin(twipsToPoints(margins.getLeft()));
                pageSetup.setRightMargin(twipsToPoints(margins.getRight()));
                pageSetup.setTopMargin(twipsToPoints(margins.getTop()));
                pageSetup.setBottomMargin(twipsToPoints(margins.getBottom()));
            }
        }
        document.close();
        return styles;
    }

    /**
     * Writes a document as a .docx: the file it was opened from (if any), then its sections.
     *
     * @param document the document.
     * @param out the stream written (left open).
     * @throws IOException if it cannot be written.
     */
    static void write(final Document document, final OutputStream out) throws IOException {
        final XWPFDocument xdoc =
                document.templateBytes == null ? new XWPFDocument() : new XWPFDocument(
                    new ByteArrayInputStream(document.templateBytes));
        final CTBody body = xdoc.getDocument().getBody();
        final CTSectPr lastSectPr = body.isSetSectPr() ? body.getSectPr() : body.addNewSectPr();
        final List<Section> sections = document.sections();

        // headers and footers are those of the first section; the other sections repeat them
        writeHeadersFooters(xdoc, sections.get(0));

        final Blocks bodyBlocks = new Blocks() {
            public CTP addP() {
                return body.addNewP();
            }

            public CTTbl addTbl() {
                return body.addNewTbl();
            }
        };
        for (int i = 0; i < sections.size(); i++) {
            final Section section = sections.get(i);
            final PageSetup pageSetup = section.getPageSetup();
            writeBlocks(section.getBody(), bodyBlocks, xdoc, usableWidth(pageSetup));
            if (i < sections.size() - 1) {
                // a section that is not the last ends with a paragraph holding its properties
                final CTSectPr sectPr = (CTSectPr) lastSectPr.copy();
                applyPageSetup(sectPr, pageSetup);
                body.addNewP().addNewPPr().setSectPr(sectPr);
            } else {
                applyPageSetup(lastSectPr, pageSetup);
            }
        }
        xdoc.write(out);
        xdoc.close();
    }

    /**
     * Writes the headers and footers of a section into the default header and footer.
     *
     * @param xdoc the document written.
     * @param section the section.
     */
    private static void writeHeadersFooters(final XWPFDocument xdoc, final Section section) {
        if (section.getHeadersFooters().list.isEmpty()) {
            return;
        }
        XWPFHeaderFooterPolicy policy = xdoc.getHeaderFooterPolicy();
        if (policy == null) {
            policy = xdoc.createHeaderFooterPolicy();
        }
        for (final HeaderFooter headerFooter : section.getHeadersFooters().list) {
            XWPFHeaderFooter target;
            if (headerFooter.isHeader()) {
                target = policy.getDefaultHeader();
                if (target == null) {
                    target = policy.createHeader(XWPFHeaderFooterPolicy.DEFAULT);
                }
            } else {
                target = policy.getDefaultFooter();
                if (target == null) {
                    target = policy.createFooter(XWPFHeaderFooterPolicy.DEFAULT);
                }
            }
            final CTHdrFtr ctHdrFtr = target._getHdrFtr();
            final Blocks blocks = new Blocks() {
                public CTP addP() {
                    return ctHdrFtr.addNewP();
                }

                public CTTbl addTbl() {
                    return ctHdrFtr.addNewTbl();
                }
            };
            writeBlocks(headerFooter, blocks, target,
                usableWidth(section.getPageSetup()));
        }
    }

    /**
     * Writes the paragraphs and tables of a container.
     *
     * @param container a body, header, footer or cell.
     * @param blocks where they go.
     * @param ibody the body the paragraphs belong to (document, header or footer).
     * @param width the width available, in points.
     */
    private static void writeBlocks(final CompositeNode container, final Blocks blocks,
            final IBody ibody, final double width) {
        for (final Node node : container.children) {
            if (node instanceof Paragraph) {
                writeParagraph((Paragraph) node, blocks.addP(), ibody);
            } else if (node instanceof Table) {
                final Table table = (Table) node;
                if (hasCells(table)) {
                    writeTable(table, blocks.addTbl(), ibody, width);
                }
            }
        }
    }

    /**
     * @param table a table.
     * @return true if a row of the table has a cell.
     */
    private static boolean hasCells(final Table table) {
        for (final Node row : table.children) {
            if (!((Row) row).children.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a paragraph.
     *
     * @param paragraph the paragraph.
     * @param ctp the paragraph written.
     * @param ibody the body the paragraph belongs to.
     */
    private static void writeParagraph(final Paragraph paragraph, final CTP ctp,
            final IBody ibody) {
        final XWPFParagraph xp = new XWPFParagraph(ctp, ibody);
        final ParagraphFormat format = paragraph.getParagraphFormat();
        if (format.getStyle() != null) {
            xp.setStyle(format.getStyle().styleId);
        }
        switch (format.getAlignment()) {
            case ParagraphAlignment.LEFT:
                xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.LEFT);
                break;
            case ParagraphAlignment.CENTER:
                xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER);
                break;
            case ParagraphAlignment.RIGHT:
                xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.RIGHT);
                break;
            case ParagraphAlignment.JUSTIFY:
                xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.BOTH);
                break;
            default:
                break;
        }
        if (format.getLeftIndent() > 0) {
            xp.setIndentationLeft((int) Math.round(format.getLeftIndent() * TWIPS));
        }
        final double markSize = paragraph.getParagraphBreakFont().getSize();
        if (markSize > 0) {
            final CTPPr pPr = ctp.isSetPPr() ? ctp.getPPr() : ctp.addNewPPr();
            final CTParaRPr rPr = pPr.isSetRPr() ? pPr.getRPr() : pPr.addNewRPr();
            rPr.addNewSz().setVal(BigInteger.valueOf(Math.round(markSize * 2)));
        }
        for (final Node node : paragraph.children) {
            if (node instanceof Run) {
                writeRun((Run) node, xp.createRun());
            } else if (node instanceof Shape) {
                writeShape((Shape) node, xp.createRun());
            } else if (node instanceof SpecialNode) {
                final SpecialNode special = (SpecialNode) node;
                if (special.fieldCode == null) {
                    xp.createRun().addBreak(org.apache.poi.xwpf.usermodel.BreakType.PAGE);
                } else {
                    final CTSimpleField field = ctp.addNewFldSimple();
                    field.setInstr(special.fieldCode);
                    field.addNewR().addNewT().setStringValue("1");
                }
            }
        }
    }

    /**
     * Writes a run of text; line breaks in the text become line breaks.
     *
     * @param run the run.
     * @param xr the run written.
     */
    private static void writeRun(final Run run, final XWPFRun xr) {
        final Font font = run.getFont();
        if (font.getStyle() != null) {
            xr.setStyle(font.getStyle().styleId);
        }
        if (font.getSize() > 0) {
            xr.setFontSize(font.getSize());
        }
        if (font.isBoldSet()) {
            xr.setBold(font.getBold());
        }
        if (font.isItalicSet()) {
            xr.setItalic(font.getItalic());
        }
        if (font.getColor() != null) {
            xr.setColor(hex(font.getColor()));
        }
        if (font.getName() != null) {
            xr.setFontFamily(font.getName());
        }
        final String[] lines = run.getText().split("\r\n|\r|\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                xr.addBreak();
            }
            xr.setText(lines[i], i);
        }
    }

    /**
     * Writes a picture.
     *
     * @param shape the shape.
     * @param xr the run that holds the picture.
     */
    private static void writeShape(final Shape shape, final XWPFRun xr) {
        final ImageData data = shape.getImageData();
        if (!data.hasImage()) {
            return;
        }
        final int type;
        switch (data.getFormat()) {
            case PNG:
                type = XWPFDocument.PICTURE_TYPE_PNG;
                break;
            case JPEG:
                type = XWPFDocument.PICTURE_TYPE_JPEG;
                break;
            case GIF:
                type = XWPFDocument.PICTURE_TYPE_GIF;
                break;
            case BMP:
                type = XWPFDocument.PICTURE_TYPE_BMP;
                break;
            default:
                type = XWPFDocument.PICTURE_TYPE_EMF;
                break;
        }
        try {
            xr.addPicture(new ByteArrayInputStream(data.getImageBytes()), type,
                data.getFormat().toString(), Units.toEMU(shape.getWidth()),
                Units.toEMU(shape.getHeight()));
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a table. Horizontally merged cells become one cell spanning their columns; the row
     * borders apply to the cells of the row that set none of their own.
     *
     * @param table the table.
     * @param ctTbl the table written.
     * @param ibody the body the paragraphs belong to.
     * @param width the width available, in points.
     */
    private static void writeTable(final Table table, final CTTbl ctTbl, final IBody ibody,
            final double width) {
        // group the cells of each row into spans
        final List<List<List<Cell>>> rows = new ArrayList<List<List<Cell>>>();
        int columns = 1;
        for (final Node rowNode : table.children) {
            final List<List<Cell>> spans = new ArrayList<List<Cell>>();
            for (final Node cellNode : ((Row) rowNode).children) {
                final Cell cell = (Cell) cellNode;
                if (cell.getCellFormat().getHorizontalMerge() == CellMerge.PREVIOUS
                        && !spans.isEmpty()) {
                    spans.get(spans.size() - 1).add(cell);
                } else {
                    final List<Cell> span = new ArrayList<Cell>();
                    span.add(cell);
                    spans.add(span);
                }
            }
            int rowColumns = 0;
            for (final List<Cell> span : spans) {
                rowColumns += span.size();
            }
            columns = Math.max(columns, rowColumns);
            rows.add(spans);
        }

        final double tableWidth = Math.max(width - table.getLeftIndent(), 36);
        final long columnTwips = Math.round(tableWidth / columns * TWIPS);

        final CTTblPr tblPr = ctTbl.addNewTblPr();
        final CTTblWidth tblW = tblPr.addNewTblW();
        if (table.getAutoFitBehavior() == AutoFitBehavior.AUTO_FIT_TO_WINDOW) {
            tblW.setType(STTblWidth.PCT);
            tblW.setW(BigInteger.valueOf(5000));
        } else {
            tblW.setType(STTblWidth.AUTO);
            tblW.setW(BigInteger.ZERO);
        }
        if (table.getLeftIndent() != 0) {
            final CTTblWidth ind = tblPr.addNewTblInd();
            ind.setType(STTblWidth.DXA);
            ind.setW(BigInteger.valueOf(Math.round(table.getLeftIndent() * TWIPS)));
        }
        tblPr.addNewTblLayout().setType(
            table.getAutoFitBehavior() == AutoFitBehavior.FIXED_COLUMN_WIDTHS
                    ? STTblLayoutType.FIXED : STTblLayoutType.AUTOFIT);
        final CTTblBorders tblBorders = tblPr.addNewTblBorders();
        final BorderCollection borders = table.getBorders();
        writeBorder(tblBorders.addNewTop(), borders.getTop());
        writeBorder(tblBorders.addNewLeft(), borders.getLeft());
        writeBorder(tblBorders.addNewBottom(), borders.getBottom());
        writeBorder(tblBorders.addNewRight(), borders.getRight());
        writeBorder(tblBorders.addNewInsideH(), null);
        writeBorder(tblBorders.addNewInsideV(), null);

        final CTTblGrid grid = ctTbl.addNewTblGrid();
        for (int i = 0; i < columns; i++) {
            grid.addNewGridCol().setW(BigInteger.valueOf(columnTwips));
        }

        for (int r = 0; r < rows.size(); r++) {
            final List<List<Cell>> spans = rows.get(r);
            if (spans.isEmpty()) {
                continue;
            }
            final Row row = (Row) table.children.get(r);
            final CTRow ctRow = ctTbl.addNewTr();
            if (row.getRowFormat().getHeadingFormat()) {
                ctRow.addNewTrPr().addNewTblHeader();
            }
            for (final List<Cell> span : spans) {
                writeCell(span, row, ctRow.addNewTc(), ibody, columnTwips / (double) TWIPS);
            }
        }
    }

    /**
     * Writes a cell (the first of a span of merged cells).
     *
     * @param span the merged cells; only the content of the first is written.
     * @param row the row.
     * @param ctTc the cell written.
     * @param ibody the body the paragraphs belong to.
     * @param columnWidth the width of a column, in points.
     */
    private static void writeCell(final List<Cell> span, final Row row, final CTTc ctTc,
            final IBody ibody, final double columnWidth) {
        final Cell cell = span.get(0);
        final CellFormat format = cell.getCellFormat();
        final CTTcPr tcPr = ctTc.addNewTcPr();
        final CTTblWidth tcW = tcPr.addNewTcW();
        tcW.setType(STTblWidth.AUTO);
        tcW.setW(BigInteger.ZERO);
        if (span.size() > 1) {
            tcPr.addNewGridSpan().setVal(BigInteger.valueOf(span.size()));
        }
        final BorderCollection cellBorders = format.getBorders();
        final BorderCollection rowBorders = row.getRowFormat().getBorders();
        final Border top = pick(cellBorders.getTop(), rowBorders.getTop());
        final Border left = pick(cellBorders.getLeft(), rowBorders.getLeft());
        final Border bottom = pick(cellBorders.getBottom(), rowBorders.getBottom());
        final Border right =
                pick(span.get(span.size() - 1).getCellFormat().getBorders().getRight(),
                    rowBorders.getRight());
        if (top != null || left != null || bottom != null || right != null) {
            final CTTcBorders tcBorders = tcPr.addNewTcBorders();
            if (top != null) {
                writeBorder(tcBorders.addNewTop(), top);
            }
            if (left != null) {
                writeBorder(tcBorders.addNewLeft(), left);
            }
            if (bottom != null) {
                writeBorder(tcBorders.addNewBottom(), bottom);
            }
            if (right != null) {
                writeBorder(tcBorders.addNewRight(), right);
            }
        }
        final Color background = format.getShading().getBackgroundPatternColor();
        if (background != null) {
            final CTShd shd = tcPr.addNewShd();
            shd.setVal(STShd.CLEAR);
            shd.setColor("auto");
            shd.setFill(hex(background));
        }
        if (!format.getWrapText()) {
            tcPr.addNewNoWrap();
        }
        if (format.getLeftPadding() >= 0 || format.getRightPadding() >= 0) {
            final CTTcMar mar = tcPr.addNewTcMar();
            if (format.getLeftPadding() >= 0) {
                final CTTblWidth w = mar.addNewLeft();
                w.setType(STTblWidth.DXA);
                w.setW(BigInteger.valueOf(Math.round(format.getLeftPadding() * TWIPS)));
            }
            if (format.getRightPadding() >= 0) {
                final CTTblWidth w = mar.addNewRight();
                w.setType(STTblWidth.DXA);
                w.setW(BigInteger.valueOf(Math.round(format.getRightPadding() * TWIPS)));
            }
        }
        switch (format.getVerticalAlignment()) {
            case 0:
                tcPr.addNewVAlign().setVal(STVerticalJc.TOP);
                break;
            case 1:
                tcPr.addNewVAlign().setVal(STVerticalJc.CENTER);
                break;
            case 2:
                tcPr.addNewVAlign().setVal(STVerticalJc.BOTTOM);
                break;
            default:
                break;
        }

        final Blocks blocks = new Blocks() {
            public CTP addP() {
                return ctTc.addNewP();
            }

            public CTTbl addTbl() {
                return ctTc.addNewTbl();
            }
        };
        writeBlocks(cell, blocks, ibody, columnWidth * span.size());
        // a cell holds at least one paragraph and ends with one
        if (ctTc.sizeOfPArray() == 0 || cell.getLastChild() instanceof Table) {
            ctTc.addNewP();
        }
    }

    /**
     * @param own the border set on the cell.
     * @param inherited the border set on the row.
     * @return the border that applies, or null if none is set.
     */
    private static Border pick(final Border own, final Border inherited) {
        if (own.isSet()) {
            return own;
        }
        return inherited.isSet() ? inherited : null;
    }

    /**
     * Writes a border line.
     *
     * @param ctBorder the border written.
     * @param border the border; null or without line for none.
     */
    private static void writeBorder(final CTBorder ctBorder, final Border border) {
        if (border == null || border.getLineStyle() == LineStyle.NONE) {
            ctBorder.setVal(STBorder.NONE);
            return;
        }
        ctBorder.setVal(STBorder.SINGLE);
        final long eighths = Math.max(2, Math.round(border.getLineWidth() * 8));
        ctBorder.setSz(BigInteger.valueOf(eighths));
        ctBorder.setSpace(BigInteger.ZERO);
        ctBorder.setColor(border.getColor() == null ? "auto" : hex(border.getColor()));
    }

    /**
     * Writes the page size, orientation and margins of a section.
     *
     * @param sectPr the section properties written.
     * @param pageSetup the page setup.
     */
    private static void applyPageSetup(final CTSectPr sectPr, final PageSetup pageSetup) {
        final CTPageSz size = sectPr.isSetPgSz() ? sectPr.getPgSz() : sectPr.addNewPgSz();
        size.setW(BigInteger.valueOf(Math.round(pageSetup.getPageWidth() * TWIPS)));
        size.setH(BigInteger.valueOf(Math.round(pageSetup.getPageHeight() * TWIPS)));
        size.setOrient(pageSetup.getOrientation() == Orientation.LANDSCAPE
                ? STPageOrientation.LANDSCAPE : STPageOrientation.PORTRAIT);
        final CTPageMar margins = sectPr.isSetPgMar() ? sectPr.getPgMar() : sectPr.addNewPgMar();
        margins.setLeft(BigInteger.valueOf(Math.round(pageSetup.getLeftMargin() * TWIPS)));
        margins.setRight(BigInteger.valueOf(Math.round(pageSetup.getRightMargin() * TWIPS)));
        margins.setTop(BigInteger.valueOf(Math.round(pageSetup.getTopMargin() * TWIPS)));
        margins.setBottom(BigInteger.valueOf(Math.round(pageSetup.getBottomMargin() * TWIPS)));
        if (margins.getHeader() == null) {
            margins.setHeader(BigInteger.valueOf(720));
        }
        if (margins.getFooter() == null) {
            margins.setFooter(BigInteger.valueOf(720));
        }
        if (margins.getGutter() == null) {
            margins.setGutter(BigInteger.ZERO);
        }
    }

    /**
     * @param pageSetup a page setup.
     * @return the width between the margins, in points.
     */
    private static double usableWidth(final PageSetup pageSetup) {
        return pageSetup.getPageWidth() - pageSetup.getLeftMargin() - pageSetup.getRightMargin();
    }

    /**
     * @param value a length in twentieths of a point, as read from a .docx.
     * @return the length in points, 0 if it is not a number.
     */
    private static double twipsToPoints(final Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() / TWIPS;
        }
        return 0;
    }

    /**
     * @param color a color.
     * @return its RRGGBB form.
     */
    private static String hex(final Color color) {
        return String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }
}
