package com.tordanex.security;

import com.tordanex.config.PersitePreferences;
import com.tordanex.context.ContextStore;
import com.tordanex.context.User;
import com.tordanex.model.config.Currency;
import com.tordanex.model.config.Units;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.BimLicenseType;
import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.ListWrapper;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.WildCardExpressionMatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * UserAccountImpl class.
 * </p>
 * 
 * 
 */
public class UserAccountImpl extends UserRoleImpl implements UserAccount.Immutable,
        UserAccount.ThreadSafe, UserAccount.Mutable {

    private final List<ActivityLicense> activityLicenses = new ArrayList<ActivityLicense>();

    private BimLicenseType bimLicenseType = BimLicenseType.No;

    private String colorScheme;

    private Date datePasswordChanged;

    private Units displayUnits;

    private String mobileDeviceId;

    public String getMobileDeviceId() {
        return this.mobileDeviceId;
    }

    public void setMobileDeviceId(String deviceId) {
        synchronized (this) {
            this.mobileDeviceId = deviceId;
        }

    }

    private boolean isMobileEnabled = false;

    public boolean isEnabledForMobileAccess() {
        boolean enabledForMobileAccess = false;
        if (this.isMobileEnabled()) {
            enabledForMobileAccess = true;
        }

        if (this.getLicenseLevel() != LicenseLevel.LEVEL_4_ACTIVITY) {
            enabledForMobileAccess = true;
        }

        return enabledForMobileAccess;
    }

    public void checkIfEnabledForMobileAccess() throws ExceptionBase {

        if (!this.isEnabledForMobileAccess()) {
            throw new ExceptionBase(STRINGS[2]);
        }
    }

    public boolean isMobileEnabled() {
        return this.isMobileEnabled;
    }

    public void setMobileEnabled(boolean isEnabled) {
        this.isMobileEnabled = isEnabled;
    }

    private boolean isNamed = false;

    private int numberFailedLoginAttempts = 0;

    private String password;

    private boolean passwordChanged = false;

    private boolean passwordNeverExpires = false;

    private UserRole.Immutable role;

    private final List<ActivityLicense> temporaryActivityLicenses = new ArrayList<ActivityLicense>();

    private boolean useHierSecurity;

    private User user;

    private Currency userCurrency;

    /**
     * Masked string constants, unmasked once when the class is loaded.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Reverses the XOR masking of an embedded string.
     * 
     * @param encoded the masked text.
     * @return the unmasked, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * <p>
     * Constructor for UserAccountImpl.
     * </p>
     * 
     * @throws ExceptionBase
     *             if any.
     */
    public UserAccountImpl() throws ExceptionBase {
    }

    /**
     * <p>
     * Constructor for UserAccountImpl.
     * </p>
     * 
     * @param name
     *            a {@link java.lang.String} object.
     * @throws ExceptionBase
     *             if any.
     */
    public UserAccountImpl(String name) throws ExceptionBase {
        super(name);
    }

    /**
     * <p>
     * isMemberOfGroup.
     * </p>
     * 
     * @param group
     *            a {@link java.lang.String} object.
     * @param useHierSecurity1
     *            a boolean.
     * @param groups
     *            a {@link com.tordanex.utility.ListWrapper.Immutable} object.
     * @return a boolean.
     */
    public static boolean isMemberOfGroup(String group, boolean useHierSecurity1,
            ListWrapper.Immutable<String> groups) {
        if (StringUtil.notNull(group).equals("")) {
            return true;
        }

        if ((useHierSecurity1)
                && (WildCardExpressionMatcher.hasMatch(group, ((ListImpl) groups).getList()))) {
            return true;
        }

        if ((!useHierSecurity1) && (groups.contains(group))) {
            return true;
        }

        return false;
    }

    /**
     * Adds a temporary activity license unless it is already present.
     * 
     * @param temporaryActivityLicense
     *            a {@link com.tordanex.model.licensing.ActivityLicense} object.
     */
    public void addTemporaryActivityLicense(ActivityLicense temporaryActivityLicense) {
        synchronized (this) {
            if (!(this.temporaryActivityLicenses.contains(temporaryActivityLicense))) {
                this.temporaryActivityLicenses.add(temporaryActivityLicense);
            }
        }
    }

    public void changePassword(String password1) {
        setPassword(password1);
        synchronized (this) {
            setDatePasswordChanged(Utility.currentDate());
            setPasswordChanged(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<ActivityLicense> getActivityLicenses() {
        synchronized (this) {
            return this.activityLicenses;
        }
    }

    public BimLicenseType getBimLicenseType() {
        return this.bimLicenseType;
    }

    /**
     * <p>
     * Getter for the field <code>colorScheme</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getColorScheme() {
        return this.colorScheme;
    }

    public Date getDatePasswordChanged() {
        synchronized (this) {
            return this.datePasswordChanged;
        }
    }

    /**
     * <p>
     * Getter for the field <code>displayUnits</code>.
     * </p>
     * 
     * @return a {@link com.tordanex.model.config.Units} object.
     */
    public Units getDisplayUnits() {
        return this.displayUnits;
    }

    public int getNumberFailedLoginAttempts() {
        synchronized (this) {
            return this.numberFailedLoginAttempts;
        }
    }

    public String getPassword() {
        synchronized (this) {
            return this.password;
        }
    }

    /**
     * <p>
     * Getter for the field <code>role</code>.
     * </p>
     * 
     * @return a {@link com.tordanex.security.UserRole.Immutable} object.
     */
    public UserRole.Immutable getRole() {
        return this.role;
    }

    public List<ActivityLicense> getTemporaryActivityLicenses() {
        synchronized (this) {
            return this.temporaryActivityLicenses;
        }
    }

    public User getUser() {
        return this.user;
    }

    /**
     * <p>
     * Getter for the field <code>userCurrency</code>.
     * </p>
     * 
     * @return a {@link com.tordanex.model.config.Currency} object.
     */
    public Currency getUserCurrency() {
        return this.userCurrency;
    }

    public boolean isDemoUser() {
        return getName().startsWith(STRINGS[0])
                || (getName().startsWith(STRINGS[1]));
    }

    public boolean isMemberOfExecuteSystemAdminActionsGroup() {
        final PersitePreferences properties =
                (PersitePreferences) ContextStore.get().getBean(STRINGS[4]);
        return isMemberOfGroup(properties.getSecurityGroup(STRINGS[3]));
    }

    public boolean isMemberOfGroup(String group) {
        return isMemberOfGroup(group, this.useHierSecurity, getGroups());
    }

    public boolean isNamed() {
        return this.isNamed;
    }

    public boolean isPasswordChanged() {
        return this.passwordChanged;
    }

    public boolean isPasswordNeverExpires() {
        return this.passwordNeverExpires;
    }

    public boolean isUseHierSecurity() {
        return this.useHierSecurity;
    }

    public void setDatePasswordChanged(Date date) {
        synchronized (this) {
            this.datePasswordChanged = date;
        }
    }

    /**
     * <p>
     * Setter for the field <code>displayUnits</code>.
     * </p>
     * 
     * @param displayUnits1
     *            a {@link com.tordanex.model.config.Units} object.
     */
    public void setDisplayUnits(Units displayUnits1) {
        this.displayUnits = displayUnits1;
    }

    public void setNumberFailedLoginAttempts(int numberFailedLoginAttempts1) {
        synchronized (this) {
            this.numberFailedLoginAttempts = numberFailedLoginAttempts1;
        }
    }

    public void setPassword(String password1) {
        synchronized (this) {
            this.password = StringUtil.notNull(password1);
        }
    }

    /**
     * <p>
     * Setter for the field <code>userCurrency</code>.
     * </p>
     * 
     * @param userCurrency1
     *            a {@link com.tordanex.model.config.Currency} object.
     */
    public void setUserCurrency(Currency userCurrency1) {
        this.userCurrency = userCurrency1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tordanex.security.UserRoleImpl#toString()
     */
    @Override
    public String toString() {
        String s = super.toString();
        if ((this.logger != null) && (this.logger.isDebugEnabled())) {
            s = s + this.role + "" + this.activityLicenses;
        }
        return s;
    }

    /**
     * <p>
     * addActivityLicense.
     * </p>
     * 
     * @param activityLicense
     *            a {@link com.tordanex.model.licensing.ActivityLicense} object.
     */
    @Override
    void addActivityLicense(ActivityLicense activityLicense) {
        synchronized (this) {
            if (!(this.activityLicenses.contains(activityLicense))) {
                this.activityLicenses.add(activityLicense);
            }
        }
    }

    /**
     * <p>
     * Setter for the field <code>bimLicenseType</code>.
     * </p>
     * 
     * @param bimLicenseType
     *            a {@link com.tordanex.model.licensing.BimLicenseType} object.
     */
    void setBimLicenseType(BimLicenseType bimLicenseType) {
        this.bimLicenseType = bimLicenseType;
    }

    /**
     * <p>
     * Setter for the field <code>colorScheme</code>.
     * </p>
     * 
     * @param colorScheme
     *            a {@link java.lang.String} object.
     */
    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    /**
     * <p>
     * Setter for the field <code>isNamed</code>.
     * </p>
     * 
     * @param isNamed1
     *            a boolean.
     */
    public void setNamed(boolean isNamed1) {
        this.isNamed = isNamed1;
    }

    /**
     * <p>
     * Setter for the field <code>passwordChanged</code>.
     * </p>
     * 
     * @param passwordWillChange
     *            a boolean.
     */
    public void setPasswordChanged(boolean passwordWillChange) {
        this.passwordChanged = passwordWillChange;
    }

    /**
     * <p>
     * Setter for the field <code>passwordNeverExpires</code>.
     * </p>
     * 
     * @param passwordNeverExpires1
     *            a boolean.
     */
    public void setPasswordNeverExpires(boolean passwordNeverExpires1) {
        this.passwordNeverExpires = passwordNeverExpires1;
    }

    /**
     * <p>
     * Setter for the field <code>role</code>.
     * </p>
     * 
     * @param role1
     *            a {@link com.tordanex.security.UserRole.Immutable} object.
     */
    public void setRole(UserRole.Immutable role1) {
        this.role = role1;
    }

    /**
     * <p>
     * Setter for the field <code>useHierSecurity</code>.
     * </p>
     * 
     * @param useHierSecurity1
     *            a boolean.
     */
    public void setUseHierSecurity(boolean useHierSecurity1) {
        this.useHierSecurity = useHierSecurity1;
    }

    /**
     * <p>
     * Setter for the field <code>user</code>.
     * </p>
     * 
     * @param user
     *            a {@link com.tordanex.context.User} object.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
