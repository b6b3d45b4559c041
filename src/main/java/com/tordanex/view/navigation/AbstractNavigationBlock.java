package com.tordanex.view.navigation;

import java.io.Serializable;

/**
 * A block of a navigation page: a row of buckets, a page divider or a rule. The page shows its
 * blocks one below the other.
 */
@SuppressWarnings("serial")
public abstract class AbstractNavigationBlock implements Serializable {

    /**
     * Type of the block.
     */
    private NavigationBlockType blockType;

    /**
     * @return the type of the block.
     */
    public NavigationBlockType getBlockType() {
        return this.blockType;
    }

    /**
     * @param blockType the type of the block.
     */
    public void setBlockType(final NavigationBlockType blockType) {
        this.blockType = blockType;
    }
}
