package com.tordanex.view.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for Navigation Buckets.
 *
 */
public final class NavigationBucketUtilities {
    /**
     * Encoded texts used for the Applications tab blocks.
     */
    private static final String[] TEXTS = { decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Constructor.
     */
    private NavigationBucketUtilities() {
    }

    /**
     * Decodes an encoded text with the repeating key of this class.
     *
     * @param encoded the encoded text.
     * @return the decoded text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Visits a list of navigation blocks and assigns the activities of the given product to every
     * product bucket found in the rows.
     *
     * @param allBNavigationBuckets the list of navigation blocks.
     * @param product the product to search against.
     * @return the same input allBNavigationBuckets, except with assigned activities to a particular
     *         product (if applicable).
     */
    public static List<AbstractNavigationBlock> visitBucketsAssignActivities(
            final List<AbstractNavigationBlock> allBNavigationBuckets, final String product) {

        for (final AbstractNavigationBlock block : allBNavigationBuckets) {
            if (!(block instanceof NavigationRow)) {
                continue;
            }

            final NavigationRow row = (NavigationRow) block;

            for (final AbstractNavigationBucket bucket : row.getNavigationBuckets()) {

                if (bucket instanceof NavigationProductBucket) {
                    ((NavigationProductBucket) bucket).assignActivities(product);
                }
            }
        }

        return allBNavigationBuckets;
    }

    /**
     * Splits the product buckets into rows of at most five buckets, each preceded by a page
     * divider. The first row also starts with a favorites bucket.
     *
     * @param navigationBuckets
     * @return List<AbstractNavigationBlock>
     */
    public static List<AbstractNavigationBlock> formApplicationsTabBlocks(
            final List<NavigationProductBucket> navigationBuckets) {
        final List<AbstractNavigationBlock> allBlocks = new ArrayList<AbstractNavigationBlock>();

        final NavigationRow.NavigationRowHeight rowHeightToUseOnApplicationsTab =
                navigationBuckets.size() < 5 ? NavigationRow.NavigationRowHeight.FULL
                        : NavigationRow.NavigationRowHeight.THREEQUARTERS;

        int nextBucketIndex = 0;
        int currentRowNumber = 0;

        while (nextBucketIndex < navigationBuckets.size()) {
            // create a new page divider
            final NavigationPageDivider pageDivider = new NavigationPageDivider();
            pageDivider.setTitle(TEXTS[4]);
            pageDivider.setBackgroundShading(TEXTS[3]);

            allBlocks.add(pageDivider);

            // create a new row
            final NavigationRow row = new NavigationRow();
            row.setHeight(rowHeightToUseOnApplicationsTab);

            row.setRowNumber(currentRowNumber);

            if (currentRowNumber == 0) {
                // first row will get Favorites
                final NavigationFavoritesBucket favoritesBucket = new NavigationFavoritesBucket();
                favoritesBucket.setParentRow(row);
                favoritesBucket.setBackgroundShading(TEXTS[0]);
                favoritesBucket.setTitle(TEXTS[1]);
                favoritesBucket.setTooltip(TEXTS[2]);

                row.addBucket(favoritesBucket);
            }

            // fill the row with the next product buckets, up to five buckets per row
            for (int b = nextBucketIndex; b < navigationBuckets.size()
                    && row.getNavigationBuckets().size() < 5; b++) {
                final NavigationProductBucket bucket = navigationBuckets.get(nextBucketIndex);

                bucket.setParentRow(row);
                bucket.setShowRulingLines(true);

                row.addBucket(bucket);
                nextBucketIndex++;
            }

            allBlocks.add(row);

            currentRowNumber++;
        }

        return allBlocks;
    }
}
