/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Writes into a document at a cursor: the end of a paragraph of the body of the last section, or
 * of a header or footer of it.
 */
public class DocumentBuilder {

    /** The document. */
    private final Document document;

    /** The paragraph the cursor is in; null until the cursor is moved. */
    private Paragraph currentParagraph;

    /** The font of the text written. */
    private final Font font = new Font();

    /** The formatting of the paragraphs inserted. */
    private final ParagraphFormat paragraphFormat = new ParagraphFormat();

    /**
     * @param document the document written; the cursor is at its end.
     */
    public DocumentBuilder(final Document document) {
        this.document = document;
        moveToDocumentEnd();
    }

    /**
     * @return the font of the text written.
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * @return the formatting of the paragraphs inserted.
     */
    public ParagraphFormat getParagraphFormat() {
        return this.paragraphFormat;
    }

    /**
     * @return the paragraph the cursor is in.
     */
    public Paragraph getCurrentParagraph() {
        return this.currentParagraph;
    }

    /**
     * Moves the cursor to the end of the last paragraph of the body of the last section; a body
     * that does not end with a paragraph gets a new one.
     */
    public void moveToDocumentEnd() {
        moveToEndOf(this.document.getLastSection().getBody());
    }

    /**
     * Moves the cursor to the end of a header or footer of the last section, which is created if
     * the section has none of that type.
     *
     * @param headerFooterType the type (see {@link HeaderFooterType}).
     * @return true.
     */
    public boolean moveToHeaderFooter(final int headerFooterType) {
        final Section section = this.document.getLastSection();
        HeaderFooter headerFooter =
                section.getHeadersFooters().getByHeaderFooterType(headerFooterType);
        if (headerFooter == null) {
            headerFooter = new HeaderFooter(this.document, headerFooterType);
            section.getHeadersFooters().add(headerFooter);
        }
        moveToEndOf(headerFooter);
        return true;
    }

    /**
     * Writes text at the cursor, in the font of the builder.
     *
     * @param text the text.
     */
    public void write(final String text) {
        final Run run = new Run(this.document);
        run.setText(text);
        copyFont(run.getFont());
        this.currentParagraph.appendChild(run);
    }

    /**
     * Ends the current paragraph: a new paragraph with the formatting of the builder follows it
     * and takes the cursor.
     *
     * @return the new paragraph.
     */
    public Paragraph insertParagraph() {
        final Paragraph paragraph = newParagraph();
        final CompositeNode container = this.currentParagraph.getParentNode();
        final int index = container.children.indexOf(this.currentParagraph);
        container.children.add(index + 1, paragraph);
        paragraph.parent = container;
        this.currentParagraph = paragraph;
        return paragraph;
    }

    /**
     * Inserts a break at the cursor.
     *
     * @param breakType see {@link BreakType}.
     */
    public void insertBreak(final int breakType) {
        if (breakType == BreakType.PAGE_BREAK) {
            this.currentParagraph.appendChild(new SpecialNode(this.document, null));
        } else {
            insertParagraph();
        }
    }

    /**
     * Inserts a field (e.g. PAGE for the page number) at the cursor.
     *
     * @param fieldCode the field code.
     */
    public void insertField(final String fieldCode) {
        this.currentParagraph.appendChild(new SpecialNode(this.document, fieldCode));
    }

    /**
     * Inserts a picture in its natural size at the cursor.
     *
     * @param stream the picture.
     * @return the shape of the picture.
     * @throws Exception if the picture cannot be read.
     */
    public Shape insertImage(final InputStream stream) throws Exception {
        final Shape shape = new Shape(this.document, ShapeType.IMAGE);
        shape.getImageData().setImage(stream);
        this.currentParagraph.appendChild(shape);
        return shape;
    }

    /**
     * Inserts a picture in the given size at the cursor.
     *
     * @param imageBytes the picture.
     * @param width width in points.
     * @param height height in points.
     * @return the shape of the picture.
     * @throws Exception if the picture cannot be read.
     */
    public Shape insertImage(final byte[] imageBytes, final double width, final double height)
            throws Exception {
        final Shape shape = insertImage(new ByteArrayInputStream(imageBytes));
        shape.setWidth(width);
        shape.setHeight(height);
        return shape;
    }

    /**
     * Moves the cursor to the end of the last paragraph of a container.
     *
     * @param container a body, header or footer.
     */
    private void moveToEndOf(final CompositeNode container) {
        final Node last = container.getLastChild();
        if (last instanceof Paragraph) {
            this.currentParagraph = (Paragraph) last;
        } else {
            this.currentParagraph = newParagraph();
            container.appendChild(this.currentParagraph);
        }
    }

    /**
     * @return a new paragraph with the formatting of the builder.
     */
    private Paragraph newParagraph() {
        final Paragraph paragraph = new Paragraph(this.document);
        final ParagraphFormat format = paragraph.getParagraphFormat();
        format.setAlignment(this.paragraphFormat.getAlignment());
        format.setStyle(this.paragraphFormat.getStyle());
        format.setLeftIndent(this.paragraphFormat.getLeftIndent());
        return paragraph;
    }

    /**
     * Copies the font of the builder.
     *
     * @param target the font that receives it.
     */
    private void copyFont(final Font target) {
        target.setSize(this.font.getSize());
        if (this.font.isBoldSet()) {
            target.setBold(this.font.getBold());
        }
        if (this.font.isItalicSet()) {
            target.setItalic(this.font.getItalic());
        }
        target.setColor(this.font.getColor());
        target.setName(this.font.getName());
        target.setStyle(this.font.getStyle());
    }
}
