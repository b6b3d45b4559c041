package com.tordanex.config;

import com.tordanex.context.ContextStore;
import com.tordanex.context.UserSessionDto;
import com.tordanex.controller.ActionHandler;
import com.tordanex.controller.Controller;
import com.tordanex.controller.Message;
import com.tordanex.model.config.UnitsProperties;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import org.dom4j.Document;

/**
 * Concrete implementation of {@link UserSession}.
 */
class UserSessionImpl extends ContextImpl implements UserSession.Immutable, UserSession.Mutable,
        UserSession.ThreadSafe {
    
    /**
     * True if user checked out a BIM license.
     */
    private boolean checkedoutBimLicense = false;

    /**
     * Controller that processes actions.
     */
    private Controller.ThreadSafe controller;
    
    /**
     * Exception thrown while checking out licenses.
     */
    private ExceptionBase exception;

    /**
     * UserAccount context that maintains user settings.
     */
    private UserAccount.Immutable userAccount;

    /**
     * DTO network representation of userSession to client.
     */
    private UserSessionDto userSessionDto;

    /**
     * Units used for area.
     */
    private UnitsProperties areaUnits;

    /**
     * Units used for length.
     */
    private UnitsProperties lengthUnits;

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized UnitsProperties getAreaUnits() {
        return this.areaUnits;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAreaUnits(final UnitsProperties areaUnits) {
        this.areaUnits = areaUnits;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized UnitsProperties getLengthUnits() {
        return this.lengthUnits;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setLengthUnits(final UnitsProperties lengthUnits) {
        this.lengthUnits = lengthUnits;
    }

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    UserSessionImpl() throws ExceptionBase {
        super();
    }

    /**
     * Destroy this object and its user account object.
     */
    @Override()
    public void destroy() {
        final com.tordanex.context.Context context = ContextStore.get();
        final UserAccount.Immutable userAccount = this.getUserAccount();
        if (userAccount.getContextListeners().size() <= 1) { // there are no other active
                                                             // sessions for this account
            ((ContextCacheable.Mutable) userAccount).destroy();
            if (context != null) {
                // jobs are expired only when an application context is available
                if (context.getApplicationContext() != null) {
                    context.getJobManager().expireJobsForUser(userAccount.getName());
                }
            }
        }
        super.destroy();
    }

    /**
     * {@inheritDoc}
     * 
     * @return controller
     */
    @Override
    public Controller.ThreadSafe getController() {
        return this.controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized ExceptionBase getException() {
        return this.exception;
    }

    /**
     * {@inheritDoc}
     * 
     * @return userAccount
     */
    @Override
    public UserAccount.Immutable getUserAccount() {
        return this.userAccount;
    }

    /**
     * {@inheritDoc}
     * 
     * @return userSession
     */
    @Override
    public UserSessionDto getUserSessionDto() {
        return this.userSessionDto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isCheckedoutBimLicense() {
        return this.checkedoutBimLicense;
    }

    /**
     * {@inheritDoc}
     * 
     * @return document
     */
    @Override
    public synchronized Document onAction(final Message message) throws ExceptionBase {
        String className = message.getAction().attributeValue(UserSessionImpl.sessionStrings[1]);
        if (className.equals(UserSessionImpl.sessionStrings[3])) {
            throw new ExceptionBase(UserSessionImpl.sessionStrings[2]);
        }
        className =
                message.getRequest().getDocument().getRootElement()
                    .attributeValue(UserSessionImpl.sessionStrings[0]);
        if (StringUtil.notNull(className).equals("")) {
            return this.getController().onAction(message);
        }
        if (!UserSessionImpl.isActionHandlerClass(className)) {
            throw new ExceptionBase(UserSessionImpl.sessionStrings[2]);
        }
        final ActionHandler handler =
                (ActionHandler) this.getCacheAccess().createInstance(className);
        ((ContextAvare) handler).setContext(this);
        return handler.onAction(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public void onChange() {
        super.onChange();
        try {
            if (UserSessionImpl.sessionStrings[4].equals(this.getName())) {
                return;
            }
            this.checkinLicenses();
        } catch (final ExceptionBase e) {
            // failures while checking in licenses are ignored
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @param checkedoutBimLicense checkedoutBimLicense
     */
    @Override
    public synchronized void setCheckedoutBimLicense(final boolean checkedoutBimLicense) {
        this.checkedoutBimLicense = checkedoutBimLicense;
    }

    /**
     * Controller that processes actions.
     * 
     * @param controller controller to set
     */
    public void setController(final Controller.ThreadSafe controller) {
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     * 
     * @param e exception
     */
    @Override
    public synchronized void setException(final ExceptionBase e) {
        this.exception = e;
    }

    /**
     * UserAccount context that maintains user settings.
     * 
     * @param userAccount UserAccount context that maintains user settings
     */
    public void setUserAccount(final UserAccount.Immutable userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * DTO network representation of userSession to client.
     * 
     * @param userSessionDto DTO network representation of userSession to client
     */
    public void setUserSessionDto(final UserSessionDto userSessionDto) {
        this.userSessionDto = userSessionDto;
    }

    /**
     * Returns true if the named class is a context-aware action handler, without initializing it.
     * 
     * @param className fully qualified class name
     * @return true if the class implements ActionHandler and ContextAvare
     */
    private static boolean isActionHandlerClass(final String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = UserSessionImpl.class.getClassLoader();
        }
        try {
            final Class<?> handlerClass = Class.forName(className, false, loader);
            return ActionHandler.class.isAssignableFrom(handlerClass)
                    && ContextAvare.class.isAssignableFrom(handlerClass);
        } catch (final ClassNotFoundException e) {
            return false;
        } catch (final LinkageError e) {
            return false;
        }
    }

    /**
     * Check in licenses for this user account and set activity licenses to hold permissions.
     */
    private void checkinLicenses() {
        final com.tordanex.context.Context context = ContextStore.get();
        if (context == null) {
            return;
        }
        final LicenseManager licenseManager = context.getLicenseManager();
        if (licenseManager == null) {
            return;
        }
        // set activity license level that can be checked in
        licenseManager.setLevelLocked(this.userAccount.getRole().getLicenseLevel(),
            this.userAccount.isNamed());
        
        final boolean isConcurrent =
                !licenseManager.getCounters().getLicenseInfo().isActivityLicensingEnabled();
        // set activity licenses that can be checked in
        licenseManager.setActivityLicensesLocked(this.userAccount.getActivityLicenses(),
            isConcurrent, this.userAccount.isNamed());
        licenseManager.setActivityLicensesLocked(this.userAccount.getTemporaryActivityLicenses(),
            isConcurrent, this.userAccount.isNamed());
        // If the user checked out a BIM license, make that type available for checking in.
        if (this.isCheckedoutBimLicense()) {
            licenseManager.setBimTypeLocked(this.userAccount.getBimLicenseType(),
                this.userAccount.isNamed());
        }
    }

    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] sessionStrings;
    static {
        final String[] loadStrings = { "", "", "", "", "" };
        sessionStrings = new String[loadStrings.length];
        for (int index = 0; index < loadStrings.length; index++) {
            final char[] data = loadStrings[index].toCharArray();
            char key;
            for (int w = 0; w < data.length; w++) {
                switch (w % 5) {
                case 0:
                    key = 'i';
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = '|';
                    break;
                case 3:
                    key = 'a';
                    break;
                default:
                    key = '8';
                }
                data[w] = (char) (data[w] ^ key);
            }
            sessionStrings[index] = new String(data).intern();
        }
    }
}
