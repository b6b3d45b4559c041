package com.tordanex.context.utility;

import com.tordanex.config.ConfigManager;
import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.config.UserSessionContextStore;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.service.remoting.SecurityService;
import com.tordanex.servlet.UserSessionContextStoreHttpImpl;
import com.tordanex.servletx.controller.SecurityController;
import com.tordanex.servletx.controller.SecurityControllerImpl;
import com.tordanex.servletx.controller.State;
import com.tordanex.utility.ExceptionBase;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.springframework.util.Assert;

/**
 * <p>
 * Utility template class that facilitates the management of the <code>SecurityController</code>.
 * </p>
 * <p>
 * Preserves the current <code>UserSession</code> and <code>SecurityController</code> in the
 * <code>HttpSession</code> between calls.
 * </p>
 * 
 */
public class SecurityControllerTemplate {

    /**
     * Message strings, stored encoded and decoded when the class is loaded.
     */
    private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Strongly-typed application context object.
     */
    private final Context context;

    /**
     * Facade to the underlying logging system.
     */
    protected Category logger;

    /**
     * project.loginId : user ID
     */
    private String userId;

    /**
     * project.login.projectId : project ID
     */
    private String projectId;

    /**
     * project.loginPasword : password
     */
    private String password;

    /**
     * Whether to log in with the configured credentials when the controller is not authenticated.
     */
    private boolean loginIfNot;

    /**
     * Control flag to indicate whether the initial state of the <code>SecurityController</code> was
     * loaded from the <code>HttpSession</code>.
     */
    private boolean securityControllerFromHttpSession;

    /**
     * Passed to the <code>SecurityControllerImpl</code> created in {@link #prepareContext()}.
     */
    private boolean preauth;

    /**
     * <p>
     * Constructor for SecurityControllerTemplate.
     * </p>
     * 
     * @param logger
     *            a {@link org.apache.log4j.Category} object.
     */
    public SecurityControllerTemplate(final Category logger) {
        this.securityControllerFromHttpSession = false;
        this.preauth = false;
        this.loginIfNot = false;

        this.logger = logger;
        Assert.notNull(this.logger, MESSAGES[3]);

        this.context = ContextStore.get();
        Assert
                .notNull(this.context, MESSAGES[2]);
    }

    /**
     * <p>
     * Constructor for SecurityControllerTemplate.
     * </p>
     * 
     * @param logger
     *            a {@link org.apache.log4j.Category} object.
     * @param preauth
     *            a boolean.
     */
    public SecurityControllerTemplate(final Category logger, final boolean preauth) {
        this.securityControllerFromHttpSession = false;
        this.preauth = false;
        this.loginIfNot = false;

        this.logger = logger;
        Assert.notNull(this.logger, MESSAGES[3]);

        this.context = ContextStore.get();
        Assert
                .notNull(this.context, MESSAGES[2]);

        this.setPreauth(preauth);
    }

    /**
     * Decodes one of the stored message strings.
     * 
     * @param encoded
     *            the encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * <p>
     * findDefaultProject.
     * </p>
     * 
     * @param configManager
     *            a {@link com.tordanex.config.ConfigManager.Immutable} object.
     * @return a {@link com.tordanex.config.Project.Immutable} object.
     */
    public static Project.Immutable findDefaultProject(
            final ConfigManager.Immutable configManager) {
        return configManager.findFirstActiveProject();
    }

    /**
     * <p>
     * findProject.
     * </p>
     * 
     * @param configManager
     *            a {@link com.tordanex.config.ConfigManager.Immutable} object.
     * @param id
     *            a {@link java.lang.String} object.
     * @return a {@link com.tordanex.config.Project.Immutable} object.
     */
    public static Project.Immutable findProject(final ConfigManager.Immutable configManager,
            final String id) {
        return configManager.findProject(id);
    }

    /**
     * <p>
     * Getter for the field <code>context</code>.
     * </p>
     * 
     * @return a {@link com.tordanex.context.Context} object.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * <p>
     * Getter for the field <code>loginIfNot</code>.
     * </p>
     * 
     * @return the loginIfNot
     */
    public boolean isLoginIfNot() {
        return this.loginIfNot;
    }

    /**
     * <p>
     * Setter for the field <code>loginIfNot</code>.
     * </p>
     * 
     * @param loginIfNot
     *            the loginIfNot to set
     */
    public void setLoginIfNot(final boolean loginIfNot) {
        this.loginIfNot = loginIfNot;
    }

    /**
     * <p>
     * Getter for the field <code>userId</code>.
     * </p>
     * 
     * @return the userId
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * <p>
     * Setter for the field <code>userId</code>.
     * </p>
     * 
     * @param userId
     *            the userId to set
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * <p>
     * Getter for the field <code>projectId</code>.
     * </p>
     * 
     * @return the projectId
     */
    public String getProjectId() {
        return this.projectId;
    }

    /**
     * <p>
     * Setter for the field <code>projectId</code>.
     * </p>
     * 
     * @param projectId
     *            the projectId to set
     */
    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }

    /**
     * <p>
     * Getter for the field <code>password</code>.
     * </p>
     * 
     * @return the password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * <p>
     * Setter for the field <code>password</code>.
     * </p>
     * 
     * @param password
     *            the password to set
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * <p>
     * Getter for the field <code>logger</code>.
     * </p>
     * 
     * @return the logger
     */
    public Category getLogger() {
        return this.logger;
    }

    /**
     * <p>
     * Setter for the field <code>logger</code>.
     * </p>
     * 
     * @param logger
     *            the logger to set
     */
    public void setLogger(final Category logger) {
        this.logger = logger;
    }

    /**
     * <p>
     * isPreauth.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean isPreauth() {
        return this.preauth;
    }

    /**
     * <p>
     * Setter for the field <code>preauth</code>.
     * </p>
     * 
     * @param preauth
     *            a boolean.
     */
    public void setPreauth(final boolean preauth) {
        this.preauth = preauth;
    }

    /**
     * <p>
     * Save the state of the <code>SecurityController</code> into the <code>HttpSession</code> when
     * running in web context.
     * </p>
     */
    public void saveSecurityControllerState() {

        // get the user session context store
        final UserSessionContextStore.ThreadSafe userSessionContextStore =
                UserSessionContextStoreHttpImpl
                    .getOrCreateInstance(this.context.getHttpSession());

        // store the security controller state
        final State securityControllerState =
                this.context.getSecurityController().getState();

        userSessionContextStore.setSecurityControllerState(securityControllerState);

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(MESSAGES[0] + securityControllerState + MESSAGES[1]);
        }
    }

    /**
     * <p>
     * removeSecurityControllerState.
     * </p>
     */
    private void removeSecurityControllerState() {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(MESSAGES[9]);
        }

        final State nullSecurityControllerState = null;

        // removes the security controller state from the application context
        final UserSessionContextStore.ThreadSafe userSessionContextStore =
                UserSessionContextStoreHttpImpl
                    .getOrCreateInstance(this.context.getHttpSession());
        userSessionContextStore.setSecurityControllerState(nullSecurityControllerState);
    }

    /**
     * <p>
     * Load the state of the <code>SecurityController</code> from the <code>HttpSession</code>.
     * </p>
     * <p>
     * Restores the security controller from the <code>HttpSession</code> when running in web
     * context and there has been a security controller saved during previous operations.
     * </p>
     * 
     * @param securityController
     *            a {@link com.tordanex.servletx.controller.SecurityController} object.
     */
    public void loadSecurityControllerState(final SecurityController securityController) {

        final HttpSession httpSession = this.context.getHttpSession();

        if (httpSession != null) {

            // retrieve user session context store from the session
            final UserSessionContextStore.ThreadSafe userSessionContextStore =
                    UserSessionContextStoreHttpImpl.getOrCreateInstance(httpSession);

            // retrieve the security controller state from the application context storage
            final State securityControllerState =
                    userSessionContextStore.getSecurityControllerState();

            if (securityControllerState != null) {

                securityControllerState.setLogger(this.logger);

                securityControllerState.setSecurityController(securityController);

                securityController.setState(securityControllerState);

                if (this.logger.isDebugEnabled()) {
                    this.logger.debug(MESSAGES[8]);
                }
            }
        }
    }

    /**
     * <p>
     * Invokes custom callback code in the context of a strongly-typed context, with proper managed
     * exception handling.
     * </p>
     * 
     * @param callback
     *            custom callback code.
     * @return a {@link java.lang.Object} object.
     * @throws Throwable
     *             if any.
     */
    public Object doWithContext(final Callback callback) throws Throwable {
        try {
            prepareContext();

            return callback.doWithContext(this.context);

        } finally {
            cleanUpContext();
        }
    }

    /**
     * <p>
     * Invokes custom callback code in the context of a strongly-typed <code>Context</code>, with
     * proper managed exception handling.
     * </p>
     * 
     * @param callback
     *            custom callback code.
     * @return a {@link java.lang.Object} object.
     * @throws com.tordanex.utility.ExceptionBase
     *             if any.
     */
    public Object doWithContextWrappedException(final CallbackWithWrappedException callback)
            throws ExceptionBase {
        try {
            prepareContext();

            return callback.doWithContext(this.context);
        } finally {
            cleanUpContext();
        }
    }

    /**
     * <p>
     * Save the state of the <code>SecurityController</code> into the <code>HttpSession</code>, or
     * remove it after a logout, when the controller was loaded from the <code>HttpSession</code>.
     * </p>
     */
    public void cleanUpContext() {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(MESSAGES[7]);
        }

        if (this.securityControllerFromHttpSession) {

            if (this.context.getSecurityController().isWasLogout()) {

                removeSecurityControllerState();

            } else {
                saveSecurityControllerState();
            }
        }
    }

    /**
     * <p>
     * Initialize the <code>SecurityController</code> into the <code>Context</code> when the
     * operation is running in web context and no <code>UserSession</code> is present.
     * </p>
     */
    public void prepareContext() {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(MESSAGES[6]);
        }

        // restore the securityController from the application context
        if (this.context.getSecurityController() == null && this.context.getHttpSession() != null) {

            final SecurityController securityController = new SecurityControllerImpl(this.preauth);

            loadSecurityControllerState(securityController);

            this.context.setSecurityController(securityController);

            if (this.isLoginIfNot() && !securityController.isAuthenticated()) {
                final SecurityService service =
                        (SecurityService) getContext().getBean(MESSAGES[5]);
                service.loginDo(this.getUserId(), this.getPassword(), this.getProjectId(), null);
            }

            this.securityControllerFromHttpSession = true;
        }

        // retrieve or set the userSession
        if (this.context.getUserSession() == null && this.context.getSecurityController() != null) {

            final UserSession.Immutable userSession =
                    this.context.getSecurityController().getUserSession();

            if (userSession != null) {

                if (this.logger.isDebugEnabled()) {
                    this.logger.debug(MESSAGES[4]);
                }

                this.context.setUserSession(userSession);
            }
        }
    }
}
