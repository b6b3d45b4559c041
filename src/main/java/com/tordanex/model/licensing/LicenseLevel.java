package com.tordanex.model.licensing;

/**
 * License levels of the user roles. The activity style level ranks as level 4.
 * 
 */
public enum LicenseLevel {
    /** Level 1. */
    LEVEL_1(1),
    /** Level 2. */
    LEVEL_2(2),
    /** Level 3. */
    LEVEL_3(3),
    /** Level 4. */
    LEVEL_4(4),
    /** Level 4, activity style: the activities are licensed one by one. */
    LEVEL_4_ACTIVITY(4);

    /** The number of this level. */
    private final int number;

    /**
     * Constructor.
     * 
     * @param theNumber the number of the level
     */
    private LicenseLevel(final int theNumber) {
        this.number = theNumber;
    }

    /**
     * Gets the number of this level.
     * 
     * @return the number
     */
    public int toNumber() {
        return this.number;
    }

    /**
     * Gets the identifier of this level, as stored in licenses and user roles.
     * 
     * @return the identifier
     */
    public String getId() {
        return name();
    }

    /**
     * Gets the level of an identifier (see {@link #getId()}), ignoring case.
     * 
     * @param id the identifier
     * @return the level
     * @throws IllegalArgumentException if no level has that identifier
     */
    public static LicenseLevel fromString(final String id) {
        for (final LicenseLevel level : values()) {
            if (level.getId().equalsIgnoreCase(id)) {
                return level;
            }
        }
        throw new IllegalArgumentException(id);
    }
}
