package com.tordanex.context;

import java.util.Locale;

/**
 * 
 * Holds user locale and user session attributes.
 * 
 */
public class UserSessionDto {

    /**
     * User's locale.
     */
    private String locale;

    /**
     * LocaleAttributes of the user.
     */
    private LocaleAttributes localeAttributes;

    /**
     * User session object.
     */
    private User user;

    /**
     * 
     * Constructor.
     * 
     */
    public UserSessionDto() {
        final Locale l = Locale.getDefault();
        this.locale = l.toString();
        this.localeAttributes = new LocaleAttributes(l);
    }

    /**
     * 
     * Getter for the locale property.
     * 
     * @see locale
     * @return the locale
     */
    public String getLocale() {
        return this.locale;
    }

    /**
     * 
     * Getter for the localeAttributes property.
     * 
     * @see localeAttributes
     * @return the localeAttributes
     */
    public LocaleAttributes getLocaleAttributes() {
        return this.localeAttributes;
    }

    /**
     * 
     * Getter for the user property.
     * 
     * @see user
     * @return the user
     */
    public User getUser() {
        return this.user;
    }

    /**
     * 
     * Setter for the locale property.
     * 
     * @see locale
     * @param locale the locale to set
     */
    public void setLocale(final String locale) {
        this.locale = locale;
    }

    /**
     * 
     * Setter for the localeAttributes property.
     * 
     * @see localeAttributes
     * @param localeAttributes the localeAttributes to set
     */
    public void setLocaleAttributes(final LocaleAttributes localeAttributes) {
        this.localeAttributes = localeAttributes;
    }

    /**
     * 
     * Setter for the user property.
     * 
     * @see user
     * @param user the user to set
     */
    public void setUser(final User user) {
        this.user = user;
    }
}
