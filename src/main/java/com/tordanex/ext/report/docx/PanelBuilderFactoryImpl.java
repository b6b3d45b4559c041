package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.ext.report.AbstractPanelBuilderFactory;
import com.tordanex.ext.report.PaginatedReportsBuilder;
import com.tordanex.ext.report.PanelReportProperties;
import com.tordanex.ext.report.docx.column.ColumnPanelBuilder;
import com.tordanex.ext.report.docx.table.CategoryPanelBuilder;
import com.tordanex.ext.report.docx.table.TablePanelBuilder;
import com.tordanex.ext.report.docx.table.TablePanelBuilderBase;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.StringUtil;

import java.util.List;
import java.util.Map;

public class PanelBuilderFactoryImpl extends AbstractPanelBuilderFactory {
    public PanelBuilderBase getDocxBuilder(final PanelReportProperties panelReportProperties,
            final ReportPropertiesDef reportPropertiesDef,
            final DataSource dataSource,
            final List<Map<String, Object>> sortedRecords, final DataSource subTotalDataSource,
            final AbstractReportPanelDef panelDef) {
        PanelBuilderBase panelBuilder = null;
        final Context context = ContextStore.get();
        final ReportFormat format = panelReportProperties.getReportFormat();
        final String customHandler = panelReportProperties.getCustomHandler();
        final PaginatedReportsBuilder paginatedReportsBuilder = new PaginatedReportsBuilder();

        // If a custom panel builder handler is set, create the panel builder
        // through it. Otherwise create the standard DOCX panel builder: a
        // ColumnPanelBuilder for a column report, else a TablePanelBuilder.
        if (StringUtil.notNullOrEmpty(customHandler)) {
            panelBuilder =
                    (PanelBuilderBase) getCustomPanelBuilder(customHandler, panelDef, reportPropertiesDef, context,
                            dataSource);
        } else {
            panelBuilder = getStandardDocxBuilder(format, reportPropertiesDef, context, dataSource,
                    panelDef);
        }
        paginatedReportsBuilder.addUserVirtualFieldDefs(panelBuilder, dataSource.getAllFields(),
                sortedRecords, context.getLocale());

        boolean isCategoryReport = panelBuilder instanceof TablePanelBuilderBase;

        if (isCategoryReport) {
            processTablePanelBuilder(panelReportProperties, (TablePanelBuilderBase) panelBuilder,
                subTotalDataSource);
        }
        isCategoryReport = panelReportProperties.isCategoryReport();

        // If is category report, then create a CategoryPanelBuilder to wrap the
        // panel builder, and process the CategoryPanelBuilder.
        if (isCategoryReport) {
            // Wrap the existing panel builder into a CategoryPanelBuilder
            final CategoryPanelBuilder categoryBuilder =
                    new CategoryPanelBuilder(panelDef, reportPropertiesDef, context,
                        panelReportProperties.getCategoryDataSource());
            categoryBuilder.setTablePanelBuilder(panelBuilder);

            final List<UserVirtualFieldDef> categoryFields =
                    paginatedReportsBuilder.convert2UserVirtualFiels(
                        panelReportProperties.getCategoryFields(), panelReportProperties
                            .getCategoryDataSource().getAllFields());

            for (final UserVirtualFieldDef userVirtualFieldDef : categoryFields) {
                paginatedReportsBuilder.addFieldDef2Builder(categoryBuilder, userVirtualFieldDef);
            }

            initializeCategoryDOCXBuilder(panelReportProperties, categoryBuilder, categoryFields);

            panelBuilder = categoryBuilder;
        }
        return panelBuilder;
    }

    private void processTablePanelBuilder(final PanelReportProperties panelReportProperties,
            final TablePanelBuilderBase panelBuilder, final DataSource subTotalDataSource) {

        panelBuilder.setShowCounts(panelReportProperties.isShowCounts());

        panelBuilder.setShowTotals(panelReportProperties.isShowTotals());

        // set sub-totals data source
        if (subTotalDataSource != null) {
            // set group data source to panel
            panelBuilder.setSubTotalDataSource((DataSourceGroupingImpl) subTotalDataSource);
        }

    }

    /**
     * 
     * Get DOCX panel builder. Create ColumnPanelBuilder for column format, TablePanelBuilder
     * otherwise.
     * 
     * @param format the report format
     * @param reportPropertiesDef report properties
     * @param context context
     * @param dataSource datasource
     * @param panelDef panel description
     * @return PanelBuilderBase the DOCX panel builder
     */
    public PanelBuilderBase getStandardDocxBuilder(final ReportFormat format,
            final ReportPropertiesDef reportPropertiesDef, final Context context,
            final DataSource dataSource, final AbstractReportPanelDef panelDef) {
        PanelBuilderBase panelBuilder;
        if (format != null && format.getType() == ReportFormat.Type.COLUMN) {
            final ColumnPanelBuilder columnDocxBuilder =
                    new ColumnPanelBuilder(panelDef, reportPropertiesDef, context, dataSource);
            columnDocxBuilder.setColumns(format.getColumns());
            panelBuilder = columnDocxBuilder;
        } else {
            final TablePanelBuilder tableDocxBuilder = new TablePanelBuilder(panelDef, reportPropertiesDef, context, dataSource);
            panelBuilder = tableDocxBuilder;
        }

        return panelBuilder;

    }

    /**
     * Initialize category report.
     * 
     * @param panelReportProperties report properties
     * @param categoryBuilder category panel builder
     * @param categoryFields category fields definitions
     */
    public void initializeCategoryDOCXBuilder(
            final PanelReportProperties panelReportProperties,
            final CategoryPanelBuilder categoryBuilder,
            final List<UserVirtualFieldDef> categoryFields) {

        categoryBuilder.setCategoryFields(categoryFields);
        categoryBuilder.setCategoryRecords(categoryBuilder.getDataSource().getAllRecords());

        // set custom order
        if (panelReportProperties.getCategoryOrder() != null) {
            categoryBuilder.setCategoryOrder(panelReportProperties.getCategoryOrder());
        }

        // set custom colors
        if (panelReportProperties.getCategoryColors() != null) {
            categoryBuilder.setCategoryColors(panelReportProperties.getCategoryColors());
        }

    }
}
