package com.tordanex.model.processor.translator;

import com.tordanex.model.AbstractModelObject;

/**
 * Translatable item implementation.
 * <p>
 * Contains the keys to retrieve the translated string, and provides a property to hold the
 * translated string.
 */
public class TranslatableItemImpl extends AbstractModelObject implements TranslatableItem {

    /**
     * Translation first key.
     */
    private String key1;

    /**
     * Translation second key.
     */
    private String key2;

    /**
     * Translation third key.
     */
    private String key3;

    /**
     * Translated string.
     */
    private String translatedString;

    /**
     * Is item translated flag.
     */
    private boolean isTranslated;

    /**
     * Calls the superclass clone() method, then afterClone() on the copy.
     */
    @Override
    public Object clone() {
        TranslatableItemImpl cloned = (TranslatableItemImpl) super.clone();
        cloned.afterClone();
        return cloned;
    }

    /**
     * Override toString() method to get the translated string.
     * 
     * @return string representation of the instance
     */
    @Override
    public String toString() {
        return this.translatedString;
    }

    /**
     * @return the key 1
     */
    public String getKey1() {
        return this.key1;
    }

    /**
     * @param key1 . Translation first key
     */
    public void setKey1(final String key1) {
        this.key1 = key1;
    }

    /**
     * @return the key2
     */
    public String getKey2() {
        return this.key2;
    }

    /**
     * @param key2 . Translation second key
     */
    public void setKey2(final String key2) {
        this.key2 = key2;
    }

    /**
     * @return the key3
     */
    public String getKey3() {
        return this.key3;
    }

    /**
     * @param key3 . Translation third key
     */
    public void setKey3(final String key3) {
        this.key3 = key3;
    }

    /**
     * @return the translatedString
     */
    public String getTranslatedString() {
        return this.translatedString;
    }

    /**
     * Set translated string and set translated flag to true.
     * 
     * @param translatedString the translatedString to set
     */
    public void translate(final String translatedString) {
        this.translatedString = translatedString;
        this.isTranslated = true;
    }

    /**
     * @param isTranslated the isTranslated to set
     */
    public void setTranslated(final boolean isTranslated) {
        this.isTranslated = isTranslated;
    }

    /**
     * @param translatedString the translatedString to set
     */
    public void setTranslatedString(final String translatedString) {
        this.translatedString = translatedString;
    }

    /**
     * Constructor.
     * 
     * @param key1 first translation key
     * @param key2 second translation key
     * @param key3 third translation key
     */
    public TranslatableItemImpl(final String key1, final String key2, final String key3) {
        super();
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        // default translated String shall contain the original string (the key3)
        this.translatedString = key3;
    }

    /**
     * Constructor. Make {@code key3} the default translation.
     * 
     * @param key3 third translation key
     */
    public TranslatableItemImpl(final String key3) {
        super();
        this.key3 = key3;
        // default translated String shall contain the original string (the key3)
        this.translatedString = key3;
    }

    /**
     * Constructor.
     */
    public TranslatableItemImpl() {
        super();
    }

    /**
     * @return the isTranslated
     */
    public boolean isTranslated() {
        return this.isTranslated;
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

}
