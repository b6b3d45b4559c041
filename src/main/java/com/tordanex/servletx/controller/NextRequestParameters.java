package com.tordanex.servletx.controller;

import java.util.Map;

/**
 * 
 * Holds the parameters needed for the next request from the client.
 * 
 * 
 */
public class NextRequestParameters {
    private String servletPath;
    private Map requestParameters;

    /**
     * Constructs new parameters object with the given servlet path and request parameters.
     * 
     * @param servletPath
     * @param requestParameters
     */
    public NextRequestParameters(final String servletPath, final Map requestParameters) {
        this.servletPath = servletPath;
        this.requestParameters = requestParameters;
    }

    public String getServletPath() {
        return this.servletPath;
    }

    public void setServletPath(final String servletPath) {
        this.servletPath = servletPath;
    }

    public Map getRequestParameters() {
        return this.requestParameters;
    }

    public void setRequestParameters(final Map requestParameters) {
        this.requestParameters = requestParameters;
    }
}
