package com.tordanex.model.view;

import com.tordanex.model.AbstractModelObject;

/**
 * Design information of a view definition: what kind of view the definition was designed as.
 * <p>
 * A view of type {@link Type#WEB_URL} is not written back to its file when it is saved.
 */
public class DesignInfo extends AbstractModelObject implements Cloneable {

    /**
     * Kinds of view design.
     */
    public enum Type {
        /** The view shows a web address; it has no view file content of its own. */
        WEB_URL
    }

    /**
     * The kind of the view design.
     */
    private Type type;

    /**
     * @return the kind of the view design.
     */
    public Type getType() {
        return this.type;
    }

    /**
     * @param type the kind of the view design.
     */
    public void setType(final Type type) {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.getClass().getName() + '|' + this.type;
    }
}
