package com.tordanex.model.licensing.processor;

import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.model.licensing.ViewLicenseLevel;
import com.tordanex.utility.ExceptionBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a request to render a view against the license level of the user: a view that needs a
 * higher license level than the user's is refused.
 * 
 */
public class CheckViewRenderingRequest {

    /** Hidden message pattern of the refusal. */
    private static final String MESSAGE = "";

    /** The license levels of the views, by view name. */
    private final Map<String, ViewLicenseLevel> viewLicenseLevels =
            new HashMap<String, ViewLicenseLevel>();

    /**
     * Records the license level of a view held by an activity and process; a view held by several
     * keeps the lowest level (see {@link ViewLicenseLevel#updateLicenseLevel}).
     * 
     * @param viewName the name of the view
     * @param activityId the activity id
     * @param processId the process id
     * @param licenseLevel the license level
     */
    public synchronized void addViewLicenseLevel(final String viewName, final String activityId,
            final String processId, final LicenseLevel licenseLevel) {
        final ViewLicenseLevel viewLicenseLevel = this.viewLicenseLevels.get(viewName);
        if (viewLicenseLevel == null) {
            this.viewLicenseLevels.put(viewName, new ViewLicenseLevel(viewName, activityId,
                processId, licenseLevel));
        } else {
            viewLicenseLevel.updateLicenseLevel(activityId, processId, licenseLevel);
        }
    }

    /**
     * Checks a request to render a view.
     * 
     * @param viewName the name of the view
     * @param userLicenseLevel the license level of the user
     * @throws ExceptionBase if the view needs a higher license level
     */
    public synchronized void check(final String viewName, final LicenseLevel userLicenseLevel)
            throws ExceptionBase {
        final ViewLicenseLevel viewLicenseLevel = this.viewLicenseLevels.get(viewName);
        if (viewLicenseLevel != null
                && userLicenseLevel.toNumber() < viewLicenseLevel.getLicenseLevel().toNumber()) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(MESSAGE);
            exception.setArgs(new Object[] { viewName });
            exception.setTranslatable(true);
            exception.setStackTraceAllowed(false);
            throw exception;
        }
    }
}
