package com.tordanex.model.config;

/**
 * 
 * <p>
 * Holds a locale of the configuration, as passed to clients: its name and the database extension
 * configured for it.
 * <p>
 * 
 * Exceptions: none.
 * 
 */
public class LocaleConfig {
    private String name;

    private String dbExtension;

    /**
     * @return the name of the locale
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name of the locale
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the database extension of the locale
     */
    public String getDbExtension() {
        return this.dbExtension;
    }

    /**
     * @param dbExtension the database extension of the locale
     */
    public void setDbExtension(final String dbExtension) {
        this.dbExtension = dbExtension;
    }
}
