/*
 * Adds to the action elements built by the inherited navigator generator for a view-definition
 * table group. After the parent method builds the action properties, each action node selected by
 * lookupStrings[4] gets a new child element that records the view's unique XPath. When that view
 * is the table group's selected one, the node is also flagged with an attribute. View-level and
 * table-group-level actions get the same treatment, row actions are added to a copy of the record,
 * and no default actions are added on load.
 */
package com.tordanex.view.tablegroup.actiongenerator;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroupViewDefinition;

import java.util.Iterator;

import org.dom4j.Element;

public class ActionGeneratorViewDefinition extends ActionGeneratorNavigator {
    @Override
    public Element forEachViewAction(
        final Element view,
        final Element action) throws ExceptionBase {
        // The parent class builds the properties first; this method only adds to the action nodes
        // that lookupStrings[4] selects from them.
        final Element actionProperties =
            super.forEachViewAction(view, action);
        final String uniquePath = view.getUniquePath();
        final Iterator it =
            actionProperties.selectNodes(lookupStrings[4]).iterator();
        while (it.hasNext()) {
            final Element nextAction = (Element) it.next();
            // the selected view gets its actions flagged unless they already carry the marker value
            if (uniquePath.equals(((TableGroupViewDefinition.Immutable) getTableGroup()).getSelectedXpath())) {
                if (!nextAction.valueOf(lookupStrings[1]).equals(lookupStrings[6])) {
                    nextAction.addAttribute(lookupStrings[0], lookupStrings[5]);
                }
            }
            // Every selected action gets this child, whether flagged or not; addElement always
            // appends a new child, while addAttribute above replaces any attribute of the same
            // name.
            nextAction.addElement(lookupStrings[2]).addAttribute(lookupStrings[3],
                uniquePath);
        }
        return actionProperties;
    }

    /**
     * Applies the same changes as forEachViewAction, here to table-group-level actions.
     */
    @Override
    public Element forEachTableGroupAction(
        final Element view,
        final Element action) throws ExceptionBase {
        final Element actionProperties =
            super.forEachTableGroupAction(view, action);
        final String uniquePath = view.getUniquePath();
        final Iterator it =
            actionProperties.selectNodes(lookupStrings[4]).iterator();
        while (it.hasNext()) {
            final Element nextAction = (Element) it.next();
            // The cast requires the generator's table group to be a
            // TableGroupViewDefinition.Immutable; any other type throws ClassCastException.
            if (uniquePath.equals(((TableGroupViewDefinition.Immutable) getTableGroup()).getSelectedXpath())) {
                if (!nextAction.valueOf(lookupStrings[1]).equals(lookupStrings[6])) {
                    nextAction.addAttribute(lookupStrings[0], lookupStrings[5]);
                }
            }
            nextAction.addElement(lookupStrings[2]).addAttribute(lookupStrings[3],
                uniquePath);
        }
        return actionProperties;
    }

    @Override
    public Element forEachRowActionInRecord(
        final Element view,
        final Message inputMessage,
        final Element actions,
        final Element action,
        final Element record) throws ExceptionBase {
        // The action goes onto a copy, so the caller's record stays unchanged and only the
        // returned copy carries it.
        final Element nextRecord = record.createCopy();
        addActionToRecord(nextRecord, action);

        return nextRecord;
    }

    @Override
    public boolean addDefaultActionsOnLoad(
        final Element view,
        final Element record) throws ExceptionBase {
        // Always false, so this generator adds no default actions when the view loads.
        return false;
    }

    private static final String[] lookupStrings =
        new String[] { new String(
            "")
            .intern(), new String("")
            .intern(), new String(
                "")
                .intern(), new String(
            "")
            .intern(), new String(
                "")
                .intern(), new String(
            "")
            .intern(), new String(
                "")
                .intern() };
};
