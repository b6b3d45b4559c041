package com.tordanex.model.licensing.converter;

import com.tordanex.model.licensing.AbstractLicense;
import com.tordanex.model.licensing.LicenseDTO;
import com.tordanex.model.licensing.LicenseValues;
import com.tordanex.model.licensing.LicenseValuesDTO;
import com.tordanex.model.licensing.LicenseValuesImpl;

/**
 * <p>
 * Converts between LicenseValues objects and LicenseValues DTOs.
 * 
 */
public class LicenseValuesConverter {
    
    /**
     * 
     * Constructs a LicenseValuesDTO from a LicenseValuesImpl object.
     * 
     * @param licenseValues LicenseValues, expected to be a LicenseValuesImpl
     * @return LicenseValuesDTO object.
     */
    public static LicenseValuesDTO toValuesDTO(final LicenseValues licenseValues) {
        final LicenseValuesDTO licenseValuesDTO = new LicenseValuesDTO();
        licenseValuesDTO.setCustomerInfo(((LicenseValuesImpl) licenseValues).getCustomerInfoImpl());
        
        for (final AbstractLicense license : licenseValues.getLicenses()) {
            
            licenseValuesDTO.getLicenses().add(AbstractLicenseConverter.toDTO(license));
        }
        return licenseValuesDTO;
    }
    
    /**
     * 
     * Constructs a LicenseValues object from a LicenseValuesDTO.
     * 
     * @param valuesDTO LicenseValuesDTO object.
     * @return LicenseValues object
     */
    public static LicenseValues fromValuesDTO(final LicenseValuesDTO valuesDTO) {
        final LicenseValuesImpl licenseValues = new LicenseValuesImpl(valuesDTO.getCustomerInfo());
        
        for (final LicenseDTO licenseDTO : valuesDTO.getLicenses()) {
            licenseValues.addLicense(AbstractLicenseConverter.fromDTO(licenseDTO));
        }
        return licenseValues;
    }
}
