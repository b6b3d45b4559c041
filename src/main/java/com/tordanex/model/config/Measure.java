package com.tordanex.model.config;

/**
 * Measure of a numeric value that is converted between units: an area or a length.
 * 
 * @see UnitsProperties
 */
public enum Measure {
    /** Area, e.g. sq.ft or sq.m. */
    AREA,
    /** Length, e.g. in or mm. */
    LENGTH
}
