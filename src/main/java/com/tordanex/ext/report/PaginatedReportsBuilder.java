package com.tordanex.ext.report;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.db.ViewField;
import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.docx.PanelBuilderFactoryImpl;
import com.tordanex.ext.report.docx.PrintRestriction;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.ext.report.docx.ReportBuilder;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.processor.ReportDefLoader;
import com.tordanex.model.view.report.processor.ReportDefProcessor;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.Formatting;
import com.tordanex.servletx.utility.FileHelper;
import com.tordanex.utility.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is a PaginatedReportsBuilder class used for building paginated reports.
 *
 * Provides the publics methods to build DOCX file given the source of the report.
 */
public class PaginatedReportsBuilder {

    /**
     * XOR key used to decode the map key constants.
     */
    private static final int[] DECODE_KEY = { 83, 68, 12, 20, 108 };

    /**
     * Map key of the field name used when the substitution field is not found.
     */
    private static final String MAP_FIELD_FULLNAME = decode("");

    /**
     * Map key of the currency value.
     */
    private static final String MAP_FIELD_CURRENCY = decode("");

    /**
     * Map key of the display label.
     */
    private static final String MAP_FIELD_DISPLAY_FIELD = decode("");

    /**
     * Map key of the currency field.
     */
    private static final String MAP_FIELD_CURRENCY_MEASURE = decode("");

    /**
     * Map key of the view field looked up first.
     */
    private static final String MAP_VIEWFIELD_SUBSTITUTION = decode("");

    /**
     * Decodes an encoded constant.
     *
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ DECODE_KEY[i % DECODE_KEY.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Generates the DOCX file from the given XML data source.
     *
     * @param context The execution context.
     * @param report The docx report
     * @param viewXmlDrilldownFile The XMLDrilldownFilePath.
     * @param outputFileName - the output file name
     */
    public void buildDocxFromView(final Context context, final Report report,
            final String viewXmlDrilldownFile, final String outputFileName) {

        String viewXmlFileName = viewXmlDrilldownFile;
        // get path to view source file
        final String viewXmlFilePath = FileHelper.findFile(context, viewXmlFileName);
        final ReportDef reportDef = loadReportDef(viewXmlFilePath, context);
        final ReportDef procReportDef = new ReportDefProcessor().process(reportDef, context);
        // get report properties
        final ReportPropertiesDef props = procReportDef.getReportPropertiesDef();

        final Report procReport = getReport(report, props.getHandler());

        // get output file name from properties or generate if necessary
        if (!StringUtil.isNullOrEmpty(outputFileName)) {
            viewXmlFileName = outputFileName;
        } else {
            final String ouptutType = props.getOutputFileType().toString();
            viewXmlFileName = ReportUtility.createFileName(viewXmlDrilldownFile, ouptutType);
        }
        procReport.init(context, procReportDef, viewXmlFileName);

        // create report builder and build document
        final ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.init(procReportDef, procReport, context);
        reportBuilder.build();
    }

    /**
     * Returns the custom handler report, if a handler is given, with the settings of the given report.
     *
     * @param report the original report
     * @param handler custom handler name
     * @return the report to use
     */
    private Report getReport(final Report report, final String handler) {

        Report retReport = report;

        if (StringUtil.notNullOrEmpty(handler)) {
            final Report handerReport = (Report) PanelBuilderFactoryImpl.getCustomHandler(handler);

            handerReport.setPatameters(report.getPatameters());
            handerReport.setJobStatus(report.getJobStatus());
            handerReport.setOutputFileType(report.getOutputFileType());
            handerReport.setRestrictions(report.getRestrictions());
            handerReport.setPrintableRestriction(report.getPrintableRestriction());
            handerReport.setPrintRestriction(report.isPrintRestriction());
            handerReport.setOrientation(report.getOrientation());

            retReport = handerReport;
        }

        return retReport;
    }

    /**
     * Generates the DOCX file from the given chart image.
     *
     * This method is to generate docx for Chart.
     *
     * @param context The execution context.
     * @param report The docx report
     * @param encoder image stream.
     * @param dataDrilldownFile data source used to print restrictions, may be null.
     * @param restriction flag passed to the image insertion.
     */
    public void buildDocxFromChart(final Context context, final Report report,
            final InputStream encoder, final DataSource dataDrilldownFile,
            final boolean restriction) {

        if (dataDrilldownFile != null) {
            if (report.isPrintRestriction()) {
                final PrintRestriction printRestriction =
                        new PrintRestriction(report.getDocument());
                printRestriction.print(report.getPrintableRestriction());
                printRestriction.print(null, dataDrilldownFile.parseClientRestrictions(StringUtil
                    .notNull(report.getRestriction(""))));
            }
            DocxUtility.insertImage(report.getDocument(), encoder, restriction);
        } else {
            DocxUtility.insertImage(report.getDocument(), encoder, restriction);
        }

        report.finalizeOutputFile();
    }

    /**
     * Loads report definition.
     * @param viewXmlFilePath data source file path
     * @param context TordanexUserContext instance
     * @return report definition
     */
    private ReportDef loadReportDef(final String viewXmlFilePath, final Context context) {
        // load ViewDef from Xml file and cast it to Report class
        final ReportPropertiesDef props = ReportUtility.getReportPropertiesDef(context);
        final ReportDefLoader reportLoader = new ReportDefLoader();
        return reportLoader.load(viewXmlFilePath, props);
    }

    /**
     * Add user virtual fields to ui-panel.
     *
     * @param paneBuilder panel builder
     * @param dataSourceFields all data source field
     * @param reportVirtualFieldDefMap Map<String, Object> map retrive from daa base
     * @param locale for heading.
     */
    public void addUserVirtualFieldDefs(final PanelBuilderBase paneBuilder,
            final List<ViewField.Immutable> dataSourceFields,
            final List<Map<String, Object>> reportVirtualFieldDefMap, final Locale locale) {

        if (reportVirtualFieldDefMap == null || reportVirtualFieldDefMap.isEmpty()) {
            // if the data map is missing then add all select fields in data source
            processAllDBFields(paneBuilder, dataSourceFields, locale);
        } else {
            // load all fields using the data map
            processPanelFields(paneBuilder, dataSourceFields, reportVirtualFieldDefMap, locale);
        }

    }

    /**
     * Method convert fields in panel to virtual fields and freeze them to the panel builder.
     *
     * @param paneBuilder panel builder
     * @param dataSourceFields all data source field
     * @param locale for heading.
     */
    private void processAllDBFields(final PanelBuilderBase paneBuilder,
            final List<ViewField.Immutable> dataSourceFields, final Locale locale) {

        for (final ViewField.Immutable dataField : dataSourceFields) {
            final UserVirtualFieldDef fieldDef =
                    createUserVirtualFieldDef(dataField, dataField.multiLineHeadingsToString(locale));
            addFieldDef2Builder(paneBuilder, fieldDef);
        }
    }

    /**
     * Method convert panel to virtual fields and freeze them to the panel builder.
     *
     * @param paneBuilder panel builder
     * @param dataSourceFields all data source field
     * @param reportVirtualFieldDefMap Map<String, Object> map retrive from daa base
     * @param locale locale of the fields.
     */
    private void processPanelFields(final PanelBuilderBase paneBuilder,
            final List<ViewField.Immutable> dataSourceFields,
            final List<Map<String, Object>> reportVirtualFieldDefMap, final Locale locale) {
        final List<UserVirtualFieldDef> userVirtualFieldDef =
                convert2UserVirtualFiels(reportVirtualFieldDefMap, dataSourceFields);

        for (final UserVirtualFieldDef fieldDef : userVirtualFieldDef) {
            addFieldDef2Builder(paneBuilder, fieldDef);

        }
    }

    /**
     * Converts field objects.
     *
     * @param dataMap data
     * @param dataSourceFields all data source field
     * @return user virtual field definitions
     */
    public List<UserVirtualFieldDef> convert2UserVirtualFiels(
            final List<Map<String, Object>> dataMap, final List<ViewField.Immutable> dataSourceFields) {

        Context context = ContextStore.get();
        boolean vatAndMultiCurrencyEnabled =
                context.getProject().isVatAndMultiCurrencyEnabled();
        Locale locale = context.getLocale();

        final List<UserVirtualFieldDef> userVirtualFieldDefs = new ArrayList<UserVirtualFieldDef>();
        UserVirtualFieldDef fieldDef;
        ViewField.Immutable viewField = null;

        for (final Map<String, Object> mapElement : dataMap) {
            final String viewFieldSubstitution =
                    getStringValue(PaginatedReportsBuilder.MAP_VIEWFIELD_SUBSTITUTION, mapElement);
            final String fieldName = getStringValue(PaginatedReportsBuilder.MAP_FIELD_FULLNAME, mapElement);

            // from the map, locate the view field

            viewField = findViewFieldByName(viewFieldSubstitution, dataSourceFields);
            
            if (viewField == null) {
                viewField = findViewFieldByName(fieldName, dataSourceFields);
            }

            if (viewField == null) {
                continue;
            }

            final String databaseColumnLabel =
                    getStringValue(PaginatedReportsBuilder.MAP_FIELD_DISPLAY_FIELD, mapElement);

            String label = databaseColumnLabel;

            if (!StringUtil.notNullOrEmpty(label)) {
                label = viewField.multiLineHeadingsToString(locale);
            } else {
                label = ReportUtility.decodeString(databaseColumnLabel);
            }

            fieldDef = createUserVirtualFieldDef(viewField, label);

            if (vatAndMultiCurrencyEnabled) {
                final String currency =
                        getStringValue(PaginatedReportsBuilder.MAP_FIELD_CURRENCY, mapElement);
                if (StringUtil.notNullOrEmpty(currency)) {
                    fieldDef.setCurrency(currency);
                }

                final String currencyField =
                        getStringValue(PaginatedReportsBuilder.MAP_FIELD_CURRENCY_MEASURE, mapElement);

                if (StringUtil.notNullOrEmpty(currencyField)) {
                    fieldDef.setCurrencyField(currencyField);
                }
            }

            fieldDef.setHidden(ReportUtility.isHiddenField(mapElement));

            userVirtualFieldDefs.add(fieldDef);

        }

        return userVirtualFieldDefs;
    }

    /**
     * find view field by field name.
     * @param fieldName view field name
     * @param dataSourceFields all available view fields
     * @return view field
     */
    private ViewField.Immutable findViewFieldByName(final String fieldName,
            final List<ViewField.Immutable> dataSourceFields) {

        ViewField.Immutable viewField = null;
        for (final ViewField.Immutable viewFieldElement : dataSourceFields) {
            if (StringUtil.notNull(fieldName).equalsIgnoreCase(viewFieldElement.fullName())) {
                viewField = viewFieldElement;
                break;
            }
        }
        return viewField;
    }

    /**
     * Add filed to paneBuilder.
     *
     * @param paneBuilder PanelBuilderBase instance.
     * @param fieldDef UserVirtualFieldDef.
     */
    public void addFieldDef2Builder(final PanelBuilderBase paneBuilder,
            final UserVirtualFieldDef fieldDef) {
        if (!fieldDef.isMemo()) {
            paneBuilder.addNonMemoFieldDef(fieldDef);
        } else {
            paneBuilder.addMemoFieldDef(fieldDef);
        }
    }

    /**
     * create UserVirtualFieldDef .
     *
     * @param viewField view field
     * @param label label
     * @return UserVirtualFieldDef
     */
    private UserVirtualFieldDef createUserVirtualFieldDef(final ViewField.Immutable viewField,
            final String label) {
        final UserVirtualFieldDef fieldDef = new UserVirtualFieldDef();

        fieldDef.setViewField(viewField);
        fieldDef.setTitle(new TranslatableItemImpl(null, null, label));

        fieldDef.setTordanexType(viewField.getTordanexFieldType());
        fieldDef.setDataType(viewField.getJavaType().toDataType());
        fieldDef.setDecimals(viewField.getDecimals());

        fieldDef.setSize(viewField.getSize());
        fieldDef.setFullName(viewField.fullName());

        fieldDef.setNumeric(viewField.IsNumType());

        if (viewField.getFormatting() != null) {
            fieldDef.setMemo(viewField.getFormatting().equals(Formatting.Memo));
        } else {
            fieldDef.setMemo(false);
        }
        fieldDef.setBarcode(viewField.getTordanexFieldType().equals(TordanexFieldType.BARCODE)
                || viewField.getTordanexFieldType().equals(TordanexFieldType.CALCULATED_BARCODE));
        return fieldDef;
    }

    /**
     * Get field value as String.
     *
     * @param key map field key
     * @param map map
     * @return String value
     */
    private String getStringValue(final String key, final Map<String, Object> map) {
        return StringUtil.notNull(map.get(key));
    }
}
