package com.tordanex.jobmanager;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.utility.ExceptionBase;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context an event handler runs with: the input parameters of the event and the response
 * parameters that the handler sets. Parameters are looked up in the response first, then in the
 * inputs.
 */
public interface EventHandlerContext {

    /**
     * Get a parameter from the response or the inputs, without any further lookup.
     * 
     * @param name the name of the parameter.
     * @return the parameter, or null if it is not there.
     */
    Object getOwnParameter(String name);

    /**
     * Get a parameter.
     * 
     * @param name the name of the parameter.
     * @return the parameter.
     * @throws ExceptionBase if the parameter does not exist.
     */
    Object getParameter(String name) throws ExceptionBase;

    /**
     * Get a parameter, or the default value if it does not exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the parameter or the default value.
     * @throws ExceptionBase
     */
    Object getParameter(String name, Object defaultValue) throws ExceptionBase;

    /**
     * Get a parameter as a String.
     * 
     * @param name the name of the parameter.
     * @return the parameter as a String, or null.
     * @throws ExceptionBase if the parameter does not exist.
     */
    String getString(String name) throws ExceptionBase;

    /**
     * Get a parameter as a String, or the default value if it does not exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the parameter as a String or the default value.
     * @throws ExceptionBase
     */
    String getString(String name, String defaultValue) throws ExceptionBase;

    /**
     * Get a parameter as a boolean.
     * 
     * @param name the name of the parameter.
     * @return the parameter as a boolean.
     * @throws ExceptionBase if the parameter does not exist.
     */
    boolean getBoolean(String name) throws ExceptionBase;

    /**
     * Get a parameter as a boolean, or the default value if it does not exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the parameter as a boolean or the default value.
     * @throws ExceptionBase
     */
    boolean getBoolean(String name, boolean defaultValue) throws ExceptionBase;

    /**
     * Get a parameter as an int.
     * 
     * @param name the name of the parameter.
     * @return the parameter as an int.
     * @throws ExceptionBase if the parameter does not exist.
     */
    int getInt(String name) throws ExceptionBase;

    /**
     * Get a parameter as an int, or the default value if it does not exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the parameter as an int or the default value.
     * @throws ExceptionBase
     */
    int getInt(String name, int defaultValue) throws ExceptionBase;

    /**
     * Get a parameter as a double.
     * 
     * @param name the name of the parameter.
     * @return the parameter as a double.
     * @throws ExceptionBase if the parameter does not exist.
     */
    double getDouble(String name) throws ExceptionBase;

    /**
     * Get a parameter as a double, or the default value if it does not exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the parameter as a double or the default value.
     * @throws ExceptionBase
     */
    double getDouble(String name, double defaultValue) throws ExceptionBase;

    /**
     * Get a parameter that holds JSON text as a JSONObject.
     * 
     * @param name the name of the parameter.
     * @return the JSONObject.
     * @throws ExceptionBase if the parameter does not exist or is not a JSON object.
     */
    JSONObject getJSONObject(String name) throws ExceptionBase;

    /**
     * Get a parameter that holds JSON text as a JSONObject, or the default value if it does not
     * exist.
     * 
     * @param name the name of the parameter.
     * @param defaultValue returned if the parameter does not exist.
     * @return the JSONObject or the default value.
     * @throws ExceptionBase if the parameter is not a JSON object.
     */
    JSONObject getJSONObject(String name, JSONObject defaultValue) throws ExceptionBase;

    /**
     * Get a parameter that holds JSON text as a JSONArray.
     * 
     * @param name the name of the parameter.
     * @return the JSONArray.
     * @throws ExceptionBase if the parameter does not exist or is not a JSON array.
     */
    JSONArray getJSONArray(String name) throws ExceptionBase;

    /**
     * Set the field values of the record from the record parameters of this context.
     * 
     * @param record the record to set.
     * @throws ExceptionBase
     */
    void getDataRecordValues(DataRecord record) throws ExceptionBase;

    /**
     * Get a parameter that is a Map, as a read-only Map.
     * 
     * @param name the name of the parameter.
     * @return the read-only Map.
     * @throws ExceptionBase if the parameter does not exist or is not a Map.
     */
    Map getParameters(String name) throws ExceptionBase;

    /**
     * @return the input parameters, read-only.
     */
    Map getInputs();

    /**
     * @return the response parameters, read-only.
     */
    Map getResponse();

    /**
     * Check whether a parameter exists.
     * 
     * @param name the name of the parameter.
     * @return true if it exists.
     */
    boolean parameterExists(String name);

    /**
     * Check whether a parameter exists and is not empty.
     * 
     * @param name the name of the parameter.
     * @return true if it exists and is not empty.
     */
    boolean parameterExistsNotEmpty(String name);

    /**
     * Add or replace an input parameter.
     * 
     * @param name the name of the parameter.
     * @param value the value of the parameter.
     */
    void addInputParameter(String name, Object value);

    /**
     * Remove an input parameter.
     * 
     * @param name the name of the parameter.
     */
    void removeInputParameter(String name);

    /**
     * Add or replace a response parameter.
     * 
     * @param name the name of the parameter.
     * @param value the value of the parameter.
     */
    void addResponseParameter(String name, Object value);

    /**
     * Remove a response parameter.
     * 
     * @param name the name of the parameter.
     */
    void removeResponseParameter(String name);

    /**
     * Add all response parameters of the other context to the response of this one.
     * 
     * @param context the other context.
     */
    void addAllResponseParameters(EventHandlerContext context);

    /**
     * Set the response to the record.
     * 
     * @param record the record, or null.
     */
    void setResponse(DataRecord record);

    /**
     * Set the response to the data set.
     * 
     * @param record the data set.
     */
    void setResponse(DataSet record);

    /**
     * Set the response to the list.
     * 
     * @param list the list.
     */
    void setResponse(List list);

    /**
     * Set the response to the map.
     * 
     * @param map the map.
     */
    void setResponse(Map map);

    /**
     * Set the response to the JSON object.
     * 
     * @param jsonObject the JSON object.
     */
    void setResponse(JSONObject jsonObject);
}
