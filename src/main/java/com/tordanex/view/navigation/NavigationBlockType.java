package com.tordanex.view.navigation;

/**
 * Types of the blocks of a navigation page.
 */
public enum NavigationBlockType {

    /** A page divider: the blocks that follow go to a new page. */
    DIVIDER,

    /** A rule drawn between blocks. */
    RULE,

    /** A row of buckets. */
    ROW
}
