package com.tordanex.model.config;

/**
 * 
 * <p>
 * Specifies names of the context keys to extract SSO information from.
 * <p>
 * 
 * Exceptions: none.
 * 
 * @see SmartClientConfig
 */
public class SmartClientSsoConfig {
    private String projectIdKey;

    private String usernameKey;

    /**
     * @return name of the context key that holds the project id value.
     */
    public String getProjectIdKey() {
        return this.projectIdKey;
    }

    /**
     * @return name of the context key that holds SSO username value.
     */
    public String getUsernameKey() {
        return this.usernameKey;
    }

    /**
     * @param projectIdKey name of the context key that holds project id value
     */
    public void setProjectIdKey(final String projectIdKey) {
        this.projectIdKey = projectIdKey;
    }

    /**
     * @param usernameKey name of the context key that holds SSO username value
     */
    public void setUsernameKey(final String usernameKey) {
        this.usernameKey = usernameKey;
    }
}
