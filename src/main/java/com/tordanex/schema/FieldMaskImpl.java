package com.tordanex.schema;

/**
 * Character field whose values follow an input mask.
 */
public class FieldMaskImpl extends FieldStringImpl {

    /**
     * The input mask.
     */
    private String mask;

    /**
     * Constructor.
     *
     * @param aName field name
     */
    public FieldMaskImpl(final String aName) {
        super(aName);
    }

    /**
     * @return the input mask
     */
    public String getMask() {
        return this.mask;
    }

    /**
     * @param mask the input mask
     */
    public void setMask(final String mask) {
        this.mask = mask;
    }

    /**
     * Return string representation of object.
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        return super.toString() + "|" + this.mask;
    }
}
