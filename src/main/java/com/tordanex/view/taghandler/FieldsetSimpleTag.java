package com.tordanex.view.taghandler;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspContext;

/**
 * Tag handler for a fieldset: a titled group of fields inside a panel. It stands in the panel's
 * field list and holds the field tags nested in it.
 */
public class FieldsetSimpleTag extends FieldSimpleTag implements FieldContainer {

    /**
     * JSON labels (hidden constants, blank in this build): [0] id, [1] title, [2] fields.
     */
    private static final String[] JSON_LABELS = { "", "", "" };

    /** Field tags nested in the fieldset. */
    private final List<FieldSimpleTag> fields = new ArrayList<FieldSimpleTag>();

    /**
     * Constructor.
     */
    public FieldsetSimpleTag() {
        super();
    }

    /**
     * Adds a nested field tag.
     *
     * @param field field tag
     */
    public void addField(final FieldSimpleTag field) {
        this.fields.add(field);
    }

    /**
     * @return the field tags of the fieldset
     */
    public List<FieldSimpleTag> getFields() {
        return this.fields;
    }

    /**
     * Writes the rendered body of the fieldset and of its visible fields.
     *
     * @param out output
     */
    @Override
    public void processBodyContent(final StringWriter out) {
        super.processBodyContent(out);
        for (final FieldSimpleTag field : this.fields) {
            if (!field.isHiddenField()) {
                field.processBodyContent(out);
            }
        }
    }

    /**
     * Writes the client-side configuration of the fieldset and its fields.
     *
     * @param jspContext JSP context of the page
     * @param out output
     * @throws IOException when the output cannot be written
     */
    @Override
    public void writeJson(final JspContext jspContext, final Appendable out) throws IOException {
        out.append("");
        out.append(JSON_LABELS[0] + SimpleTagHelper.getSafeJavaScriptString(this.id) + "");
        out.append(JSON_LABELS[1] + SimpleTagHelper.getSafeJavaScriptString(this.title) + "");
        out.append(JSON_LABELS[2]);
        for (int i = 0; i < this.fields.size(); i++) {
            if (i != 0) {
                out.append("");
            }
            this.fields.get(i).writeJson(jspContext, out);
        }
        out.append("");
        out.append("");
    }
}
