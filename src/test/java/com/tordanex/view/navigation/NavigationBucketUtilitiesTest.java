package com.tordanex.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The process navigator's applications tab: product buckets laid out in rows of five with the
 * favorites first, and a process bucket's task groups split into tranches.
 */
public class NavigationBucketUtilitiesTest {

    /**
     * Six products: two dividers and two rows; the first row holds favorites and four products,
     * the second the last two, each row at three-quarter height.
     */
    @Test
    public void applicationsTabRowsOfFive() {
        final List<NavigationProductBucket> products = new ArrayList<NavigationProductBucket>();
        for (int i = 0; i < 6; i++) {
            products.add(new NavigationProductBucket());
        }
        final List<AbstractNavigationBlock> blocks =
                NavigationBucketUtilities.formApplicationsTabBlocks(products);

        assertEquals(4, blocks.size());
        assertTrue(blocks.get(0) instanceof NavigationPageDivider);
        final NavigationRow first = (NavigationRow) blocks.get(1);
        final NavigationRow second = (NavigationRow) blocks.get(3);
        assertEquals(5, first.getNavigationBuckets().size());
        assertTrue(first.getNavigationBuckets().get(0) instanceof NavigationFavoritesBucket);
        assertEquals(products.subList(4, 6), second.getNavigationBuckets());
        assertEquals(1, second.getRowNumber());
        assertEquals(NavigationRow.NavigationRowHeight.THREEQUARTERS, second.getHeight());
        assertTrue(products.get(5).isShowRulingLines());
        assertEquals(second, products.get(5).getParentRow());
    }

    /**
     * Task groups of 2, 2 and 3 tasks with a limit of 4: a group that would reach the limit starts
     * a new tranche.
     */
    @Test
    public void taskGroupTranches() {
        final NavigationProcessBucket bucket = new NavigationProcessBucket();
        bucket.setTaskGroups(Arrays.asList(group(2), group(2), group(3)));

        final List<List<NavigationTaskGroup>> tranches = bucket.getTaskGroupTranches(4);

        assertEquals(3, tranches.size());
        assertEquals(7, bucket.getTaskCount());
        assertEquals(3, bucket.getTaskGroupCount());
    }

    private static NavigationTaskGroup group(final int tasks) {
        final NavigationTaskGroup group = new NavigationTaskGroup("g" + tasks);
        for (int i = 0; i < tasks; i++) {
            group.addTask(new NavigationTask("task" + i + ".axvw", "t" + i));
        }
        return group;
    }
}
