package com.tordanex.view.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Task group for display on Navigation launcher page.
 */
public class NavigationTaskGroup {

    /**
     * Task group title.
     */
    private String title;
    /**
     * Task group tasks.
     */
    private List<NavigationTask> tasks;

    /**
     * Public constructor.
     **/
    public NavigationTaskGroup() {
        this.title = "";
        this.tasks = new ArrayList<NavigationTask>();
    }

    /**
     * Public constructor.
     *
     * @param title the title to set.
     */
    public NavigationTaskGroup(final String title) {
        this.title = title;
        this.tasks = new ArrayList<NavigationTask>();
    }

    /**
     * Get the title.
     *
     * @return the title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set the title.
     *
     * @param title the title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get the tasks for this group.
     *
     * @return the tasks
     */
    public List<NavigationTask> getTasks() {
        return this.tasks;
    }

    /**
     * Set the tasks for this group.
     *
     * @param tasks The tasks to set
     */
    public void setTasks(final List<NavigationTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Add one task to this group.
     *
     * @param task task
     */
    public void addTask(final NavigationTask task) {
        this.tasks.add(task);
    }

    /**
     * Get number of tasks.
     *
     * @return the numeric count
     */
    public int taskCount() {
        return this.tasks.size();
    }
}
