package com.tordanex.config;

import com.tordanex.context.ContextStore;
import com.tordanex.context.utility.ContextHelper;
import com.tordanex.controller.Controller;
import com.tordanex.model.config.Measure;
import com.tordanex.model.config.Units;
import com.tordanex.model.config.UnitsProperties;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;

/**
 * Creates user session instance.
 */
public class UserSessionLoader extends ClassCreator {
    
    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] loaderStrings;
    static {
        final String[] loadStrings = { "", "", "" };
        loaderStrings = new String[loadStrings.length];
        for (int index = 0; index < loadStrings.length; index++) {
            final char[] data = loadStrings[index].toCharArray();
            char key;
            for (int w = 0; w < data.length; w++) {
                switch (w % 5) {
                case 0:
                    key = 't';
                    break;
                case 1:
                    key = ':';
                    break;
                case 2:
                    key = '|';
                    break;
                case 3:
                    key = 'L';
                    break;
                default:
                    key = '`';
                }
                data[w] = (char) (data[w] ^ key);
            }
            loaderStrings[index] = new String(data).intern();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public void afterCached(final Object cacheableObject) {
        final UserSessionImpl userSession = (UserSessionImpl) cacheableObject;
        // assign the controller for this user
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(UserSessionLoader.loaderStrings[0]);
        parameters.setContextKey(userSession.getKey());
        parameters.setName(UserSessionLoader.loaderStrings[1]);
        final Controller.ThreadSafe controller =
                (Controller.ThreadSafe) userSession.getCacheAccess().findCachedOrCreate(parameters);
        userSession.setController(controller);
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public void load(final ContextImpl context, final ClassCreatorParameters parameters)
            throws ExceptionBase {
        super.load(context, parameters);
        // assign the user account and check out its licenses
        final UserSessionImpl userSession = (UserSessionImpl) context;
        final UserAccount.Immutable userAccount = (UserAccount.Immutable) parameters.getContext();
        userSession.setUserAccount(userAccount);
        final Units displayUnits = userAccount.getDisplayUnits();
        userSession.setAreaUnits(new UnitsProperties(displayUnits, Measure.AREA));
        userSession.setLengthUnits(new UnitsProperties(displayUnits, Measure.LENGTH));
        if (!UserSessionLoader.loaderStrings[2].equals(userSession.getName())) {
            try {
                this.checkOutLicenses(userAccount);
            } catch (final ExceptionBase e) {
                userSession.setException(e);
            }
        }
        // create the DTO last, after the licenses were checked out
        userSession.setUserSessionDto(ContextHelper.userSessionToUserSessionDto(userSession));
    }

    /**
     * Enforce named user licensing for this account and set activity licenses to hold permissions.
     * 
     * @param userAccount user account to check out licenses for
     */
    private void checkOutLicenses(final UserAccount.Immutable userAccount) {
        final com.tordanex.context.Context context = ContextStore.get();
        final LicenseManager licenseManager = context.getLicenseManager();
        // set activity license level that can be checked out
        licenseManager.setLevelEnabled(userAccount.getRole().getLicenseLevel(),
            userAccount.isNamed());
        // Check out activity licenses for this user account unless it is a demo user.
        if (!userAccount.isDemoUser()) {
            final boolean isConcurrent =
                    !licenseManager.getCounters().getLicenseInfo().isActivityLicensingEnabled();
            // set activity licenses that can be checked out
            licenseManager.setActivityLicensesEnabled(userAccount.getActivityLicenses(),
                isConcurrent, userAccount.isNamed());
        }
        // Named user license checking is conditional on each user account.
        // Each named account must be checked when it is logged in
        // to ensure that only one active session per account.
        if (userAccount.isNamed()) {
            this.enforceNamedUserLicensing(context.getProject(), userAccount.getName(), userAccount);
        }
    }

    /**
     * Destroys another cached instance of the named user account, if there is one.
     * 
     * @param project project to look up the user account in
     * @param userName name of the user account
     * @param userAccount user account of this session
     */
    private void enforceNamedUserLicensing(final Project.Immutable project,
            final String userName, final UserAccount.Immutable userAccount) {
        final UserAccount.Immutable userAccountLookup = project.findUserAccount(userName);
        if ((userAccountLookup != null) && userAccountLookup.getName().equalsIgnoreCase(userName)) {
            if (userAccountLookup != userAccount) {
                ((ContextCacheable.Mutable) userAccountLookup).destroy(); // only one instance at a
                // time for this user
            }
        }
    }
}
