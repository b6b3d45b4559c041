package com.tordanex.view.navigation;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bucket for displaying process title bar, with embedded tasks on activities.
 */
@SuppressWarnings("serial")
public class NavigationProcessBucket extends AbstractNavigationBucket {

    /**
     * Field constant.
     */
    public static final String PROCESS_ID = "".intern();

    /**
     * Field constant.
     */
    public static final String TASK_ID = "".intern();

    /**
     * Field constant.
     */
    public static final String TASK_FILE = "".intern();

    /**
     * Field constant.
     */
    public static final String TASK_TYPE = "".intern();

    /**
     * The activity id.
     */
    private String activityId;

    /**
     * The process id.
     */
    private String processId;

    /**
     * Task groups for this bucket
     */
    private List<NavigationTaskGroup> taskGroups;

    /**
     * Lookup strings used by this bucket.
     */
    private static final String[] lookupStrings = { "".intern(), "".intern(), "".intern(),
            "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
            "".intern() };

    /**
     * Public constructor.
     */
    public NavigationProcessBucket() {
        // Set the bucket type to process.
        this.bucketType = NavigationBucketType.PROCESS;
    }

    /**
     * Get the activity id.
     *
     * @return the activity id
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * Set the activity id.
     *
     * @param activityId activity id
     */
    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }

    /**
     * Get the process id.
     *
     * @return the process id
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Set the process id.
     *
     * @param processId process id
     */
    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    /**
     * Set the task groups.
     *
     * @param taskGroups the task groups
     */
    public void setTaskGroups(final List<NavigationTaskGroup> taskGroups) {
        this.taskGroups = taskGroups;
    }

    /**
     * Get the task groups.
     *
     * @return the task groups
     */
    public List<NavigationTaskGroup> getTaskGroups() {
        return this.taskGroups;
    }

    /**
     * Assign task groups (and tasks) which match this activity & process.
     *
     * @param userName the user name
     * @return count of task groups
     */
    public int assignTaskGroups(final String userName) {
        // retrieve all task records for this activity & process
        final List<DataRecord> taskRecords =
                getTasksForActivityAndProcess(this.activityId, this.processId, userName);

        return assignTaskRecordsToTaskGroups(taskRecords);
    }

    /**
     * Load all tasks for this activity & process.
     *
     * @param activityId the activity id
     * @param processId the process id
     * @param userName the user name
     * @return the task records
     */
    private List<DataRecord> getTasksForActivityAndProcess(final String activityId,
            final String processId, final String userName) {
        final DataSource ds =
                DataSourceFactory.loadDataSourceFromFile(lookupStrings[6], lookupStrings[5]);

        ds.addParameter(lookupStrings[8], userName,
                lookupStrings[9]);
        // add restriction on activity & process
        ds.addRestriction(
                new Restrictions.Restriction(lookupStrings[4] + activityId + lookupStrings[7] + processId + ""));

        return ds.getRecords();
    }

    /**
     * Split the task records into task groups, starting a new group at each title row.
     *
     * @param taskRecords the task records
     * @return count of task groups
     */
    private int assignTaskRecordsToTaskGroups(final List<DataRecord> taskRecords) {
        int tasksCount = 0;
        this.taskGroups = new ArrayList<NavigationTaskGroup>();
        NavigationTaskGroup currentGroup = new NavigationTaskGroup();
        for (final DataRecord r : taskRecords) {
            final String taskType = r.getString(TASK_TYPE);
            final String taskId = r.getString(TASK_ID);
            final boolean isTitle = lookupStrings[3].equalsIgnoreCase(taskType);
            if (isTitle) {
                // Current group is done: add current group to task group list unless empty.
                if (currentGroup.taskCount() > 0) {
                    this.taskGroups.add(currentGroup);
                    // start a new current group
                    currentGroup = new NavigationTaskGroup();
                    tasksCount++;
                }
                // title row: set title for new or current group
                String title = taskId;
                if (title.matches(lookupStrings[2])) {
                    title = "";
                }
                currentGroup.setTitle(title);
            } else {
                // otherwise assume this is an actual task.

                // Add the resulting navigation task to the current taskgroup.
                currentGroup.addTask(new NavigationTask(r.getString(TASK_FILE), taskId));
            }
        }
        // add last task group to task group list
        if (currentGroup.getTasks().size() > 0) {
            this.taskGroups.add(currentGroup);
            tasksCount++;
        }
        return tasksCount;
    }

    /**
     * Get count of displayed task groups, including title rows.
     *
     * @return count
     */
    public int getTaskGroupCount() {
        if (this.taskGroups == null) {
            return 0;
        }
        return this.taskGroups.size();
    }

    /**
     * Get count of displayed tasks, title rows purged.
     *
     * @return count
     */
    public int getTaskCount() {
        int count = 0;
        for (final NavigationTaskGroup taskGroup : this.taskGroups) {
            count += taskGroup.taskCount();
        }
        return count;
    }

    /**
     * Get all task group sub-lists, limiting the number of tasks displayed.
     *
     * @param limit the limit
     * @return list of task group sub-lists
     */
    public List<List<NavigationTaskGroup>> getTaskGroupTranches(final int limit) {
        final List<List<NavigationTaskGroup>> tranches = new ArrayList<List<NavigationTaskGroup>>();
        List<NavigationTaskGroup> linkedList = new ArrayList<NavigationTaskGroup>();
        int tasksRemainingInTranche = 0;

        for (int i = 0; i < this.taskGroups.size(); i++) {
            final boolean isStartNew = linkedList.isEmpty();
            if (!isStartNew && // Current linked list is not empty, so
                    (tasksRemainingInTranche + this.taskGroups.get(i).taskCount()
                            // adding another task group would violate the rows/tranche limit,
                            // or the current list holds no tasks yet:
                            >= limit
                            || tasksRemainingInTranche == 0)) {
                tranches.add(linkedList);
                // start new linked list
                linkedList = new ArrayList<NavigationTaskGroup>();
                tasksRemainingInTranche = 0;
            }
            // add the task group to new or existing linked list
            linkedList.add(this.taskGroups.get(i));
            tasksRemainingInTranche += this.taskGroups.get(i).taskCount();
        }
        if (!linkedList.isEmpty() && !tranches.contains(linkedList)) {
            tranches.add(linkedList);
        }
        return tranches;
    }

    /**
     * Go to all row buckets found in NavigationBlocks and make sure task groups have been
     * assigned.
     *
     * @param blocks the blocks
     * @param userName the user name
     * @return the list< abstract navigation block>
     */
    public static List<AbstractNavigationBlock> visitBucketsAssignTaskGroups(
            final List<AbstractNavigationBlock> blocks, final String userName) {
        AbstractNavigationBlock block = null;
        for (final Iterator<AbstractNavigationBlock> blockIt = blocks.iterator(); blockIt
                .hasNext();) {
            // Advance to the next block
            block = blockIt.next();
            // skip blocks that are not rows
            if (block instanceof NavigationRow) {
                for (final AbstractNavigationBucket bucket : ((NavigationRow) block)
                        .getNavigationBuckets()) {
                    if (bucket instanceof NavigationProcessBucket) {
                        // get task list
                        final NavigationProcessBucket processBucket =
                                (NavigationProcessBucket) bucket;

                        processBucket.assignTaskGroups(userName);
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * Convenience method to test whether a process bucket list has zero tasks total. Note:
     * responsibility for fetching task groups is elsewhere.
     *
     * @param buckets the buckets
     * @return true, if successful
     */
    public static boolean processBucketListHasNoTasks(
            final List<NavigationProcessBucket> buckets) {
        int tasksFound = 0;
        if (buckets.isEmpty()) {
            return (1 == 1);
        }
        for (final NavigationProcessBucket bucket : buckets) {
            tasksFound += bucket.getTaskCount();
        }
        return tasksFound == 0;
    }

    /**
     * Get the correct CSS class to apply for the child html element. Favorites are special.
     *
     * @return the css class
     */
    @Override
    public String getCssClass() {
        int result = -1;
        String cssClass;
        if (NavigationBucketType.FAVORITES.equals(getBucketType())) {
            cssClass = NavigationBucketType.FAVORITES.toString();
        } else {
            result = this.title.toUpperCase().indexOf(lookupStrings[1]);
            // Return empty, or class name for favorites:

            cssClass = "";
        }
        if (result >= 0) {
            cssClass = lookupStrings[0];
        }
        return cssClass;
    }

}
