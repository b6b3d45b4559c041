package com.tordanex.model.controls;

/**
 * Grid control parameters.
 */
public class GridControlConfig {
    /**
     * if the values of the property are "true" - show the index and the filter at once on
     * load.
     */
    private boolean showIndexAndFilterOnLoad;

    /**
     * Default constructor: initialize fields.
     */
    public GridControlConfig() {
        super();
        this.showIndexAndFilterOnLoad = false;

    }

    /**
     *
     * @return showIndexAndFilterOnLoad after load
     */
    public boolean getShowIndexAndFilterOnLoad() {
        return showIndexAndFilterOnLoad;
    }

    /**
     *
     * @param showIndexAndFilterOnLoad after load
     */
    public void setShowIndexAndFilterOnLoad(final boolean showIndexAndFilterOnLoad) {
        this.showIndexAndFilterOnLoad = showIndexAndFilterOnLoad;
    }
}
