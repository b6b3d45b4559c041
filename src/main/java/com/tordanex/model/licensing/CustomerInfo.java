package com.tordanex.model.licensing;

import java.util.Date;

/**
 * The customer a license load is issued to.
 * 
 */
public interface CustomerInfo {

    /**
     * Gets the name of the customer the licenses are issued to.
     * 
     * @return the customer name
     */
    String getLicensedTo();

    /**
     * Gets the expiration date of the licenses.
     * 
     * @return the expiration date, or null if the licenses do not expire
     */
    Date getExpirationDate();

    /**
     * Checks whether activity licensing is enabled: activity licenses are then held by the user
     * accounts instead of being counted per session.
     * 
     * @return true if activity licensing is enabled
     */
    boolean isActivityLicensingEnabled();
}
