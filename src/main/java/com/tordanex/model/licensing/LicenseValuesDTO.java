package com.tordanex.model.licensing;

import java.util.ArrayList;
import java.util.List;

/**
 * Data transfer object of the license values: the customer info and the licenses as
 * {@link LicenseDTO}s (see converter.LicenseValuesConverter).
 * 
 */
public class LicenseValuesDTO {

    /** The customer info. */
    private CustomerInfoImpl customerInfo;

    /** The licenses. */
    private final List<LicenseDTO> licenses = new ArrayList<LicenseDTO>();

    public CustomerInfoImpl getCustomerInfo() {
        return this.customerInfo;
    }

    public void setCustomerInfo(final CustomerInfoImpl theCustomerInfo) {
        this.customerInfo = theCustomerInfo;
    }

    /**
     * Gets the licenses; the list may be added to.
     * 
     * @return the licenses
     */
    public List<LicenseDTO> getLicenses() {
        return this.licenses;
    }
}
