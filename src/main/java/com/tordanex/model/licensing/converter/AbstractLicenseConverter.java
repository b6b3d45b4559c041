/*
 * Converts license model objects to LicenseDTO and back, and LicenseValuesConverter calls it once
 * per license in each direction. toDTO copies the shared id, group and title, then adds fields by
 * a series of type checks; for non-domain activity licenses it takes the title from the current
 * project's matching activity. fromDTO picks the concrete license class by comparing the DTO
 * group, ignoring case, against GROUP_NAMES, and for one group also by level. GROUP_NAMES is built
 * once at class load through decode.
 */
package com.tordanex.model.licensing.converter;

import com.tordanex.context.ContextStore;
import com.tordanex.model.config.Activity;
import com.tordanex.model.licensing.AbstractCoreLicense;
import com.tordanex.model.licensing.AbstractLicense;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.CoreLevelActivityStyleLicense;
import com.tordanex.model.licensing.CoreLevelLicense;
import com.tordanex.model.licensing.CoreOptionLicense;
import com.tordanex.model.licensing.DomainLicense;
import com.tordanex.model.licensing.LicenseDTO;
import com.tordanex.model.licensing.LicenseLevel;

/**
 * <p>
 * Creates {@link LicenseDTO} from {@link AbstractLicense} object and vice-versa.
 * 
 */
public class AbstractLicenseConverter {
    
    /** Encoded group keys matched against the DTO group in {@link #fromDTO(LicenseDTO)}. */
    private static final String[] GROUP_NAMES = new String[] { decode(""), decode(""),
        decode("") };

    /**
     * Decodes a string stored XOR-masked with a repeating five-value key.
     * 
     * @param encoded masked string
     * @return decoded, interned string
     */
    private static String decode(final String encoded) {
        // toCharArray returns a new array, so the argument is not changed. Each char is XORed with
        // a key picked by its index mod 5, so index 7 gives 7 % 5 = 2 and key 15. Applying the
        // same XOR again gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for this content.
        return new String(chars).intern();
    }

    /**
     * 
     * Constructs a License DTO from an abstract license class.
     * 
     * @param license AbstractLicense
     * @return license DTO
     */
    public static LicenseDTO toDTO(final AbstractLicense license) {
        final LicenseDTO licenseDTO = new LicenseDTO();
        licenseDTO.setId(license.getId());
        licenseDTO.setGroup(license.getGroup());
        licenseDTO.setTitle(license.getTitle());

        // These checks are separate ifs, not else-ifs, so a license matching several types gets
        // the fields from every matching block.
        if (license instanceof AbstractCoreLicense) {
            licenseDTO.setConcurrentUsers(((AbstractCoreLicense) license).getConcurrentUsers());
            licenseDTO.setNamedUsers(((AbstractCoreLicense) license).getNamedUsers());
        }
        if (license instanceof CoreLevelLicense) {
            // Only the level's id goes into the DTO; fromDTO turns it back with
            // LicenseLevel.fromString.
            licenseDTO.setLevel(((CoreLevelLicense) license).getLevel().getId());
        }

        if (license instanceof CoreLevelActivityStyleLicense) {
            licenseDTO.setNumberOfCores(((CoreLevelActivityStyleLicense) license).getNumberOfCores());
        }

        if (license instanceof ActivityLicense) {
            licenseDTO.setEnabled(((ActivityLicense) license).isEnabled());
            licenseDTO.setAddIn(((ActivityLicense) license).isAddIn());
            // This runs after the core block, so for a license that is both types the activity
            // value replaces the concurrent users set above.
            licenseDTO.setConcurrentUsers(((ActivityLicense) license).getConcurrentUsers());
            // Domain licenses keep their own title. Other activity licenses take the title of the
            // project activity with the same id, if the project has one.
            if (!(license instanceof DomainLicense)) {
                final Activity activity =
                        ContextStore.get().getProject().getActivities().get(license.getId());
                if (activity != null) {
                    licenseDTO.setTitle(activity.getTitle());
                }
            }
        } else {
            // Licenses that are not activity licenses are always marked enabled.
            licenseDTO.setEnabled(true);
        }

        return licenseDTO;
    }

    /**
     * 
     * Constructs an AbstractLicense from a DTO.
     * 
     * @param dto LicenseDTO
     * @return AbstractLicense
     */
    public static AbstractLicense fromDTO(final LicenseDTO dto) {
        final String id = dto.getId();
        final String title = dto.getTitle();
        final String group = dto.getGroup();
        final int concurrentUsers = dto.getConcurrentUsers();
        final int namedUsers = dto.getNamedUsers();

        // A null group would throw a NullPointerException here. Checks run in the order index 1,
        // 2, 0, the first match wins, and anything else falls through to ActivityLicense.
        if (group.equalsIgnoreCase(GROUP_NAMES[1])) {
            // The level is read only for this group.
            final LicenseLevel licenseLevel = LicenseLevel.fromString(dto.getLevel());
            // the activity style core level license also carries the number of cores
            if (licenseLevel.equals(LicenseLevel.LEVEL_4_ACTIVITY)) {
                return new CoreLevelActivityStyleLicense(id, group, title, concurrentUsers,
                    namedUsers, dto.getNumberOfCores());
            }
            return new CoreLevelLicense(id, group, title, concurrentUsers, namedUsers,
                licenseLevel);
        } else if (group.equalsIgnoreCase(GROUP_NAMES[2])) {
            return new CoreOptionLicense(id, group, title, concurrentUsers, namedUsers);
        } else if (group.equalsIgnoreCase(GROUP_NAMES[0])) {
            // Domain licenses carry only the enabled flag and no user counts.
            return new DomainLicense(id, group, title, dto.isEnabled());
        } else {
            // any other group is treated as an activity license
            return new ActivityLicense(id, group, title, dto.isEnabled(),
                dto.getConcurrentUsers(), false);
        }
    }
}
