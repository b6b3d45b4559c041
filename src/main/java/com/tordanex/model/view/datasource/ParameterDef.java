package com.tordanex.model.view.datasource;

import com.tordanex.model.AbstractModelObject;

/**
 * A parameter of a data source: a named value used in the restrictions and queries of the data
 * source.
 * 
 */
public class ParameterDef extends AbstractModelObject implements Cloneable {

    /**
     * Types of parameter values: the data types of data source fields, or VERBATIM for a value
     * inserted into the SQL as it is.
     * 
     */
    public enum ParameterType {
        /** Character data. */
        STRING,
        /** Integer number. */
        INTEGER,
        /** Number. */
        DOUBLE,
        /** Date. */
        DATE,
        /** Time of day. */
        TIME,
        /** SQL text inserted as it is. */
        VERBATIM;

        /**
         * Returns the parameter type with the given name (case is ignored).
         * 
         * @param name type name
         * @return the parameter type, STRING if the name is not a type name
         */
        public static ParameterType fromString(final String name) {
            for (final ParameterType type : values()) {
                if (type.toString().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return STRING;
        }
    }

    /**
     * Parameter name.
     */
    private String name;

    /**
     * Parameter value.
     */
    private Object value;

    /**
     * Parameter type.
     */
    private ParameterType parameterType = ParameterType.STRING;

    /**
     * Constructs ParameterDef.
     */
    public ParameterDef() {
        super();
    }

    /**
     * Constructs ParameterDef.
     * 
     * @param name parameter name
     * @param value parameter value
     * @param parameterType parameter type
     */
    public ParameterDef(final String name, final Object value, final ParameterType parameterType) {
        super();
        this.name = name;
        this.value = value;
        this.parameterType = parameterType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final ParameterDef obj = (ParameterDef) super.clone();
        obj.afterClone();
        return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getClass().getName() + '|' + this.name + '|' + this.value + '|'
                + this.parameterType;
    }

    /**
     * Returns the parameter name.
     * 
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the parameter name.
     * 
     * @param name the name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns the parameter value.
     * 
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Sets the parameter value.
     * 
     * @param value the value
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * Returns the parameter type.
     * 
     * @return the type
     */
    public ParameterType getParameterType() {
        return this.parameterType;
    }

    /**
     * Sets the parameter type.
     * 
     * @param parameterType the type
     */
    public void setParameterType(final ParameterType parameterType) {
        this.parameterType = parameterType;
    }
}
