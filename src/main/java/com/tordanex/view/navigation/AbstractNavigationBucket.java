package com.tordanex.view.navigation;

import java.io.Serializable;

/**
 * A bucket of a navigation row: a titled box of links (favorites, the activities of a product, the
 * task groups of a process, or an application-specific control).
 */
@SuppressWarnings("serial")
public abstract class AbstractNavigationBucket implements Serializable {

    /**
     * Type of the bucket; set by the constructor of each kind of bucket.
     */
    protected NavigationBucketType bucketType;

    /**
     * Title of the bucket.
     */
    protected String title;

    /**
     * Tooltip of the bucket.
     */
    private String tooltip;

    /**
     * Background shading of the bucket.
     */
    private String backgroundShading;

    /**
     * True if ruling lines are drawn between the links of the bucket.
     */
    private boolean showRulingLines;

    /**
     * The row that holds the bucket.
     */
    private NavigationRow parentRow;

    /**
     * @return the type of the bucket.
     */
    public NavigationBucketType getBucketType() {
        return this.bucketType;
    }

    /**
     * @return the title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the tooltip.
     */
    public String getTooltip() {
        return this.tooltip;
    }

    /**
     * @param tooltip the tooltip to set.
     */
    public void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * @return the background shading.
     */
    public String getBackgroundShading() {
        return this.backgroundShading;
    }

    /**
     * @param backgroundShading the background shading to set.
     */
    public void setBackgroundShading(final String backgroundShading) {
        this.backgroundShading = backgroundShading;
    }

    /**
     * @return true if ruling lines are drawn between the links of the bucket.
     */
    public boolean isShowRulingLines() {
        return this.showRulingLines;
    }

    /**
     * @param showRulingLines true to draw ruling lines between the links of the bucket.
     */
    public void setShowRulingLines(final boolean showRulingLines) {
        this.showRulingLines = showRulingLines;
    }

    /**
     * @return the row that holds the bucket.
     */
    public NavigationRow getParentRow() {
        return this.parentRow;
    }

    /**
     * @param parentRow the row that holds the bucket.
     */
    public void setParentRow(final NavigationRow parentRow) {
        this.parentRow = parentRow;
    }

    /**
     * Get the CSS class of the child html element of the bucket: the type of the bucket.
     * 
     * @return the css class, or an empty string for a bucket without type.
     */
    public String getCssClass() {
        return (this.bucketType == null) ? "" : this.bucketType.toString();
    }
}
