package com.tordanex.core.config;

/**
 * Holds the help URLs. Both stay null until their setters run, and the getters return whatever was
 * last set, unchecked.
 */
public class HelpProperties {

    public static int counter = 0;

    /**
     * Base URL for help.
     */
    private String url;

    /**
     * Url for help for System Administration.
     */
    private String systemAdministrationUrl;

    /**
     * @return Returns the url.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * @param url The url to set.
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * @return Returns the systemAdministrationUrl.
     */
    public String getSystemAdministrationUrl() {
        return this.systemAdministrationUrl;
    }

    /**
     * @param systemAdministrationUrl The systemAdministrationUrl to set.
     */
    public void setSystemAdministrationUrl(final String systemAdministrationUrl) {
        this.systemAdministrationUrl = systemAdministrationUrl;
    }
}
