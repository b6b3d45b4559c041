package com.tordanex.config;

import com.tordanex.controller.Message;
import com.tordanex.core.event.data.IDataEventListener;
import com.tordanex.db.CachedArrayList;
import com.tordanex.ext.fileaccess.FileAccessProvider;
import com.tordanex.jobmanager.WorkflowRulesContainer;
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
import com.tordanex.security.UserAccount;
import com.tordanex.security.UserRole;
import com.tordanex.utility.ExceptionBase;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.context.ApplicationContext;

/**
 * Interface to a Project.
 * 
 * See Project.Immutable for the unmodifiable view of a project.
 * 
 */
public interface Project {
    
    /**
     * Interface to unmodifiable Project.
     */
    interface Immutable extends ContextCacheable.Immutable {
        /**
         * Find User Account.
         * 
         * @param userName user name
         * @return User Account
         * @throws ExceptionBase for application specific checked exceptions
         */
        UserAccount.Immutable findUserAccount(String userName) throws ExceptionBase;
        
        /**
         * Get the user sessions of this project.
         * 
         * @return List of UserSession.Immutable objects
         * @throws ExceptionBase for application specific checked exceptions
         */
        List<UserSession.Immutable> getUserSessions() throws ExceptionBase;
        
        /**
         * @return the project title.
         */
        String getTitle();
        
        /* NOTRANSLATE */
        String getDrawingsFolder();
        
        /* NOTRANSLATE */
        String getGraphicsFolder();
        
        /* NOTRANSLATE */
        String getEnterpriseGraphicsFolder();

        /* NOTRANSLATE */
        String getDrawingsFolderForSmartClient();
        
        /* NOTRANSLATE */
        String getEnterpriseGraphicsFolderForSmartClient();
        
        /**
         * <p>
         * isUseDocumentManagementForDrawings.
         * </p>
         * 
         * @return true, if document management is used for drawings
         */
        boolean isUseDocumentManagementForDrawings();
        
        /**
         * <p>
         * isVatAndMultiCurrencyEnabled.
         * </p>
         * 
         * @return true, if VAT and multi-currency are enabled
         */
        boolean isVatAndMultiCurrencyEnabled();
        
        /**
         * Returns a flag to indicate whether areas and lengths should be converted to user area and
         * length units for display to user.
         * 
         * @return true if areas and lengths will be converted to user units.
         */
        boolean isConvertAreasAndLengthsToUserUnits();
        
        /**
         * @return whether or not changes should cascade.
         */
        boolean isCascadeChanges();
        
        /**
         * @return Units object.
         */
        Units getUnits();
        
        /**
         * @return Base Units object.
         */
        BaseUnits getBaseUnits();
        
        /**
         * Returns the project-specific logo file.
         * 
         * @return name of logo file
         */
        String getLogoFile();
        
        /**
         * @return A ProjectType object representing the project type.
         */
        ProjectType getProjectType();
        
        /**
         * @return the database engine type of this project.
         */
        DatabaseEngineType getDatabaseEngineType();
        
        /**
         * @return the database file.
         */
        String getDatabaseFile();
        
        /**
         * All fields that are marked as translatable, keyed by name.
         * 
         * @return Map of translatable fields
         */
        public Map getTranslatableFieldsByName();
        
        /**
         * @return WorkflowRulesContainer of this project.
         */
        WorkflowRulesContainer.ThreadSafe getWorkflowRules();
        
        /**
         * Reload Workflow Rules and return the loaded object.
         * 
         * @return Newly loaded WorkflowRulesContainer.
         * @throws ExceptionBase in case of a failure
         */
        WorkflowRulesContainer.ThreadSafe reloadWorkflowRules() throws ExceptionBase;
        
        /**
         * Load or return Workflow Rules.
         * 
         * @return loaded WorkflowRulesContainer.
         * @throws ExceptionBase in case of a failure
         */
        WorkflowRulesContainer.ThreadSafe loadWorkflowRules() throws ExceptionBase;
        
        /**
         * Load or return Workflow Rules.
         * 
         * @param reloadIfDirty whether to reload the rules if they are dirty
         * @return Newly loaded or currently accessed WorkflowRulesContainer.
         * @throws ExceptionBase in case of a failure
         */
        WorkflowRulesContainer.ThreadSafe loadWorkflowRules(boolean reloadIfDirty)
                throws ExceptionBase;
        
        /**
         * This method creates WorkflowRulesContainer from the xml in memory.
         * 
         * @param root root element of the rules xml
         * @return WorkflowRulesContainer constructed from the xml
         * @throws ExceptionBase in case of a failure
         */
        WorkflowRulesContainer.ThreadSafe loadWorkflowRules(Element root) throws ExceptionBase;
        
        /**
         * Supply table structure information.
         * 
         * @return table structure
         * @param tableName table name
         * @throws ExceptionBase for unexpected errors
         */
        TableDef.ThreadSafe loadTableDef(String tableName) throws ExceptionBase;
        
        /**
         * Load table defs.
         * 
         * @param locale language settings to use for reading the labels
         * @throws ExceptionBase on failure
         * @return list of table definitions for project.
         */
        CachedArrayList.Immutable loadTables(Locale locale) throws ExceptionBase;
        
        /**
         * Load the security groups.
         * 
         * @param locale language settings to use
         * @return the Security Groups
         * @throws ExceptionBase on failure
         */
        CachedArrayList.Immutable loadSecurityGroups(final Locale locale) throws ExceptionBase;
        
        /**
         * <p>
         * loadUserAccount.
         * </p>
         * 
         * @param userName first argument.
         * @param password second arguments.
         * @param anonymous if anonymous user is allowed
         * @return new instance of UserAccount.Immutable.
         * @throws ExceptionBase for checked exceptions like invalid password.
         */
        UserAccount.Immutable loadUserAccount(String userName, String password, boolean anonymous)
                throws ExceptionBase;
        
        /**
         * <p>
         * toString.
         * </p>
         */
        String toString();
        
        /**
         * Action event handler for this context.
         */
        Document onAction(final Message identifier) throws ExceptionBase;
        
        /**
         * Load the core user session.
         * 
         * @return core user session.
         * @throws ExceptionBase for checked exceptions
         */
        UserSession.Immutable loadCoreUserSession() throws ExceptionBase;
        
        /**
         * Load a user session.
         * 
         * @param userName user name.
         * @param password password.
         * @param currentWebLanguage - the locale of the current webtier session
         * @return new User Session.
         */
        UserSession.Immutable loadUserSession(String userName, String password,
                String currentWebLanguage);
        
        /**
         * Find a user role.
         * 
         * @param roleName name of the role
         * @return UserRole
         */
        UserRole.Immutable findUserRole(String roleName) throws ExceptionBase;
        
        /**
         * @return activity parameter manager.
         */
        IActivityParameterManager getActivityParameterManager() throws ExceptionBase;
        
        /**
         * Check if the project is opened.
         * 
         * @return true if not closed.
         */
        boolean isOpen();
        
        /**
         * @return the last child Spring ApplicationContext.
         */
        ApplicationContext getLastChildContext();
        
        /**
         * @return Map of ActivityIds to Activities.
         */
        Map<String, Activity> getActivities();
        
        /**
         * @return Map of Domains.
         */
        Map<String, Domain> getDomains();

        /**
         * Clear cached table defs.
         */
        void clearCachedTableDefs();
        
        /**
         * @return file access provider for drawings resources
         */
        FileAccessProvider getFileAccessProviderForDrawings();
        
        /**
         * @return file access provider for enterprise graphics resources
         */
        FileAccessProvider getFileAccessProviderForEnterpriseGraphics();
        
        /**
         * @return List of IDataEventListener objects.
         */
        List<IDataEventListener> getDataEventListeners();
        
        /**
         * @return The Currencies configuration.
         */
        public Currencies getCurrencies();
        
        /**
         * @return The Budget Currency.
         */
        public Currency getBudgetCurrency();
        
        /**
         * @return The Currency Conversions configuration.
         */
        public CurrencyConversions getCurrencyConversions();
    }
}
