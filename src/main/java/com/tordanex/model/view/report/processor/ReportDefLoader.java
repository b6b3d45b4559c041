package com.tordanex.model.view.report.processor;

import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.form.processor.ViewDefLoader;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.ReferenceFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.ColumnPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Loads a paginated report definition ({@link ReportDef}) from a report view file: the title,
 * the data sources (read as in form view files, see {@link ViewDefLoader}) and the panel tree
 * (table, column and drawing panels with their fields, restriction parameters, legend panels and
 * nested panels). The report properties are a copy of the given defaults.
 * <p>
 * The element and attribute names that only report files have, and the type values of report
 * panels, are hidden constants; they are blank here.
 */
public class ReportDefLoader {

    /**
     * Guard field read by {@link ReportDefMerger}; stays false.
     */
    public static boolean enabledFlag;

    /**
     * Logger for this class.
     */
    protected final Category logger = Logger.getLogger(this.getClass());

    /** Restriction parameter element of a panel. */
    private static final String ELEMENT_RESTRICTION_PARAMETER = "";

    /** Parameter name attribute of a restriction parameter. */
    private static final String ATTRIBUTE_PARAMETER = "";

    /** Page-break-before attribute of a panel. */
    private static final String ATTRIBUTE_PAGE_BREAK_BEFORE = "";

    /** Handler attribute of a panel. */
    private static final String ATTRIBUTE_HANDLER = "";

    /** Columns attribute of a column panel. */
    private static final String ATTRIBUTE_COLUMNS = "";

    /** Show-counts attribute of a table panel. */
    private static final String ATTRIBUTE_SHOW_COUNTS = "";

    /** Show-totals attribute of a table panel. */
    private static final String ATTRIBUTE_SHOW_TOTALS = "";

    /** Highlight data source attribute (id) of a drawing panel. */
    private static final String ATTRIBUTE_HIGHLIGHT_DATA_SOURCE = "";

    /** Label data source attribute (id) of a drawing panel. */
    private static final String ATTRIBUTE_LABEL_DATA_SOURCE = "";

    /** Legend panel attribute (id of a nested panel) of a drawing panel. */
    private static final String ATTRIBUTE_LEGEND_PANEL = "";

    /** Type value of table panels. */
    private static final String TYPE_TABLE = "";

    /** Type value of column panels. */
    private static final String TYPE_COLUMN = "";

    /** Type value of drawing panels. */
    private static final String TYPE_DRAWING = "";

    /**
     * Messages.
     */
    private static final String[] MESSAGES = { "Data source {0} not found in report {1}" };

    /**
     * Loads the report definition of a report view file.
     * 
     * @param path path of the report view file
     * @param reportPropertiesDef default report properties; the report gets a copy
     * @return the report definition
     * @throws ExceptionBase if the file cannot be read or the definition is not complete
     */
    public ReportDef load(final String path, final ReportPropertiesDef reportPropertiesDef)
            throws ExceptionBase {
        final XmlImpl xml = new XmlImpl();
        xml.load(path);
        final Element root = xml.getDocument().getRootElement();

        final ReportDef reportDef = new ReportDef();
        reportDef.setAbsoluteFilePath(path);
        reportDef.setViewFilePath(path);
        final String titleKey = reportDef.getFilePath();
        reportDef.setTitle(ViewDefLoader.loadTitle(root, titleKey));

        final ViewDefLoader viewDefLoader = new ViewDefLoader();
        reportDef.getDataSourceDefs().addAll(viewDefLoader.loadDataSourceDefs(root, titleKey));

        reportDef.setReportPropertiesDef((ReportPropertiesDef) reportPropertiesDef.clone());

        for (final Iterator it = root.elementIterator(ViewDefLoader.ELEMENT_PANEL); it.hasNext();) {
            reportDef.getPanelDefs().add(loadPanelDef((Element) it.next(), reportDef, titleKey));
        }

        ViewDefLoader.afterLoad(reportDef, path);

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(reportDef);
        }

        return reportDef;
    }

    /**
     * Loads a report panel with its fields, restriction parameters and nested panels; the legend
     * of a drawing panel is the nested panel named by its legend attribute.
     * 
     * @param element panel element
     * @param reportDef the report, whose data sources the panel refers to
     * @param titleKey translation key of the titles
     * @return the panel definition
     */
    private AbstractReportPanelDef loadPanelDef(final Element element, final ReportDef reportDef,
            final String titleKey) {
        final String type = element.attributeValue(ViewDefLoader.ATTRIBUTE_TYPE);

        AbstractReportPanelDef panelDef;
        AbstractDataSourceDef dataSourceDef = null;
        if (TYPE_DRAWING.equalsIgnoreCase(type)) {
            final DrawingPanelDef drawingPanelDef =
                    new DrawingPanelDef(findDataSourceDef(reportDef, element
                        .attributeValue(ATTRIBUTE_HIGHLIGHT_DATA_SOURCE)));
            final String labelDataSourceId = element.attributeValue(ATTRIBUTE_LABEL_DATA_SOURCE);
            if (StringUtil.notNullOrEmpty(labelDataSourceId)) {
                drawingPanelDef.setLabelDataSourceDef(findDataSourceDef(reportDef,
                    labelDataSourceId));
            }
            panelDef = drawingPanelDef;
        } else if (TYPE_TABLE.equalsIgnoreCase(type)) {
            dataSourceDef =
                    findDataSourceDef(reportDef, element
                        .attributeValue(ViewDefLoader.ATTRIBUTE_DATA_SOURCE));
            final TablePanelDef tablePanelDef = new TablePanelDef(dataSourceDef);
            final String showCounts = element.attributeValue(ATTRIBUTE_SHOW_COUNTS);
            if (showCounts != null) {
                tablePanelDef.setShowCounts(StringUtil.toBoolean(showCounts));
            }
            final String showTotals = element.attributeValue(ATTRIBUTE_SHOW_TOTALS);
            if (showTotals != null) {
                tablePanelDef.setShowTotals(StringUtil.toBoolean(showTotals));
            }
            panelDef = tablePanelDef;
        } else if (TYPE_COLUMN.equalsIgnoreCase(type)) {
            dataSourceDef =
                    findDataSourceDef(reportDef, element
                        .attributeValue(ViewDefLoader.ATTRIBUTE_DATA_SOURCE));
            final ColumnPanelDef columnPanelDef = new ColumnPanelDef(dataSourceDef);
            final String columns = element.attributeValue(ATTRIBUTE_COLUMNS);
            if (columns != null) {
                columnPanelDef.setColumns(StringUtil.toInt(columns));
            }
            panelDef = columnPanelDef;
        } else {
            panelDef = new AbstractReportPanelDef();
        }

        panelDef.setId(element.attributeValue(ViewDefLoader.ATTRIBUTE_ID));
        panelDef.setTitle(ViewDefLoader.loadTitle(element, titleKey));
        panelDef.setPageBreakBefore(StringUtil.toBoolean(element
            .attributeValue(ATTRIBUTE_PAGE_BREAK_BEFORE)));
        panelDef.setHandler(element.attributeValue(ATTRIBUTE_HANDLER));

        final String mainTableName =
                dataSourceDef == null ? null : dataSourceDef.getMainTableName();
        for (final Iterator it = element.elementIterator(ViewDefLoader.ELEMENT_FIELD); it
            .hasNext();) {
            final Element fieldElement = (Element) it.next();
            final String tableName = ViewDefLoader.tableOf(fieldElement, mainTableName);
            final String fieldName = fieldElement.attributeValue(ViewDefLoader.ATTRIBUTE_NAME);

            AbstractDataSourceFieldDef dataSourceFieldDef = null;
            if (dataSourceDef != null) {
                dataSourceFieldDef =
                        dataSourceDef.findFieldDef(tableName + ObjectDataSourceImpl.DOT
                                + fieldName);
            }
            if (dataSourceFieldDef == null) {
                dataSourceFieldDef =
                        new com.tordanex.model.view.datasource.field.ReferenceFieldDef();
                dataSourceFieldDef.setTableName(tableName);
                dataSourceFieldDef.setName(fieldName);
            }

            final ReferenceFieldDef fieldDef = new ReferenceFieldDef();
            fieldDef.setDataSourceFieldDef(dataSourceFieldDef);
            if (fieldElement.element(ViewDefLoader.ELEMENT_TITLE) == null
                    && dataSourceFieldDef instanceof AbstractVirtualFieldDef) {
                fieldDef.setTitle(((AbstractVirtualFieldDef) dataSourceFieldDef).getTitle());
            } else {
                fieldDef.setTitle(ViewDefLoader.loadTitle(fieldElement, titleKey));
            }
            panelDef.getFieldDefs().add(fieldDef);
        }

        for (final Iterator it = element.elementIterator(ELEMENT_RESTRICTION_PARAMETER); it
            .hasNext();) {
            final Element parameterElement = (Element) it.next();
            final AbstractReportPanelDef.RestrictionParameter restrictionParameter =
                    new AbstractReportPanelDef.RestrictionParameter(ViewDefLoader.tableOf(
                        parameterElement, mainTableName), parameterElement
                        .attributeValue(ViewDefLoader.ATTRIBUTE_NAME), parameterElement
                        .attributeValue(ATTRIBUTE_PARAMETER));
            panelDef.getRestrictionParameters().add(restrictionParameter);
        }

        final String legendPanelId = element.attributeValue(ATTRIBUTE_LEGEND_PANEL);
        for (final Iterator it = element.elementIterator(ViewDefLoader.ELEMENT_PANEL); it
            .hasNext();) {
            final AbstractReportPanelDef childPanelDef =
                    loadPanelDef((Element) it.next(), reportDef, titleKey);
            if (panelDef instanceof DrawingPanelDef && legendPanelId != null
                    && legendPanelId.equals(childPanelDef.getId())) {
                ((DrawingPanelDef) panelDef).setLegendPanelDef(childPanelDef);
            } else {
                panelDef.getPanelDefs().add(childPanelDef);
            }
        }

        return panelDef;
    }

    /**
     * @param reportDef the report
     * @param dataSourceId id of one of its data sources
     * @return the data source definition
     * @throws ExceptionBase if the report has no data source of that id
     */
    private AbstractDataSourceDef findDataSourceDef(final ReportDef reportDef,
            final String dataSourceId) throws ExceptionBase {
        AbstractDataSourceDef dataSourceDef = null;
        if (dataSourceId != null) {
            dataSourceDef = reportDef.getDataSourceDefById(dataSourceId);
        }
        if (dataSourceDef == null) {
            throw new ExceptionBase(null, MESSAGES[0], new Object[] { dataSourceId,
                    reportDef.getAbsoluteFilePath() });
        }

        return dataSourceDef;
    }
}
