package com.tordanex.model.licensing;

/**
 * Activity license of an add-in: requests of the add-in are valid only with its security key and
 * for the customer the license is issued to (see {@link LicenseValues#validateLicense}).
 * 
 */
public class AddInActivityLicense extends ActivityLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The security key of the add-in. */
    private final String securityKey;

    /** The name of the customer the add-in is licensed to. */
    private final String customerName;

    /**
     * Constructor.
     * 
     * @param id identifier of the license (the request type of the add-in)
     * @param group group of the license
     * @param title title of the license
     * @param isEnabled whether the license is enabled
     * @param concurrentUsers number of concurrent users
     * @param theSecurityKey security key of the add-in
     * @param theCustomerName name of the customer the add-in is licensed to
     */
    public AddInActivityLicense(final String id, final String group, final String title,
            final boolean isEnabled, final int concurrentUsers, final String theSecurityKey,
            final String theCustomerName) {
        super(id, group, title, isEnabled, concurrentUsers, true);
        this.securityKey = theSecurityKey;
        this.customerName = theCustomerName;
    }

    /**
     * Gets the security key of the add-in.
     * 
     * @return the security key
     */
    public String getSecurityKey() {
        return this.securityKey;
    }

    /**
     * Gets the name of the customer the add-in is licensed to.
     * 
     * @return the customer name
     */
    public String getCustomerName() {
        return this.customerName;
    }
}
