package com.tordanex.view;

import com.tordanex.config.ContextImpl;
import com.tordanex.utility.ExceptionBase;

/**
 * A view definition: the XML of a view file, with the views that it refers to merged in, cached
 * and shared by the views opened from it. {@link ViewDefLoader} loads it.
 */
public class ViewDefImpl extends ContextImpl implements ViewDef, ViewDef.Immutable {

    /**
     * True if the document changed since it was last loaded or saved.
     */
    private boolean unsavedChanges;

    /**
     * True for a new view, not yet saved.
     */
    private boolean newView;

    /**
     * Path of the view file relative to the activity folder.
     */
    private String relativeActivityPath;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public ViewDefImpl() throws ExceptionBase {
        super();
    }

    /**
     * @param b true if the document changed since it was last loaded or saved.
     */
    public synchronized void setUnsavedChanges(final boolean b) {
        this.unsavedChanges = b;
    }

    /**
     * @return true if the document changed since it was last loaded or saved.
     */
    public synchronized boolean isUnsavedChanges() {
        return this.unsavedChanges;
    }

    /**
     * @param newView true for a new view, not yet saved.
     */
    public synchronized void setNewView(final boolean newView) {
        this.newView = newView;
    }

    /**
     * @return true for a new view, not yet saved.
     */
    public synchronized boolean isNewView() {
        return this.newView;
    }

    /**
     * @param relativeViewPath path of the view file relative to the activity folder.
     */
    public synchronized void setRelativeActivityPath(final String relativeViewPath) {
        this.relativeActivityPath = relativeViewPath;
    }

    /**
     * @return the path of the view file relative to the activity folder.
     */
    public synchronized String getRelativeActivityPath() {
        return this.relativeActivityPath;
    }
}
