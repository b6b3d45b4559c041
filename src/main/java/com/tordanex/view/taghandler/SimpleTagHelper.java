package com.tordanex.view.taghandler;

import com.tordanex.datasource.DataSource;
import com.tordanex.utility.ExceptionBase;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

/**
 * Helper methods of the view tags: the short name of the view a tag is in, the data sources that
 * the data source tags keep in the request, and JavaScript string literals.
 */
public final class SimpleTagHelper {

    /**
     * Hidden text constants (blank in this build): [0] the separator between the view short name
     * and the data source id in the request attribute of a data source (the one that
     * PanelSimpleTag.processFields uses), [1] message of a data source that is not defined.
     */
    private static final String[] STRINGS = { "", "" };

    /**
     * No instances.
     */
    private SimpleTagHelper() {
    }

    /**
     * Returns the short name of the view page a tag is in: the file name of the page, without
     * its folders and its extension. For a page included into another one, this is the included
     * page.
     *
     * @param jspContext JSP context of the page
     * @return view short name
     */
    public static String getViewShortName(final JspContext jspContext) {
        final ServletRequest request = ((PageContext) jspContext).getRequest();
        String path = (String) request.getAttribute(RequestDispatcher.INCLUDE_SERVLET_PATH);
        if (path == null) {
            path = ((HttpServletRequest) request).getServletPath();
        }

        String shortName = path.substring(path.lastIndexOf('/') + 1);
        final int extensionIndex = shortName.lastIndexOf('.');
        if (extensionIndex > 0) {
            shortName = shortName.substring(0, extensionIndex);
        }
        return shortName;
    }

    /**
     * Returns the name of the request attribute that holds a data source of the view.
     *
     * @param jspContext JSP context of the page
     * @param dataSourceId data source id
     * @return request attribute name
     */
    public static String getDataSourceKey(final JspContext jspContext, final String dataSourceId) {
        return getViewShortName(jspContext) + STRINGS[0] + dataSourceId;
    }

    /**
     * Returns the data source that a data source tag of the view created in this request.
     *
     * @param jspContext JSP context of the page
     * @param dataSourceId data source id
     * @return data source
     * @throws ExceptionBase when the view defines no such data source
     */
    public static DataSource getExistingDataSourceForContext(final JspContext jspContext,
            final String dataSourceId) throws ExceptionBase {
        final DataSource dataSource =
                (DataSource) jspContext.getAttribute(getDataSourceKey(jspContext, dataSourceId),
                    PageContext.REQUEST_SCOPE);
        if (dataSource == null) {
            ExceptionBase.throwNew(STRINGS[1], dataSourceId);
        }
        return dataSource;
    }

    /**
     * Escapes a string for use inside a JavaScript string literal.
     *
     * @param value the string, may be null
     * @return escaped string; empty for null
     */
    public static String getSafeJavaScriptString(final String value) {
        if (value == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case '\\':
                case '\'':
                case '"':
                    result.append('\\').append(c);
                    break;
                case '\n':
                    result.append('\\').append('n');
                    break;
                case '\r':
                    result.append('\\').append('r');
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }
}
