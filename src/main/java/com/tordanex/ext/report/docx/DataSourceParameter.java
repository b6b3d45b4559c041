package com.tordanex.ext.report.docx;

/**
 * A parameter handed from a parent panel to the data sources of its child panels: its name, value
 * and type.
 */
public class DataSourceParameter {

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
    private String type;

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * @return name and value, for the debug log.
     */
    @Override
    public String toString() {
        return this.name + '=' + this.value;
    }
}
