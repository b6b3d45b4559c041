package com.tordanex.model.config;

/**
 * Units of measure of a project, of a user's display and of a drawing's output: imperial or metric.
 * <p>
 * The project configuration and the drawing properties store the units as a number;
 * {@link #get(int)} turns it into the constant and {@link #getCode()} back. Each units have the
 * other ones as their opposing units.
 * 
 * @see UnitsProperties
 */
public enum Units {
    /** Imperial units: lengths in in, areas in sq.ft. */
    IMPERIAL(0),
    /** Metric units: lengths in mm, areas in sq.m. */
    METRIC(1);

    /**
     * Number under which the units are stored.
     */
    private final int code;

    /**
     * Constructor.
     * 
     * @param code number under which the units are stored
     */
    private Units(final int code) {
        this.code = code;
    }

    /**
     * @return number under which the units are stored
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the units stored under the given number.
     * 
     * @param code number of the units
     * @return the units, or null if no units are stored under that number
     */
    public static Units get(final int code) {
        for (final Units units : values()) {
            if (units.code == code) {
                return units;
            }
        }
        return null;
    }

    /**
     * Returns the units opposing the given ones: metric for imperial and imperial for metric.
     * 
     * @param units the units
     * @return the opposing units, or null for null units
     */
    public static Units getOpposingUnits(final Units units) {
        Units opposingUnits = null;
        if (units == IMPERIAL) {
            opposingUnits = METRIC;
        } else if (units == METRIC) {
            opposingUnits = IMPERIAL;
        }
        return opposingUnits;
    }
}
