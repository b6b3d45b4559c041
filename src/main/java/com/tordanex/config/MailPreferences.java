package com.tordanex.config;

import com.tordanex.model.AbstractModelObject;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 
 * Mail preferences: the mail host settings and a map of mail addresses, including:
 * <p>
 * Mail Sender
 * <p>
 * Mail Administrator
 * <p>
 * Managed by Spring, implements InitializingBean and Cloneable.
 * 
 * 
 */
public class MailPreferences extends AbstractModelObject implements InitializingBean, Cloneable {
    
    /**
     * Bean id for this object in Spring context file.
     */
    /* NOTRANSLATE */
    public static final String MAIL_PREFERENCES_BEAN_ID = decode("");

    /**
     * Key of the mail address of the administrator.
     */
    /* NOTRANSLATE */
    public static final String MAIL_ADDRESS_ADMINISTRATOR = decode("");

    /**
     * Key of the mail address of the notification sender.
     */
    /* NOTRANSLATE */
    public static final String MAIL_ADDRESS_NOTIFICATION_SENDER = decode("");

    /** Mail host name. */
    private String hostName;

    /** Mail host port. */
    private int hostPort;

    /** User name at the mail host. */
    private String hostUsername;

    /** Password at the mail host. */
    private String hostPassword;

    /**
     * The Spring bean definition that maps mail types to addresses.
     */
    private Map<String, String> mailAddresses;

    /** Message of the assertion that mailAddresses is set. */
    private static final String mailAddressesRequiredMessage = decode("");

    /**
     * Decodes a constant string (XOR with a cycle of five keys).
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object clone() {
        final MailPreferences clone = (MailPreferences) super.clone();
        clone.afterClone();
        return clone;
    }

    /**
     * Validates configuration parameters.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        Assert.notNull(this.mailAddresses, mailAddressesRequiredMessage);
    }

    /**
     * @return map of address type to mail address
     */
    public Map<String, String> getMailAddresses() {
        return this.mailAddresses;
    }

    public void setMailAddresses(final Map<String, String> mailAddresses) {
        this.mailAddresses = mailAddresses;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    public int getHostPort() {
        return this.hostPort;
    }

    public void setHostPort(final int hostPort) {
        this.hostPort = hostPort;
    }

    public String getHostUsername() {
        return this.hostUsername;
    }

    public void setHostUsername(final String hostUsername) {
        this.hostUsername = hostUsername;
    }

    public String getHostPassword() {
        return this.hostPassword;
    }

    public void setHostPassword(final String hostPassword) {
        this.hostPassword = hostPassword;
    }
}
