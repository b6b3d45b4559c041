/*
 * Holds favorite tasks in a bucket marked with the favorites type; the list starts empty and the
 * setter can replace it.
 */
package com.tordanex.view.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Package all favorites in a styled bucket.
 */

public class NavigationFavoritesBucket extends AbstractNavigationBucket {
    /**
     * Favorites.
     */
    private List<NavigationTask> favoriteTasks;

    /**
     * Constructs.
     */
    public NavigationFavoritesBucket() {
        this.bucketType = NavigationBucketType.FAVORITES;

        // Starting with an empty list means the getter returns a list rather than null until the
        // setter is called.
        this.favoriteTasks = new ArrayList<NavigationTask>();
    }

    /**
     * @return favoriteTasks
     */
    public List<NavigationTask> getFavoriteTasks() {
        return this.favoriteTasks;
    }

    /**
     * @param favoriteTasks Favorite tasks
     */
    public void setFavoriteTasks(final List<NavigationTask> favoriteTasks) {
        // Keeps the given list reference as it is, so a null argument leaves the field null.
        this.favoriteTasks = favoriteTasks;
    }
}
