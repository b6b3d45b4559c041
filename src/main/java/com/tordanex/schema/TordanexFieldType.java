package com.tordanex.schema;

/**
 * The kind of an application field beyond its SQL type: drawing-driven fields, calculated fields,
 * currency, documents, hierarchies, highlight patterns and so on. {@link #NONE} is an ordinary
 * field.
 * <p>
 * The data dictionary stores the kind as a number; {@link #get(int)} turns it into the constant.
 * The number of a constant is its position in this declaration.
 */
public enum TordanexFieldType {
    /** An ordinary field. */
    NONE,
    /** Standard (code) field of a validating table. */
    STANDARD,
    /** Description field of a validating table. */
    DESCRIPTION,
    /** Calculated field. */
    CALCULATED,
    /** Calculated field shown as a barcode. */
    CALCULATED_BARCODE,
    /** Field shown as a barcode. */
    BARCODE,
    /** Currency code field. */
    CURRENCY,
    /** Document field. */
    DOCUMENT,
    /** Name of the drawing of the record. */
    DRAWING_NAME,
    /** Handle of the drawing entity of the record. */
    E_HANDLE,
    /** Area taken from the drawing. */
    AREA,
    /** Standard area taken from the drawing. */
    STANDARD_AREA,
    /** Drawing layer. */
    LAYER,
    /** Length taken from the drawing. */
    LENGTH,
    /** Graphic file name. */
    GRAPHIC,
    /** Block name. */
    BLOCK,
    /** Hierarchical field. */
    HIERARCHICAL,
    /** Hierarchical field built by concatenation. */
    HIERARCHICAL_CONCAT,
    /** Hierarchy trace field. */
    HIERARCHICAL_TRACE,
    /** Highlight pattern. */
    HIGHLIGHT_PATTERN,
    /** Highlight pattern of the CAD drawing. */
    HIGHLIGHT_PATTERN_ACAD,
    /** Extended highlight pattern of the CAD drawing. */
    HIGHLIGHT_PATTERN_ACAD_EXT,
    /** Questionnaire field. */
    QUESIONNAIRE;

    /**
     * Returns the field type stored in the data dictionary under the given number.
     *
     * @param code number of the field type
     * @return the field type; {@link #NONE} for a number of no field type
     */
    public static TordanexFieldType get(final int code) {
        final TordanexFieldType[] types = values();
        if (code < 0 || code >= types.length) {
            return NONE;
        }
        return types[code];
    }

    /**
     * @return number of the field type in the data dictionary
     */
    public int getCode() {
        return ordinal();
    }
}
