package com.tordanex.model.licensing;

/**
 * Core license of an option, counted in concurrent and named users.
 * 
 */
public class CoreOptionLicense extends AbstractCoreLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param id identifier of the license
     * @param group group of the license
     * @param title title of the license
     * @param concurrentUsers number of concurrent users
     * @param namedUsers number of named users
     */
    public CoreOptionLicense(final String id, final String group, final String title,
            final int concurrentUsers, final int namedUsers) {
        super(id, group, title, concurrentUsers, namedUsers);
    }
}
