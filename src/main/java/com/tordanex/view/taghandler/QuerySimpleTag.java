/*
 * Captures a SQL query from the tag body and hands it, with its dialect, to the nearest enclosing
 * field tag or, failing that, to the enclosing data-source tag's data source. The dialect starts
 * as a class-level default and can be replaced through the dialect attribute before doTag runs.
 */
package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.StringWriter;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.tagext.JspFragment;

public class QuerySimpleTag extends SimpleTagBase {
    private String sql;

    private String dialect = QuerySimpleTag.defaultDialect;

    public void setSql(final String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return this.sql;
    }


    /**
     * Sets the SQL dialect of the query.
     *
     * @param dialect the SQL dialect
     */
    public void setDialect(final String dialect) {
        this.dialect = dialect;
    }

    public String getDialect() {
        return this.dialect;
    }

    @Override
    public void doTag() throws ExceptionBase {
        JspContext jspContext = getJspContext();
        JspFragment sqlFragment = getJspBody();
        try {
            StringWriter writer = new StringWriter();
            if (sqlFragment != null) {
                sqlFragment.invoke(writer);
            }
            // The rendered body always overwrites any sql attribute value, so a tag without a body
            // ends up with an empty string as its query.
            this.sql = writer.getBuffer().toString();
            FieldSimpleTag fieldTag =
                    (FieldSimpleTag) findAncestorWithClass(this, FieldSimpleTag.class);
            DataSourceSimpleTag dataSourceTag =
                    (DataSourceSimpleTag) findAncestorWithClass(this,
                        DataSourceSimpleTag.class);
            // A field ancestor takes precedence over a data-source ancestor; with neither present,
            // the query is not passed anywhere.
            if (fieldTag != null) {
                fieldTag.addSql(this.sql, this.dialect);
            } else if (dataSourceTag != null) {
                dataSourceTag.getDataSource(jspContext).addQuery(this.sql, this.dialect);
            }
        } catch (Throwable t) {
            // Any failure, including errors raised while rendering the body or casting an
            // ancestor, is routed to the shared handler rather than thrown directly.
            handleException(t);
        }
    }

    private static final String defaultDialect;

    static {
        // The default dialect is built once at class load by XOR-ing each character with a
        // five-position repeating key.
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 48 : i % 5 == 1 ? 30 : i % 5 == 2 ? 51
                    : i % 5 == 3 ? 81 : 68));
        defaultDialect = new String(chars).intern();
    }

}
