package com.tordanex.model.controls;

/**
 * View control parameters.
 */
public class ViewControlConfig {

    /**
     * Whether the view uses a scroller.
     */
    private boolean useScroller;

    /**
     *
     * @return useScroller
     */
    public boolean isUseScroller() {
        return this.useScroller;
    }

    /**
     *
     * @param useScroller use scroller
     */
    public void setUseScroller(final boolean useScroller) {
        this.useScroller = useScroller;
    }
}
