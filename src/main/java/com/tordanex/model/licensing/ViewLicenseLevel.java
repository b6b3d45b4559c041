package com.tordanex.model.licensing;

/**
 * The license level a view needs, with the activity and process through which the view gets that
 * level.
 * 
 */
public class ViewLicenseLevel {

    /** The name of the view. */
    private final String viewName;

    /** The activity id. */
    private String activityId;

    /** The process id. */
    private String processId;

    /** The license level. */
    private LicenseLevel licenseLevel;

    /**
     * Constructor.
     * 
     * @param theViewName the name of the view
     * @param theActivityId the activity id
     * @param theProcessId the process id
     * @param theLicenseLevel the license level
     */
    public ViewLicenseLevel(final String theViewName, final String theActivityId,
            final String theProcessId, final LicenseLevel theLicenseLevel) {
        this.viewName = theViewName;
        this.activityId = theActivityId;
        this.processId = theProcessId;
        this.licenseLevel = theLicenseLevel;
    }

    /**
     * Updates the license level with the level of another activity and process that hold the
     * view: the lower level of the two applies, with its activity and process.
     * 
     * @param theActivityId the activity id
     * @param theProcessId the process id
     * @param theLicenseLevel the license level
     */
    public void updateLicenseLevel(final String theActivityId, final String theProcessId,
            final LicenseLevel theLicenseLevel) {
        if (theLicenseLevel.toNumber() < this.licenseLevel.toNumber()) {
            this.activityId = theActivityId;
            this.processId = theProcessId;
            this.licenseLevel = theLicenseLevel;
        }
    }

    /**
     * Gets the name of the view.
     * 
     * @return the view name
     */
    public String getViewName() {
        return this.viewName;
    }

    /**
     * Gets the activity id.
     * 
     * @return the activity id
     */
    public String getActivityId() {
        return this.activityId;
    }

    /**
     * Gets the process id.
     * 
     * @return the process id
     */
    public String getProcessId() {
        return this.processId;
    }

    /**
     * Gets the license level.
     * 
     * @return the license level
     */
    public LicenseLevel getLicenseLevel() {
        return this.licenseLevel;
    }
}
