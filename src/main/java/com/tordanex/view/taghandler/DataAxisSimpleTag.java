package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;

/**
 * Tag handler for a data axis of a chart panel: a field whose values the chart shows.
 */
public class DataAxisSimpleTag extends SimpleTagBase {

    /**
     * JSON labels (hidden constants, blank in this build): [0] id (table and field), [1] field
     * name, [2] title, [3] table name.
     */
    private static final String[] JSON_LABELS = { "", "", "", "" };

    private String dataSource = "";

    private String table = "";

    private String field = "";

    /**
     * Constructor.
     */
    public DataAxisSimpleTag() {
        super();
    }

    /**
     * @return the data source id
     */
    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * @param dataSource the data source id
     */
    public void setDataSource(final String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return the field name
     */
    public String getField() {
        return this.field;
    }

    /**
     * @param field the field name
     */
    public void setField(final String field) {
        this.field = field;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                panel.addChartDataAxis(this);
            }
        } catch (final Exception e) {
            handleException(e);
        }
    }

    /**
     * Writes the client-side configuration of the axis.
     *
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        out.append(JSON_LABELS[0] + this.table + "" + this.field + "");
        out.append(JSON_LABELS[3] + this.table + "");
        out.append(JSON_LABELS[1] + this.field + "");
        out.append(JSON_LABELS[2] + SimpleTagHelper.getSafeJavaScriptString(getTitle()) + "");
        out.append("");
    }
}
