package com.tordanex.model.licensing;

/**
 * License of an activity: whether the activity is enabled and the number of its concurrent users.
 * 
 */
public class ActivityLicense extends AbstractLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** Whether this license is enabled. */
    private boolean enabled;

    /** The number of concurrent users. */
    private final int concurrentUsers;

    /** True if this license is an 'add-in' license option. */
    private final boolean addIn;

    /**
     * Constructor.
     * 
     * @param id identifier of the license (the activity id)
     * @param group group of the license
     * @param title title of the license
     * @param isEnabled whether the license is enabled
     * @param theConcurrentUsers number of concurrent users
     * @param isAddIn true if the license is an add-in license option
     */
    public ActivityLicense(final String id, final String group, final String title,
            final boolean isEnabled, final int theConcurrentUsers, final boolean isAddIn) {
        super(id, group, title);
        this.enabled = isEnabled;
        this.concurrentUsers = theConcurrentUsers;
        this.addIn = isAddIn;
    }

    /**
     * Checks whether this license is enabled.
     * 
     * @return true if enabled
     */
    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets whether this license is enabled.
     * 
     * @param isEnabled true to enable
     */
    public synchronized void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Gets the number of concurrent users.
     * 
     * @return the number of concurrent users
     */
    public int getConcurrentUsers() {
        return this.concurrentUsers;
    }

    /**
     * Checks whether this license is an add-in license option.
     * 
     * @return true if add-in
     */
    public boolean isAddIn() {
        return this.addIn;
    }
}
