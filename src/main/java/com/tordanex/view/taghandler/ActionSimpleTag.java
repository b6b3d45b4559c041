package com.tordanex.view.taghandler;

import com.tordanex.model.view.form.CommandDef;
import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * Tag handler for an action (a button) of a panel, of an action bar or of a field; the nested
 * command tags define what the action does.
 */
public class ActionSimpleTag extends SimpleTagBase {

    /**
     * JSON labels (hidden constants, blank in this build): [0] id, [1] title, [2] commands.
     */
    private static final String[] JSON_LABELS = { "", "", "" };

    /** Commands of the action. */
    private final List<CommandDef> commands = new ArrayList<CommandDef>();

    /**
     * Constructor.
     */
    public ActionSimpleTag() {
        super();
    }

    /**
     * Adds a command.
     *
     * @param command command
     */
    public void addCommand(final CommandDef command) {
        this.commands.add(command);
    }

    /**
     * @return the commands of the action
     */
    public List<CommandDef> getCommands() {
        return this.commands;
    }

    /**
     * Writes the client-side configuration of the action.
     *
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        out.append(JSON_LABELS[0] + SimpleTagHelper.getSafeJavaScriptString(this.id) + "");
        out.append(JSON_LABELS[1] + SimpleTagHelper.getSafeJavaScriptString(this.title) + "");
        out.append(JSON_LABELS[2]);
        ControlConstructor.constructCommands(this.commands, out);
        out.append("");
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            invokeBody();

            final ActionbarSimpleTag actionbar =
                    (ActionbarSimpleTag) findAncestorWithClass(this, ActionbarSimpleTag.class);
            final FieldSimpleTag field =
                    (FieldSimpleTag) findAncestorWithClass(this, FieldSimpleTag.class);
            if (actionbar != null) {
                actionbar.addAction(this);
            } else if (field != null) {
                field.addAction(this);
            } else {
                final PanelSimpleTag panel =
                        (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
                if (panel != null) {
                    panel.addAction(this);
                }
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
