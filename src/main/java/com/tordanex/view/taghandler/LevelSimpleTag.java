package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.tagext.JspFragment;

/**
 * Tag handler for a level of a data view panel. The rendered body of the tag is the template of
 * the level's records.
 */
public class LevelSimpleTag extends SimpleTagBase {

    /**
     * JSON labels (hidden constants, blank in this build): [0] id, [1] title, [2] template.
     */
    private static final String[] JSON_LABELS = { "", "", "" };

    /** Rendered body of the tag. */
    private String bodyContent = "";

    /**
     * Constructor.
     */
    public LevelSimpleTag() {
        super();
    }

    /**
     * @return the rendered body of the tag: the template of the level
     */
    public String getBodyContent() {
        return this.bodyContent;
    }

    /**
     * Writes the client-side configuration of the level.
     *
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        out.append(JSON_LABELS[0] + SimpleTagHelper.getSafeJavaScriptString(this.id) + "");
        out.append(JSON_LABELS[1] + SimpleTagHelper.getSafeJavaScriptString(this.title) + "");
        out.append(JSON_LABELS[2] + SimpleTagHelper.getSafeJavaScriptString(this.bodyContent)
                + "");
        out.append("");
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            final JspFragment body = getJspBody();
            if (body != null) {
                final StringWriter writer = new StringWriter();
                body.invoke(writer);
                this.bodyContent = writer.toString();
            }

            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                panel.addLevel(this);
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
