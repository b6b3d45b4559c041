/*
 * Picks the XLS builder for a panel report and prepares it. A custom handler from the report
 * properties takes priority; without one, category reports get a CategoryGridBuilder and other
 * reports get a builder chosen by dataset type in getStandardXLSBuilder. When the chosen builder
 * is a CategoryGridBuilder, getXLSBuilder passes it to initializeCategoryGridXLSBuilder, which
 * copies the panel's category settings onto it before it is returned.
 */
package com.tordanex.ext.report.xls;

import com.tordanex.ext.report.AbstractPanelBuilderFactory;
import com.tordanex.ext.report.PanelReportProperties;
import com.tordanex.model.controls.DataSetType;

/**
 * Concrete factory class to get implementations of different XLS report builders.
 */
public class PanelBuilderFactoryImpl extends AbstractPanelBuilderFactory {

    /**
     * Constructor.
     */
    public PanelBuilderFactoryImpl() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BuilderBase getXLSBuilder(final PanelReportProperties reportProperties,
            final DataSetType datasetType) {

        BuilderBase xlsBuilder = null;
        final Object customHandler = reportProperties.getCustomHandler();
        // With XlsBuilder.flag at zero, the built-in builders are used only when no custom handler
        // is set; otherwise the object from getCustomHandler is cast to BuilderBase, so it must
        // extend that class.
        if (XlsBuilder.flag != 0 || customHandler == null && XlsBuilder.flag == 0) {
            if (reportProperties.isCategoryReport()) {
                xlsBuilder = new CategoryGridBuilder();
            } else {
                xlsBuilder = getStandardXLSBuilder(datasetType);
            }
        } else if (XlsBuilder.flag == 0) {
            xlsBuilder = (BuilderBase) getCustomHandler(reportProperties.getCustomHandler());
        }

        /*
         * Category builders need the category settings of the panel.
         */
        if (XlsBuilder.flag != 0 || xlsBuilder instanceof CategoryGridBuilder && XlsBuilder.flag == 0) {
            // Reached for category reports and for custom handlers that extend
            // CategoryGridBuilder; a null builder fails the instanceof test and skips this step.
            initializeCategoryGridXLSBuilder(reportProperties,
                (CategoryGridBuilder) xlsBuilder);
        }

        return xlsBuilder;
    }

    /**
     * Get handler for standard xls report.
     *
     * @param datasetType The DataSet type, null for a plain grid.
     * @return The builder.
     */
    public BuilderBase getStandardXLSBuilder(final DataSetType datasetType) {

        BuilderBase xlsBuilder = null;

        // With the flag at zero, a null dataset type gives a plain GridBuilder, while a non-null
        // type other than the two crosstab types leaves the result null, which getXLSBuilder
        // returns unchanged.
        if (XlsBuilder.flag != 0 || datasetType == null && XlsBuilder.flag == 0) {
            xlsBuilder = new GridBuilder();
        } else if (XlsBuilder.flag == 0) {
            if (datasetType == DataSetType.CROSSTAB_2D) {
                xlsBuilder = new CrossTab2DBuilder();
            } else if (datasetType == DataSetType.CROSSTAB_1D) {
                xlsBuilder = new CrossTab1DBuilder();
            }
        }

        return xlsBuilder;
    }

    /**
     * Set additional properties for the CategoryGridBuilder.
     *
     * @param reportProperties panel parameters
     * @param xlsBuilder GridBuilder instance
     */
    public void initializeCategoryGridXLSBuilder(final PanelReportProperties reportProperties,
            final CategoryGridBuilder xlsBuilder) {

        xlsBuilder.setCategoryCollapse(reportProperties.isCategoryCollapse());
        xlsBuilder.setCategoryFont(reportProperties.getCategoryFont());
        xlsBuilder.setCategoryOrder(reportProperties.getCategoryOrder());
        xlsBuilder.setCategoryColors(reportProperties.getCategoryColors());
        // Needs a non-null category data source, since every record it holds is loaded into the
        // builder here.
        xlsBuilder.setCategoryRecords(reportProperties.getCategoryDataSource().getAllRecords());
        xlsBuilder.setCategoryFields(reportProperties.getCategoryFields());
    }
}
