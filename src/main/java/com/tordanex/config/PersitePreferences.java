package com.tordanex.config;

import com.tordanex.model.AbstractModelObject;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * <p>
 * PersitePreferences class.
 * </p>
 * Context class.
 * 
 * This Preferences class is managed by Spring: it is initialized via the no argument constructor
 * followed by calls of setXXX methods. It implements InitializingBean and Cloneable. Preferences
 * describes a mutable object that holds the properties that are unique to each site.
 * 
 */
public class PersitePreferences extends AbstractModelObject implements InitializingBean, Cloneable {
    
    /**
     * Bean id for this object in Spring context file.
     */
    /* NOTRANSLATE */
    public static final String PER_SITE_PREFERENCES_BEAN_ID = decode("");

    /**
     * Security group keys mapped to security groups.
     */
    private Map<String, String> securityGroups;

    /**
     * Id of the guest user.
     */
    private String guestUserId;

    /**
     * Id of the system user.
     */
    /* NOTRANSLATE */
    private String systemUserId;

    /**
     * Message of the assertion that securityGroups is set.
     */
    private static final String securityGroupsRequiredMessage = decode("");

    /**
     * an indication as to whether hierarchical security is used or not.
     */
    private boolean useHierarchicalSecurity;

    /**
     * Whether language resource files are loaded; true by default.
     */
    private boolean loadLangFiles = true;

    /**
     * view to use on Logout.
     */
    private String logoutView;

    /**
     * view to use on Timeout.
     */
    private String timeoutView;

    /**
     * Remove unlicensed activities on startup.
     */
    private boolean removeUnlicensedActivitiesOnStartup;

    /**
     * Decodes a constant string (XOR with a cycle of five keys).
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * <p>
     * Clone.
     * </p>
     * 
     * @return a {@link java.lang.Object} object.
     */
    @Override
    public Object clone() {
        final PersitePreferences clone = (PersitePreferences) super.clone();
        clone.afterClone();
        return clone;
    }

    /**
     * <p>
     * afterPropertiesSet.
     * </p>
     * 
     * @throws Exception if Spring property was not initialized.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        Assert.notNull(this.securityGroups, securityGroupsRequiredMessage);
    }

    /**
     * <p>
     * Getter for the field <code>securityGroup</code>.
     * </p>
     * 
     * @param key mapping key to a security group.
     * @return a String group Id mapped to a given security group key.
     */
    /* NOTRANSLATE */
    public String getSecurityGroup(final String key) {
        return this.securityGroups.get(key);
    }

    /**
     * <p>
     * Getter for the field <code>securityGroups</code>.
     * </p>
     * 
     * @return a {@link java.util.Map} object.
     */
    public Map<String, String> getSecurityGroups() {
        return this.securityGroups;
    }

    /**
     * <p>
     * Setter for the field <code>securityGroups</code>.
     * </p>
     * 
     * @param securityGroups The Security Groups to set.
     */
    public void setSecurityGroups(final Map<String, String> securityGroups) {
        this.securityGroups = securityGroups;
    }

    /**
     * Getter for the loadLangFiles.
     * 
     * @return the loadLangFiles
     */
    public boolean isLoadLangFiles() {
        return this.loadLangFiles;
    }

    /**
     * Setter for the loadLangFiles.
     * 
     * @param loadLangFiles the loadLangFiles to set
     */
    public void setLoadLangFiles(final boolean loadLangFiles) {
        this.loadLangFiles = loadLangFiles;
    }

    /**
     * <p>
     * Getter for the field <code>guestUserId</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getGuestUserId() {
        return this.guestUserId;
    }

    /**
     * <p>
     * Setter for the field <code>guestUserId</code>.
     * </p>
     * 
     * @param guestUserId a {@link java.lang.String} object.
     */
    public void setGuestUserId(final String guestUserId) {
        this.guestUserId = guestUserId;
    }

    /**
     * <p>
     * Getter for the field <code>systemUserId</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getSystemUserId() {
        return this.systemUserId;
    }

    /**
     * <p>
     * Setter for the field <code>systemUserId</code>.
     * </p>
     * 
     * @param systemUserId a {@link java.lang.String} object.
     */
    public void setSystemUserId(final String systemUserId) {
        this.systemUserId = systemUserId;
    }

    /**
     * <p>
     * isUseHierarchicalSecurity.
     * </p>
     * 
     * @return indication as to whether the hierarchical security is used or not.
     */
    public boolean isUseHierarchicalSecurity() {
        return this.useHierarchicalSecurity;
    }

    /**
     * <p>
     * Setter for the field <code>useHierarchicalSecurity</code>.
     * </p>
     * 
     * @param useHierarchicalSecurity a boolean.
     */
    public void setUseHierarchicalSecurity(final boolean useHierarchicalSecurity) {
        this.useHierarchicalSecurity = useHierarchicalSecurity;
    }

    /**
     * Return view to use for user logout.
     * 
     * @return the logoutView
     */
    public String getLogoutView() {
        return this.logoutView;
    }

    /**
     * Set the view to use for user logout.
     * 
     * @param logoutView the logoutView to set
     */
    public void setLogoutView(final String logoutView) {
        this.logoutView = logoutView;
    }

    /**
     * Return view to use for user time out.
     * 
     * @return the timeoutView
     */
    public String getTimeoutView() {
        return this.timeoutView;
    }

    /**
     * <p>
     * Set the view to use for user time out.
     * </p>
     * 
     * @param timeoutView the timeout view
     */
    public void setTimeoutView(final String timeoutView) {
        this.timeoutView = timeoutView;
    }
    
    /**
     * @return true if startup license check should remove unlicensed activities
     */
    public boolean isRemoveUnlicensedActivitiesOnStartup() {
        return removeUnlicensedActivitiesOnStartup;
    }
    
    /**
     * @param removeUnlicensedActivitiesOnStartup if startup license check should remove unlicensed
     *            activities
     */
    public void setRemoveUnlicensedActivitiesOnStartup(
            final boolean removeUnlicensedActivitiesOnStartup) {
        this.removeUnlicensedActivitiesOnStartup = removeUnlicensedActivitiesOnStartup;
    }
}
