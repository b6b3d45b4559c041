package com.tordanex.config;

import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.core.event.data.IDataEventListener;
import com.tordanex.db.CachedArrayList;
import com.tordanex.db.CashedArrayListLoader;
import com.tordanex.ext.fileaccess.FileAccessProvider;
import com.tordanex.jobmanager.WorkflowRulesContainer;
import com.tordanex.jobmanager.WorkflowRulesContainerImpl;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.BaseUnits;
import com.tordanex.model.config.Currencies;
import com.tordanex.model.config.Currency;
import com.tordanex.model.config.CurrencyConversions;
import com.tordanex.model.config.DatabaseEngineType;
import com.tordanex.model.config.Domain;
import com.tordanex.model.config.ProjectType;
import com.tordanex.model.config.Units;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TableDefImpl;
import com.tordanex.schema.TableDefLoaderImpl;
import com.tordanex.security.UserAccount;
import com.tordanex.security.UserAccountImpl;
import com.tordanex.security.UserAccountLoader;
import com.tordanex.security.UserRole;
import com.tordanex.security.UserRoleImpl;
import com.tordanex.security.UserRoleLoader;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Concrete implementation of {@link Project}.
 * <p>
 * A project is a context below the configuration manager. Its XML document holds its settings and the
 * Spring configuration files of its beans; the JDBC configurations among its beans give its databases. Its
 * databases, user roles, user accounts (and their sessions), table definitions and workflow rules are
 * created as sub-contexts through the cache.
 */
class ProjectImpl extends ContextImpl implements Project.Immutable {

    /**
     * Hidden names. Attributes of the project element: 0 title, 1 drawings folder, 2 graphics folder, 3
     * enterprise graphics folder, 4 drawings folder for the smart client, 5 enterprise graphics folder for
     * the smart client, 6 logo file, 7 database file, 8 use document management for drawings, 9 VAT and
     * multi-currency, 10 convert areas and lengths to user units, 11 cascade changes, 12 open, 13 units,
     * 14 base units. 15 XPath of the Spring configuration file elements, 16 attribute of a Spring
     * configuration file element.
     */
    private static final String[] attributeNames = { "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "" };

    /**
     * Hidden names: 0 core user, 1 core user session, 2 (not used), 3 workflow rules name, 4
     * table list, 5 security group list, 6 locale parameter, 7 drawings file access bean, 8 enterprise
     * graphics file access bean.
     */
    private static final String[] names = { "", "", "", "", "", "", "", "", "" };

    /** Title of the project. */
    private String title;

    /** Folders. */
    private String drawingsFolder;

    private String graphicsFolder;

    private String enterpriseGraphicsFolder;

    private String drawingsFolderForSmartClient;

    private String enterpriseGraphicsFolderForSmartClient;

    /** Logo file. */
    private String logoFile;

    /** Database file. */
    private String databaseFile;

    /** Flags. */
    private boolean useDocumentManagementForDrawings;

    private boolean vatAndMultiCurrencyEnabled;

    private boolean convertAreasAndLengthsToUserUnits;

    private boolean cascadeChanges;

    private boolean open;

    /** Units. */
    private Units units;

    private BaseUnits baseUnits;

    /** Type of the project. */
    private ProjectType projectType;

    /** Database engine of the project. */
    private DatabaseEngineType databaseEngineType;

    /** Translatable fields, by name. */
    private final Map translatableFieldsByName = Collections.synchronizedMap(new LinkedHashMap());

    /** Activities by id. */
    private final Map<String, Activity> activities = Collections
        .synchronizedMap(new LinkedHashMap<String, Activity>());

    /** Domains by id. */
    private final Map<String, Domain> domains = Collections.synchronizedMap(new LinkedHashMap<String, Domain>());

    /** Keys of the table definitions loaded, by table name. */
    private final Map<String, String> tableDefKeys = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** The workflow rules last loaded. */
    private WorkflowRulesContainer.ThreadSafe workflowRules;

    /** The Spring context of the project's beans. */
    private ApplicationContext lastChildContext;

    /**
     * Must be Package Access.
     * 
     * @throws ExceptionBase if instance fails
     */
    ProjectImpl() throws ExceptionBase {
        super();
    }

    // ------------------------------------------------------------------------------------------
    // loading
    // ------------------------------------------------------------------------------------------

    /**
     * Load the project from its XML document: its settings, the Spring context of its beans and its
     * databases.
     */
    @Override
    public void loadXml() {
        final Element root = getDocument().getRootElement();
        this.title = root.attributeValue(attributeNames[0]);
        this.drawingsFolder = root.attributeValue(attributeNames[1]);
        this.graphicsFolder = root.attributeValue(attributeNames[2]);
        this.enterpriseGraphicsFolder = root.attributeValue(attributeNames[3]);
        this.drawingsFolderForSmartClient = root.attributeValue(attributeNames[4]);
        this.enterpriseGraphicsFolderForSmartClient = root.attributeValue(attributeNames[5]);
        this.logoFile = root.attributeValue(attributeNames[6]);
        this.databaseFile = root.attributeValue(attributeNames[7]);
        this.useDocumentManagementForDrawings = StringUtil.toBoolean(root.attributeValue(attributeNames[8]));
        this.vatAndMultiCurrencyEnabled = StringUtil.toBoolean(root.attributeValue(attributeNames[9]));
        this.convertAreasAndLengthsToUserUnits = StringUtil.toBoolean(root.attributeValue(attributeNames[10]));
        this.cascadeChanges = StringUtil.toBoolean(root.attributeValue(attributeNames[11]));
        this.open = StringUtil.toBoolean(root.attributeValue(attributeNames[12]));
        final String unitsCode = StringUtil.notNull(root.attributeValue(attributeNames[13]));
        if (!unitsCode.equals("")) {
            this.units = Units.get(Integer.parseInt(unitsCode));
        }
        final String baseUnitsCode = StringUtil.notNull(root.attributeValue(attributeNames[14]));
        if (!baseUnitsCode.equals("")) {
            this.baseUnits = BaseUnits.get(Integer.parseInt(baseUnitsCode));
        }
        loadApplicationContext(root);
        loadDatabases();
    }

    /**
     * Create the Spring context of the project's beans from the configuration files that the project
     * names (relative to the configuration folder). The Spring context of the thread, if any, is its
     * parent.
     * 
     * @param root element of the project.
     */
    private void loadApplicationContext(final Element root) {
        final List<String> files = new ArrayList<String>();
        for (final Iterator it = root.selectNodes(attributeNames[15]).iterator(); it.hasNext();) {
            final String file = ((Element) it.next()).attributeValue(attributeNames[16]);
            files.add(new File(FileUtil.determineConfigDir(), StringUtil.notNull(file)).getPath());
        }
        if (files.isEmpty()) {
            return;
        }
        final com.tordanex.context.Context threadContext = ContextStore.get();
        final ApplicationContext parent = (threadContext != null) ? threadContext.getApplicationContext() : null;
        this.lastChildContext =
                new FileSystemXmlApplicationContext(files.toArray(new String[files.size()]), parent);
    }

    /**
     * Create the databases of the project: one for each JDBC configuration among the project's beans,
     * named as the configuration.
     */
    private void loadDatabases() {
        if (getLastChildContext() == null) {
            return;
        }
        for (final Iterator it =
                BeanFactoryUtils.beansOfTypeIncludingAncestors(getLastChildContext(), ConfigJdbc.Immutable.class)
                    .values().iterator(); it.hasNext();) {
            final ConfigJdbc.Immutable configJdbc = (ConfigJdbc.Immutable) it.next();
            final ClassCreatorParameters parameters = new ClassCreatorParameters();
            parameters.setClassName(DatabaseImpl.class.getName());
            parameters.setName(configJdbc.getName());
            parameters.setContextKey(getKey());
            parameters.setContext(this);
            final DatabaseImpl database = (DatabaseImpl) getCacheAccess().findCachedOrCreate(parameters);
            database.setConfigJdbc(configJdbc);
        }
    }

    /**
     * Add activities to the project.
     * 
     * @param activities to add.
     */
    void addActivities(final List<Activity> activities) {
        for (final Activity activity : activities) {
            this.activities.put(activity.getActivityId(), activity);
        }
    }

    /**
     * Add domains to the project.
     * 
     * @param domains to add.
     */
    void addDomains(final List<Domain> domains) {
        for (final Domain domain : domains) {
            this.domains.put(domain.getDomainId(), domain);
        }
    }

    // ------------------------------------------------------------------------------------------
    // users
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public UserAccount.Immutable findUserAccount(final String userName) throws ExceptionBase {
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(UserAccountImpl.class.getName());
        parameters.setName(userName);
        parameters.setContextKey(getKey());
        parameters.setContext(this);
        return (UserAccount.Immutable) getCacheAccess().findCachedOrCreate(parameters, new UserAccountLoader());
    }

    /** {@inheritDoc} */
    public UserRole.Immutable findUserRole(final String roleName) throws ExceptionBase {
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(UserRoleImpl.class.getName());
        parameters.setName(roleName);
        parameters.setContextKey(getKey());
        parameters.setContext(this);
        return (UserRole.Immutable) getCacheAccess().findCachedOrCreate(parameters, new UserRoleLoader());
    }

    /**
     * Load a user account; unless anonymous access is allowed, the password must match the account's,
     * as checked by the password encoder of the project's beans.
     * 
     * @param userName name of the user.
     * @param password raw password.
     * @param anonymous if anonymous user is allowed
     * @return the user account.
     * @throws ExceptionBase if the password does not match.
     */
    public UserAccount.Immutable loadUserAccount(final String userName, final String password,
            final boolean anonymous) throws ExceptionBase {
        final UserAccount.Immutable userAccount = findUserAccount(userName);
        if (!anonymous) {
            final PasswordEncoder passwordEncoder =
                    (PasswordEncoder) BeanFactoryUtils.beanOfTypeIncludingAncestors(getLastChildContext(),
                        PasswordEncoder.class);
            if (!passwordEncoder.isPasswordValid(userAccount.getPassword(), StringUtil.notNull(password),
                userName)) {
                throw new ExceptionBase(null, userName);
            }
        }
        return userAccount;
    }

    /** {@inheritDoc} */
    public UserSession.Immutable loadCoreUserSession() throws ExceptionBase {
        return loadUserSession(findUserAccount(names[0]), names[1]);
    }

    /**
     * Load the session of a user whose password matches; the session uses the language of the web
     * session, if given.
     * 
     * @param userName user name.
     * @param password password.
     * @param currentWebLanguage the locale of the current webtier session, or null.
     * @return new User Session.
     */
    public UserSession.Immutable loadUserSession(final String userName, final String password,
            final String currentWebLanguage) {
        final UserSession.Immutable userSession =
                loadUserSession(loadUserAccount(userName, password, false), userName);
        if (!StringUtil.notNull(currentWebLanguage).equals("")) {
            ((ContextCacheable.Mutable.Synchronized) userSession).setLocale(XmlImpl
                .stringToLocale(currentWebLanguage));
        }
        return userSession;
    }

    /**
     * Load a session of the user account.
     * 
     * @param userAccount of the session.
     * @param sessionName name of the session.
     * @return the session.
     */
    private UserSession.Immutable loadUserSession(final UserAccount.Immutable userAccount,
            final String sessionName) {
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(UserSessionImpl.class.getName());
        parameters.setName(sessionName);
        parameters.setContextKey(userAccount.getKey());
        parameters.setContext(userAccount);
        return (UserSession.Immutable) getCacheAccess().findCachedOrCreate(parameters, new UserSessionLoader());
    }

    /**
     * Get the user sessions of this project: the sessions among its sub-contexts, at any depth.
     * 
     * @return List of UserSession.Immutable objects
     */
    public List<UserSession.Immutable> getUserSessions() throws ExceptionBase {
        final List<UserSession.Immutable> userSessions = new ArrayList<UserSession.Immutable>();
        collectUserSessions(this, userSessions);
        return userSessions;
    }

    /**
     * Collect the user sessions below a context.
     * 
     * @param context to search.
     * @param userSessions found.
     */
    private static void collectUserSessions(final ContextCacheable.Immutable context,
            final List<UserSession.Immutable> userSessions) {
        for (final Iterator it = context.getChildren(); (it != null) && it.hasNext();) {
            final ContextCacheable.Immutable child = (ContextCacheable.Immutable) it.next();
            if (child instanceof UserSession.Immutable) {
                userSessions.add((UserSession.Immutable) child);
            }
            collectUserSessions(child, userSessions);
        }
    }

    // ------------------------------------------------------------------------------------------
    // tables
    // ------------------------------------------------------------------------------------------

    /**
     * Supply table structure information, from the schema database, through the cache.
     * 
     * @param tableName table name
     * @return table structure
     */
    public TableDef.ThreadSafe loadTableDef(final String tableName) throws ExceptionBase {
        final Database.Immutable database = findDatabase(DatabaseRole.SCHEMA.toString());
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(TableDefImpl.class.getName());
        parameters.setName(tableName);
        parameters.setContextKey(database.getKey());
        parameters.setContext(database);
        final TableDef.ThreadSafe tableDef =
                (TableDef.ThreadSafe) getCacheAccess().findCachedOrCreate(parameters, new TableDefLoaderImpl());
        this.tableDefKeys.put(tableName, tableDef.getKey());
        return tableDef;
    }

    /**
     * Clear cached table defs: they are removed from the cache and loaded anew when next asked for.
     */
    public void clearCachedTableDefs() {
        synchronized (this.tableDefKeys) {
            for (final String key : this.tableDefKeys.values()) {
                final Object tableDef = getCacheAccess().findCached(key);
                if (tableDef instanceof ContextCacheable.Mutable) {
                    ((ContextCacheable.Mutable) tableDef).destroy();
                } else {
                    getCacheAccess().remove(key);
                }
            }
            this.tableDefKeys.clear();
        }
    }

    /** {@inheritDoc} */
    public CachedArrayList.Immutable loadTables(final Locale locale) throws ExceptionBase {
        return loadCachedArrayList(names[4], locale);
    }

    /** {@inheritDoc} */
    public CachedArrayList.Immutable loadSecurityGroups(final Locale locale) throws ExceptionBase {
        return loadCachedArrayList(names[5], locale);
    }

    /**
     * Load a list of the schema database through the cache.
     * 
     * @param listName name of the list.
     * @param locale language settings to use
     * @return the list.
     */
    private CachedArrayList.Immutable loadCachedArrayList(final String listName, final Locale locale) {
        final Database.Immutable database = findDatabase(DatabaseRole.SCHEMA.toString());
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(CashedArrayListLoader.class.getName());
        parameters.setName(listName);
        parameters.setContextKey(database.getKey());
        parameters.setContext(database);
        parameters.getParameters().put(names[6], locale);
        return (CachedArrayList.Immutable) getCacheAccess().findCachedOrCreate(parameters);
    }

    /** {@inheritDoc} */
    public Map getTranslatableFieldsByName() {
        return this.translatableFieldsByName;
    }

    // ------------------------------------------------------------------------------------------
    // workflow rules
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public WorkflowRulesContainer.ThreadSafe getWorkflowRules() {
        return this.workflowRules;
    }

    /**
     * Load the workflow rules through the cache, or return the ones already loaded.
     * 
     * @return loaded WorkflowRulesContainer.
     */
    public WorkflowRulesContainer.ThreadSafe loadWorkflowRules() throws ExceptionBase {
        return loadWorkflowRules(false);
    }

    /**
     * Load the workflow rules. The rules are dirty when they were removed from the cache since they were
     * loaded.
     * 
     * @param reloadIfDirty whether to reload the rules if they are dirty
     * @return Newly loaded or currently accessed WorkflowRulesContainer.
     */
    public WorkflowRulesContainer.ThreadSafe loadWorkflowRules(final boolean reloadIfDirty)
            throws ExceptionBase {
        final ClassCreatorParameters parameters = createWorkflowRulesParameters();
        if ((this.workflowRules == null) || reloadIfDirty
                && (getCacheAccess().findCached(parameters.generateKey()) != this.workflowRules)) {
            this.workflowRules =
                    (WorkflowRulesContainer.ThreadSafe) getCacheAccess().findCachedOrCreate(parameters);
        }
        return this.workflowRules;
    }

    /**
     * Reload the workflow rules: the cached ones are removed and loaded anew.
     * 
     * @return Newly loaded WorkflowRulesContainer.
     */
    public WorkflowRulesContainer.ThreadSafe reloadWorkflowRules() throws ExceptionBase {
        final ClassCreatorParameters parameters = createWorkflowRulesParameters();
        getCacheAccess().remove(parameters.generateKey());
        this.workflowRules =
                (WorkflowRulesContainer.ThreadSafe) getCacheAccess().findCachedOrCreate(parameters);
        return this.workflowRules;
    }

    /**
     * Create workflow rules from the given XML, without caching them.
     * 
     * @param root root element of the rules xml
     * @return WorkflowRulesContainer constructed from the xml
     */
    public WorkflowRulesContainer.ThreadSafe loadWorkflowRules(final Element root) throws ExceptionBase {
        final ClassCreatorParameters parameters = createWorkflowRulesParameters();
        parameters.setParametersNode(root);
        parameters.setCached(false);
        return (WorkflowRulesContainer.ThreadSafe) getCacheAccess().findCachedOrCreate(parameters);
    }

    /**
     * @return the creation parameters of the workflow rules of this project.
     */
    private ClassCreatorParameters createWorkflowRulesParameters() {
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(WorkflowRulesContainerImpl.class.getName());
        parameters.setName(names[3]);
        parameters.setContextKey(getKey());
        parameters.setContext(this);
        return parameters;
    }

    // ------------------------------------------------------------------------------------------
    // beans of the project
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public ApplicationContext getLastChildContext() {
        return this.lastChildContext;
    }

    /** {@inheritDoc} */
    public IActivityParameterManager getActivityParameterManager() throws ExceptionBase {
        return (IActivityParameterManager) BeanFactoryUtils.beanOfTypeIncludingAncestors(
            getLastChildContext(), IActivityParameterManager.class);
    }

    /** {@inheritDoc} */
    public List<IDataEventListener> getDataEventListeners() {
        if (getLastChildContext() == null) {
            return new ArrayList<IDataEventListener>();
        }
        return new ArrayList<IDataEventListener>(BeanFactoryUtils.beansOfTypeIncludingAncestors(
            getLastChildContext(), IDataEventListener.class).values());
    }

    /** {@inheritDoc} */
    public Currencies getCurrencies() {
        return (Currencies) BeanFactoryUtils.beanOfTypeIncludingAncestors(getLastChildContext(),
            Currencies.class);
    }

    /** {@inheritDoc} */
    public CurrencyConversions getCurrencyConversions() {
        return (CurrencyConversions) BeanFactoryUtils.beanOfTypeIncludingAncestors(getLastChildContext(),
            CurrencyConversions.class);
    }

    /** {@inheritDoc} */
    public Currency getBudgetCurrency() {
        return getCurrencyConversions().getBudgetCurrency();
    }

    /** {@inheritDoc} */
    public FileAccessProvider getFileAccessProviderForDrawings() {
        return (FileAccessProvider) getLastChildContext().getBean(names[7]);
    }

    /** {@inheritDoc} */
    public FileAccessProvider getFileAccessProviderForEnterpriseGraphics() {
        return (FileAccessProvider) getLastChildContext().getBean(names[8]);
    }

    // ------------------------------------------------------------------------------------------
    // settings
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Map<String, Activity> getActivities() {
        return this.activities;
    }

    /** {@inheritDoc} */
    public Map<String, Domain> getDomains() {
        return this.domains;
    }

    /** {@inheritDoc} */
    public String getTitle() {
        return this.title;
    }

    /** {@inheritDoc} */
    public String getDrawingsFolder() {
        return this.drawingsFolder;
    }

    /** {@inheritDoc} */
    public String getGraphicsFolder() {
        return this.graphicsFolder;
    }

    /** {@inheritDoc} */
    public String getEnterpriseGraphicsFolder() {
        return this.enterpriseGraphicsFolder;
    }

    /** {@inheritDoc} */
    public String getDrawingsFolderForSmartClient() {
        return this.drawingsFolderForSmartClient;
    }

    /** {@inheritDoc} */
    public String getEnterpriseGraphicsFolderForSmartClient() {
        return this.enterpriseGraphicsFolderForSmartClient;
    }

    /** {@inheritDoc} */
    public boolean isUseDocumentManagementForDrawings() {
        return this.useDocumentManagementForDrawings;
    }

    /** {@inheritDoc} */
    public boolean isVatAndMultiCurrencyEnabled() {
        return this.vatAndMultiCurrencyEnabled;
    }

    /** {@inheritDoc} */
    public boolean isConvertAreasAndLengthsToUserUnits() {
        return this.convertAreasAndLengthsToUserUnits;
    }

    /** {@inheritDoc} */
    public boolean isCascadeChanges() {
        return this.cascadeChanges;
    }

    /** {@inheritDoc} */
    public Units getUnits() {
        return this.units;
    }

    /** {@inheritDoc} */
    public BaseUnits getBaseUnits() {
        return this.baseUnits;
    }

    /** {@inheritDoc} */
    public String getLogoFile() {
        return this.logoFile;
    }

    /** {@inheritDoc} */
    public ProjectType getProjectType() {
        return this.projectType;
    }

    /** {@inheritDoc} */
    public DatabaseEngineType getDatabaseEngineType() {
        return this.databaseEngineType;
    }

    /** {@inheritDoc} */
    public String getDatabaseFile() {
        return this.databaseFile;
    }

    /** {@inheritDoc} */
    public boolean isOpen() {
        return this.open;
    }
}
