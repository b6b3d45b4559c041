package com.tordanex.service.remoting;

import com.tordanex.model.config.SmartClientSsoConfig;
import com.tordanex.utility.ExceptionBase;

import javax.jws.WebService;

/**
 * Smart client SSO configuration data service.
 */
@WebService
public interface SmartClientSsoConfigService {

    /**
     * Get the SmartClientSsoConfig instance.
     *
     * @return the smartClientSsoConfig object data.
     * @throws ExceptionBase if caught exception.
     */
    SmartClientSsoConfig getSmartClientSsoConfig() throws ExceptionBase;

}
