package com.tordanex.model.processor.translator;

/**
 * Interface for expressions that can be translated and represents a translated item.
 */
public interface TranslatedItem {

    /**
     * Provide a read-only property to hold the translated string.
     * 
     * @return Returns the translated item's representation as string.
     */
    String getTranslatedString();
}
