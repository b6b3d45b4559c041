package com.tordanex.view.taghandler;

import java.io.IOException;

import javax.servlet.jsp.JspContext;

/**
 * A tag that has a control on the client: the view tag collects these controls and writes their
 * client-side configuration at the end of the page.
 */
public interface ClientSideControl {

    /**
     * Writes the client-side configuration of the control.
     *
     * @param jspContext JSP context of the page
     * @param out output
     * @throws IOException when the output cannot be written
     */
    void getConfiguration(JspContext jspContext, Appendable out) throws IOException;
}
