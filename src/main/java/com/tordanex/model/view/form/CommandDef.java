package com.tordanex.model.view.form;

import com.tordanex.model.AbstractModelObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 
 * Defines one command.
 */
public class CommandDef extends AbstractModelObject implements InitializingBean, Cloneable {

    /**
     * Command properties.
     */
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final CommandDef clone = (CommandDef) super.clone();
        clone.properties = new HashMap<String, String>();

        clone.properties.putAll(this.properties);

        // indicate that we have cloned
        clone.afterClone();

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

    /**
     * @param name Property name.
     * @param value Property value.
     */
    public void addProperty(final String name, final String value) {
        this.properties.put(name, value);
    }

    /**
     * Property accessor.
     * 
     * @return Property collection.
     */
    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(this.properties);
    }
}
