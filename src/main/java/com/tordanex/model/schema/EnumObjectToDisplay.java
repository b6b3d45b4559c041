package com.tordanex.model.schema;

/**
 *
 * Represents value and display value of enum values.
 *
 *
 */
public class EnumObjectToDisplay {

    /**
     * Value of enum.
     */
    private Object objectValue;

    /**
     * Display value of enum.
     */
    private String displayValue;

    /**
     * Gets Value of enum.
     *
     * @return value of enum
     */
    public Object getObjectValue() {
        return objectValue;
    }

    /**
     * Sets Value of enum.
     *
     * @param objectValue value of enum
     */
    public void setObjectValue(final Object objectValue) {
        this.objectValue = objectValue;
    }

    /**
     * Gets Display value of enum.
     *
     * @return display value of enum
     */
    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * Sets Display value of enum.
     *
     * @param displayValue display value of enum
     */
    public void setDisplayValue(final String displayValue) {
        this.displayValue = displayValue;
    }

}
