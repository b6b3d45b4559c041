package com.tordanex.service.remoting;

import com.tordanex.model.config.SmartClientConfig;
import com.tordanex.utility.ExceptionBase;

import javax.jws.WebService;

@WebService
public interface SmartClientConfigService {

    /**
     * Check heartbeat of service.
     * 
     * @return Hearbeat message.
     * @throws ExceptionBase when an error occurred.
     */
    public String heartBeat() throws ExceptionBase;

    /**
     * Get SSO mode.
     * 
     * @return SSO mode.
     * @throws ExceptionBase if caught exception.
     */
    public String getSsoMode() throws ExceptionBase;

    /**
     * Get the Smart Client configuration state.
     * 
     * @return the SmartClientConfig parameters.
     * @throws ExceptionBase if caught exception.
     */
    public SmartClientConfig getSmartClientConfig() throws ExceptionBase;

}
