package com.tordanex.jobmanager;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link EventHandlerContext}.
 */
public class EventHandlerContextImpl implements EventHandlerContext {

    /**
     * This is a Map of input name/value pairs. {@link #getInputs()} exposes it as a read
     * only Map.
     */
    protected final Map<String, Object> inputs = new HashMap<String, Object>();

    /**
     * This is a Map of response name/value pairs. It starts with the response Map given to
     * the constructor. Any new parameters or changes to parameters are set into this Map.
     */
    protected final Map<String, Object> response = new HashMap<String, Object>();

    /** Map taken from the input or response parameters, searched as a last resort. */
    protected Map fields = null;

    /** Map taken from the input or response parameters, searched as a last resort. */
    protected Map fieldValues = null;

    /** A Xml context containing parameter values, or null. */
    protected Xml.Immutable backingXmlContext;

    /** Name of the parameter that carries the view format version. */
    protected static final String INPUT_VERSION = decode("");

    /**
     * Text that makes a parameter worth looking up in the backing xml when the view format
     * version is not 1.
     */
    private static final String OLD_VERSION_SEPERATED = decode("");

    /** Version of the view format, used for backwards compatibility. */
    protected int version = 1;

    /**
     * Cached values of parameters that were retrieved from the xml, so that we don't have
     * to query over again.
     */
    protected Map cachedXmlParameters = new HashMap();

    /**
     * Creates a context from copies of the given input and response Maps.
     * 
     * @param inputMap input parameters, or null
     * @param responseMap response parameters, or null
     */
    public EventHandlerContextImpl(final Map inputMap, final Map responseMap) {
        if (inputMap != null) {
            this.inputs.putAll(inputMap);
        }
        if (responseMap != null) {
            this.response.putAll(responseMap);
        }
        if (parameterExists(decode(""))) {
            final Object object = getParameter(decode(""));
            if (object instanceof Map) {
                this.fields = (Map) object;
            }
        }
        if (parameterExists(decode(""))) {
            final Object object = getParameter(decode(""));
            if (object instanceof Map) {
                this.fieldValues = (Map) object;
            }
        }
        determineViewFormatVersion();
    }

    /**
     * A copy constructor.
     * 
     * @param context One context to clone from
     */
    public EventHandlerContextImpl(final EventHandlerContext context) {
        this(context.getInputs(), context.getResponse());

        if (context instanceof EventHandlerContextImpl) {
            final EventHandlerContextImpl otherContext = (EventHandlerContextImpl) context;

            // insert backing xml information
            setBackingXmlContext(otherContext.getBackingXmlContext());

        }
    }

    /**
     * Setter for the field <code>backingXmlContext</code>.
     * 
     * @param backingXmlContext
     */
    public void setBackingXmlContext(final Xml.Immutable backingXmlContext) {
        this.backingXmlContext = backingXmlContext;
    }

    /**
     * Return the field <code>backingXmlContext</code>.
     * 
     * @return the backingXmlContext
     */
    public Xml.Immutable getBackingXmlContext() {
        return this.backingXmlContext;
    }

    /**
     * Returns the view format version.
     * 
     * @return the parameter version
     */
    public int getViewFormatVersion() {
        return this.version;
    }

    /**
     * Gets a parameter from the response or input map.
     * 
     * @param name the name of the parameter
     * @return the parameter or null if it doesn't exist
     */
    @Override
    public Object getOwnParameter(final String name) {
        // The response is looked at first, then the inputs.
        Object param = this.response.get(name);
        if (param == null) {
            param = this.inputs.get(name);
        }

        return param;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist
     */
    @Override
    public Object getParameter(final String name) throws ExceptionBase {
        if (!parameterExists(name)) {
            throw new ExceptionBase(decode("") + name + decode(""));
        }

        Object param = getOwnParameter(name);
        if (param == null) {
            // check the backing xml, if it is worth it...
            if (shouldCheckBackingXml(name)) {
                param = getBackingAttribute(name);
            }
        }

        if (param == null) {
            param = getParameterWithPartialKeyName(name, this.response);
        }

        if (param == null) {
            param = getParameterWithPartialKeyName(name, this.inputs);
        }

        if (param == null) {
            param = getFromFields(name);
        }

        return param;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public Object getParameter(final String name, final Object defaultValue) throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getParameter(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist
     */
    @Override
    public String getString(final String name) throws ExceptionBase {
        String result = null;
        final Object o = getParameter(name);
        if (o == null) {
            return result;
        }

        if (o instanceof String) {
            result = (String) o;
        } else {
            result = o.toString();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public String getString(final String name, final String defaultValue) throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getString(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist
     */
    @Override
    public boolean getBoolean(final String name) throws ExceptionBase {
        boolean result = false;
        final Object o = getParameter(name);
        if (o instanceof String) {
            result = new Boolean((String) o).booleanValue();
        } else if (o instanceof Number) {
            result = ((Number) o).intValue() > 0 ? true : false;
        } else if (o instanceof Boolean) {
            result = ((Boolean) o).booleanValue();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public boolean getBoolean(final String name, final boolean defaultValue)
            throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getBoolean(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist
     */
    @Override
    public int getInt(final String name) throws ExceptionBase {
        int result = 0;
        final Object o = getParameter(name);
        if (o instanceof String) {
            result = Integer.parseInt((String) o);
        } else if (o instanceof Number) {
            result = ((Number) o).intValue();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public int getInt(final String name, final int defaultValue) throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getInt(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist
     */
    @Override
    public double getDouble(final String name) throws ExceptionBase {
        double result = 0;
        final Object o = getParameter(name);
        if (o instanceof String) {
            result = Double.parseDouble((String) o);
        } else if (o instanceof Number) {
            result = ((Number) o).doubleValue();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public double getDouble(final String name, final double defaultValue) throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getDouble(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public JSONObject getJSONObject(final String name) throws ExceptionBase {
        JSONObject jsonObject = null;
        final String json = getString(name);
        try {
            jsonObject = new JSONObject(json);
        } catch (final JSONException e) {
            throw new ExceptionBase(null, json, e);
        }
        return jsonObject;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public JSONObject getJSONObject(final String name, final JSONObject defaultValue)
            throws ExceptionBase {
        if (!parameterExists(name)) {
            return defaultValue;
        }
        return getJSONObject(name);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public JSONArray getJSONArray(final String name) throws ExceptionBase {
        JSONArray jsonArray = null;
        final String json = getString(name);
        try {
            jsonArray = new JSONArray(json);
        } catch (final JSONException e) {
            throw new ExceptionBase(null, json, e);
        }
        return jsonArray;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase
     */
    @Override
    public void getDataRecordValues(final DataRecord record) throws ExceptionBase {
        if (parameterExists(decode(""))) {
            final JSONObject rec = getJSONObject(decode(""));
            JSONObject oldRec = null;
            if (parameterExists(decode(""))) {
                oldRec = getJSONObject(decode(""));
            }
            final boolean fromJsonOption =
                    parameterExists(decode("")) ? getBoolean(decode("")) : false;
            record.fromJSON(rec, oldRec, fromJsonOption);
        } else if (parameterExists(decode(""))) {
            final JSONObject recs = getJSONObject(decode(""));
            record.fromJSON(recs);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws ExceptionBase if the parameter does not exist or is not a Map
     */
    @Override
    public Map getParameters(final String name) throws ExceptionBase {
        final Object o = getParameter(name);
        if (!(o instanceof Map)) {
            throw new ExceptionBase(decode("") + name + decode("")
                    + o.getClass().getName());
        }
        return Collections.unmodifiableMap((Map) o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getInputs() {
        return Collections.unmodifiableMap(this.inputs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getResponse() {
        return Collections.unmodifiableMap(this.response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean parameterExists(final String name) {
        boolean found = getOwnParameter(name) != null;
        if (!found) {
            // check the backing xml, if it is worth it...
            if (shouldCheckBackingXml(name)) {
                found = StringUtil.notNullOrEmpty(getBackingAttribute(name));
            }
        }
        if (!found) {
            found = parameterExistsWithPartiallyKey(name, this.inputs);
        }
        if (!found) {
            found = parameterExistsWithPartiallyKey(name, this.response);
        }
        if (!found) {
            found =
                    this.fields != null && this.fields.containsKey(name) || this.fieldValues != null
                            && this.fieldValues.containsKey(name);

        }

        if (!found) {
            found = parameterExistsWithPartiallyKey(name, this.fields);
        }
        if (!found) {
            found = parameterExistsWithPartiallyKey(name, this.fieldValues);
        }
        return found;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean parameterExistsNotEmpty(final String name) {
        boolean notEmpty = false;
        if (parameterExists(name)) {
            notEmpty = StringUtil.notNullOrEmpty(getParameter(name));
        }

        return notEmpty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addInputParameter(final String name, final Object value) {
        this.inputs.put(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeInputParameter(final String name) {
        this.inputs.remove(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addResponseParameter(final String name, final Object value) {
        this.response.put(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeResponseParameter(final String name) {
        this.response.remove(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAllResponseParameters(final EventHandlerContext context) {
        this.response.putAll(context.getResponse());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponse(final DataRecord record) {
        final JSONObject result = new JSONObject();
        final JSONArray recs = new JSONArray();
        if (record != null) {
            recs.put(record.toJSON());
        }
        result.put(decode(""), recs);
        result.put(decode(""), decode(""));
        result.put(EventHandlerContextImpl.INPUT_VERSION, decode(""));
        addResponseParameter(decode(""), result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponse(final DataSet record) {
        final JSONObject dataSetJsonObject = record.toJSON();
        addResponseParameter(decode(""), dataSetJsonObject.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponse(final List list) {
        final JSONArray result = EventHandlerBase.toJSONArray(list);
        addResponseParameter(decode(""), result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponse(final Map map) {
        final JSONObject result = EventHandlerBase.toJSONObject(map);
        addResponseParameter(decode(""), result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponse(final JSONObject jsonObject) {
        addResponseParameter(decode(""), jsonObject.toString());
    }

    /**
     * Discover what version of the view format we are speaking with the client over.
     */
    private void determineViewFormatVersion() {
        final String versionInString = (String) getOwnParameter(EventHandlerContextImpl.INPUT_VERSION);
        final boolean isNewVersion = StringUtil.notNull(versionInString).startsWith("");
        this.version = isNewVersion ? 2 : 1;
    }

    /**
     * Determine if parsing the parameter name from an xml stored in the backing context is
     * worth it.
     * 
     * @param name Parameter name to check
     * @return true if the parameter might be worth parsing from the xml.
     */
    private boolean shouldCheckBackingXml(final String name) {
        return this.version == 1 || name.contains(EventHandlerContextImpl.OLD_VERSION_SEPERATED);
    }

    /**
     * Get an attribute out of the backing xml context.
     * 
     * @param name Name of the attribute
     * @return value of the attribute, possiblly null.
     */
    private Object getBackingAttribute(final String name) {
        if (this.backingXmlContext == null) {
            return null;
        }
        if (this.cachedXmlParameters.containsKey(name)) {
            return this.cachedXmlParameters.get(name);
        }
        final Object param = this.backingXmlContext.getAttribute(name);
        this.cachedXmlParameters.put(name, param);

        return param;
    }

    /**
     * Gets the parameter from the fields Map.
     * 
     * @param name the name of the desired parameter
     * @return the parameter or null if it cannot be discovered
     */
    private Object getFromFields(final String name) {
        Object param = null;
        if (this.fields != null && !this.fields.isEmpty()) {
            param = this.fields.get(name);

            if (param == null) {
                param = getParameterWithPartialKeyName(name, this.fields);
            }
        }

        if (param == null && this.fieldValues != null && !this.fieldValues.isEmpty()) {
            param = this.fieldValues.get(name);

            if (param == null) {
                param = getParameterWithPartialKeyName(name, this.fieldValues);
            }
        }

        return param;
    }

    /**
     * Finds a parameter whose key ends with the given part or is contained in it.
     * 
     * @param keyPart the part of the key to search for
     * @param map the Map to search in
     * @return true if a parameter was found
     */
    private boolean parameterExistsWithPartiallyKey(final String keyPart, final Map map) {
        boolean exists = false;
        if (StringUtil.notNullOrEmpty(keyPart) && map != null && !map.isEmpty()) {
            for (final Iterator i = map.entrySet().iterator(); i.hasNext();) {
                final Entry e = (Entry) i.next();
                final String key = e.getKey().toString();
                if (key.endsWith("" + keyPart) || keyPart.indexOf("" + key) != -1) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    /**
     * Finds a parameter whose key ends with the given part or is contained in it.
     * 
     * @param keyPart the part of the key to search for
     * @param map the Map to search in
     * @return the parameter or null if one could not be determined
     */
    private Object getParameterWithPartialKeyName(final String keyPart, final Map map) {
        Object param = null;
        if (StringUtil.notNullOrEmpty(keyPart) && map != null && !map.isEmpty()) {
            for (final Iterator i = map.entrySet().iterator(); i.hasNext();) {
                final Entry e = (Entry) i.next();
                final String key = e.getKey().toString();
                if (key.endsWith("" + keyPart) || keyPart.indexOf("" + key) != -1) {
                    param = e.getValue();
                    break;
                }
            }
        }

        return param;
    }

    /**
     * Decodes a string constant with a rotating XOR key.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
