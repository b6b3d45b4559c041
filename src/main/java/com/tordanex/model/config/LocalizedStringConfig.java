package com.tordanex.model.config;

/**
 * 
 * <p>
 * Identifies a string to localize, as sent by clients: the three keys of the string (the third is
 * the raw string), the locale to localize it for, and whether a string without translation gets
 * the prefix that marks it as not localized.
 * <p>
 * 
 * Exceptions: none.
 * 
 */
public class LocalizedStringConfig {
    private String key1;

    private String key2;

    private String key3;

    private String locale;

    private boolean translatablePrefix;

    /**
     * @return the first key
     */
    public String getKey1() {
        return this.key1;
    }

    /**
     * @param key1 the first key
     */
    public void setKey1(final String key1) {
        this.key1 = key1;
    }

    /**
     * @return the second key
     */
    public String getKey2() {
        return this.key2;
    }

    /**
     * @param key2 the second key
     */
    public void setKey2(final String key2) {
        this.key2 = key2;
    }

    /**
     * @return the third key: the raw string
     */
    public String getKey3() {
        return this.key3;
    }

    /**
     * @param key3 the third key: the raw string
     */
    public void setKey3(final String key3) {
        this.key3 = key3;
    }

    /**
     * @return the locale, e.g. en_US
     */
    public String getLocale() {
        return this.locale;
    }

    /**
     * @param locale the locale, e.g. en_US
     */
    public void setLocale(final String locale) {
        this.locale = locale;
    }

    /**
     * @return whether a string without translation gets the not-localized prefix
     */
    public boolean isTranslatablePrefix() {
        return this.translatablePrefix;
    }

    /**
     * @param translatablePrefix whether a string without translation gets the not-localized
     *            prefix
     */
    public void setTranslatablePrefix(final boolean translatablePrefix) {
        this.translatablePrefix = translatablePrefix;
    }
}
