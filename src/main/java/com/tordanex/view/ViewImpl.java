package com.tordanex.view;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.utility.ExceptionBase;

/**
 * A view opened in a user session: the XML of its view file (with the views that it refers to
 * merged in), below the session's controller.
 * <p>
 * The cache creates it by name. Where the file category of view files names a class creator, that
 * creator loads it; otherwise it loads its file when it is created ({@link #onLoad}).
 */
public class ViewImpl extends ViewDefImpl {

    /**
     * Production mode of the views: when set, {@link ViewDefLoader#loadReferredViews} merges the
     * first referred view only.
     */
    public static boolean showProduction;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public ViewImpl() throws ExceptionBase {
        super();
    }

    /**
     * Load the view file of the view's name, unless it was loaded by its class creator.
     * 
     * @param classCreatorParameters parameters that created the view.
     * @throws ExceptionBase if the file cannot be loaded.
     */
    @Override
    public void onLoad(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
        super.onLoad(classCreatorParameters);
        if ((getDocument() == null) || (getDocument().getRootElement() == null)) {
            new ViewDefLoader().load(this, getName());
        }
    }
}
