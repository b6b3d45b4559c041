package com.tordanex.view.tablegroup.actiongenerator;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * Generates the actions of a table group into its XML for XSL: the actions of the view, of the
 * table group and of each record, each with the target that routes it back to the table group.
 */
public class ActionGeneratorBase {

    /**
     * Names of the view files: [0] the element of the actions that are added to each record when
     * the view is loaded. It is hidden (blank) in the given code; it is not known here and stays
     * blank.
     */
    private static final String[] NAMES = { "".intern() };

    /**
     * The table group whose actions are generated.
     */
    private TableGroup.Immutable tableGroup;

    /**
     * Generate an action of the view: a copy of the action, where the action and each action below
     * it get their target.
     * 
     * @param view the view element.
     * @param action the action element.
     * @return the action properties: the generated copy of the action.
     * @throws ExceptionBase if a target cannot be created.
     */
    public Element forEachViewAction(final Element view, final Element action)
            throws ExceptionBase {
        final Element actionProperties = action.createCopy();
        this.tableGroup.generateActionTarget(actionProperties);
        return actionProperties;
    }

    /**
     * Generate an action of the table group: a copy of the action, where the action and each action
     * below it get their target.
     * 
     * @param view the table group element.
     * @param action the action element.
     * @return the action properties: the generated copy of the action.
     * @throws ExceptionBase if a target cannot be created.
     */
    public Element forEachTableGroupAction(final Element view, final Element action)
            throws ExceptionBase {
        final Element actionProperties = action.createCopy();
        this.tableGroup.generateActionTarget(actionProperties);
        return actionProperties;
    }

    /**
     * Generate a row action into a record: the copy of the record gets the action with its target.
     * 
     * @param view the table group element.
     * @param inputMessage the request.
     * @param actions the actions element of the table group.
     * @param action the row action.
     * @param record the record element.
     * @return the copy of the record, with the action.
     * @throws ExceptionBase if a target cannot be created.
     */
    public Element forEachRowActionInRecord(final Element view, final Message inputMessage,
            final Element actions, final Element action, final Element record)
            throws ExceptionBase {
        final Element nextRecord = record.createCopy();
        final Element rowAction = action.createCopy();
        this.tableGroup.generateActionTarget(rowAction);
        addActionToRecord(nextRecord, rowAction);
        return nextRecord;
    }

    /**
     * Add the actions of the view that are added to each record on load to the record.
     * 
     * @param view the view element.
     * @param record the record element.
     * @return true if actions were added.
     * @throws ExceptionBase if a target cannot be created.
     */
    public boolean addDefaultActionsOnLoad(final Element view, final Element record)
            throws ExceptionBase {
        boolean added = false;
        final Element defaultActions = view.element(NAMES[0]);
        if (defaultActions != null) {
            for (final Iterator it = defaultActions.elementIterator(); it.hasNext();) {
                final Element action = ((Element) it.next()).createCopy();
                this.tableGroup.generateActionTarget(action);
                addActionToRecord(record, action);
                added = true;
            }
        }
        return added;
    }

    /**
     * Add a copy of the action to the record.
     * 
     * @param record the record element.
     * @param action the action element.
     */
    public void addActionToRecord(final Element record, final Element action) {
        record.add(action.createCopy());
    }

    /**
     * @return the table group whose actions are generated.
     */
    public TableGroup.Immutable getTableGroup() {
        return this.tableGroup;
    }

    /**
     * @param tableGroup the table group whose actions are generated.
     */
    public void setTableGroup(final TableGroup.Immutable tableGroup) {
        this.tableGroup = tableGroup;
    }
}
