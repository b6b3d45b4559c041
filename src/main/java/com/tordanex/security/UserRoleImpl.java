package com.tordanex.security;

import com.tordanex.config.ContextImpl;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * UserRoleImpl class.
 * </p>
 * 
 * 
 */
public class UserRoleImpl extends ContextImpl implements UserRole.Immutable, UserRole.ThreadSafe,
        UserRole.Mutable {
    private String sqlUsername;

    private String sqlPassword;

    private LicenseLevel licenseLevel = LicenseLevel.LEVEL_4_ACTIVITY;

    private final List<ActivityLicense> activityLicenses = new ArrayList<ActivityLicense>();

    private ListWrapper.Immutable<String> groups;

    /**
     * <p>
     * Constructor for UserRoleImpl.
     * </p>
     * 
     * @throws ExceptionBase
     *             if any.
     */
    public UserRoleImpl() throws ExceptionBase {
    }

    /**
     * <p>
     * Constructor for UserRoleImpl.
     * </p>
     * 
     * @param name
     *            a {@link java.lang.String} object.
     * @throws ExceptionBase
     *             if any.
     */
    public UserRoleImpl(String name) throws ExceptionBase {
        setName(name);
    }

    /**
     * <p>
     * Getter for the field <code>groups</code>.
     * </p>
     * 
     * @return a {@link com.tordanex.utility.ListWrapper.Immutable} object.
     */
    public ListWrapper.Immutable<String> getGroups() {
        return this.groups;
    }

    /**
     * <p>
     * Setter for the field <code>groups</code>.
     * </p>
     * 
     * @param groups1
     *            a {@link com.tordanex.utility.ListWrapper.Immutable} object.
     */
    public void setGroups(ListWrapper.Immutable<String> groups1) {
        this.groups = groups1;
    }

    @Override
    public String toString() {
        String s = super.toString();
        if ((this.logger != null) && (this.logger.isDebugEnabled())) {
            s = s + "|" + this.groups;
        }
        return s;
    }

    /**
     * <p>
     * Getter for the field <code>sqlUsername</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getSqlUsername() {
        synchronized (this) {
            return this.sqlUsername;
        }
    }

    /**
     * <p>
     * Setter for the field <code>sqlUsername</code>.
     * </p>
     * 
     * @param sqlUsername1
     *            a {@link java.lang.String} object.
     */
    public void setSqlUsername(String sqlUsername1) {
        synchronized (this) {
            this.sqlUsername = sqlUsername1;
        }
    }

    /**
     * <p>
     * Getter for the field <code>sqlPassword</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getSqlPassword() {
        synchronized (this) {
            return this.sqlPassword;
        }
    }

    /**
     * <p>
     * Setter for the field <code>sqlPassword</code>.
     * </p>
     * 
     * @param sqlPassword1
     *            a {@link java.lang.String} object.
     */
    public void setSqlPassword(String sqlPassword1) {
        synchronized (this) {
            this.sqlPassword = sqlPassword1;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordanex.security.UserRole.Immutable#getLicenseLevel()
     */
    public LicenseLevel getLicenseLevel() {
        synchronized (this) {
            return this.licenseLevel;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordanex.security.UserRole.Mutable.Synchronized#setLicenseLevel(com
     * .tordanex.model.licensing.LicenseLevel)
     */
    public void setLicenseLevel(LicenseLevel licenseLevel) {
        synchronized (this) {
            this.licenseLevel = licenseLevel;
        }
    }

    /**
     * <p>
     * addActivityLicense.
     * </p>
     * 
     * @param activityLicense
     *            a {@link com.tordanex.model.licensing.ActivityLicense} object.
     */
    void addActivityLicense(ActivityLicense activityLicense) {
        synchronized (this) {
            if (!(this.activityLicenses.contains(activityLicense))) {
                this.activityLicenses.add(activityLicense);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tordanex.security.UserRole.Immutable#getActivityLicenses()
     */
    public List<ActivityLicense> getActivityLicenses() {
        synchronized (this) {
            return this.activityLicenses;
        }
    }
}
