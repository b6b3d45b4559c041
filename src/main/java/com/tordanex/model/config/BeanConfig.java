package com.tordanex.model.config;

import java.util.Map;

/**
 * 
 * <p>
 * Holds the configuration of a Spring bean, as passed to clients: the name of its class and the
 * values of the requested properties, by property name.
 * <p>
 * 
 * Exceptions: none.
 * 
 */
public class BeanConfig {
    private String beanClass;

    private Map<String, Object> beanProperties;

    /**
     * @return the name of the bean's class
     */
    public String getBeanClass() {
        return this.beanClass;
    }

    /**
     * @param beanClass the name of the bean's class
     */
    public void setBeanClass(final String beanClass) {
        this.beanClass = beanClass;
    }

    /**
     * @return the values of the bean's properties, by property name
     */
    public Map<String, Object> getBeanProperties() {
        return this.beanProperties;
    }

    /**
     * @param beanProperties the values of the bean's properties, by property name
     */
    public void setBeanProperties(final Map<String, Object> beanProperties) {
        this.beanProperties = beanProperties;
    }
}
