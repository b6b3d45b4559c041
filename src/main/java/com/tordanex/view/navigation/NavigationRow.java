package com.tordanex.view.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buckets on a navigation page.
 */
@SuppressWarnings("serial")
public class NavigationRow extends AbstractNavigationBlock {

    /**
     * Heights of a row, as a share of the page's row height.
     */
    public enum NavigationRowHeight {

        /** The full height. */
        FULL,

        /** Three quarters of the height. */
        THREEQUARTERS
    }

    /**
     * The buckets of the row, left to right.
     */
    private final List<AbstractNavigationBucket> navigationBuckets =
            new ArrayList<AbstractNavigationBucket>();

    /**
     * Height of the row.
     */
    private NavigationRowHeight height = NavigationRowHeight.FULL;

    /**
     * Number of the row on its page, from 0.
     */
    private int rowNumber;

    /**
     * Constructor.
     */
    public NavigationRow() {
        super();
        setBlockType(NavigationBlockType.ROW);
    }

    /**
     * @return the buckets of the row, left to right.
     */
    public List<AbstractNavigationBucket> getNavigationBuckets() {
        return this.navigationBuckets;
    }

    /**
     * Add a bucket at the right end of the row.
     * 
     * @param bucket the bucket to add.
     */
    public void addBucket(final AbstractNavigationBucket bucket) {
        this.navigationBuckets.add(bucket);
    }

    /**
     * @return the height of the row.
     */
    public NavigationRowHeight getHeight() {
        return this.height;
    }

    /**
     * @param height the height of the row.
     */
    public void setHeight(final NavigationRowHeight height) {
        this.height = height;
    }

    /**
     * @return the number of the row on its page, from 0.
     */
    public int getRowNumber() {
        return this.rowNumber;
    }

    /**
     * @param rowNumber the number of the row on its page, from 0.
     */
    public void setRowNumber(final int rowNumber) {
        this.rowNumber = rowNumber;
    }
}
