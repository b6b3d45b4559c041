package com.tordanex.ext.report;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.ext.report.docx.ReportFormat;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * The properties of a report built from one panel (a grid or a data source of a view), read from
 * the parameters the client sends with the report job: record limit, totals and counts, sort and
 * filter values, orientation, output type, format, custom handler and the category settings.
 * </p>
 * <p>
 * A property the parameters do not hold keeps its default (none, false or empty).
 * </p>
 */
public class PanelReportProperties {

    /**
     * Keys of the report properties in the parameters of the client: [0] record limit, [1] show
     * totals, [2] show counts, [3] sort values, [4] filter values, [5] orientation, [6] output type,
     * [7] report format, [8] number of columns, [9] custom handler, [10] category data source, [11]
     * category fields, [12] category order, [13] category colors, [14] category collapse, [15]
     * category font. Their names are hidden constants of the program: blank.
     */
    private static final String[] KEYS =
            { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * The view file of the report.
     */
    private final String fileName;

    /**
     * The parameters of the client.
     */
    private final Map<String, Object> parameters;

    /**
     * Record limit, null for the default.
     */
    private Integer recordLimit;

    /**
     * Show totals.
     */
    private boolean showTotals;

    /**
     * Show counts.
     */
    private boolean showCounts;

    /**
     * Sort values of the grid.
     */
    private List<Object> sortValues = new ArrayList<Object>();

    /**
     * Filter values of the grid.
     */
    private List<Object> filterValues = new ArrayList<Object>();

    /**
     * Page orientation, null for the default.
     */
    private ReportPropertiesDef.Orientation orientation;

    /**
     * Output file type, null for the default.
     */
    private DocxUtility.OutputFileType outputType;

    /**
     * Report format, null for a table.
     */
    private ReportFormat reportFormat;

    /**
     * Class name of the custom handler, null for none.
     */
    private String customHandler;

    /**
     * Id of the category data source in the view, null for a report without categories.
     */
    private String categoryDataSourceId;

    /**
     * The category data source, loaded when first asked for.
     */
    private DataSource categoryDataSource;

    /**
     * Category fields.
     */
    private List<Map<String, Object>> categoryFields = new ArrayList<Map<String, Object>>();

    /**
     * Category values in the order they are shown, null for the order of the records.
     */
    private List<String> categoryOrder;

    /**
     * Category colors (hexadecimal RGB) by category value, null for none.
     */
    private Map<String, String> categoryColors;

    /**
     * True if the category rows are collapsed.
     */
    private boolean categoryCollapse;

    /**
     * Category font properties, null for the default.
     */
    private Map<String, String> categoryFont;

    /**
     * Reads the report properties from the parameters of the client.
     *
     * @param fileName the view file of the report.
     * @param parameters the parameters of the client; may be null.
     */
    @SuppressWarnings("unchecked")
    public PanelReportProperties(final String fileName, final Map<String, Object> parameters) {
        this.fileName = fileName;
        this.parameters = parameters;
        if (parameters == null) {
            return;
        }

        final Object limit = parameters.get(KEYS[0]);
        if (StringUtil.notNullOrEmpty(limit)) {
            this.recordLimit = Integer.valueOf(StringUtil.notNull(limit).trim());
        }
        this.showTotals = toBoolean(parameters.get(KEYS[1]));
        this.showCounts = toBoolean(parameters.get(KEYS[2]));
        this.sortValues = toList(parameters.get(KEYS[3]));
        this.filterValues = toList(parameters.get(KEYS[4]));

        final Object orientationValue = parameters.get(KEYS[5]);
        if (StringUtil.notNullOrEmpty(orientationValue)) {
            this.orientation =
                    ReportPropertiesDef.Orientation.fromString(StringUtil.notNull(orientationValue));
        }
        final Object outputTypeValue = parameters.get(KEYS[6]);
        if (StringUtil.notNullOrEmpty(outputTypeValue)) {
            this.outputType =
                    DocxUtility.OutputFileType.fromString(StringUtil.notNull(outputTypeValue));
        }
        final Object formatValue = parameters.get(KEYS[7]);
        if (StringUtil.notNullOrEmpty(formatValue)) {
            final Object columnsValue = parameters.get(KEYS[8]);
            final int columns =
                    StringUtil.notNullOrEmpty(columnsValue) ? Integer.parseInt(StringUtil.notNull(
                        columnsValue).trim()) : 1;
            this.reportFormat =
                    new ReportFormat(ReportFormat.Type.fromString(StringUtil.notNull(formatValue)),
                        columns);
        }
        final Object handler = parameters.get(KEYS[9]);
        if (StringUtil.notNullOrEmpty(handler)) {
            this.customHandler = StringUtil.notNull(handler);
        }

        final Object categoryDs = parameters.get(KEYS[10]);
        if (StringUtil.notNullOrEmpty(categoryDs)) {
            this.categoryDataSourceId = StringUtil.notNull(categoryDs);
        }
        for (final Object field : toList(parameters.get(KEYS[11]))) {
            this.categoryFields.add((Map<String, Object>) field);
        }
        final List<Object> order = toList(parameters.get(KEYS[12]));
        if (!order.isEmpty()) {
            this.categoryOrder = new ArrayList<String>();
            for (final Object value : order) {
                this.categoryOrder.add(StringUtil.notNull(value));
            }
        }
        this.categoryColors = toStringMap(parameters.get(KEYS[13]));
        this.categoryCollapse = toBoolean(parameters.get(KEYS[14]));
        this.categoryFont = toStringMap(parameters.get(KEYS[15]));
    }

    /**
     * @param value a parameter value.
     * @return true if it is a true flag.
     */
    private static boolean toBoolean(final Object value) {
        return StringUtil.notNullOrEmpty(value) && StringUtil.toBoolean(value);
    }

    /**
     * @param value a parameter value: a list, a JSON array or its text.
     * @return the list; empty if the value is not set.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> toList(final Object value) {
        if (value instanceof List) {
            return (List<Object>) value;
        }
        if (value instanceof JSONArray) {
            return EventHandlerBase.fromJSONArray((JSONArray) value);
        }
        if (StringUtil.notNullOrEmpty(value)) {
            return EventHandlerBase.fromJSONArray(new JSONArray(StringUtil.notNull(value)));
        }
        return new ArrayList<Object>();
    }

    /**
     * @param value a parameter value: a map, a JSON object or its text.
     * @return the map with its values as text; null if the value is not set.
     */
    private static Map<String, String> toStringMap(final Object value) {
        Map<?, ?> map = null;
        if (value instanceof Map) {
            map = (Map<?, ?>) value;
        } else if (value instanceof JSONObject) {
            map = EventHandlerBase.fromJSONObject((JSONObject) value);
        } else if (StringUtil.notNullOrEmpty(value)) {
            map = EventHandlerBase.fromJSONObject(new JSONObject(StringUtil.notNull(value)));
        }
        if (map == null) {
            return null;
        }
        final Map<String, String> result = new LinkedHashMap<String, String>();
        for (final Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(StringUtil.notNull(entry.getKey()), StringUtil.notNull(entry.getValue()));
        }
        return result;
    }

    /**
     * @return the record limit, null for the default.
     */
    public Integer getRecordLimit() {
        return this.recordLimit;
    }

    /**
     * @return true if the report shows totals.
     */
    public boolean isShowTotals() {
        return this.showTotals;
    }

    /**
     * @return true if the report shows counts.
     */
    public boolean isShowCounts() {
        return this.showCounts;
    }

    /**
     * @return the sort values of the grid (empty if none).
     */
    public List<Object> getSortValues() {
        return this.sortValues;
    }

    /**
     * @return the filter values of the grid (empty if none).
     */
    public List<Object> getFilterValues() {
        return this.filterValues;
    }

    /**
     * @return the page orientation, null for the default.
     */
    public ReportPropertiesDef.Orientation getOrientation() {
        return this.orientation;
    }

    /**
     * @return the output file type, null for the default.
     */
    public DocxUtility.OutputFileType getOutputType() {
        return this.outputType;
    }

    /**
     * @return the report format, null for a table.
     */
    public ReportFormat getReportFormat() {
        return this.reportFormat;
    }

    /**
     * @return the class name of the custom handler, null for none.
     */
    public String getCustomHandler() {
        return this.customHandler;
    }

    /**
     * @return true if the report groups its records by categories.
     */
    public boolean isCategoryReport() {
        return StringUtil.notNullOrEmpty(this.categoryDataSourceId);
    }

    /**
     * Returns the category data source of the view, with the parameters of the report; loaded
     * when first asked for.
     *
     * @return the category data source, null for a report without categories.
     */
    public DataSource getCategoryDataSource() {
        if (this.categoryDataSource == null && isCategoryReport()) {
            final DataSource dataSource =
                    DataSourceFactory.loadDataSourceFromFile(this.fileName,
                        this.categoryDataSourceId);
            dataSource.setContext();
            ReportUtility.handleParameters(dataSource, this.parameters);
            this.categoryDataSource = dataSource;
        }
        return this.categoryDataSource;
    }

    /**
     * @return the category fields.
     */
    public List<Map<String, Object>> getCategoryFields() {
        return this.categoryFields;
    }

    /**
     * @return the category values in the order they are shown, null for the order of the records.
     */
    public List<String> getCategoryOrder() {
        return this.categoryOrder;
    }

    /**
     * @return the category colors by category value, null for none.
     */
    public Map<String, String> getCategoryColors() {
        return this.categoryColors;
    }

    /**
     * @return true if the category rows are collapsed.
     */
    public boolean isCategoryCollapse() {
        return this.categoryCollapse;
    }

    /**
     * @return the category font properties, null for the default.
     */
    public Map<String, String> getCategoryFont() {
        return this.categoryFont;
    }
}
