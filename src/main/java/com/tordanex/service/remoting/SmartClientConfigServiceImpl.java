package com.tordanex.service.remoting;

import com.tordanex.model.config.SmartClientConfig;
import com.tordanex.security.Decoder1;

import javax.jws.WebService;

@WebService(endpointInterface = "com.tordanex.service.remoting.SmartClientConfigService", serviceName = "SmartClientConfigService")
public class SmartClientConfigServiceImpl implements SmartClientConfigService {

    private String ssoMode;

    private SmartClientConfig smartClientConfig;

    /**
     * Message used by the 'heartbeat' remote call.
     */
    private static final String heartBeatMessage = decode("");

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param encoded the encoded text.
     * @return the decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public String getSsoMode() {
        return new Decoder1().encode(this.ssoMode);
    }

    public SmartClientConfig getSmartClientConfig() {
        return this.smartClientConfig;
    }

    /**
     * Setter for the smartClientConfig property.
     * 
     * @see smartClientConfig
     * @param smartClientConfig the smartClientConfig to set
     */
    public void setSmartClientConfig(final SmartClientConfig smartClientConfig) {
        this.smartClientConfig = smartClientConfig;
    }

    /**
     * Setter for the ssoMode property.
     * 
     * @see ssoMode
     * @param ssoMode the ssoMode to set
     */
    public void setSsoMode(final String ssoMode) {
        this.ssoMode = ssoMode;
    }

    @Override
    public String heartBeat() {
        return SmartClientConfigServiceImpl.heartBeatMessage;
    }

}
