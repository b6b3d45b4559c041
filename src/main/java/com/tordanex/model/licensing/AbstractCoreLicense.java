package com.tordanex.model.licensing;

/**
 * Base class of the core licenses (license levels and license options), which are counted in
 * concurrent users and in named users.
 * 
 */
public abstract class AbstractCoreLicense extends AbstractLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The number of concurrent users. */
    private final int concurrentUsers;

    /** The number of named users. */
    private final int namedUsers;

    /**
     * Constructor.
     * 
     * @param id identifier of the license
     * @param group group of the license
     * @param title title of the license
     * @param theConcurrentUsers number of concurrent users
     * @param theNamedUsers number of named users
     */
    protected AbstractCoreLicense(final String id, final String group, final String title,
            final int theConcurrentUsers, final int theNamedUsers) {
        super(id, group, title);
        this.concurrentUsers = theConcurrentUsers;
        this.namedUsers = theNamedUsers;
    }

    /**
     * Gets the number of concurrent users.
     * 
     * @return the number of concurrent users
     */
    public int getConcurrentUsers() {
        return this.concurrentUsers;
    }

    /**
     * Gets the number of named users.
     * 
     * @return the number of named users
     */
    public int getNamedUsers() {
        return this.namedUsers;
    }
}
