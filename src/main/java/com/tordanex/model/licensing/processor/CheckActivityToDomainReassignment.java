package com.tordanex.model.licensing.processor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.model.config.Activity;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.DomainLicense;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.model.licensing.LicenseValues;
import com.tordanex.utility.ExceptionBase;

import java.util.List;

/**
 * Checks the assignments of the activities to the domains against the license: an activity that
 * the license does not enable may not be assigned to a domain that the license enables.
 * 
 */
public class CheckActivityToDomainReassignment {

    /** Hidden message pattern of the refusal. */
    private static final String MESSAGE = "";

    /**
     * Checks the activities, with the license manager of the current context. Without a license
     * manager no domain is licensed.
     * 
     * @param activities the activities, each with the ids of its domains
     * @throws ExceptionBase if an activity that the license does not enable is assigned to a
     *             domain that the license enables
     */
    public void check(final List<Activity> activities) throws ExceptionBase {
        final Context context = ContextStore.get();
        final LicenseManager licenseManager = (context == null) ? null : context.getLicenseManager();
        if (licenseManager == null) {
            return;
        }
        final LicenseValues licenseValues = licenseManager.getCounters();
        for (final Activity activity : activities) {
            final ActivityLicense activityLicense =
                    licenseValues.findActivityLicense(activity.getActivityId());
            if (activityLicense != null && activityLicense.isEnabled()) {
                continue;
            }
            for (final String domainId : activity.getDomainIds()) {
                final DomainLicense domainLicense = licenseValues.findDomainLicense(domainId);
                if (domainLicense != null && domainLicense.isEnabled()) {
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(MESSAGE);
                    exception.setArgs(new Object[] { activity.getActivityId(), domainId });
                    exception.setTranslatable(true);
                    exception.setStackTraceAllowed(false);
                    throw exception;
                }
            }
        }
    }
}
