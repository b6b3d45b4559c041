/*
 * Holds one SmartClientSsoConfig and returns it unchanged on each get; it stays null until the
 * setter is called.
 */
package com.tordanex.service.remoting;

import com.tordanex.model.config.SmartClientSsoConfig;

import javax.jws.WebService;

@WebService(endpointInterface = "com.tordanex.service.remoting.SmartClientSsoConfigService", serviceName = "SmartClientSsoConfigService")
public class SmartClientSsoConfigServiceImpl implements SmartClientSsoConfigService {

    private SmartClientSsoConfig smartClientSsoConfig;

    public SmartClientSsoConfig getSmartClientSsoConfig() {
        return this.smartClientSsoConfig;
    }

    /**
     * Not exposed remotely, because the endpointInterface contract declares only the getter.
     */
    public void setSmartClientSsoConfig(final SmartClientSsoConfig smartClientSsoConfig) {
        this.smartClientSsoConfig = smartClientSsoConfig;
    }

}
