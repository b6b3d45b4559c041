package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

/**
 * Tag handler for the grouping axis of a chart panel: the field whose values group the chart data. It has the attributes and the client-side
 * configuration of the secondary grouping axis, and registers itself with its panel as this axis.
 */
public class GroupingAxisSimpleTag extends SecondaryGroupingAxisSimpleTag {

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                panel.setChartGroupingAxis(this);
            }
        } catch (final Exception e) {
            handleException(e);
        }
    }
}
