/*
 * Registers this tag as the secondary grouping axis of the nearest enclosing panel tag and
 * serialises its table, field and title into a JSON fragment through writeJson. doTag passes only
 * the tag object to the panel, and outside a panel it does nothing. writeJson reads the attribute
 * values at the moment it is called and combines them with four label strings prepared at class
 * load.
 */
package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;

public class SecondaryGroupingAxisSimpleTag extends SimpleTagBase {

    /**
     * The attributes default to empty strings rather than null, so writeJson appends empty text
     * for any table or field that was never set.
     */
    private String dataSource = "";

    private String table = "";

    private String field = "";

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(final String dataSource) {
        this.dataSource = dataSource;
    }

    public String getTable() {
        return this.table;
    }

    public void setTable(final String table) {
        this.table = table;
    }

    public String getField() {
        return this.field;
    }

    public void setField(final String field) {
        this.field = field;
    }

    @Override
    public void doTag() throws ExceptionBase {
        try {
            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                // The tag object itself is passed to the panel, not a copy of its attribute
                // values.
                panel.setChartSecondaryGroupingAxis(this);
            }
        } catch (Exception e) {
            // Failures here, such as a failed cast of the ancestor, go to the shared handler.
            handleException(e);
        }
    }

    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        // Label 0 is followed by the table and field written together, after which labels 3 and 1
        // carry the table and the field on their own, in that order.
        out.append(jsonLabels[0] + this.table + "" + this.field + "");
        out.append(jsonLabels[3] + this.table + ""); // table name
        out.append(jsonLabels[1] + this.field + ""); // field name
        // The title goes through SimpleTagHelper's JavaScript-string escaping before it is
        // appended, while the table and field values are appended as given.
        out.append(jsonLabels[2] + SimpleTagHelper.getSafeJavaScriptString(getTitle()) + "");
        out.append("");
    }

    /**
     * Four label strings are derived at class load, and writeJson uses them in the order 0, 3, 1,
     * 2.
     */
    private static final String[] jsonLabels =
            new String[] {
                    "".intern(), "".intern(), "".intern(), "".intern()
            };

    static {
        // Each label is transformed in place by XOR-ing its characters with a key that cycles
        // through five values by position.
        char[] chars = jsonLabels[0].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 106 : i % 5 == 2 ? 70
                    : i % 5 == 3 ? 115 : 73));
        jsonLabels[0] = new String(chars).intern();
        chars = jsonLabels[1].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 106 : i % 5 == 2 ? 70
                    : i % 5 == 3 ? 115 : 73));
        jsonLabels[1] = new String(chars).intern();
        chars = jsonLabels[2].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 106 : i % 5 == 2 ? 70
                    : i % 5 == 3 ? 115 : 73));
        jsonLabels[2] = new String(chars).intern();
        chars = jsonLabels[3].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 106 : i % 5 == 2 ? 70
                    : i % 5 == 3 ? 115 : 73));
        jsonLabels[3] = new String(chars).intern();
    }
}
