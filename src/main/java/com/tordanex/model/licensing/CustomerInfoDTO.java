package com.tordanex.model.licensing;

import java.io.Serializable;
import java.util.Date;

/**
 * Data transfer object of the customer info, with the administrator's e-mail and the program
 * version.
 * 
 */
public class CustomerInfoDTO implements Serializable {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The name of the customer. */
    private final String licensedTo;

    /** The expiration date, or null. */
    private final Date expirationDate;

    /** The e-mail of the administrator. */
    private String adminEmail;

    /** The program version. */
    private String version;

    /**
     * Constructor for XML binding.
     */
    protected CustomerInfoDTO() {
        this.licensedTo = null;
        this.expirationDate = null;
    }

    /**
     * Constructor.
     * 
     * @param customerInfo the customer info to copy
     */
    public CustomerInfoDTO(final CustomerInfo customerInfo) {
        this.licensedTo = customerInfo.getLicensedTo();
        this.expirationDate = customerInfo.getExpirationDate();
    }

    public String getLicensedTo() {
        return this.licensedTo;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public String getAdminEmail() {
        return this.adminEmail;
    }

    public void setAdminEmail(final String theAdminEmail) {
        this.adminEmail = theAdminEmail;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(final String theVersion) {
        this.version = theVersion;
    }
}
