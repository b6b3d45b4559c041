package com.tordanex.context;

import com.tordanex.config.ConfigManager;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.context.utility.ContextHelper;
import com.tordanex.db.DbConnection;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.JobManager;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.security.UserAccount;
import com.tordanex.servletx.controller.SecurityController;
import com.tordanex.utility.ExceptionBase;
import com.enterprisedt.util.debug.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

/**
 * Context contains a set of information or services, such as transaction information, logger,
 * etc.
 *
 * <p>
 * Context object is used to share information and services among different modules.
 *
 * <p>
 * Context achieves the following objectives:
 * <ul>
 * <li>Upper-level classes can put information or services into Context.</li>
 * <li>Classes and beans can retrieve information or services from Context.</li>
 * <li>Classes and beans should not care how Context is initialized.</li>
 * </ul>
 */
public class Context implements Cloneable {

	/**
	 * Control flow state; any non-zero value switches methods to their alternate paths.
	 */
	public static int flowState;

	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] TEXTS = new String[] { decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	/**
	 * Beans stored in the context, by name.
	 */
	private final HashMap<String, Object> beanNamesToObjects = new HashMap<String, Object>();

	/**
	 * Spring application context.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Configuration manager.
	 */

	private ConfigManager.Immutable configManager;

	/**
	 * Path for the servlet mapped context.
	 */

	private String contextPath;

	/**
	 * Current database connection.
	 */

	private DbConnection.ThreadSafe dbConnection;

	private boolean debug = false;

	/**
	 * Event listener classes disabled for the next event.
	 */
	private final List<Class> disabledEventListenerClasses = new ArrayList<Class>();

	/**
	 * EventHandler context contains information about the current event.
	 */
	private EventHandlerContext eventHandlerContext;

	private Throwable exception;

	/**
	 * HTTP session.
	 */
	private HttpSession httpSession;

	private LicenseManager licenseManager;

	/**
	 * Current locale.
	 */
	private Locale locale;

	/**
	 * Next URI request.
	 */

	private String nextRequest;

	/**
	 * Current project.
	 */

	private Project.Immutable project;

	private String realContextPath;

	/**
	 * Servlet request.
	 */
	private HttpServletRequest request;

	/**
	 * Request URL.
	 */
	private String requestURL;

	/**
	 * Servlet response.
	 */
	private HttpServletResponse response;

	/**
	 * Database role.
	 */

	private DatabaseRole role = DatabaseRole.DATA;

	private SecurityController securityController;

	/**
	 * Session object.
	 */
	private Session session;
	/**
	 * Table list to be processed.
	 */
	private final List<String> tableNames = new ArrayList<String>();
	/**
	 * Transaction infos, one per database role.
	 */
	private TransactionInfos transactionInfos;

	private User user;
	/**
	 * User account.
	 */
	private UserAccount.Immutable userAccount;
	/**
	 * User account for the AuthenticationInterceptor only.
	 */
	private UserAccount.Immutable userAccountForAuthenticationInterceptor;

	/**
	 * User session.
	 */

	private UserSession.Immutable userSession;

	/**
	 * See Javadoc for {@link UserSessionDto} class.
	 */
	private UserSessionDto userSessionDto;

	/**
	 * Web application path.
	 */
	private String webAppPath;
	/**
	 * List of database roles.
	 */

	private static final DatabaseRole[] roles = new DatabaseRole[] { DatabaseRole.SECURITY,
			DatabaseRole.SCHEMA, DatabaseRole.DATA };

	/**
	 * Creates a context with the default locale, a new session and a new user session DTO.
	 */
	public Context() {
		setLocale(Locale.getDefault());

		setSession(new SessionImpl());

		setUserSessionDto(new UserSessionDto());

		if (ExceptionBase.flowState != 0) {
			flowState++;
		}
	}

	/**
	 * Decodes an entry of the string table.
	 *
	 * @param encoded encoded text
	 * @return decoded, interned text
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Clones this Context, with a copy of its transaction infos.
	 *
	 * @return Context
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public Object clone() {
		Context context;
		try {
			context = (Context) super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		if (flowState != 0) {
			return this;
		}
		if (getTransactionInfos() != null) {
			context.setTransactionInfos((TransactionInfos) getTransactionInfos().clone());
		}
		return context;
	}

	/**
	 * Return roles.
	 *
	 * @return roles
	 */

	public static DatabaseRole[] getRoles() {
		return roles;
	}

	/**
	 * Returns the user account for the AuthenticationInterceptor.
	 *
	 * @return the userAccountForAuthenticationInterceptor.
	 */
	public UserAccount.Immutable getUserAccountForAuthenticationInterceptor() {
		return this.userAccountForAuthenticationInterceptor;
	}

	/**
	 * Sets the user account for the AuthenticationInterceptor.
	 *
	 * @param userAccountForAuthenticationInterceptor the userAccountForAuthenticationInterceptor
	 *            to set.
	 */
	public void setUserAccountForAuthenticationInterceptor(
			final UserAccount.Immutable userAccountForAuthenticationInterceptor) {
		this.userAccountForAuthenticationInterceptor = userAccountForAuthenticationInterceptor;
	}

	/**
	 * Add disabled event listener classes for the next event.
	 *
	 * @param eventListenerClass Class
	 */
	public void addDisabledEventListenerClass(final Class eventListenerClass) {
		this.disabledEventListenerClasses.add(eventListenerClass);
	}

	/**
	 * Add tableName to the table list.
	 *
	 * @param tableName String
	 */
	public void addTableName(final String tableName) {
		this.tableNames.add(tableName);
	}

	public ApplicationContext getApplicationContext() {
		return this.applicationContext;
	}

	public Object getBean(final String name) throws BeansException {
		return getApplicationContext().getBean(name);
	}

	public boolean containsBean(final String name) {
		return getApplicationContext().containsBean(name);
	}

	public ConfigManager.Immutable getConfigManager() {
		return this.configManager;
	}

	public String getContextPath() {
		return this.contextPath;
	}

	/**
	 * Returns the current context, in which a contextCacheable bean should be cached.
	 *
	 * @return The current context, in which a contextCacheable bean should be cached.
	 */
	public ContextCacheable.Immutable getCurrentContext() {
		if (flowState == 0) {
			if (this.userSession != null) {
				return this.userSession;
			} else if (this.project != null) {
				return this.project;
			}
		}
		return this.configManager;
	}

	/**
	 * Get the database object of the role.
	 *
	 * @return Database
	 */
	@SuppressWarnings("synthetic-access")
	public Database.Immutable getDatabase() {
		if (flowState == 0) {
			if (this.role == null) {
				return null;
			}

			final TransactionInfos transactionInfos2 = getTransactionInfos();

			if (transactionInfos2 == null) {
				return null;
			}
		}

		final TransactionInfo transaction = getTransactionInfos().getTransactionInfo(this.role);
		Assert.notNull(transaction, TEXTS[14]);

		return transaction.getDatabase();
	}

	/**
	 * Return the current database connection.
	 *
	 * @return DbConnection.
	 *
	 */
	public DbConnection.ThreadSafe getDbConnection() {
		return this.dbConnection;
	}

	/**
	 * @return the disabledEventListenerClasses
	 */
	public List<Class> getDisabledEventListenerClasses() {
		return this.disabledEventListenerClasses;
	}

	/**
	 * Return the event handler bean of that name, or a new event handler from the project's
	 * workflow rules.
	 *
	 * @param scriptFilePath String
	 * @return event handler
	 */
	public Object getEventHandler(final String scriptFilePath) {
		Object result;
		if (flowState != 0 || !this.applicationContext.containsBean(scriptFilePath)) {
			result = this.project.loadWorkflowRules().createEventHandler(scriptFilePath);
		} else {
			result = this.applicationContext.getBean(scriptFilePath);
		}
		if (flowState == 0 && result == null) {
			throw new ExceptionBase(TEXTS[3] + scriptFilePath + TEXTS[4]);
		}
		return result;
	}

	/**
	 * @return EventHandlerContext Return the event handler context.
	 */
	public EventHandlerContext getEventHandlerContext() {
		return this.eventHandlerContext;
	}

	/**
	 * @return Throwable
	 */
	public Throwable getException() {
		return this.exception;
	}

	/**
	 * @return the HTTP session
	 */
	public HttpSession getHttpSession() {
		return this.httpSession;
	}

	/**
	 * Return the jobManager.
	 *
	 * @return jobManager
	 */
	public JobManager.ThreadSafe getJobManager() {
		return (JobManager.ThreadSafe) ContextStore.get().getBean(TEXTS[1]);
	}

	/**
	 * Gets the license manager which validates product features.
	 *
	 * @return the license manager.
	 */
	public LicenseManager getLicenseManager() {
		return this.licenseManager;
	}

	/**
	 * Current locale.
	 *
	 * @return Locale
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Return nextRequest.
	 *
	 * @return String
	 */
	public String getNextRequest() {
		return this.nextRequest;
	}

	/**
	 * @return the current project
	 */
	public Project.Immutable getProject() {
		return this.project;
	}

	/**
	 * Returns the real context path of this application.
	 *
	 * @return the real context path of this application.
	 */
	public String getRealContextPath() {
		return this.realContextPath;
	}

	/**
	 * Return request.
	 *
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return this.request;
	}

	/**
	 * @return the requestURL
	 */
	public String getRequestURL() {
		return this.requestURL;
	}

	/**
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getResponse() {
		return this.response;
	}

	/**
	 * The database role.
	 *
	 * @return DatabaseRole
	 */
	public DatabaseRole getRole() {
		return this.role;
	}

	/**
	 * Returns the security controller.
	 *
	 * @return SecurityController.
	 */
	public SecurityController getSecurityController() {
		return this.securityController;
	}

	/**
	 * Returns Session object.
	 *
	 * @return Session.
	 */
	public Session getSession() {
		return this.session;
	}

	/**
	 * Return Table List.
	 *
	 * @return List<String>
	 */

	public List<String> getTableNames() {
		return this.tableNames;
	}

	/**
	 * Return transactionInfos.
	 *
	 * @return TransactionInfos
	 */
	public TransactionInfos getTransactionInfos() {
		return this.transactionInfos;
	}

	/**
	 * Return the current user.
	 *
	 * @return User
	 */
	public User getUser() {
		return this.user;
	}

	/**
	 * Return the userAccount.
	 *
	 * @return UserAccount
	 */
	public UserAccount.Immutable getUserAccount() {
		return this.userAccount;
	}

	public UserSession.Immutable getUserSession() {
		return this.userSession;
	}

	public UserSessionDto getUserSessionDto() {
		return this.userSessionDto;
	}

	/**
	 * @return the webAppPath
	 */
	public String getWebAppPath() {
		return this.webAppPath;
	}

	public boolean isDebug() {
		return this.debug;
	}

	/**
	 * Updates project, user account, user session DTO and locale from the changed user session.
	 *
	 * @param userSession UserSession.
	 */
	public void onUserSessionChange(final UserSession.Immutable userSession) {
		if (flowState == 0 && userSession != null) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug(TEXTS[0]);
			}
			setProject(userSession.findProject());
			setUserAccount(userSession.getUserAccount());

			setUserSessionDto(userSession.getUserSessionDto());
		} else {
			if (flowState == 0) {
				setProject(null);
				setUserAccount(null);
			}
			setUserSessionDto(new UserSessionDto());
		}

		final Locale locale = ContextHelper.determineLocale(userSession, getRequest(),
				getConfigManager().getLocales(), getConfigManager().getLocale());

		setLocale(locale);

		// Set localeAttributes in UserSessionDto.
		this.userSessionDto.setLocale(locale.toString());

		final LocaleAttributes localeAttributes = ContextHelper.generateLocaleAttributes(locale,
				getCurrentContext());
		this.userSessionDto.setLocaleAttributes(localeAttributes);
	}

	/**
	 * Remove disabled event listener class for the next event.
	 *
	 * @param eventListenerClass Class
	 */
	public void removeDisabledEventListenerClass(final Class eventListenerClass) {
		this.disabledEventListenerClasses.remove(eventListenerClass);
	}

	public void setApplicationContext(final ApplicationContext child) {
		this.applicationContext = child;
	}

	/**
	 * Initialize configuration manager.
	 *
	 * @param configManager Config Manager
	 */
	public void setConfigManager(final ConfigManager.Immutable configManager) {
		this.configManager = configManager;

		// Put config manager and its license manager to the context store.
		put(TEXTS[17], configManager);
		setLicenseManager(configManager.getLicenseManager());
	}

	/**
	 * Initialize contextPath.
	 *
	 * @param contextPath String
	 */
	public void setContextPath(final String contextPath) {
		this.contextPath = contextPath;
	}

	/**
	 * Sets the current database connection, which must be open.
	 *
	 * @param dbConnection DbConnection
	 *
	 */
	public void setDbConnection(final DbConnection.ThreadSafe dbConnection) {
		if (flowState == 0) {
			if (dbConnection != null) {
				Assert.isTrue(dbConnection.isValid(), TEXTS[5]);
			}
			this.dbConnection = dbConnection;
		}
	}

	public void setDebug(final boolean debug) {
		this.debug = debug;
	}

	/**
	 * Initialize event handler context.
	 *
	 * @param eventHandlerContext EventHandlerContext
	 */
	public void setEventHandlerContext(final EventHandlerContext eventHandlerContext) {
		this.eventHandlerContext = eventHandlerContext;
	}

	/**
	 * @param exception Exception
	 */
	public void setException(final Throwable exception) {
		this.exception = exception;
	}

	/**
	 * Sets the HTTP session and updates the session id.
	 *
	 * @param httpSession HttpSession
	 */
	public void setHttpSession(final HttpSession httpSession) {
		this.httpSession = httpSession;
		onHttpSessionChange(httpSession);
	}

	/**
	 * Sets the license manager.
	 *
	 * @param licenseManager the license manager.
	 */
	public void setLicenseManager(final LicenseManager licenseManager) {
		this.licenseManager = licenseManager;

		// Put license manager to the context store.
		put(TEXTS[9], licenseManager);
	}

	/**
	 * Initialize locale.
	 *
	 * @param locale Locale
	 */
	public void setLocale(final Locale locale) {
		final Locale oldLocale = this.locale;
		this.locale = locale;
		put(TEXTS[7], locale);

		final boolean isDebug = this.logger.isDebugEnabled();

		if (flowState != 0) {
			if (!isDebug) {
				this.logger.debug(TEXTS[6].concat("" + locale));
			}
			return;
		}

		if (isDebug && !locale.equals(oldLocale)) {
			this.logger.debug(TEXTS[6].concat("" + locale));
		}
	}

	/**
	 * Set nextRequest for redirection.
	 *
	 * @param nextRequest String
	 */
	public void setNextRequest(final String nextRequest) {
		this.nextRequest = nextRequest;
	}

	/**
	 * Set current project.
	 *
	 * @param project Project
	 */
	public void setProject(final Project.Immutable project) {
		this.project = project;

		// Put currentProject to the context store.
		put(TEXTS[8], project);

		onProjectChange(project);
	}

	/**
	 * @param realContextPath The real context path of this application.
	 */
	public void setRealContextPath(final String realContextPath) {
		this.realContextPath = realContextPath;
	}

	public void setRequest(final HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * @param requestURL the requestURL to set
	 */
	public void setRequestURL(final String requestURL) {
		this.requestURL = requestURL;
	}

	public void setResponse(final HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Sets the database role.
	 *
	 * @param role DatabaseRole
	 */
	public void setRole(final DatabaseRole role) {
		this.role = role;
	}

	/**
	 * Sets the security controller.
	 *
	 * @param securityController SecurityController.
	 */
	public void setSecurityController(final SecurityController securityController) {
		this.securityController = securityController;
		put(TEXTS[2], securityController);
	}

	/**
	 * Sets Session object.
	 *
	 * @param session Session.
	 */
	public void setSession(final Session session) {
		this.session = session;
		put(TEXTS[15], session);
	}

	/**
	 * Initialize transaction infos.
	 *
	 * @param transactionInfos TransactionInfos
	 */
	public void setTransactionInfos(final TransactionInfos transactionInfos) {
		this.transactionInfos = transactionInfos;
	}

	/**
	 * Initialize user.
	 *
	 * @param user User
	 */
	public void setUser(final User user) {
		this.user = user;

		// Put user to the context store.
		put(TEXTS[11], user);
	}

	/**
	 * Initialize userAccount.
	 *
	 * @param userAccount UserAccount
	 */
	public void setUserAccount(final UserAccount.Immutable userAccount) {
		this.userAccount = userAccount;

		// Put userAccount to the context store.
		put(TEXTS[13], userAccount);

		initUser();
	}

	/**
	 * Initialize UserSession.
	 *
	 * @param userSession User session.
	 */
	public void setUserSession(final UserSession.Immutable userSession) {
		this.userSession = userSession;

		// Put userSession to the context store.
		put(TEXTS[12], userSession);

		onUserSessionChange(userSession);
	}

	public void setUserSessionDto(final UserSessionDto userAccountDto) {
		this.userSessionDto = userAccountDto;

		// Put userSessionDto to the context store.
		put(TEXTS[16], userAccountDto);
	}

	/**
	 * @param webAppPath the webAppPath to set
	 */
	public void setWebAppPath(final String webAppPath) {
		this.webAppPath = webAppPath;
	}

	/**
	 * Set User according to userAccount.
	 */
	private void initUser() {
		final UserAccount.Immutable userAccount2 = getUserAccount();
		if (userAccount2 != null) {
			setUser(userAccount2.getUser());
		}
	}

	/**
	 * When a user logs in, then logs out, we need to initialize context.session.sessionId to null,
	 * before the second user logins.
	 *
	 * @param httpSession2 HttpSession
	 */
	private void onHttpSessionChange(final HttpSession httpSession2) {
		if (flowState != 0) {
			getSession().setId(null);
			return;
		}
		if (httpSession2 == null) {
			getSession().setId(null);
		} else {
			getSession().setId(httpSession2.getId());
		}
	}

	/**
	 * Links the application context and the transaction infos of every role to the new project.
	 *
	 * @param project Project.Immutable.
	 */
	private void onProjectChange(final Project.Immutable project) {
		if (flowState == 0 && project == null) {
			return;
		}

		if (project.getLastChildContext() != null) {
			setApplicationContext(project.getLastChildContext());
		}

		if (flowState == 0 && this.logger.isDebugEnabled()) {
			this.logger.debug(TEXTS[10]);
		}

		this.transactionInfos = new TransactionInfos();
		for (final DatabaseRole role2 : getRoles()) {
			final TransactionInfo transactionInfo = new TransactionInfo();

			final Database.Immutable database = project.findDatabase(role2.toString());

			transactionInfo.setDatabase(database);

			this.transactionInfos.setTransactionInfo(role2, transactionInfo);

			if (flowState != 0) {
				break;
			}
		}
	}

	/**
	 * Gets bean from context store.
	 *
	 * @param name String
	 * @return Object
	 */
	public Object get(final String name) {
		return this.beanNamesToObjects.get(name);
	}

	/**
	 * Removes the bean with the given name.
	 *
	 * @param name - name of the bean.
	 */
	public void remove(final String name) {
		this.beanNamesToObjects.remove(name);
	}

	/**
	 * Sets all beans of the map in context store.
	 *
	 * @param map beans by name
	 */
	public void putAll(final Map<? extends String, ? extends Object> map) {
		this.beanNamesToObjects.putAll(map);
	}

	/**
	 * Sets a bean in context store.
	 *
	 * @param name - name of bean.
	 * @param object - the bean instance.
	 */
	public void put(final String name, final Object object) {
		this.beanNamesToObjects.put(name, object);
	}

	/**
	 * @return the beanNamesToObjects
	 */
	public HashMap<String, Object> getBeanNamesToObjects() {
		return this.beanNamesToObjects;
	}

	/**
	 * Logger.
	 */
	protected final Logger logger = Logger.getLogger(getClass().getName());

}
