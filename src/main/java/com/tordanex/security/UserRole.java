package com.tordanex.security;

import com.tordanex.config.ContextCacheable;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.utility.ListWrapper;

import java.util.List;

/**
 * <p>
 * UserRole interface.
 * </p>
 * 
 * 
 */
public interface UserRole {
    /**
     * <p>
     * ThreadSafe interface.
     * </p>
     * 
     * 
     */
    public interface ThreadSafe extends UserRole.Immutable, UserRole.Mutable.Synchronized {
    }

    /**
     * <p>
     * Mutable interface.
     * </p>
     * 
     * 
     */
    public interface Mutable extends UserRole.Immutable {
        /**
         * <p>
         * Synchronized interface.
         * </p>
         * 
         * 
         */
        public interface Synchronized {
            /**
             * <p>
             * getSqlUsername.
             * </p>
             * 
             * @return a {@link java.lang.String} object.
             */
            String getSqlUsername();

            /**
             * <p>
             * setSqlUsername.
             * </p>
             * 
             * @param username
             *            a {@link java.lang.String} object.
             */
            void setSqlUsername(final String username);

            /**
             * <p>
             * getSqlPassword.
             * </p>
             * 
             * @return a {@link java.lang.String} object.
             */
            String getSqlPassword();

            /**
             * <p>
             * setSqlPassword.
             * </p>
             * 
             * @param password
             *            a {@link java.lang.String} object.
             */
            void setSqlPassword(final String password);

            /**
             * <p>
             * setLicenseLevel.
             * </p>
             * 
             * @param licenseLevel
             *            a {@link com.tordanex.model.licensing.LicenseLevel} object.
             */
            void setLicenseLevel(LicenseLevel licenseLevel);
        }
    }

    /**
     * <p>
     * Immutable interface.
     * </p>
     * 
     * 
     */
    public interface Immutable extends ContextCacheable.Immutable {
        /**
         * <p>
         * getGroups.
         * </p>
         * 
         * @return a {@link com.tordanex.utility.ListWrapper.Immutable} object.
         */
        ListWrapper.Immutable<String> getGroups();

        /**
         * <p>
         * getName.
         * </p>
         * 
         * @return a {@link java.lang.String} object.
         */
        String getName();

        /**
         * <p>
         * getSqlUsername.
         * </p>
         * 
         * @return a {@link java.lang.String} object.
         */
        String getSqlUsername();

        /**
         * <p>
         * getSqlPassword.
         * </p>
         * 
         * @return a {@link java.lang.String} object.
         */
        String getSqlPassword();

        /**
         * <p>
         * getLicenseLevel.
         * </p>
         * 
         * @return a {@link com.tordanex.model.licensing.LicenseLevel} object.
         */
        LicenseLevel getLicenseLevel();

        /**
         * <p>
         * getActivityLicenses.
         * </p>
         * 
         * @return a {@link java.util.List} object.
         */
        List<ActivityLicense> getActivityLicenses();
    }
}
