package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

/**
 * Tag handler for a tab of a view. The panels of a tab are the panel tags nested in it and the
 * panels of the view file that the tab includes; while that view is included, the tab is in the
 * request, where those panels find it.
 */
public class TabSimpleTag extends SimpleTagBase implements ClientSideControl {

    /**
     * Name of the request attribute that holds the tab whose view file is being included (hidden
     * constant, blank in this build); PanelSimpleTag reads the tab under its own copy of it.
     */
    public static final String REQUEST_ATTRIBUTE = "";

    /**
     * Hidden text constants (blank in this build): [0] control type of a tab, [1] configuration
     * property of the title, [2] configuration property of the view file.
     */
    private static final String[] STRINGS = { "", "", "" };

    /** View file included in the tab. */
    private String file;

    /** Panels of the tab. */
    private final List<PanelSimpleTag> childPanels = new ArrayList<PanelSimpleTag>();

    /**
     * Constructor.
     */
    public TabSimpleTag() {
        super();
    }

    /**
     * @return the view file included in the tab
     */
    public String getFile() {
        return this.file;
    }

    /**
     * @param file the view file included in the tab
     */
    public void setFile(final String file) {
        this.file = file;
    }

    /**
     * Adds a panel of the tab.
     *
     * @param panel panel tag
     */
    public void addChildPanel(final PanelSimpleTag panel) {
        this.childPanels.add(panel);
    }

    /**
     * @return the panels of the tab
     */
    public List<PanelSimpleTag> getChildPanels() {
        return this.childPanels;
    }

    /**
     * Writes the client-side configuration of the tab.
     *
     * @param jspContext JSP context of the page
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void getConfiguration(final JspContext jspContext, final Appendable out)
            throws IOException {
        final ControlConstructor config = new ControlConstructor(this.id, STRINGS[0], null, out);
        config.addProperty(STRINGS[1], this.title);
        config.addProperty(STRINGS[2], this.file);
        config.addPanels(this.childPanels);
        config.generate();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final JspContext jspContext = getJspContext();
        try {
            invokeBody();

            final ViewSimpleTag view = getParentView();
            if (this.file != null && !view.isAlreadyIncluding(this.file)) {
                final String includedViewInProcess = view.getIncludedViewInProcess();
                view.setIncludedViewInProcess(this.file);
                jspContext.setAttribute(REQUEST_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);
                ((PageContext) jspContext).include(this.file, false);
                jspContext.removeAttribute(REQUEST_ATTRIBUTE, PageContext.REQUEST_SCOPE);
                view.setIncludedViewInProcess(includedViewInProcess);
            }

            view.addControl(this);
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
