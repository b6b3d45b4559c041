/*
 * Builds a DOCX table grouped by category. For each category record it writes a header row, then a
 * nested table built by a separate data panel builder that holds only the data records whose first
 * category field value equals the header's. Category records, fields, order and colors are
 * injected through setters before build runs. The first category field drives the matching, the
 * ordering and the header colors. Records follow categoryOrder when it is non-empty, otherwise the
 * order of categoryRecords.
 */
package com.tordanex.ext.report.docx.table;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.report.docx.DataSourceParameter;
import com.tordanex.ext.report.docx.DocxBuilderFactory;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryPanelBuilder extends TablePanelBuilder {

    /**
     * Must be a TablePanelBuilder, because buildForChildren casts it and throws ClassCastException
     * otherwise.
     */
    private PanelBuilderBase dataPanelBuilder;

    private List<DataRecord> categoryRecords;

    private List<UserVirtualFieldDef> categoryFields;

    /**
     * Starts as an empty list, which keeps categoryRecords in its given order; setting null has
     * the same effect.
     */
    private List<String> categoryOrder;

    /**
     * Maps a category neutral value to a color string that Color.decode can parse, such as
     * "#FF0000" or "0xFF0000".
     */
    private Map<String, String> categoryColors;
    
    /**
     * Text passed as the third argument to the four-argument buildField overload; it is set in the
     * static initializer.
     */
    private static final String fieldLabel;

    /**
     * Constructor.
     *
     * @param panel Report panel
     */
    public CategoryPanelBuilder(final AbstractReportPanelDef panel, final ReportPropertiesDef report,
            final Context context, final DataSource dataSource) {
        super(panel, report, context, dataSource);
        categoryOrder = new ArrayList<String>();
    }

    public void setTablePanelBuilder(final PanelBuilderBase dataPanelBuilder) {
        this.dataPanelBuilder = dataPanelBuilder;
    }

    /**
     * @param categoryOrder the categoryOrder to set
     */
    public void setCategoryOrder(final List<String> categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    /**
     * @param categoryRecords the categoryRecords to set
     */
    public void setCategoryRecords(final List<DataRecord> categoryRecords) {
        this.categoryRecords = categoryRecords;
    }

    /**
     * @param categoryFields the categoryFields to set
     */
    public void setCategoryFields(final List<UserVirtualFieldDef> categoryFields) {
        this.categoryFields = categoryFields;
    }

    /**
     * @param categoryColors the categoryColors to set
     */
    public void setCategoryColors(final Map<String, String> categoryColors) {
        this.categoryColors = categoryColors;
    }

    @Override
    public void buildForChildren(final DataRecord record, final int indent,
            final int rowNumber) throws ExceptionBase {

        // Data rows are indented 10 beyond the category row, for example 20 when the category is
        // at 10.
        final int indent2 = indent + 10;

        dataPanelBuilder.setReport(report);

        final TablePanelBuilder pb = (TablePanelBuilder) dataPanelBuilder;
        // A new table builder for the report document is given to the data builder for each
        // category, before its table is started.
        pb.docxTableBuilder = DocxBuilderFactory.getDocxTableBuilder(report.getDocument());

        pb.startTable(indent);

        pb.buildFieldHeaders(true, pb.getNonMemoFieldDefs());

        // build data records
        final String catValue =
                StringUtil.notNull(categoryFields.get(0).getFullName());
        final String fromCategoryValue = record.getNeutralValue(catValue);

        // getRecords is called once per category record, and its whole result is scanned each
        // time; with 3 categories the data source is read 3 times.
        final List<DataRecord> dataRecords = getRecords(pb.getDataSource(), report, 1);

        for (final DataRecord dataRecord : dataRecords) {
            final String toValue = dataRecord.getNeutralValue(catValue);

            // add category data records
            if (StringUtil.notNull(fromCategoryValue).equals(toValue)) {
                pb.buildForRecord(dataRecord, indent2, 1);
            }
        }

        // end data table
        pb.endTable(null, 1);
    }

    @Override
    public void build(final Report report, final List<DataSourceParameter> params, final int indent,
            final int rowNum) throws ExceptionBase {

        // The table builder is created, the builder is marked as parent and the report is stored
        // before any rows are built, because buildForRecord and buildForChildren use them.
        docxTableBuilder =
                DocxBuilderFactory.getDocxTableBuilder(report.getDocument());

        setIsParent(true);

        this.report = report;

        // processing the category records order
        final List<DataRecord> categoryRecords = processCategoryRecordsOrder();
        // Nothing is written when ordering leaves no category records, including when no name in
        // categoryOrder matches a record.
        if (categoryRecords == null || categoryRecords.isEmpty()) {
            return;
        }

        // category record must have a category field
        if (categoryFields == null || categoryFields.isEmpty()) {
            return;
        }

        // Each category's header row is followed by its data table, in the order from
        // processCategoryRecordsOrder.
        for (final DataRecord catDataRecord : categoryRecords) {
            buildForRecord(catDataRecord, indent, 0); // build category header record
            buildForChildren(catDataRecord, indent, 0); // build category data results
        }
    }

    /**
     * Builds row cell.
     *
     * @param fieldDef UserVirtualFiledef
     * @param record DataRecord
     * @param fieldValue String
     */
    @Override
    public void buildField(final UserVirtualFieldDef fieldDef,
            final DataRecord record, final String fieldLabel, final String fieldValue) {

        // Looks up the record's value of the first category field and its color, then delegates to
        // the four-argument buildField with the static fieldLabel text, so every cell of a
        // category header row takes that category's color.
        final String catValue =
                StringUtil.notNull(categoryFields.get(0).getFullName());
        final String fromCategoryValue = StringUtil.notNull(record.getNeutralValue(catValue));

        // Null when no color is mapped for the value.
        final Color categoryColor = getCategoryColor(fromCategoryValue);
        buildField(fieldDef, fieldLabel, CategoryPanelBuilder.fieldLabel, categoryColor);
    }

    /**
     * Processes category records order. This may involve pre-defined order
     *
     * @return List<DataRecord> category records in order
     */
    protected List<DataRecord> processCategoryRecordsOrder() {

        final List<DataRecord> ret = new ArrayList<DataRecord>();

        // A non-empty categoryOrder decides both order and membership. Otherwise categoryRecords
        // is copied as is, which needs it to be set, since ArrayList.addAll(null) throws
        // NullPointerException.
        if (categoryOrder != null && !categoryOrder.isEmpty()) {
            // process pre-defined category order
            ret.addAll(processPreDefinedCategoryOrders());

        } else {
            // default order
            ret.addAll(categoryRecords);
        }

        return ret;
    }

    /**
     * Processes pre-defined category order.
     *
     * @return List<DataRecord> category records in pre-defined order
     */
    private List<DataRecord> processPreDefinedCategoryOrders() {
        // Walks the names in categoryOrder and, for each one, appends every category record whose
        // first category field value equals it. Records whose value is not listed are dropped, and
        // a name listed twice appends its records twice. For example, order [B, A] with records A,
        // B, C gives B, A.
        final List<DataRecord> ret = new ArrayList<DataRecord>();
        for (final String catName : categoryOrder) {
            for (final DataRecord record : categoryRecords) {
                // Needs at least one category field; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                final String fieldName =
                        StringUtil.notNull(categoryFields.get(0).getFullName());
                final String neutralValue = record.getNeutralValue(fieldName);

                if (StringUtil.notNull(catName).equals(neutralValue)) {
                    ret.add(record);
                }
            }
        }

        return ret;
    }

    /**
     * Gets category color.
     *
     * @param categoryValue category neutralValue
     * @return Color
     */
    protected Color getCategoryColor(final String categoryValue) {
        // Returns null without a lookup when no colors are set or the value is empty, and also
        // when the value has no mapping. A mapped string such as "#00FF00" decodes to RGB (0, 255,
        // 0), while one that Color.decode cannot parse throws NumberFormatException.
        Color color = null;
        if (categoryColors == null || categoryColors.isEmpty()
                || !StringUtil.notNullOrEmpty(categoryValue)) {
            return color;
        }
        final String rgbString = categoryColors.get(categoryValue);
        color = rgbString == null ? null : Color.decode(rgbString);

        return color;
    }
    
    static {
        // decodes the obfuscated field text
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fieldLabel = new String(chars).intern();
    }
}
