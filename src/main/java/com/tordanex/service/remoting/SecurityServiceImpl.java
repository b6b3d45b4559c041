package com.tordanex.service.remoting;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ConfigManager;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.config.UserSessionLoader;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.utility.SecurityControllerTemplate;
import com.tordanex.model.config.LocaleConfig;
import com.tordanex.model.config.ProjectConfig;
import com.tordanex.security.UserAccount;
import com.tordanex.security.providers.dao.PasswordChanger;
import com.tordanex.security.providers.dao.PasswordManager;
import com.tordanex.security.providers.dao.PasswordsInConfigurationFilesEncryptor;
import com.tordanex.security.providers.dao.SqlPasswordChanger;
import com.tordanex.servletx.controller.SecurityController;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.util.Assert;

@WebService(endpointInterface = "com.tordanex.service.remoting.SecurityService", serviceName = "SecurityService")
/**
 * 
 * Provides a service with the security operations: login and logout, the locale of the user
 * session, password and SQL security changes, single sign-on, and the projects and locales to
 * log in with.
 * 
 * <p>
 * A login loads the user account of the project, checks the password with the password encoder
 * of the project's beans, loads the user session, puts it on the context and moves the security
 * controller of the context to the authenticated state.
 * </p>
 * 
 */
public class SecurityServiceImpl implements SecurityService {

    /**
     * Class of the user sessions that the project loads.
     */
    private static final String USER_SESSION_CLASS_NAME = "com.tordanex.config.UserSessionImpl";

    /**
     * Encryptor of the passwords in the configuration files, to be injected.
     */
    private PasswordsInConfigurationFilesEncryptor passwordsInConfigurationFilesEncryptor;

    /**
     * Password manager (new passwords), to be injected.
     */
    private PasswordManager passwordManager;

    /**
     * Password changer, to be injected.
     */
    private PasswordChanger passwordChanger;

    /**
     * SQL password changer, to be injected.
     */
    private SqlPasswordChanger sqlPasswordChanger;

    /**
     * Uses Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass().getName());

    /**
     * {@inheritDoc}
     */
    public String encryptPasswordsInConfigurationFiles() throws ExceptionBase {
        Assert.notNull(this.passwordsInConfigurationFilesEncryptor);
        return this.passwordsInConfigurationFilesEncryptor.encryptPasswords();
    }

    /**
     * {@inheritDoc}
     */
    public String login(final String userName, final String userPassword, final String projectId,
            final String locale) throws ExceptionBase {
        return loginDo(userName, userPassword, projectId, locale);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The user account of the context's authentication is set before the password is checked, so
     * that a failed login counts for that account.
     * </p>
     * 
     * @return the request saved before the login, to continue with; or null.
     */
    public String loginDo(final String userName, final String userPassword,
            final String projectId, final String locale) throws ExceptionBase {
        final Context context = ContextStore.get();
        final Project.Immutable project = findProject(context, projectId);
        context.setProject(project);

        final UserAccount.Immutable userAccount = project.findUserAccount(userName);
        context.setUserAccountForAuthenticationInterceptor(userAccount);

        // check the password with the password encoder of the project's beans
        final PasswordEncoder passwordEncoder =
                (PasswordEncoder) BeanFactoryUtils.beanOfTypeIncludingAncestors(project
                    .getLastChildContext(), PasswordEncoder.class);
        if (!passwordEncoder.isPasswordValid(userAccount.getPassword(),
            StringUtil.notNull(userPassword), userName)) {
            throw new BadCredentialsException(userName);
        }

        final UserSession.Immutable userSession =
                project.loadUserSession(userName, userPassword, locale);
        context.setUserSession(userSession);

        String nextRequest = null;
        final SecurityController securityController = context.getSecurityController();
        if (securityController != null) {
            nextRequest = securityController.login();
        }
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(userSession);
        }
        return nextRequest;
    }

    /**
     * {@inheritDoc}
     */
    public void setLocale(final String locale) throws ExceptionBase {
        final Context context = ContextStore.get();
        final Map<?, ?> locales = context.getConfigManager().getLocales();
        if (locales == null || !locales.containsKey(locale)) {
            throw new ExceptionBase("Locale is not configured: " + locale);
        }

        final Locale newLocale = XmlImpl.stringToLocale(locale);
        final UserSession.Immutable userSession = context.getUserSession();
        if (userSession != null) {
            ((ContextCacheable.Mutable.Synchronized) userSession).setLocale(newLocale);
            // the context takes the locale of the user session
            context.setUserSession(userSession);
        } else {
            context.setLocale(newLocale);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The configured locale of that name, or else of its language.
     * </p>
     */
    public void setLocaleFromJavaLocale(final String javaLocale) throws ExceptionBase {
        final Map<?, ?> locales = ContextStore.get().getConfigManager().getLocales();
        final String language = XmlImpl.stringToLocale(javaLocale).getLanguage();

        String locale = null;
        if (locales != null && locales.containsKey(javaLocale)) {
            locale = javaLocale;
        } else if (locales != null && locales.containsKey(language)) {
            locale = language;
        }
        if (locale == null) {
            throw new ExceptionBase("Locale is not configured: " + javaLocale);
        }
        setLocale(locale);
    }

    /**
     * {@inheritDoc}
     */
    public void logout() throws ExceptionBase {
        final Context context = ContextStore.get();
        final SecurityController securityController = context.getSecurityController();
        if (securityController != null) {
            securityController.logout();
        } else {
            final UserSession.Immutable userSession = context.getUserSession();
            if (userSession != null) {
                ((ContextCacheable.Mutable) userSession).destroy();
                context.setUserSession(null);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void requestNewPassword(final String userName, final String emails)
            throws ExceptionBase {
        Assert.notNull(this.passwordManager);
        this.passwordManager.requestNewPassword(userName, emails);
    }

    /**
     * {@inheritDoc}
     */
    public List<ProjectConfig> getProjects() throws ExceptionBase {
        final List<ProjectConfig> projects = new ArrayList<ProjectConfig>();
        for (final Iterator<?> it = ContextStore.get().getConfigManager().getProjects().iterator(); it
            .hasNext();) {
            final Project.Immutable project = (Project.Immutable) it.next();
            final ProjectConfig projectConfig = new ProjectConfig();
            projectConfig.setId(project.getName());
            projectConfig.setTitle(project.getTitle());
            projectConfig.setOpen(project.isOpen());
            projects.add(projectConfig);
        }
        return projects;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The locales of the configuration, each with its database extension.
     * </p>
     */
    public List<LocaleConfig> getLocales(final String projectId) throws ExceptionBase {
        final Context context = ContextStore.get();
        findProject(context, projectId);

        final List<LocaleConfig> localeConfigs = new ArrayList<LocaleConfig>();
        final Map<?, ?> locales = context.getConfigManager().getLocales();
        if (locales != null) {
            for (final Map.Entry<?, ?> entry : locales.entrySet()) {
                final LocaleConfig localeConfig = new LocaleConfig();
                localeConfig.setName(StringUtil.toString(entry.getKey()));
                localeConfig.setDbExtension(StringUtil.toString(entry.getValue()));
                localeConfigs.add(localeConfig);
            }
        }
        return localeConfigs;
    }

    /**
     * {@inheritDoc}
     */
    public Set<String> getCultureInfos() throws ExceptionBase {
        final Set<String> cultureInfos = new TreeSet<String>();
        final Map<String, String> configured =
                ContextStore.get().getConfigManager().getCultureInfos();
        if (configured != null) {
            cultureInfos.addAll(configured.keySet());
        }
        return cultureInfos;
    }

    /**
     * {@inheritDoc}
     */
    public void changePassword(final String userReference, final String oldPassword,
            final String newPassword, final String confirmNewPassword) throws ExceptionBase {
        Assert.notNull(this.passwordChanger);
        this.passwordChanger.changePassword(userReference, oldPassword, newPassword,
            confirmNewPassword);
    }

    /**
     * {@inheritDoc}
     */
    public void changeSqlSecurityForUserRole(final String roleName, final String sqlUserName,
            final String sqlPassword) throws ExceptionBase {
        Assert.notNull(this.sqlPasswordChanger);
        this.sqlPasswordChanger.changeSqlSecurityForUserRole(roleName, sqlUserName, sqlPassword);
    }

    /**
     * {@inheritDoc}
     */
    public void changeSqlSecurityForUserAcccount(final String userName, final String sqlUserName,
            final String sqlPassword) throws ExceptionBase {
        Assert.notNull(this.sqlPasswordChanger);
        this.sqlPasswordChanger.changeSqlSecurityForUserAcccount(userName, sqlUserName,
            sqlPassword);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Allowed only when the security controller is in the preauthentication mode: the user is the
     * remote user that the container authenticated. Its account is loaded without a password, its
     * user session is put on the context, and the security controller moves to the authenticated
     * state.
     * </p>
     */
    public void startSsoUserSession() throws ExceptionBase {
        final Context context = ContextStore.get();
        final SecurityController securityController = context.getSecurityController();
        final HttpServletRequest request = context.getRequest();
        final String userName = request == null ? null : request.getRemoteUser();
        if (securityController == null || !securityController.isPreauth()
                || StringUtil.notNull(userName).length() == 0) {
            throw new ExceptionBase("Single sign-on is not allowed");
        }

        Project.Immutable project = context.getProject();
        if (project == null) {
            project = findProject(context, null);
            context.setProject(project);
        }
        final UserAccount.Immutable userAccount = project.loadUserAccount(userName, null, true);

        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(USER_SESSION_CLASS_NAME);
        parameters.setName(userName);
        parameters.setContextKey(userAccount.getKey());
        parameters.setContext(userAccount);
        final UserSession.Immutable userSession =
                (UserSession.Immutable) project.getCacheAccess().findCachedOrCreate(parameters,
                    new UserSessionLoader());

        context.setUserSession(userSession);
        securityController.afterSsoUserSessionStarted();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUsernameUppercase(final String userName) throws ExceptionBase {
        return containsUpperCase(userName);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPasswordUppercase(final String password) throws ExceptionBase {
        return containsUpperCase(password);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks out the BIM license type of the user account from the license manager, once per user
     * session; the user session checks it in when it ends.
     * </p>
     */
    public void checkOutBimLicenseIfNot() throws ExceptionBase {
        final Context context = ContextStore.get();
        final UserSession.Immutable userSession = context.getUserSession();
        Assert.notNull(userSession);
        synchronized (userSession) {
            if (!userSession.isCheckedoutBimLicense()) {
                final UserAccount.Immutable userAccount = userSession.getUserAccount();
                context.getLicenseManager().setBimTypeEnabled(userAccount.getBimLicenseType(),
                    userAccount.isNamed());
                ((UserSession.Mutable) userSession).setCheckedoutBimLicense(true);
            }
        }
    }

    /**
     * Finds the project to log in to.
     * 
     * @param context the context.
     * @param projectId id of the project, or empty for the first active project.
     * @return the project.
     * @throws ExceptionBase if there is no such project.
     */
    private static Project.Immutable findProject(final Context context, final String projectId)
            throws ExceptionBase {
        final ConfigManager.Immutable configManager = context.getConfigManager();
        Project.Immutable project;
        if (StringUtil.notNull(projectId).length() == 0) {
            project = SecurityControllerTemplate.findDefaultProject(configManager);
        } else {
            project = SecurityControllerTemplate.findProject(configManager, projectId);
        }
        if (project == null) {
            throw new ExceptionBase("Project not found: " + StringUtil.notNull(projectId));
        }
        return project;
    }

    /**
     * @param text a text, may be null.
     * @return true if the text contains an upper case letter.
     */
    private static boolean containsUpperCase(final String text) {
        boolean result = false;
        final String value = StringUtil.notNull(text);
        for (int index = 0; index < value.length() && !result; index++) {
            result = Character.isUpperCase(value.charAt(index));
        }
        return result;
    }

    /**
     * @return the encryptor of the passwords in the configuration files.
     */
    public PasswordsInConfigurationFilesEncryptor getPasswordsInConfigurationFilesEncryptor() {
        return this.passwordsInConfigurationFilesEncryptor;
    }

    /**
     * @param passwordsInConfigurationFilesEncryptor the encryptor to set.
     */
    public void setPasswordsInConfigurationFilesEncryptor(
            final PasswordsInConfigurationFilesEncryptor passwordsInConfigurationFilesEncryptor) {
        this.passwordsInConfigurationFilesEncryptor = passwordsInConfigurationFilesEncryptor;
    }

    /**
     * @return the password manager.
     */
    public PasswordManager getPasswordManager() {
        return this.passwordManager;
    }

    /**
     * @param passwordManager the password manager to set.
     */
    public void setPasswordManager(final PasswordManager passwordManager) {
        this.passwordManager = passwordManager;
    }

    /**
     * @return the password changer.
     */
    public PasswordChanger getPasswordChanger() {
        return this.passwordChanger;
    }

    /**
     * @param passwordChanger the password changer to set.
     */
    public void setPasswordChanger(final PasswordChanger passwordChanger) {
        this.passwordChanger = passwordChanger;
    }

    /**
     * @return the SQL password changer.
     */
    public SqlPasswordChanger getSqlPasswordChanger() {
        return this.sqlPasswordChanger;
    }

    /**
     * @param sqlPasswordChanger the SQL password changer to set.
     */
    public void setSqlPasswordChanger(final SqlPasswordChanger sqlPasswordChanger) {
        this.sqlPasswordChanger = sqlPasswordChanger;
    }
}
