package com.tordanex.model.licensing;

/**
 * Core license of a {@link LicenseLevel}; its identifier is the name of the level (see
 * {@link LicenseValuesImpl#getCoreLevelActivityStyleLicense()}).
 * 
 */
public class CoreLevelLicense extends AbstractCoreLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The license level. */
    private final LicenseLevel level;

    /**
     * Constructor.
     * 
     * @param id identifier of the license
     * @param group group of the license
     * @param title title of the license
     * @param concurrentUsers number of concurrent users
     * @param namedUsers number of named users
     * @param theLevel the license level
     */
    public CoreLevelLicense(final String id, final String group, final String title,
            final int concurrentUsers, final int namedUsers, final LicenseLevel theLevel) {
        super(id, group, title, concurrentUsers, namedUsers);
        this.level = theLevel;
    }

    /**
     * Gets the license level.
     * 
     * @return the license level
     */
    public LicenseLevel getLevel() {
        return this.level;
    }
}
