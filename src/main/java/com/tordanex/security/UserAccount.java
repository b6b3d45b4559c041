package com.tordanex.security;

import com.tordanex.context.User;
import com.tordanex.model.config.Units;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.BimLicenseType;
import com.tordanex.utility.ExceptionBase;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * UserAccount interface: the account of a user who logs in, with the role it belongs to, its
 * groups, licenses, password state and the user preferences.
 * </p>
 * 
 * <p>
 * See UserAccount.Immutable for the unmodifiable view of an account, UserAccount.ThreadSafe for
 * the view that may change the synchronized properties.
 * </p>
 * 
 */
public interface UserAccount {
    /**
     * <p>
     * ThreadSafe interface.
     * </p>
     * 
     * 
     */
    public interface ThreadSafe extends UserAccount.Immutable, UserAccount.Mutable.Synchronized {
    }

    /**
     * <p>
     * Mutable interface.
     * </p>
     * 
     * 
     */
    public interface Mutable extends UserAccount.Immutable {
        /**
         * <p>
         * Synchronized interface.
         * </p>
         * 
         * 
         */
        public interface Synchronized extends UserRole.Mutable.Synchronized {
            /**
             * <p>
             * setNumberFailedLoginAttempts.
             * </p>
             * 
             * @param numberFailedLoginAttempts
             *            number of failed logins since the last successful one.
             */
            void setNumberFailedLoginAttempts(final int numberFailedLoginAttempts);

            /**
             * <p>
             * setPassword.
             * </p>
             * 
             * @param password
             *            the encoded password.
             */
            void setPassword(final String password);

            /**
             * <p>
             * changePassword: sets the encoded password and marks it as changed now.
             * </p>
             * 
             * @param password
             *            the encoded password.
             */
            void changePassword(final String password);

            /**
             * <p>
             * setDatePasswordChanged.
             * </p>
             * 
             * @param date
             *            a {@link java.util.Date} object.
             */
            void setDatePasswordChanged(final Date date);

            /**
             * <p>
             * addTemporaryActivityLicense.
             * </p>
             * 
             * @param temporaryActivityLicense
             *            a {@link com.tordanex.model.licensing.ActivityLicense} object.
             */
            void addTemporaryActivityLicense(final ActivityLicense temporaryActivityLicense);

            /**
             * <p>
             * setMobileDeviceId.
             * </p>
             * 
             * @param deviceId
             *            a {@link java.lang.String} object.
             */
            void setMobileDeviceId(final String deviceId);
        }
    }

    /**
     * <p>
     * Immutable interface.
     * </p>
     * 
     * 
     */
    public interface Immutable extends UserRole.Immutable {
        /**
         * <p>
         * getUser.
         * </p>
         * 
         * @return the {@link com.tordanex.context.User} of this account.
         */
        User getUser();

        /**
         * <p>
         * getRole.
         * </p>
         * 
         * @return the role of this account.
         */
        UserRole.Immutable getRole();

        /**
         * <p>
         * getDisplayUnits.
         * </p>
         * 
         * @return a {@link com.tordanex.model.config.Units} object.
         */
        Units getDisplayUnits();

        /**
         * <p>
         * isMemberOfGroup.
         * </p>
         * 
         * @param group
         *            name of the group.
         * @return true if the account is a member of the group (always for an empty group).
         */
        boolean isMemberOfGroup(String group);

        /**
         * <p>
         * isDemoUser.
         * </p>
         * 
         * @return true if the account is registered as a demo user.
         */
        boolean isDemoUser();

        /**
         * <p>
         * isNamed.
         * </p>
         * 
         * @return true for a named user account.
         */
        boolean isNamed();

        /**
         * <p>
         * isUseHierSecurity.
         * </p>
         * 
         * @return true if group membership is matched hierarchically.
         */
        boolean isUseHierSecurity();

        /**
         * <p>
         * getBimLicenseType.
         * </p>
         * 
         * @return a {@link com.tordanex.model.licensing.BimLicenseType} object.
         */
        BimLicenseType getBimLicenseType();

        /**
         * <p>
         * getTemporaryActivityLicenses.
         * </p>
         * 
         * @return a {@link java.util.List} object.
         */
        List<ActivityLicense> getTemporaryActivityLicenses();

        /**
         * <p>
         * getNumberFailedLoginAttempts.
         * </p>
         * 
         * @return number of failed logins since the last successful one.
         */
        int getNumberFailedLoginAttempts();

        /**
         * <p>
         * getPassword.
         * </p>
         * 
         * @return the encoded password.
         */
        String getPassword();

        /**
         * <p>
         * getDatePasswordChanged.
         * </p>
         * 
         * @return a {@link java.util.Date} object.
         */
        Date getDatePasswordChanged();

        /**
         * <p>
         * isPasswordChanged.
         * </p>
         * 
         * @return true if the password was changed in this session.
         */
        boolean isPasswordChanged();

        /**
         * <p>
         * isPasswordNeverExpires.
         * </p>
         * 
         * @return a boolean.
         */
        boolean isPasswordNeverExpires();

        /**
         * <p>
         * getMobileDeviceId.
         * </p>
         * 
         * @return a {@link java.lang.String} object.
         */
        String getMobileDeviceId();

        /**
         * <p>
         * isEnabledForMobileAccess.
         * </p>
         * 
         * @return a boolean.
         */
        boolean isEnabledForMobileAccess();

        /**
         * <p>
         * checkIfEnabledForMobileAccess.
         * </p>
         * 
         * @throws ExceptionBase
         *             if the account is not enabled for mobile access.
         */
        void checkIfEnabledForMobileAccess() throws ExceptionBase;
    }
}
