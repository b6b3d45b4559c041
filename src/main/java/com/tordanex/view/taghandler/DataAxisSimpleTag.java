package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

/**
 * Tag handler for a data axis of a chart panel: a field whose values the chart shows. It has the attributes and the client-side
 * configuration of the secondary grouping axis, and registers itself with its panel as this axis.
 */
public class DataAxisSimpleTag extends SecondaryGroupingAxisSimpleTag {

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
}
