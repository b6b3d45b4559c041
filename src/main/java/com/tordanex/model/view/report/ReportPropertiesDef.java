package com.tordanex.model.view.report;

import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.drawing.Color;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Properties of a paginated report: the document template (per locale, with a default), the page
 * orientation and size, the header and footer contents, the table colors, the output file type,
 * the custom handler, the image sizes, the drawing highlight format and styles, and the number of
 * records or drawings per output file.
 * <p>
 * The defaults are a Spring bean; a report definition holds its own copy.
 */
public class ReportPropertiesDef extends AbstractModelObject implements Cloneable {

    /**
     * Page orientation of a report. The string form is passed to the page builder.
     */
    public enum Orientation {
        /** Landscape pages. */
        LANDSCAPE;

        /**
         * Returns the orientation of the given name, ignoring case.
         *
         * @param name orientation name
         * @return the orientation, or null if no orientation has that name
         */
        public static Orientation fromString(final String name) {
            for (final Orientation orientation : values()) {
                if (orientation.toString().equalsIgnoreCase(name)) {
                    return orientation;
                }
            }
            return null;
        }
    }

    /**
     * Image format of the highlighted drawings of a report.
     */
    public enum DrawingHighlightFileFormat {
        /** Enhanced metafile. */
        EMF,
        /** Portable network graphics. */
        PNG
    }

    /**
     * Page size of a report: width and height.
     */
    public static class PageSize {

        /**
         * Page width.
         */
        private double width;

        /**
         * Page height.
         */
        private double height;

        /**
         * @return the page width
         */
        public double getWidth() {
            return this.width;
        }

        /**
         * @param width the page width to set
         */
        public void setWidth(final double width) {
            this.width = width;
        }

        /**
         * @return the page height
         */
        public double getHeight() {
            return this.height;
        }

        /**
         * @param height the page height to set
         */
        public void setHeight(final double height) {
            this.height = height;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return this.width + "|" + this.height;
        }
    }

    /**
     * Document template of the report; resolved from the locale or the default when empty.
     */
    private String documentTemplate;

    /**
     * Document templates by locale.
     */
    private Map<Locale, String> localesToDocumentTemplates = new HashMap<Locale, String>();

    /**
     * Document template used when neither the report nor its locale names one.
     */
    private String defaultDocumentTemplate;

    /**
     * Page orientation, or null for the template's.
     */
    private Orientation orientation;

    /**
     * Page size, or null for the template's.
     */
    private PageSize pageSize;

    /**
     * Logo image file of the page header.
     */
    private String logoImageFile;

    /**
     * Whether the page header shows the date.
     */
    private boolean showDateInHeader;

    /**
     * Whether the page header shows the logo.
     */
    private boolean showLogoInHeader;

    /**
     * Whether the page footer is shown.
     */
    private boolean showFooter;

    /**
     * Whether bar code fields are printed as bar codes.
     */
    private boolean showBarCodes;

    /**
     * Whether document fields are printed as images.
     */
    private boolean showGraphics;

    /**
     * Whether legend colors are generated automatically.
     */
    private boolean autoGenerateLegendColors;

    /**
     * Shading color of every other table row.
     */
    private Color tableLedgerShadingColor;

    /**
     * Shading color of table total rows.
     */
    private Color tableTotalShadingColor;

    /**
     * Color of table borders.
     */
    private Color tableBorderColor;

    /**
     * Output file type of the report.
     */
    private DocxUtility.OutputFileType outputFileType;

    /**
     * Name of a custom report handler, or empty.
     */
    private String handler;

    /**
     * Height of an image printed for a field, in inches.
     */
    private double graphicFrameHeight;

    /**
     * Width of an image printed for a field, in inches.
     */
    private double graphicFrameWidth;

    /**
     * Maximum number of records in one output file.
     */
    private int recordsPerReportFile;

    /**
     * Maximum number of drawings in one output file of a drawing report.
     */
    private int drawingsPerFile;

    /**
     * Image format of highlighted drawings.
     */
    private DrawingHighlightFileFormat drawingHighlightFileFormat;

    /**
     * Full name of the drawing name field of highlight data sources.
     */
    private String dwgnameField;

    /**
     * Asset tables whose labels are printed on highlighted drawings.
     */
    private List<String> assetTables;

    /**
     * Whether labels of highlighted drawings are drawn in text boxes.
     */
    private boolean textBoxDisplay;

    /**
     * Opacity of hatch patterns on highlighted drawings.
     */
    private double hatchPatternOpacity;

    /**
     * Opacity of fills on highlighted drawings.
     */
    private double fillOpacity;

    /**
     * Printer scale of hatch patterns on highlighted drawings.
     */
    private double hatchPatternPrinterScale;

    /**
     * Label text height on highlighted drawings.
     */
    private float labelHeight;

    /**
     * Label font name on highlighted drawings.
     */
    private String labelFont;

    /**
     * {@inheritDoc}
     * <p>
     * The copy has its own map of document templates by locale.
     */
    @Override
    public Object clone() {
        final ReportPropertiesDef clone = (ReportPropertiesDef) super.clone();
        if (this.localesToDocumentTemplates != null) {
            clone.localesToDocumentTemplates =
                    new HashMap<Locale, String>(this.localesToDocumentTemplates);
        }

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.getClass().getName() + "|" + this.documentTemplate + "|"
                + this.localesToDocumentTemplates + "|" + this.defaultDocumentTemplate + "|"
                + this.orientation + "|" + this.pageSize + "|" + this.outputFileType + "|"
                + this.handler + "|" + this.drawingHighlightFileFormat;
    }

    /** @return documentTemplate */
    public String getDocumentTemplate() {
        return this.documentTemplate;
    }

    /** @param documentTemplate */
    public void setDocumentTemplate(final String documentTemplate) {
        this.documentTemplate = documentTemplate;
    }

    /** @return localesToDocumentTemplates */
    public Map<Locale, String> getLocalesToDocumentTemplates() {
        return this.localesToDocumentTemplates;
    }

    /** @param localesToDocumentTemplates */
    public void setLocalesToDocumentTemplates(final Map<Locale, String> localesToDocumentTemplates) {
        this.localesToDocumentTemplates = localesToDocumentTemplates;
    }

    /** @return defaultDocumentTemplate */
    public String getDefaultDocumentTemplate() {
        return this.defaultDocumentTemplate;
    }

    /** @param defaultDocumentTemplate */
    public void setDefaultDocumentTemplate(final String defaultDocumentTemplate) {
        this.defaultDocumentTemplate = defaultDocumentTemplate;
    }

    /** @return orientation */
    public Orientation getOrientation() {
        return this.orientation;
    }

    /** @param orientation */
    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    /** @return pageSize */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /** @param pageSize */
    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /** @return logoImageFile */
    public String getLogoImageFile() {
        return this.logoImageFile;
    }

    /** @param logoImageFile */
    public void setLogoImageFile(final String logoImageFile) {
        this.logoImageFile = logoImageFile;
    }

    /** @return showDateInHeader */
    public boolean isShowDateInHeader() {
        return this.showDateInHeader;
    }

    /** @param showDateInHeader */
    public void setShowDateInHeader(final boolean showDateInHeader) {
        this.showDateInHeader = showDateInHeader;
    }

    /** @return showLogoInHeader */
    public boolean isShowLogoInHeader() {
        return this.showLogoInHeader;
    }

    /** @param showLogoInHeader */
    public void setShowLogoInHeader(final boolean showLogoInHeader) {
        this.showLogoInHeader = showLogoInHeader;
    }

    /** @return showFooter */
    public boolean isShowFooter() {
        return this.showFooter;
    }

    /** @param showFooter */
    public void setShowFooter(final boolean showFooter) {
        this.showFooter = showFooter;
    }

    /** @return showBarCodes */
    public boolean isShowBarCodes() {
        return this.showBarCodes;
    }

    /** @param showBarCodes */
    public void setShowBarCodes(final boolean showBarCodes) {
        this.showBarCodes = showBarCodes;
    }

    /** @return showGraphics */
    public boolean isShowGraphics() {
        return this.showGraphics;
    }

    /** @param showGraphics */
    public void setShowGraphics(final boolean showGraphics) {
        this.showGraphics = showGraphics;
    }

    /** @return autoGenerateLegendColors */
    public boolean isAutoGenerateLegendColors() {
        return this.autoGenerateLegendColors;
    }

    /** @param autoGenerateLegendColors */
    public void setAutoGenerateLegendColors(final boolean autoGenerateLegendColors) {
        this.autoGenerateLegendColors = autoGenerateLegendColors;
    }

    /** @return tableLedgerShadingColor */
    public Color getTableLedgerShadingColor() {
        return this.tableLedgerShadingColor;
    }

    /** @param tableLedgerShadingColor */
    public void setTableLedgerShadingColor(final Color tableLedgerShadingColor) {
        this.tableLedgerShadingColor = tableLedgerShadingColor;
    }

    /** @return tableTotalShadingColor */
    public Color getTableTotalShadingColor() {
        return this.tableTotalShadingColor;
    }

    /** @param tableTotalShadingColor */
    public void setTableTotalShadingColor(final Color tableTotalShadingColor) {
        this.tableTotalShadingColor = tableTotalShadingColor;
    }

    /** @return tableBorderColor */
    public Color getTableBorderColor() {
        return this.tableBorderColor;
    }

    /** @param tableBorderColor */
    public void setTableBorderColor(final Color tableBorderColor) {
        this.tableBorderColor = tableBorderColor;
    }

    /** @return outputFileType */
    public DocxUtility.OutputFileType getOutputFileType() {
        return this.outputFileType;
    }

    /** @param outputFileType */
    public void setOutputFileType(final DocxUtility.OutputFileType outputFileType) {
        this.outputFileType = outputFileType;
    }

    /** @return handler */
    public String getHandler() {
        return this.handler;
    }

    /** @param handler */
    public void setHandler(final String handler) {
        this.handler = handler;
    }

    /** @return graphicFrameHeight */
    public double getGraphicFrameHeight() {
        return this.graphicFrameHeight;
    }

    /** @param graphicFrameHeight */
    public void setGraphicFrameHeight(final double graphicFrameHeight) {
        this.graphicFrameHeight = graphicFrameHeight;
    }

    /** @return graphicFrameWidth */
    public double getGraphicFrameWidth() {
        return this.graphicFrameWidth;
    }

    /** @param graphicFrameWidth */
    public void setGraphicFrameWidth(final double graphicFrameWidth) {
        this.graphicFrameWidth = graphicFrameWidth;
    }

    /** @return recordsPerReportFile */
    public int getRecordsPerReportFile() {
        return this.recordsPerReportFile;
    }

    /** @param recordsPerReportFile */
    public void setRecordsPerReportFile(final int recordsPerReportFile) {
        this.recordsPerReportFile = recordsPerReportFile;
    }

    /** @return drawingsPerFile */
    public int getDrawingsPerFile() {
        return this.drawingsPerFile;
    }

    /** @param drawingsPerFile */
    public void setDrawingsPerFile(final int drawingsPerFile) {
        this.drawingsPerFile = drawingsPerFile;
    }

    /** @return drawingHighlightFileFormat */
    public DrawingHighlightFileFormat getDrawingHighlightFileFormat() {
        return this.drawingHighlightFileFormat;
    }

    /** @param drawingHighlightFileFormat */
    public void setDrawingHighlightFileFormat(
            final DrawingHighlightFileFormat drawingHighlightFileFormat) {
        this.drawingHighlightFileFormat = drawingHighlightFileFormat;
    }

    /** @return dwgnameField */
    public String getDwgnameField() {
        return this.dwgnameField;
    }

    /** @param dwgnameField */
    public void setDwgnameField(final String dwgnameField) {
        this.dwgnameField = dwgnameField;
    }

    /** @return assetTables */
    public List<String> getAssetTables() {
        return this.assetTables;
    }

    /** @param assetTables */
    public void setAssetTables(final List<String> assetTables) {
        this.assetTables = assetTables;
    }

    /** @return textBoxDisplay */
    public boolean isTextBoxDisplay() {
        return this.textBoxDisplay;
    }

    /** @param textBoxDisplay */
    public void setTextBoxDisplay(final boolean textBoxDisplay) {
        this.textBoxDisplay = textBoxDisplay;
    }

    /** @return hatchPatternOpacity */
    public double getHatchPatternOpacity() {
        return this.hatchPatternOpacity;
    }

    /** @param hatchPatternOpacity */
    public void setHatchPatternOpacity(final double hatchPatternOpacity) {
        this.hatchPatternOpacity = hatchPatternOpacity;
    }

    /** @return fillOpacity */
    public double getFillOpacity() {
        return this.fillOpacity;
    }

    /** @param fillOpacity */
    public void setFillOpacity(final double fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    /** @return hatchPatternPrinterScale */
    public double getHatchPatternPrinterScale() {
        return this.hatchPatternPrinterScale;
    }

    /** @param hatchPatternPrinterScale */
    public void setHatchPatternPrinterScale(final double hatchPatternPrinterScale) {
        this.hatchPatternPrinterScale = hatchPatternPrinterScale;
    }

    /** @return labelHeight */
    public float getLabelHeight() {
        return this.labelHeight;
    }

    /** @param labelHeight */
    public void setLabelHeight(final float labelHeight) {
        this.labelHeight = labelHeight;
    }

    /** @return labelFont */
    public String getLabelFont() {
        return this.labelFont;
    }

    /** @param labelFont */
    public void setLabelFont(final String labelFont) {
        this.labelFont = labelFont;
    }
}
