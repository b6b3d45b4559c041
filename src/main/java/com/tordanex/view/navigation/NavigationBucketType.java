package com.tordanex.view.navigation;

/**
 * Types of the buckets of a navigation row.
 */
public enum NavigationBucketType {

    /** The bucket of the user's favorite tasks. */
    FAVORITES,

    /** A bucket whose content is drawn by an application-specific control. */
    APPLICATION_SPECIFIC,

    /** A bucket of the task groups of one process. */
    PROCESS,

    /** A bucket of the activities of one product. */
    PRODUCT
}
