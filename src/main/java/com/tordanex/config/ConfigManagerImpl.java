package com.tordanex.config;

import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.jobmanager.WorkflowRulesContainer;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.Domain;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.DomainLicense;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.model.licensing.LicenseValues;
import com.tordanex.model.licensing.processor.CheckActivityToDomainReassignment;
import com.tordanex.model.licensing.processor.CheckViewRenderingRequest;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.jcache.CacheAccess;
import javax.jcache.CacheAccessFactory;
import javax.jcache.CacheException;

import org.springframework.util.Assert;

/**
 * Implementation class for the configuration manager.
 *
 */
class ConfigManagerImpl extends ContextImpl implements ConfigManager.Immutable, ConfigManager.Mutable,
        ConfigManager.ThreadSafe {

    /** Must be Package Access. */
    ConfigManagerImpl() throws ExceptionBase {
    }

    /** If in debug mode. */
    private boolean debug = false;

    /** The licenseManager. */
    private LicenseManager licenseManager;

    /** The view license level interceptor. */
    private CheckViewRenderingRequest viewLicenseLevelInterceptor;

    /** The configured projects. */
    private List<Project.Immutable> projects;

    public CheckViewRenderingRequest getCheckViewRenderingRequest() {
        return viewLicenseLevelInterceptor;
    }

    public void setViewLicenseLevelInterceptor(CheckViewRenderingRequest viewLicenseLevelInterceptor) {
        this.viewLicenseLevelInterceptor = viewLicenseLevelInterceptor;
    }

    /**
     * Localized strings of this configuration.
     */
    private LocalizedStringsImpl localizedStrings = new LocalizedStringsImpl();

    /** Web application path. */
    private String webAppPath;

    /**
     * Cached map of the culture informations.
     */
    private final Map<String, String> cultureInfos = new HashMap<String, String>();

    /** Decoded string constants. */
    private static final String[] stringTable;

    static {
        String[] table = new String[8];
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[0] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[1] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[2] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[3] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[4] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[5] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[6] = new String(buf).intern();
        }
        {
            final char[] buf = "".toCharArray();
            for (int i = 0, len = buf.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    buf[i] ^= 79;
                    break;
                case 1:
                    buf[i] ^= 25;
                    break;
                case 2:
                    buf[i] ^= 76;
                    break;
                case 3:
                    buf[i] ^= 44;
                    break;
                default:
                    buf[i] ^= 22;
                    break;
                }
            }
            table[7] = new String(buf).intern();
        }
        stringTable = table;
    }

    /**
     * Set name in the super and in this context's localized strings, if any.
     * 
     * @param name
     */
    @Override
    public void setName(final String name) {
        super.setName(name);
        if (this.localizedStrings == null) {
            return;
        }
        this.localizedStrings.setName(name);
    }

    /**
     * Destroy context. Log the attributes before performing destroy.
     */
    @Override
    public void destroy() {
        logAttributes();

        // Call super and clean context after.
        super.destroy();
    }

    /**
     * Perform remove actions for the context. Close the cache and reset the context.
     */
    @Override
    protected void removeIfCached() {
        super.removeIfCached();
        try {
            // Close the Cache.
            CacheAccessFactory.getInstance().getCache().close();
        } catch (final CacheException exception) {
            logger.error(stringTable[6], exception);
        }
        // Log remove action.
        logger.info(stringTable[5]);
        // Reset the Context for removal.
        reset();
    }

    /**
     * Dump field attributes recursively using Reflection, if Object does not start with package name in filter String.
     * 
     * @param filter regular expression filter, or null if no filter
     * @throws ExceptionBase.
     */
    @Override
    public void logObject(final String filter) throws ExceptionBase {
        super.logObject(filter);
    }

    /**
     * Get the HashMap of locales.
     *
     * @return HashMap
     * @throws ExceptionBase
     */
    public HashMap getLocales() throws ExceptionBase {
        return this.localizedStrings.getLocales();
    }

    /**
     * Reset the Context for removal.
     *
     * @throws ExceptionBase
     */
    @Override
    public void reset() throws ExceptionBase {
        // Notify listeners.
        onChange();

        super.reset();
        // Reset the projects array.
        this.projects = new ArrayList();
        // Reset the LicenseManager.
        this.licenseManager = null;
        // Reset the CacheManager.
        setCacheManager(null);
        // Reset the context's localized strings.
        this.setLocalizedStrings(new LocalizedStringsImpl());
    }

    /**
     * Clear the attribute LogObject.
     *
     * @throws ExceptionBase
     */
    public void clearLogObject() throws ExceptionBase {
        // Clear attribute LogObject
        FileUtil.clearLogObject(getAttribute(stringTable[4]));
    }

    /**
     * @return licenseManager
     */
    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }

    /**
     * Get a localized string using the given key, category, and locale.
     * 
     * @param key
     * @param category Optional
     * @param defaultValue
     * @param locale
     * @param useOverrides
     * @return String
     */
    public String loadLocalizedString(final String key, final String category, final String defaultValue,
            final Locale locale, final boolean useOverrides) {

        return this.localizedStrings.loadLocalizedString(key, category, defaultValue, locale, useOverrides);
    }

    /**
     * Find a Project based on the name. If not found, return null;
     * 
     * @param name
     * @return Project
     */
    public Project.Immutable findProject(final String name) {
        for (int i = 0; i < this.projects.size(); i++) {
            final Project.Immutable project = this.projects.get(i);
            if (StringUtil.notNull(name).equals(project.getName())) {
                return project;
            }
        }
        return null;
    }

    /**
     * Find the first active Projects among the configured Projects. If not found, return null;
     * 
     * @return Project
     */
    public Project.Immutable findFirstActiveProject() {
        for (final Project.Immutable project : this.projects) {
            if (project.isOpen()) {
                return project;
            }
        }
        return null;
    }

    /**
     * @return projects
     */
    public ArrayList getProjects() {
        return (ArrayList) this.projects;
    }

    /**
     * Get active Projects.
     * 
     * @return active Projects List
     */
    public List<Project.Immutable> getActiveProjects() {
        final List<Project.Immutable> activeProjects = new ArrayList<Project.Immutable>();
        for (final Project.Immutable project : this.projects) {
            if (project.isOpen()) {
                activeProjects.add(project);
            }
        }
        return activeProjects;
    }

    /**
     * @param projects to set
     */
    public void setProjects(final ArrayList projects) {
        this.projects = projects;
    }

    /**
     * @param licenseManager to set
     */
    public void setLicenseManager(final LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** The cache manager. */
    private CacheAccess cacheManager;

    /**
     * Set cache manager.
     * 
     * @param cacheAccess to set.
     */
    public void setCacheManager(final CacheAccess cacheAccess) {
        this.cacheManager = cacheAccess;
    }

    /**
     * Set LocalizedStrings.
     * 
     * @param localizedStrings LocalizedStrings to set.
     */
    public void setLocalizedStrings(final LocalizedStringsImpl localizedStrings) {
        this.localizedStrings = localizedStrings;
    }

    /**
     * @return cacheManager
     */
    public CacheAccess getCacheManager() {
        return this.cacheManager;
    }

    /**
     * @return localizedStrings
     */
    public LocalizedStringsImpl getLocalizedStrings() {
        return this.localizedStrings;
    }

    /**
     * Get the webAppPath.
     * 
     * @return webAppPath String
     */
    public String getWebAppPath() {
        return this.webAppPath;
    }

    /**
     * Set the webAppPath.
     * 
     * @param webAppPath String to set
     */
    public void setWebAppPath(final String webAppPath) {
        this.webAppPath = webAppPath;
    }

    /**
     * Get the Culture Infos.
     * 
     * @return culture Infos Map
     */
    public Map<String, String> getCultureInfos() {
        return this.cultureInfos;
    }

    /**
     * Get the debug status.
     * 
     * @return true if in debug mode; false otherwise
     */
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Set the debug attribute.
     * 
     * @param debug the debug entity attribute to set
     */
    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    /**
     * Actions after adding projects. Check activities to domains reassignment.
     */
    public void afterAddProjects() {
        final CheckActivityToDomainReassignment checkActivityToDomainReassignment =
                new CheckActivityToDomainReassignment();
        for (final Project.Immutable project : this.projects) {
            if (!project.isOpen()) {
                continue;
            }
            final Database.Immutable coreDatabase = project.findDatabase(DatabaseRole.SCHEMA.toString());
            Assert.notNull(coreDatabase, stringTable[7]);

            // Set the core user session for this thread.
            final UserSession.Immutable coreUserSession = project.loadCoreUserSession();
            ContextStore.get().setUserSession(coreUserSession);

            // Check activities to domains reassignment.
            final List<Activity> activities = ActivityLoader.loadActivities(coreDatabase);
            final List<Domain> domains = DomainLoader.loadDomains(coreDatabase);
            checkActivityToDomainReassignment.check(activities);

            // Enable activities and domains to match the license.
            enableLicensedActivities(activities);
            enableLicensedDomains(domains);

            // Store the loaded data in the project.
            ((ProjectImpl) project).addActivities(activities);
            ((ProjectImpl) project).addDomains(domains);

            // Add activity file folders to file categories for context search.
            addActivityFoldersToFileCategories(activities);

            // Load the work-flow rules and update the active ones.
            final WorkflowRulesContainer.ThreadSafe workflowRulesContainer = project.loadWorkflowRules();
            workflowRulesContainer.updateActiveRulesForActivities(project.getActivities(), project.getDomains());

            // Start the workflow rules scheduler.
            workflowRulesContainer.startScheduler();

            ContextStore.get().setUserSession(null);
        }
    }

    /**
     * Enables licensed activities in given list.
     * 
     * @param activities the list of activities to process.
     */
    private void enableLicensedActivities(final List<Activity> activities) {
        final LicenseValues licensedValues = getLicenseManager().getCounters();

        for (final Activity activity : activities) {
            final ActivityLicense activityLicense = licensedValues.getActivityLicense(activity.getActivityId());
            if (activityLicense != null) {
                activity.setEnabled(activityLicense.isEnabled());
            }
        }
    }

    /**
     * Enables licensed domains in given list.
     * 
     * @param domains the list of domains to process.
     */
    private void enableLicensedDomains(final List<Domain> domains) {
        final LicenseValues licensedValues = getLicenseManager().getCounters();

        for (final Domain domain : domains) {
            final DomainLicense domainLicense = licensedValues.getDomainLicense(domain.getDomainId());
            if (domainLicense != null) {
                domain.setEnabled(domainLicense.isEnabled());
            }
        }
    }

    /**
     * Add activity folders to file categories.
     * 
     * @param activities the list of activities
     */
    private void addActivityFoldersToFileCategories(final List<Activity> activities) {
        final List<String> distinctFolderPaths = ActivityLoader.getDistinctActivitySubfolders(activities);

        final StringBuilder activitiesFolderBuilder =
                new StringBuilder().append(getWebAppPath()).append(File.separator).append(stringTable[2]);

        final String activitiesFolder = activitiesFolderBuilder.toString();

        // Add the activity folders to the search directories of the matching file categories.
        final Hashtable fileCategories = getFileCategories();

        for (final Iterator categoryNameIterator = fileCategories.keySet().iterator(); categoryNameIterator
            .hasNext();) {
            final String categoryName = (String) categoryNameIterator.next();

            if (categoryName.equalsIgnoreCase(stringTable[3])
                    || categoryName.equalsIgnoreCase(stringTable[0])) {
                final FileCategoryImpl fileCategory = (FileCategoryImpl) fileCategories.get(categoryName);

                if (this.logger.isDebugEnabled()) {
                    this.logger.debug(stringTable[1] + categoryName);
                }

                // Add each activity folder to the search directories list
                for (final String iter : distinctFolderPaths) {
                    final StringBuilder folderPathBuilder =
                            new StringBuilder().append(activitiesFolder).append(iter);

                    final String folderPath = folderPathBuilder.toString();

                    // Add folder to the search directories list
                    fileCategory.getSearchDirectories().add(folderPath);

                    if (this.logger.isDebugEnabled()) {
                        this.logger.debug(folderPath);
                    }
                }
            }
        }
    }

}
