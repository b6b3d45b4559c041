package com.tordanex.model.licensing;

import java.io.Serializable;
import java.util.Date;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Implementation of {@link CustomerInfo}, set as bean properties.
 * 
 */
public class CustomerInfoImpl implements CustomerInfo, InitializingBean, Serializable {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The name of the customer. */
    private String licensedTo;

    /** The expiration date, or null. */
    private Date expirationDate;

    /** Whether activity licensing is enabled. */
    private boolean activityLicensingEnabled;

    @Override
    public String getLicensedTo() {
        return this.licensedTo;
    }

    /**
     * Sets the name of the customer.
     * 
     * @param theLicensedTo the customer name
     */
    public void setLicensedTo(final String theLicensedTo) {
        this.licensedTo = theLicensedTo;
    }

    @Override
    public Date getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * Sets the expiration date.
     * 
     * @param theExpirationDate the expiration date, or null
     */
    public void setExpirationDate(final Date theExpirationDate) {
        this.expirationDate = theExpirationDate;
    }

    @Override
    public boolean isActivityLicensingEnabled() {
        return this.activityLicensingEnabled;
    }

    /**
     * Sets whether activity licensing is enabled.
     * 
     * @param isActivityLicensingEnabled true if enabled
     */
    public void setActivityLicensingEnabled(final boolean isActivityLicensingEnabled) {
        this.activityLicensingEnabled = isActivityLicensingEnabled;
    }

    /**
     * {@inheritDoc} The licenses are issued to a named customer.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.licensedTo);
    }
}
