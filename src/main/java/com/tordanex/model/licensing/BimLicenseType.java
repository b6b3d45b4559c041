package com.tordanex.model.licensing;

/**
 * The BIM license type of a user account. {@link #No} means the account has no BIM license.
 * 
 */
public enum BimLicenseType {
    /** No BIM license. */
    No
}
