package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Tag handler for a view page. The outermost view tag of a request puts itself in the request
 * (the "layout" that the panels and the view panel renderer read), renders its body, and then
 * writes the client-side configuration of all controls of the page, including those of the views
 * included into it. It also keeps the data source tags of the views and the chain of views being
 * included, which guards against infinite recursion.
 */
public class ViewSimpleTag extends SimpleTagBase {

    /**
     * Name of the request attribute that holds the view tag (hidden constant, blank in this
     * build); PanelSimpleTag and PanelRendererView read the view tag under their own copy of it.
     */
    public static final String REQUEST_ATTRIBUTE = "";

    /**
     * Hidden text constants (blank in this build): [0] start of the client-side configuration
     * script, [1] its end.
     */
    private static final String[] STRINGS = { "", "" };

    /** Client-side controls of the page, in the order they were rendered. */
    private final List<ClientSideControl> controls = new ArrayList<ClientSideControl>();

    /**
     * Data source tags by view: the main view is the null key, included views their file; each
     * maps the data source id to its tag.
     */
    private final Map<String, Map<String, DataSourceSimpleTag>> dataSources =
            new HashMap<String, Map<String, DataSourceSimpleTag>>();

    /** The views being included, outermost first. */
    private final List<String> includingViews = new ArrayList<String>();

    /** The view file being included; null when none is. */
    private String includedViewInProcess;

    /**
     * Constructor.
     */
    public ViewSimpleTag() {
        super();
    }

    /**
     * Adds a client-side control of the page.
     *
     * @param control the control
     */
    public void addControl(final ClientSideControl control) {
        this.controls.add(control);
    }

    /**
     * Adds a data source tag of the view being rendered (the included one if a view is being
     * included).
     *
     * @param dataSource data source tag
     */
    public void addDataSource(final DataSourceSimpleTag dataSource) {
        Map<String, DataSourceSimpleTag> viewDataSources =
                this.dataSources.get(this.includedViewInProcess);
        if (viewDataSources == null) {
            viewDataSources = new HashMap<String, DataSourceSimpleTag>();
            this.dataSources.put(this.includedViewInProcess, viewDataSources);
        }
        viewDataSources.put(dataSource.getId(), dataSource);
    }

    /**
     * Returns a data source tag of the view being rendered (the included one if a view is being
     * included).
     *
     * @param id data source id
     * @return data source tag, or null if the view has none of this id
     */
    public DataSourceSimpleTag getDataSource(final String id) {
        final Map<String, DataSourceSimpleTag> viewDataSources =
                this.dataSources.get(this.includedViewInProcess);
        DataSourceSimpleTag result = null;
        if (viewDataSources != null) {
            result = viewDataSources.get(id);
        }
        return result;
    }

    /**
     * @return the view file being included; null when none is
     */
    public String getIncludedViewInProcess() {
        return this.includedViewInProcess;
    }

    /**
     * Sets the view file being included. Setting a view that is already being included (an
     * including view, when restoring after an include) or null ends the includes below it.
     *
     * @param includedViewInProcess view file, or null
     */
    public void setIncludedViewInProcess(final String includedViewInProcess) {
        if (includedViewInProcess == null) {
            this.includingViews.clear();
        } else {
            final int index = this.includingViews.indexOf(includedViewInProcess);
            if (index >= 0) {
                this.includingViews.subList(index + 1, this.includingViews.size()).clear();
            } else {
                this.includingViews.add(includedViewInProcess);
            }
        }
        this.includedViewInProcess = includedViewInProcess;
    }

    /**
     * @param file view file
     * @return true if this view file is already being included
     */
    public boolean isAlreadyIncluding(final String file) {
        return this.includingViews.contains(file);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final JspContext jspContext = getJspContext();
        try {
            final boolean mainView =
                    jspContext.getAttribute(REQUEST_ATTRIBUTE, PageContext.REQUEST_SCOPE) == null;
            if (mainView) {
                jspContext.setAttribute(REQUEST_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);
            }

            invokeBody();

            if (mainView) {
                writeConfiguration(jspContext, jspContext.getOut());
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }

    /**
     * Writes the client-side configuration of the controls of the page.
     *
     * @param jspContext JSP context of the page
     * @param out output
     * @throws IOException when the output cannot be written
     */
    private void writeConfiguration(final JspContext jspContext, final JspWriter out)
            throws IOException {
        out.append(STRINGS[0]);
        for (final ClientSideControl control : this.controls) {
            control.getConfiguration(jspContext, out);
        }
        out.append(STRINGS[1]);
    }
}
