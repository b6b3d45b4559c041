package com.tordanex.config;

import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.model.licensing.processor.CheckViewRenderingRequest;
import com.tordanex.model.processor.translator.MessageSource;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.jcache.CacheAccess;

/**
 * Context Configuration Manager.
 * <p>
 *
 * Contains the configuration information of the installation:
 * <ul>
 * <li>Projects
 * <li>CacheManager
 * <li>Localized Strings
 * <li>FileCategories
 * </ul>
 */
public interface ConfigManager {

    /**
     * Immutable interface.
     */
    public interface Immutable extends ContextCacheable.Immutable, MessageSource {

        CheckViewRenderingRequest getCheckViewRenderingRequest();
        
        /**
         * Get the debug attribute.
         * 
         * @return debug attribute
         */
        boolean isDebug();

        /**
         * Get the webAppPath.
         * 
         * @return webAppPath String
         */
        String getWebAppPath();

        /**
         * Get the CacheAccess.
         * 
         * @return CacheAccess
         */
        CacheAccess getCacheManager();

        /**
         * Get the LicenseManager.
         * 
         * @return LicenseManager
         */
        LicenseManager getLicenseManager();

        /**
         * Get the Projects.
         * 
         * @return Projects ArrayList
         */
        ArrayList<Project.Immutable> getProjects();

        /**
         * Get active Projects.
         * 
         * @return active Projects List
         */
        List<Project.Immutable> getActiveProjects();
        
        /**
         * Find a Project based on the name. If not found, return null;
         * 
         * @param name
         * @return Project
         */
        Project.Immutable findProject(String name);
        
        /**
         * Find the first active Project among the configured Projects. If not found, return null;
         * 
         * @return Project
         */
        Project.Immutable findFirstActiveProject();
        
        /**
         * Get the locales.
         * 
         * @return HashMap
         * @throws ExceptionBase
         */
        HashMap getLocales() throws ExceptionBase;

        /**
         * Get the LocalizedStrings.
         * 
         * @return LocalizedStrings
         */
        LocalizedStringsImpl getLocalizedStrings();

        /**
         * Get the Culture Infos.
         * 
         * @return culture Infos
         */
        Map<String, String> getCultureInfos();

    }

    /**
     * Mutable interface.
     */
    public interface Mutable extends ConfigManager.Immutable {

        /**
         * Set cache manager.
         * 
         * @param cacheManager : cache to set.
         */
        void setCacheManager(CacheAccess cacheManager);

        /**
         * Set file categories.
         * 
         * @param fileCategories hashtable of file categories.
         */
        void setFileCategories(Hashtable fileCategories);

        /**
         * Set projects.
         * 
         * @param projects ArrayList.
         */
        void setProjects(ArrayList projects);

        /**
         * Set LocalizedStrings.
         * 
         * @param localizedStrings LocalizedStrings to set.
         */
        void setLocalizedStrings(LocalizedStringsImpl localizedStrings);

        /**
         * Set the debug attribute.
         * 
         * @param debug
         */
        void setDebug(boolean debug);

        /**
         * Destroy the Mutable context.
         * 
         * @throws ExceptionBase
         */
        void destroy() throws ExceptionBase;

        /**
         * Flag for synchronized interface.
         * 
         */
        public interface Synchronized {
        }

        /**
         * Actions after adding projects.
         */
        void afterAddProjects();

        /**
         * Set license manager.
         * 
         * @param licenseManager
         */
        void setLicenseManager(LicenseManager licenseManager);

    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends ConfigManager.Immutable, ConfigManager.Mutable.Synchronized {
    }

}
