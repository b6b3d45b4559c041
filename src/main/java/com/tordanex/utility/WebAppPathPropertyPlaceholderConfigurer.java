package com.tordanex.utility;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.web.context.ServletContextAware;

/**
 * Property placeholder configurer that resolves, besides the configured properties, the
 * placeholder of the web application path: the real path of the web application in which the
 * Spring context runs.
 * <p>
 * Outside a web application the path is unknown and only the configured properties are resolved.
 * 
 */
public class WebAppPathPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer
        implements ServletContextAware, InitializingBean {

    /**
     * Name of the property holding the web application path.
     */
    private static final String WEB_APP_PATH_PROPERTY = "".intern();

    /**
     * The real path of the web application, or null if unknown.
     */
    private String webAppPath;

    /**
     * Takes the real path of the web application from its servlet context.
     * 
     * @param servletContext the servlet context of the web application
     */
    public void setServletContext(final ServletContext servletContext) {
        final String realPath = servletContext.getRealPath("/");
        this.webAppPath = (realPath == null) ? null : new File(realPath).getPath();
    }

    /**
     * Sets the local properties: the web application path.
     * 
     * @throws Exception never
     */
    public void afterPropertiesSet() throws Exception {
        setProperties(prepareLocalProperties());
    }

    /**
     * Prepares the local properties: the web application path, if known.
     * 
     * @return the local properties
     */
    protected Properties prepareLocalProperties() {
        final Properties properties = new Properties();
        if (this.webAppPath != null) {
            properties.setProperty(WEB_APP_PATH_PROPERTY, this.webAppPath);
        }
        return properties;
    }
}
