package com.tordanex.model.processor.translator;

import com.tordanex.model.Child;

/**
 * Data transfer object (DTO) representing a string element that can be translated and has to be
 * preserved in the final translated string.
 * 
 * Contains the keys to retrieve the translated string, and provides a property to hold the
 * translated string.
 */
public interface TranslatableItem extends TranslatedItem, Cloneable, Child {

    /**
     * Provide a public clone method.
     */
    Object clone();
}
