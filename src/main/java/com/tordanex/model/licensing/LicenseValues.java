package com.tordanex.model.licensing;

import com.tordanex.utility.ExceptionBase;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * The licenses of a license load and the customer they are issued to.
 * 
 */
public interface LicenseValues extends InitializingBean {

    /**
     * Gets the licenses.
     * 
     * @return unmodifiable list of the licenses
     */
    List<AbstractLicense> getLicenses();

    /**
     * Finds a domain license.
     * 
     * @param moduleId the domain id
     * @return the license, or null
     */
    DomainLicense findDomainLicense(String moduleId);

    /**
     * Finds an activity license (domain licenses included).
     * 
     * @param activityId the activity id
     * @return the license, or null
     */
    ActivityLicense findActivityLicense(String activityId);

    /**
     * Finds a core level license.
     * 
     * @param coreId the license id
     * @return the license, or null
     */
    CoreLevelLicense findCoreLevelLicense(String coreId);

    /**
     * Finds a core option license.
     * 
     * @param coreId the license id
     * @return the license, or null
     */
    CoreOptionLicense findCoreOptionLicense(String coreId);

    /**
     * Finds a core license.
     * 
     * @param coreId the license id
     * @return the license, or null
     */
    AbstractCoreLicense findAbstractCoreLicense(String coreId);

    /**
     * Finds a license.
     * 
     * @param id the license id
     * @return the license, or null
     */
    AbstractLicense findLicense(String id);

    /**
     * Validates a request of an add-in: its add-in license, security key and customer must match.
     * 
     * @param requestType the request type (the license id)
     * @param securityKey the security key of the request
     * @throws ExceptionBase if the request is not licensed
     */
    void validateLicense(String requestType, String securityKey) throws ExceptionBase;

    /**
     * Gets the customer info.
     * 
     * @return the customer info
     */
    CustomerInfo getCustomerInfo();

    /**
     * Finds an activity license; the name under which config calls {@link #findActivityLicense}.
     * 
     * @param activityId the activity id
     * @return the license, or null
     */
    default ActivityLicense getActivityLicense(final String activityId) {
        return findActivityLicense(activityId);
    }

    /**
     * Finds a domain license; the name under which config calls {@link #findDomainLicense}.
     * 
     * @param domainId the domain id
     * @return the license, or null
     */
    default DomainLicense getDomainLicense(final String domainId) {
        return findDomainLicense(domainId);
    }

    /**
     * Gets the customer info; the name under which config calls {@link #getCustomerInfo}.
     * 
     * @return the customer info
     */
    default CustomerInfo getLicenseInfo() {
        return getCustomerInfo();
    }
}
