package com.tordanex.view.navigation;

/**
 * One task for view on launcher page.
 */
public class NavigationTask {

    /**
     * File name of the task.
     */
    private String taskFile;

    /**
     * Readable name of title displayed on the web page.
     */
    private String taskName;

    /**
     * True if the task is a favorite.
     */
    private boolean favorite;

    /**
     * The favorite task's display order.
     */
    private int displayOrder;

    /**
     * Icon file name.
     */
    private String iconFile;

    /**
     * Task type.
     */
    private String taskType;

    /**
     * Public constructor.
     *
     * @param taskFile the task file to set.
     * @param taskName the task name.
     */
    public NavigationTask(final String taskFile, final String taskName) {
        this.taskFile = taskFile;
        this.taskName = taskName;
    }

    /**
     * Get the task file.
     *
     * @return the taskFile
     */
    public String getTaskFile() {
        return this.taskFile;
    }

    /**
     * Set the task file.
     *
     * @param taskFile the task file
     */
    public void setTaskFile(final String taskFile) {
        this.taskFile = taskFile;
    }

    /**
     * @return the human-readable label for this link
     */
    public String getTaskName() {
        return this.taskName;
    }

    /**
     * @param taskName the human-readable label for this link to taskName
     */
    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
    }

    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(final int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getIconFile() {
        return this.iconFile;
    }

    public void setIconFile(final String iconFile) {
        this.iconFile = iconFile;
    }

    public String getTaskType() {
        return this.taskType;
    }

    public void setTaskType(final String taskType) {
        this.taskType = taskType;
    }

}
