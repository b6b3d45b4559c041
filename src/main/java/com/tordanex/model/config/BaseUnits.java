package com.tordanex.model.config;

/**
 * Base units of a project's drawings and of a drawing's body: the length unit that one drawing
 * unit stands for.
 * <p>
 * The project configuration and the drawing properties store the base units as a number;
 * {@link #get(int)} turns it into the constant and {@link #getCode()} back.
 * 
 * @see Units
 */
public enum BaseUnits {
    /** One drawing unit is an inch. */
    INCHES(0),
    /** One drawing unit is a foot. */
    FEET(1),
    /** One drawing unit is a millimeter. */
    MILLIMETERS(2),
    /** One drawing unit is a centimeter. */
    CENTIMETERS(3),
    /** One drawing unit is a meter. */
    METERS(4);

    /**
     * Number under which the base units are stored.
     */
    private final int code;

    /**
     * Constructor.
     * 
     * @param code number under which the base units are stored
     */
    private BaseUnits(final int code) {
        this.code = code;
    }

    /**
     * @return number under which the base units are stored
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the base units stored under the given number.
     * 
     * @param code number of the base units
     * @return the base units, or null if no base units are stored under that number
     */
    public static BaseUnits get(final int code) {
        for (final BaseUnits baseUnits : values()) {
            if (baseUnits.code == code) {
                return baseUnits;
            }
        }
        return null;
    }
}
