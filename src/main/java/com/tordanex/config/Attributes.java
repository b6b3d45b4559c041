package com.tordanex.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds named attribute values, such as the performance counters of a session.
 */
public class Attributes {

    /**
     * Attribute values by name. Callers synchronize on this map when they update it.
     */
    private final Map attributes = new HashMap();

    /**
     * Get the attribute values.
     * 
     * @return Map of attribute values by name.
     */
    public Map getAttributes() {
        return this.attributes;
    }
}
