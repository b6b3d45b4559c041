package com.tordanex.datasource.data;

import org.json.JSONObject;

/**
 * <p>
 * Base of the JSON serializable data sets returned to the client: a list of records, a grid, or
 * the one- and two-dimensional sets of grouped records. Each set names its type in its JSON
 * object.
 * </p>
 */
public abstract class DataSet {

    /**
     * Strings used by this class: [0] key of the data set type.
     */
    private static final String[] STRINGS = { "" };

    /**
     * Returns the type of this data set.
     *
     * @return the type name
     */
    protected abstract String getType();

    /**
     * Creates the JSON object of this data set. Subclasses add their own content.
     *
     * @return JSONObject
     */
    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put(STRINGS[0], getType());

        return json;
    }
}
