package com.tordanex.view.taghandler.render.panel;

import com.tordanex.utility.StringUtil;
import com.tordanex.view.taghandler.PanelSimpleTag;

import java.io.IOException;

/**
 * Renders the HTML of a panel: its container, its header with the title, and its body. The body
 * of an HTML panel is its HTML content; the other panels fill their body on the client. Renderers
 * of particular panel types override the parts they render differently.
 */
public class PanelRendererBase {

    /**
     * Hidden markup constants (blank in this build): [0] start of the panel container, [1] after
     * the panel id, [2] after the CSS class, [3] after the style, [4] end of the container, [5]
     * start of the header, [6] after the header id, [7] after the header CSS class, [8] after the
     * title CSS class, [9] end of the header, [10] start of the body, [11] after the body id, [12]
     * after the body CSS class, [13] end of the body, [14] id suffix of the header, [15] id suffix
     * of the body.
     */
    private static final String[] MARKUP =
            { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Constructor.
     */
    public PanelRendererBase() {
        super();
    }

    /**
     * Renders the start of the panel container.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderBegin(final PanelSimpleTag panel, final Appendable out) throws IOException {
        out.append(MARKUP[0]).append(panel.getId()).append(MARKUP[1])
            .append(StringUtil.notNull(panel.getCssClass())).append(MARKUP[2])
            .append(StringUtil.notNull(panel.getStyle())).append(MARKUP[3]);
    }

    /**
     * Renders the header of a panel that has a toolbar: the title.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderHeader(final PanelSimpleTag panel, final Appendable out) throws IOException {
        if (panel.hasToolbar()) {
            out.append(MARKUP[5]).append(panel.getId()).append(MARKUP[14]).append(MARKUP[6])
                .append(StringUtil.notNull(panel.getHeaderClass())).append(MARKUP[7])
                .append(StringUtil.notNull(panel.getTitleClass())).append(MARKUP[8])
                .append(StringUtil.xmlEscape(StringUtil.notNull(panel.getTitle())))
                .append(MARKUP[9]);
        }
    }

    /**
     * Renders the body of the panel.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderBody(final PanelSimpleTag panel, final Appendable out) throws IOException {
        renderBodyBegin(panel, out);
        if (panel.isVerbatimHtml()) {
            out.append(StringUtil.notNull(panel.getHtmlContent()));
        }
        renderBodyEnd(panel, out);
    }

    /**
     * Renders the start of the panel body.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderBodyBegin(final PanelSimpleTag panel, final Appendable out)
            throws IOException {
        out.append(MARKUP[10]).append(panel.getId()).append(MARKUP[15]).append(MARKUP[11])
            .append(StringUtil.notNull(panel.getBodyCssClass())).append(MARKUP[12]);
    }

    /**
     * Renders the end of the panel body.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderBodyEnd(final PanelSimpleTag panel, final Appendable out)
            throws IOException {
        out.append(MARKUP[13]);
    }

    /**
     * Renders the end of the panel container.
     *
     * @param panel panel tag
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void renderEnd(final PanelSimpleTag panel, final Appendable out) throws IOException {
        out.append(MARKUP[4]);
    }
}
