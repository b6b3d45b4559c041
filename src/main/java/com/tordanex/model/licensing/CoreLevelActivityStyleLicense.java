package com.tordanex.model.licensing;

/**
 * Core level license of the activity style level ({@link LicenseLevel#LEVEL_4_ACTIVITY}), which
 * also carries the number of cores.
 * 
 */
public class CoreLevelActivityStyleLicense extends CoreLevelLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The number of cores licensed. */
    private final int numberOfCores;

    /**
     * Constructor.
     * 
     * @param id identifier of the license
     * @param group group of the license
     * @param title title of the license
     * @param concurrentUsers number of concurrent users
     * @param namedUsers number of named users
     * @param theNumberOfCores number of cores licensed
     */
    public CoreLevelActivityStyleLicense(final String id, final String group, final String title,
            final int concurrentUsers, final int namedUsers, final int theNumberOfCores) {
        super(id, group, title, concurrentUsers, namedUsers, LicenseLevel.LEVEL_4_ACTIVITY);
        this.numberOfCores = theNumberOfCores;
    }

    /**
     * Gets the number of cores licensed.
     * 
     * @return the number of cores
     */
    public int getNumberOfCores() {
        return this.numberOfCores;
    }
}
