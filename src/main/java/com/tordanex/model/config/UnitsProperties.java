package com.tordanex.model.config;

import java.io.Serializable;

/**
 * Properties of units for one measure: the localized title of the units and of their opposing
 * units, and the factor that converts a value in the units to the opposing units.
 * <p>
 * A user session holds one for areas and one for lengths, both in the user's display units. The
 * units conversion of data records multiplies a value in the project units by the conversion
 * factor of the project units to get it in the user's units, and a value in the user's units by
 * theirs to get it back in the project units.
 * 
 * @see Units
 * @see Measure
 * @see UnitsTitleFactory
 */
public class UnitsProperties implements Serializable {

    /** Serialization UID. */
    private static final long serialVersionUID = 4416094213409735271L;

    /** Size of the length unit of imperial units (in), in mm. */
    private static final double IMPERIAL_LENGTH_IN_MM = 25.4D;

    /** Size of the length unit of metric units (mm), in mm. */
    private static final double METRIC_LENGTH_IN_MM = 1D;

    /** Size of the area unit of imperial units (sq.ft: 304.8 mm squared), in sq.mm. */
    private static final double IMPERIAL_AREA_IN_SQ_MM = 304.8D * 304.8D;

    /** Size of the area unit of metric units (sq.m: 1000 mm squared), in sq.mm. */
    private static final double METRIC_AREA_IN_SQ_MM = 1000D * 1000D;

    /** The units. */
    private final Units units;

    /** The measure. */
    private final Measure measure;

    /**
     * Constructor for XML binding.
     */
    protected UnitsProperties() {
        this(null, null);
    }

    /**
     * Constructor.
     * 
     * @param units the units
     * @param measure the measure (area or length)
     */
    public UnitsProperties(final Units units, final Measure measure) {
        this.units = units;
        this.measure = measure;
    }

    /**
     * Returns the factor that converts a value of the measure in these units to the opposing
     * units, e.g. 0.09290304 from sq.ft to sq.m.
     * 
     * @return the conversion factor
     */
    public double getConversionFactor() {
        return getSize(this.units, this.measure)
                / getSize(Units.getOpposingUnits(this.units), this.measure);
    }

    /**
     * @return the localized title of the units for the measure, e.g. sq.ft
     */
    public String getTitle() {
        return UnitsTitleFactory.getUnitsTitle(this.units, this.measure);
    }

    /**
     * @return the localized title of the opposing units for the measure, e.g. sq.m for sq.ft
     */
    public String getOppositeTitle() {
        return UnitsTitleFactory.getUnitsTitle(Units.getOpposingUnits(this.units), this.measure);
    }

    /**
     * Returns the size of the unit of the measure in the given units, in mm or sq.mm.
     * 
     * @param units the units
     * @param measure the measure
     * @return the size of the unit
     */
    private static double getSize(final Units units, final Measure measure) {
        final double size;
        if (measure == Measure.AREA) {
            size = units == Units.IMPERIAL ? IMPERIAL_AREA_IN_SQ_MM : METRIC_AREA_IN_SQ_MM;
        } else {
            size = units == Units.IMPERIAL ? IMPERIAL_LENGTH_IN_MM : METRIC_LENGTH_IN_MM;
        }
        return size;
    }
}
