package com.tordanex.view.analysis;

import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * MDX (analysis) configuration of a table group: whether the table group is answered by an MDX
 * query, its dimensions and its measures, each measure with its display options.
 * <p>
 * The configuration is read from the MDX preferences element of the table group node.
 */
public class MdxConfiguration implements com.tordanex.utility.ThreadLocal {

    /**
     * Names of the MDX vocabulary of the view files: [0] MDX preferences element of a table group
     * node, [1] its attribute that enables MDX, [2] the attribute of an action that enables MDX for
     * the action, [3] measure element, [4] name attribute of a measure or dimension (a full field
     * name), [5] show drill-downs attribute, [6] show totals attribute, [7] show non-totals
     * attribute, [8] CSS class attribute, [9] dimension element, [10] aggregate function attribute
     * of a measure. They are hidden (blank) in the given code; they are not known here and stay
     * blank.
     */
    private static final String[] NAMES =
            { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * The MDX preferences element of the table group node, or null.
     */
    private final Element preferences;

    /**
     * Constructor.
     * 
     * @param tableGroupNode node of the table group.
     */
    public MdxConfiguration(final Element tableGroupNode) {
        this.preferences = (tableGroupNode == null) ? null : tableGroupNode.element(NAMES[0]);
    }

    /**
     * Returns true if the table group of the given node is answered by an MDX query.
     * 
     * @param tableGroupNode node of the table group.
     * @return true if MDX is enabled for the table group.
     */
    public static boolean isMdxEnabled(final Element tableGroupNode) {
        if (tableGroupNode == null) {
            return false;
        }
        final Element preferences = tableGroupNode.element(NAMES[0]);
        return (preferences != null) && StringUtil.toBoolean(preferences.attributeValue(NAMES[1]));
    }

    /**
     * Returns true if the given action asks for an MDX query.
     * 
     * @param action action element of the request.
     * @return true if MDX is enabled for the action.
     */
    public static boolean isActionMdxEnabled(final Element action) {
        return (action != null) && StringUtil.toBoolean(action.attributeValue(NAMES[2]));
    }

    /**
     * Get the measure elements of the configuration.
     * 
     * @return List of measure elements, in their order.
     */
    public List getMeasures() {
        return elements(NAMES[3]);
    }

    /**
     * Get the dimension elements of the configuration.
     * 
     * @return List of dimension elements, in their order: the row dimension first.
     */
    public List getDimensions() {
        return elements(NAMES[9]);
    }

    /**
     * Get the measure element of the given name.
     * 
     * @param measureName name of the measure.
     * @return the measure element, or null if there is none of that name.
     */
    public Element getMeasure(final String measureName) {
        for (final Iterator it = getMeasures().iterator(); it.hasNext();) {
            final Element measure = (Element) it.next();
            if (StringUtil.notNull(measureName).equals(getName(measure))) {
                return measure;
            }
        }
        return null;
    }

    /**
     * Get the name of a measure or dimension element: the full name of its field.
     * 
     * @param element measure or dimension element.
     * @return the name, or null.
     */
    public static String getName(final Element element) {
        return (element == null) ? null : element.attributeValue(NAMES[4]);
    }

    /**
     * Get the aggregate function of a measure element.
     * 
     * @param measureElement measure element.
     * @return the SQL aggregate function, or null.
     */
    public static String getAggregateFunction(final Element measureElement) {
        return (measureElement == null) ? null : measureElement.attributeValue(NAMES[10]);
    }

    /**
     * Returns true if drill-downs are shown for the values of the measure.
     * 
     * @param measureElement measure element, or null.
     * @return boolean
     */
    public static boolean isMeasureShowDrilldowns(final Element measureElement) {
        return (measureElement != null)
                && StringUtil.toBoolean(measureElement.attributeValue(NAMES[5]));
    }

    /**
     * Returns true if the totals of the measure are shown.
     * 
     * @param measureElement measure element, or null.
     * @return boolean
     */
    public static boolean isMeasureShowTotals(final Element measureElement) {
        return (measureElement != null)
                && StringUtil.toBoolean(measureElement.attributeValue(NAMES[6]));
    }

    /**
     * Returns true if the values of the measure that are not totals are shown.
     * 
     * @param measureElement measure element, or null.
     * @return boolean
     */
    public static boolean isMeasureShowNonTotals(final Element measureElement) {
        return (measureElement != null)
                && StringUtil.toBoolean(measureElement.attributeValue(NAMES[7]));
    }

    /**
     * Get the CSS class of the values of the measure.
     * 
     * @param measureElement measure element, or null.
     * @return the CSS class, or an empty string.
     */
    public static String getMeasureClass(final Element measureElement) {
        return (measureElement == null) ? "" : StringUtil.notNull(measureElement
            .attributeValue(NAMES[8]));
    }

    /**
     * Child elements of the preferences element of the given name.
     * 
     * @param name element name.
     * @return List of elements; empty without preferences.
     */
    private List elements(final String name) {
        final List elements = new ArrayList();
        if (this.preferences != null) {
            elements.addAll(this.preferences.elements(name));
        }
        return elements;
    }
}
