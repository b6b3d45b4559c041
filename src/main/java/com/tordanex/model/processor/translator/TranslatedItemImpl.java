package com.tordanex.model.processor.translator;

/**
 * Implementation of TranslatedItem interface that is immutable.
 */
public class TranslatedItemImpl implements TranslatedItem {

    /**
     * The object's String representation.
     */
    private final String string;

    /**
     * Construct immutable translated item.
     * 
     * @param string Parsed expression string.
     */
    public TranslatedItemImpl(final String string) {
        this.string = string;
    }

    /**
     * Returns the string passed to the constructor.
     * 
     * {@inheritDoc}
     */
    public String getTranslatedString() {
        return this.string;
    }

    /**
     * Override toString() method to get translated (in this case not translated) String
     * originating from the parsed expression.
     * 
     * @return string representation of the instance
     */
    @Override
    public String toString() {
        return this.string;
    }

}
