package com.tordanex.view.taghandler;

import com.tordanex.model.view.form.CommandDef;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.List;


/**
 * Tag handler for an event of a panel: the nested command tags run when the event of the given
 * type occurs.
 */
public class EventSimpleTag extends SimpleTagBase {

    /** Event type. */
    private String type;

    /** Commands of the event. */
    private final List<CommandDef> commands = new ArrayList<CommandDef>();

    /**
     * Constructor.
     */
    public EventSimpleTag() {
        super();
    }

    /**
     * @return the event type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type the event type
     */
    public void setType(final String type) {
        this.type = type;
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
     * @return the commands of the event
     */
    public List<CommandDef> getCommands() {
        return this.commands;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            invokeBody();

            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                panel.addEvent(this);
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
