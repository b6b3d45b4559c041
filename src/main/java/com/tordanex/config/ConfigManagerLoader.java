package com.tordanex.config;

import com.tordanex.model.licensing.LicenseManagerLoader;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jcache.CacheAccess;
import javax.jcache.CacheAccessFactory;

import org.dom4j.Element;

/**
 * Creates the configuration manager: reads the configuration file of the configuration folder of the
 * web application, with its file categories, and loads the projects that it declares, each with its
 * databases.
 */
public class ConfigManagerLoader extends ClassCreator {

    /**
     * Hidden names: 0 the configuration file (in the configuration folder), 1 XPath of the project
     * elements, 2 attribute of the project name, 3 the license file (in the configuration folder).
     */
    private static final String[] names = { "", "", "", "" };

    /**
     * Create the configuration manager.
     * 
     * @param loadProjects true to load the projects (and their databases).
     * @param afterAddProjects true to perform the actions after adding the projects (activities, domains
     *            and workflow rules of the open projects, as the license allows).
     * @return the configuration manager.
     * @throws ExceptionBase if the configuration cannot be read.
     */
    public static ConfigManager.Immutable createConfigManager(final boolean loadProjects,
            final boolean afterAddProjects) throws ExceptionBase {
        return new ConfigManagerLoader().create(loadProjects, afterAddProjects);
    }

    /**
     * Create the configuration manager.
     * 
     * @param loadProjects true to load the projects.
     * @param afterAddProjects true to perform the actions after adding the projects.
     * @return the configuration manager.
     * @throws ExceptionBase if the configuration cannot be read.
     */
    private ConfigManager.Immutable create(final boolean loadProjects, final boolean afterAddProjects)
            throws ExceptionBase {
        final File configDir = FileUtil.determineConfigDir();

        final ConfigManagerImpl configManager = new ConfigManagerImpl();
        // the web application holds WEB-INF, which holds the configuration folder
        configManager.setWebAppPath(configDir.getParentFile().getParent());

        final CacheAccess cache = CacheAccessFactory.getInstance().getCache();
        configManager.setCacheManager(cache);
        configManager.setCacheAccess(new CacheAccessImpl(cache));

        final String configFile = new File(configDir, names[0]).getPath();
        Utility.loadXML(true, null, configManager, configFile, (String) null);
        configManager.setFilePath(configFile);
        this.loadFileCategories(configManager, configManager.getFileCategories());
        this.log(configManager);

        // the license, before the projects: their activities and domains are enabled as it allows
        configManager.setLicenseManager(
            new LicenseManagerLoader().load(new File(configDir, names[3]).toURI().toString()));

        configManager.setProjects(new ArrayList());
        if (loadProjects) {
            loadProjects(configManager);
            if (afterAddProjects) {
                configManager.afterAddProjects();
            }
        }
        return configManager;
    }

    /**
     * Load the projects declared in the configuration: each project element becomes the document of its
     * project, which loads its settings, its beans and its databases from it.
     * 
     * @param configManager the configuration manager.
     * @throws ExceptionBase if a project cannot be loaded.
     */
    private void loadProjects(final ConfigManagerImpl configManager) throws ExceptionBase {
        final ArrayList projects = new ArrayList();
        for (final Iterator it = configManager.getDocument().selectNodes(names[1]).iterator(); it.hasNext();) {
            final Element projectElement = (Element) it.next();
            final ClassCreatorParameters parameters = new ClassCreatorParameters();
            parameters.setClassName(ProjectImpl.class.getName());
            parameters.setName(projectElement.attributeValue(names[2]));
            parameters.setContextKey(configManager.getKey());
            parameters.setContext(configManager);

            final ProjectImpl project = new ProjectImpl();
            project.setName(parameters.getName());
            project.setKey(parameters.generateKey());
            configManager.load(project, projectElement);
            project.insertTarget(parameters);
            this.log(project);
            projects.add(project);
        }
        configManager.setProjects(projects);
    }
}
