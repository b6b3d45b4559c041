package com.tordanex.ext.report.docx;

import com.tordanex.model.view.report.ReportPropertiesDef;
import com.aspose.words.Document;
import com.aspose.words.Node;
import com.aspose.words.Orientation;
import com.aspose.words.PageSetup;
import com.aspose.words.Section;

/**
 * Sets the page orientation and size of a document. The settings made between
 * {@link #startPageSetting()} and {@link #endPageSetting()} are applied together to every section
 * of the document when the setting ends, so that a page size and an orientation given in either
 * order give the same page.
 */
public class DocxPageBuilder {

    /**
     * The document.
     */
    private final Document document;

    /**
     * The orientation set, null if none.
     */
    private ReportPropertiesDef.Orientation orientation;

    /**
     * The page width set, in points; 0 if none.
     */
    private double pageWidth;

    /**
     * The page height set, in points; 0 if none.
     */
    private double pageHeight;

    /**
     * Constructor.
     *
     * @param document the document whose pages are set.
     */
    public DocxPageBuilder(final Document document) {
        this.document = document;
    }

    /**
     * Starts the page setting: forgets earlier settings.
     */
    public void startPageSetting() {
        this.orientation = null;
        this.pageWidth = 0;
        this.pageHeight = 0;
    }

    /**
     * Sets the page orientation.
     *
     * @param pageOrientation the orientation, in the string form of
     *            {@link ReportPropertiesDef.Orientation}.
     */
    public void setPageOrientation(final String pageOrientation) {
        this.orientation = ReportPropertiesDef.Orientation.fromString(pageOrientation);
    }

    /**
     * Sets the page size.
     *
     * @param width page width, in points.
     * @param height page height, in points.
     */
    public void setPageSize(final double width, final double height) {
        this.pageWidth = width;
        this.pageHeight = height;
    }

    /**
     * Ends the page setting: applies the size, then the orientation (a landscape page is wider than
     * high, a portrait page higher than wide) to every section of the document.
     */
    public void endPageSetting() {
        for (final Node node : this.document.getChildNodes().toArray()) {
            final PageSetup pageSetup = ((Section) node).getPageSetup();
            if (this.pageWidth > 0 && this.pageHeight > 0) {
                pageSetup.setPageWidth(this.pageWidth);
                pageSetup.setPageHeight(this.pageHeight);
            }
            if (this.orientation != null) {
                final boolean landscape =
                        this.orientation == ReportPropertiesDef.Orientation.LANDSCAPE;
                final double width = pageSetup.getPageWidth();
                final double height = pageSetup.getPageHeight();
                final double shortSide = Math.min(width, height);
                final double longSide = Math.max(width, height);
                pageSetup.setOrientation(landscape ? Orientation.LANDSCAPE
                        : Orientation.PORTRAIT);
                pageSetup.setPageWidth(landscape ? longSide : shortSide);
                pageSetup.setPageHeight(landscape ? shortSide : longSide);
            }
        }
    }
}
