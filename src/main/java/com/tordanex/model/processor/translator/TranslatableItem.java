package com.tordanex.model.processor.translator;

import com.tordanex.model.Child;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Data transfer object (DTO) representing a string element that can be translated and has to be
 * preserved in the final translated string.
 * 
 * Contains the keys to retrieve the translated string, and provides a property to hold the
 * translated string.
 */
@XmlSeeAlso({ TranslatableItemImpl.class, ChainedTranslatableItemImpl.class })
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface TranslatableItem extends TranslatedItem, Cloneable, Child {

    /**
     * Provide a public clone method.
     */
    Object clone();
}
