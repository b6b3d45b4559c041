package com.tordanex.view.taghandler;

import com.tordanex.model.view.form.CommandDef;
import com.tordanex.utility.ExceptionBase;

import javax.servlet.jsp.tagext.DynamicAttributes;

/**
 * Tag handler for a command of an action or an event. A command is a set of properties (its
 * type and the type's own properties), so the tag takes all its attributes as dynamic
 * attributes and passes them on as the properties of the command.
 */
public class CommandSimpleTag extends SimpleTagBase implements DynamicAttributes {

    /** The command built from the attributes. */
    private final CommandDef command = new CommandDef();

    /**
     * Constructor.
     */
    public CommandSimpleTag() {
        super();
    }

    /**
     * Adds an attribute of the tag as a property of the command.
     *
     * @param uri namespace of the attribute
     * @param localName name of the attribute
     * @param value value of the attribute
     */
    public void setDynamicAttribute(final String uri, final String localName, final Object value) {
        this.command.addProperty(localName, value == null ? null : value.toString());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final ActionSimpleTag action =
                (ActionSimpleTag) findAncestorWithClass(this, ActionSimpleTag.class);
        if (action != null) {
            action.addCommand(this.command);
        } else {
            final EventSimpleTag event =
                    (EventSimpleTag) findAncestorWithClass(this, EventSimpleTag.class);
            if (event != null) {
                event.addCommand(this.command);
            }
        }
    }
}
