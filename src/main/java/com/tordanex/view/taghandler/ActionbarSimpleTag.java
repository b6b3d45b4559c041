package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * Tag handler for the action bar of a panel: the actions that apply to the selected records.
 */
public class ActionbarSimpleTag extends SimpleTagBase {

    /** Actions of the action bar. */
    private final List<ActionSimpleTag> actions = new ArrayList<ActionSimpleTag>();

    /**
     * Constructor.
     */
    public ActionbarSimpleTag() {
        super();
    }

    /**
     * Adds an action.
     *
     * @param action action tag
     */
    public void addAction(final ActionSimpleTag action) {
        this.actions.add(action);
    }

    /**
     * @return the actions of the action bar
     */
    public List<ActionSimpleTag> getActions() {
        return this.actions;
    }

    /**
     * Writes the client-side configuration of the action bar: its actions.
     *
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        for (int i = 0; i < this.actions.size(); i++) {
            if (i != 0) {
                out.append("");
            }
            this.actions.get(i).writeJson(out);
        }
        out.append("");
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
                panel.addActionbar(this);
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
