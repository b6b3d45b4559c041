package com.tordanex.model.licensing;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ThreadSafe;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * Interface to manage your (mutable) license settings.
 * <p>
 * This interface contains methods for adjusting your license settings at runtime.
 * 
 */
public interface LicenseManager extends ThreadSafe, InitializingBean {

    /**
     * Gets the license counters.
     * 
     * @return counters for different modules
     */
    LicenseValues getCounters();

    /**
     * Gets the number of licenses in the license load.
     * 
     * @return the number of licenses
     */
    int getLicenseCount();

    /**
     * Set the enabled flag for a given <code>LicenseLevel</code>. (Live adjustment)
     * 
     * @param level the license level
     * @param isEnabled enabled or not
     * @throws ExceptionBase thrown if the change fails
     */
    void setLevelEnabled(LicenseLevel level, boolean isEnabled) throws ExceptionBase;

    /**
     * Sets the locked flag for a given <code>LicenseLevel</code>.
     * 
     * @param level the license level
     * @param isLocked locked or not
     * @throws ExceptionBase thrown if the change fails
     */
    void setLevelLocked(LicenseLevel level, boolean isLocked) throws ExceptionBase;

    /**
     * Set the enabled flag for a given <code>BimLicenseType</code>. (Live adjustment)
     * 
     * @param type the BIM type
     * @param isEnabled licensed or not
     * @throws ExceptionBase thrown if the change fails
     */
    void setBimTypeEnabled(BimLicenseType type, boolean isEnabled) throws ExceptionBase;

    /**
     * Sets the locked flag for a given <code>BimLicenseType</code>.
     * 
     * @param type the BIM type
     * @param isLocked locked or not
     * @throws ExceptionBase thrown if the change fails
     */
    void setBimTypeLocked(BimLicenseType type, boolean isLocked) throws ExceptionBase;

    /**
     * Sets the enabled flag for a list of <code>ActivityLicense</code>.
     * 
     * @param licenses list of ActivityLicense objects to enable/disable
     * @param isEnabled enabled flag
     * @param isRevoke true=remove grants from user false=do not remove
     * @throws ExceptionBase if the modification failed
     */
    void setActivityLicensesEnabled(List<ActivityLicense> licenses, boolean isEnabled, boolean isRevoke)
            throws ExceptionBase;

    /**
     * Sets the locked flag for a list of <code>ActivityLicense</code>.
     * 
     * @param licenses list of ActivityLicense objects to lock/unlock
     * @param isLocked locked or not
     * @param isRevoke true=remove grants from user false=do not remove
     * @throws ExceptionBase if the modification failed
     */
    void setActivityLicensesLocked(List<ActivityLicense> licenses, boolean isLocked, boolean isRevoke)
            throws ExceptionBase;

    /**
     * Sets the concurrent or named user license property.
     * 
     * @param enforcementType the enforcement type
     * @param quantity Number of licensed users.
     * @throws ExceptionBase if the modification failed
     */
    void setLicenseProperty(String enforcementType, String quantity) throws ExceptionBase;
}
