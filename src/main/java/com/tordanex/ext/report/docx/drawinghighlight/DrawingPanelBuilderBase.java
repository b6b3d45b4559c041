/*
 * Base for DOCX report panels that render highlighted drawings. It holds the highlight, label and
 * legend data sources, the legend panel builder, the image format (EMF unless a subclass changes
 * it) and the list of drawing names. processDataSource prepares a data source by setting its
 * context, adding the first panel restriction through DrawingPanelBuilderUtilities and applying
 * the report parameters. createGroupByDWGNameDS derives from a data source a distinct, sorted list
 * of non-null drawing names filtered like the source, and stores the drawing-name field's full
 * name in dwgnameField as a side effect. Titles and properties of a drawing are looked up by name
 * through DrawingUtilities with the builder's context.
 */
package com.tordanex.ext.report.docx.drawinghighlight;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.ext.drawing.highlight.HighlightImageService;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.model.drawing.drawingproperties.DrawingUtilities;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.List;

public class DrawingPanelBuilderBase extends PanelBuilderBase {

    /**
     * Set to EMF by the constructor; subclasses may assign another format.
     */
    protected HighlightImageFormat imageFormat;

    protected HighlightImageService highlightImageService;

    protected DataSource highlightDataSource;

    /**
     * Stored exactly as passed to setDwgNames; it stays null until that setter is called.
     */
    private List<String> dwgNames;

    protected DataSource labelDataSource;

    protected PanelBuilderBase legendPanelBuilder;

    protected DataSource legendDataSource;

    /**
     * Full name of the drawing-name field. Only createGroupByDWGNameDS sets it, so it is null
     * until that method has completed, and it keeps its old value if that method throws.
     */
    protected String dwgnameField;

    /**
     * Flow mode of the drawing panel builders; 0 for the normal way.
     */
    public static int flowMode = 0;
    
    /**
     * Two strings filled by the static initializer: index 0 is the translatable message pattern
     * used when no drawing-name field is found, and index 1 is the third argument passed with the
     * group-by field in createGroupByDWGNameDS.
     */
    private static final String[] stringTable;

    static {
        // decodes the obfuscated strings
        final String[] strings = new String[2];

        final char[] first = "".toCharArray();
        for (int i = 0; i < first.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 18;
                    break;
            }
            first[i] = (char) (first[i] ^ key);
        }
        strings[0] = new String(first).intern();

        final char[] second = "".toCharArray();
        for (int i = 0; i < second.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 18;
                    break;
            }
            second[i] = (char) (second[i] ^ key);
        }
        strings[1] = new String(second).intern();

        stringTable = strings;
    }

    /**
     * Passes all arguments to PanelBuilderBase; highlight, label and legend data sources stay null
     * until their setters are called.
     */
    public DrawingPanelBuilderBase(final AbstractReportPanelDef panel, final ReportPropertiesDef report,
            final Context context, final DataSource dataSource) {
        super(panel, report, context, dataSource);
        imageFormat = HighlightImageFormat.EMF;
    }

    public DataSource getHighlightDataSource() {
        return highlightDataSource;
    }

    public void setHighlightDataSource(final DataSource highlightDataSource) {
        this.highlightDataSource = highlightDataSource;
    }

    public DataSource getLabelDataSource() {
        return labelDataSource;
    }

    public void setLabelDataSource(final DataSource labelDataSource) {
        this.labelDataSource = labelDataSource;
    }

    public DataSource getLegendDataSource() {
        return legendDataSource;
    }

    public PanelBuilderBase getLegendPanelBuilder() {
        return legendPanelBuilder;
    }

    public void setLegendPanelBuilder(final PanelBuilderBase legendPanelBuilder) {
        this.legendPanelBuilder = legendPanelBuilder;
    }

    public HighlightImageService getHighlightImageService() {
        return highlightImageService;
    }

    /**
     * Returns null when no drawing properties exist for the name; otherwise returns the
     * properties' title, which may itself be null.
     */
    public String getDrawingTitle(final String dwgName) {
        String drawingTitle = null;
        final DrawingProperties drawingProperties =
                DrawingUtilities.getDrawingProperties(getContext(), dwgName);
        if (drawingProperties != null) {
            drawingTitle = drawingProperties.getTitle();
        }
        return drawingTitle;
    }

    /**
     * Prepares a data source before it is read. The context is set first, then getRestriction is
     * asked for the panel's restrictions. Only the first entry of a non-empty list is converted
     * and added (see applyRestrictions), and a null or empty list adds nothing. Report parameters
     * are applied last.
     */
    public void processDataSource(final DataSource dataSource, final int indent) {
        dataSource.setContext();
        final List<RestrictionSqlBase.Immutable> restrictions =
                getRestriction(dataSource, indent, getReport());
        if (restrictions != null && !restrictions.isEmpty()) {
            DrawingPanelBuilderUtilities.applyRestrictions(dataSource, restrictions);
        }

        ReportUtility.handleParameters(dataSource, getReport().getPatameters());
    }

    /**
     * Builds a distinct grouping data source with the same id and tables as ds, grouped and sorted
     * on the drawing-name field, so that each drawing name yields one row.
     */
    public DataSource createGroupByDWGNameDS(final DataSource ds) {
        final DataSourceGroupingImpl distinctDs = new DataSourceGroupingImpl();
        distinctDs.setDistinct(true);
        distinctDs.setId(ds.getId());
        final List<String> tableNames = new ArrayList<String>();
        for (final DataSourceImpl.TableAndRole tableAndRole : ds.getTablesAndRoles()) {
            distinctDs.addTable(tableAndRole.name, tableAndRole.role);

            // collect table names
            tableNames.add(tableAndRole.name);
        }

        // The first table in ds order that has a field typed DRAWING_NAME decides the field. For
        // example, with tables [a, b] where only b has one, b's field is used. If no table has
        // such a field, a translatable ExceptionBase carrying ds's id is thrown.
        final TordanexFieldDefBase.Immutable drawingNameFieldDef =
                DrawingPanelBuilderUtilities.getDrawingNameFieldDef(tableNames, getReport());
        if (drawingNameFieldDef == null) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(DrawingPanelBuilderBase.stringTable[0]);
            exception.setArgs(new Object[] { ds.getId() });
            exception.setTranslatable(true);
            throw exception;
        }

        distinctDs.addGroupByField(drawingNameFieldDef.getTableName(),
                drawingNameFieldDef.getName(), DrawingPanelBuilderBase.stringTable[1]);
        distinctDs.addSort(drawingNameFieldDef.getTableName(), drawingNameFieldDef.getName());

        // exclude null drawing names from the list
        distinctDs.addRestriction(Restrictions.isNotNull(drawingNameFieldDef.getTableName(),
                drawingNameFieldDef.getName()));

        // Recorded on the builder, so each call overwrites the field name left by the previous
        // data source.
        dwgnameField = drawingNameFieldDef.fullName();

        // Copies the parameters and restrictions of ds, so the name list is filtered the same way
        // as the source records.
        DrawingPanelBuilderUtilities.addRestrictions(ds, distinctDs);

        return distinctDs;
    }

    public List<String> getDwgNames() {
        return dwgNames;
    }

    public void setDwgNames(final List<String> dwgNames) {
        this.dwgNames = dwgNames;
    }

    /**
     * Returns null when DrawingUtilities finds no properties for the name.
     */
    public DrawingProperties getDrawingProperties(final String dwgName) {
        final DrawingProperties drawingProperties =
                DrawingUtilities.getDrawingProperties(getContext(), dwgName);
        return drawingProperties;
    }
}
