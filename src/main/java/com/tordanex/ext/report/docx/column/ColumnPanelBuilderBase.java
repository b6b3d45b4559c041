package com.tordanex.ext.report.docx.column;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.ext.report.docx.DataSourceParameter;
import com.tordanex.ext.report.docx.DocxBuilderFactory;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.ColumnPanelDef;
import com.tordanex.utility.ExceptionBase;

import java.util.List;

/**
 * <p>
 * Column Panel Builder Base Class.
 * </p>
 *
 *
 */
public class ColumnPanelBuilderBase extends PanelBuilderBase {

    /**
     * Encoded paragraph style names and suffixes.
     */
    private static final String[] STYLE_NAMES = { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    /**
     * builder.
     */
    protected DocxColumnsBuilder docxColumnsBuilder;

    /*
     * column panel settings: columns, skip field names.
     */
    /**
     * columns.
     */
    private int columns = 1;

    /**
     * skipped field names.
     */
    private List<String> skippedFieldNames;

    /**
     * Constructor.
     *
     * @param panelDef report panel definition
     * @param reportProperties report properties definition
     * @param context context
     * @param rowDs data source object
     */
    public ColumnPanelBuilderBase(final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportProperties, final Context context,
            final DataSource rowDs) {
        super(panelDef, reportProperties, context, rowDs);
    }

    /**
     * Decodes an XOR-encoded string constant.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void build(final Report report, final List<DataSourceParameter> records, final int from,
            final int to) throws ExceptionBase {

        this.docxColumnsBuilder = DocxBuilderFactory.getDocxColumnsBuilder(report.getDocument());

        // parameters for column panel
        if (getReportPanelDef() instanceof ColumnPanelDef) {
            this.setColumns(((ColumnPanelDef) getReportPanelDef()).getColumns());
        }

        super.build(report, records, from, to);
    }

    /**
     * Sets columns.
     *
     * @param columns
     */
    public void setColumns(final int columns) {
        this.columns = columns;
    }

    /**
     * Returns columns.
     *
     * @return columns: integer
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * Returns skippedFieldNames.
     *
     * @return skippedFieldNames: List<String>
     */
    public List<String> getSkippedFieldNames() {
        return this.skippedFieldNames;
    }

    /**
     * Sets skippedFieldNames.
     *
     * @param skippedFieldNames
     */
    public void setSkippedFieldNames(final List<String> skippedFieldNames) {
        this.skippedFieldNames = skippedFieldNames;
    }

    /**
     * Retrieves default paragraph style name for regular field header.
     *
     * @param parent
     * @return Header Paragraph style name
     */
    public String getRegularFieldHeaderStyle(final boolean parent) {
        String headerStyle = STYLE_NAMES[3];
        if (isParent()) {
            headerStyle = STYLE_NAMES[2];
        }
        return headerStyle + STYLE_NAMES[6];
    }

    /**
     * Retrieves default paragraph style name for data cell.
     *
     * @param parent
     * @param isNumber indicates is number or not
     * @return Data Paragraph style name
     */
    public String getRegularFieldDataStyle(final boolean parent, final boolean isNumber) {
        String dataStyle = STYLE_NAMES[5];
        if (isParent()) {
            dataStyle = STYLE_NAMES[4];
        }
        if (isNumber) {
            dataStyle += STYLE_NAMES[6];
        }
        return dataStyle;
    }

    /**
     * Retrieves default paragraph style name for header cell (memo& doc).
     *
     * @param parent
     * @return Header Paragraph style name
     */
    public String getSpecialFieldHeaderStyle(final boolean parent) {
        String headerStyle = STYLE_NAMES[3];
        if (isParent()) {
            headerStyle = STYLE_NAMES[2];
        }
        return headerStyle;
    }

    /**
     * Retrieves default paragraph style name for data cell (memo& doc).
     *
     * @param parent
     * @return Data Paragraph style name
     */
    public String getSpecialFieldDataStyle(final boolean parent) {
        String headerStyle = STYLE_NAMES[1];
        if (isParent()) {
            headerStyle = STYLE_NAMES[0];
        }
        return headerStyle;
    }
}
