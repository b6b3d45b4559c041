package com.tordanex.model.config;

/**
 * 
 * <p>
 * Holds smart client configuration options.
 * <p>
 * 
 * @see SmartClientSsoConfig
 */
public class SmartClientConfig {
    private String fileServerLocation;
    
    private String referer;
    
    private boolean reinstall;

    private String reinstallVersion;

    /**
     * @return the fileServerLocation
     */
    public String getFileServerLocation() {
        return this.fileServerLocation;
    }

    /**
     * @param fileServerLocation the fileServerLocation to set
     */
    public void setFileServerLocation(final String fileServerLocation) {
        this.fileServerLocation = fileServerLocation;
    }

    /**
     * 
     * @return the Smart Client referer name
     */
    public String getReferer() {
        return this.referer;
    }

    /**
     * 
     * @return whether to reinstall.
     */
    public boolean isReinstall() {
        return this.reinstall;
    }

    /**
     * 
     * @return the reinstall version.
     */
    public String getReinstallVersion() {
        return this.reinstallVersion;
    }

    /**
     * @param referer the referer to set
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * @param reinstall the reinstall to set
     */
    public void setReinstall(boolean reinstall) {
        this.reinstall = reinstall;
    }

    /**
     * @param reinstallVersion the reinstallVersion to set
     */
    public void setReinstallVersion(String reinstallVersion) {
        this.reinstallVersion = reinstallVersion;
    }
}
