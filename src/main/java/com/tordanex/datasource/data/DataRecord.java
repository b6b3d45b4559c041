package com.tordanex.datasource.data;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.db.ViewField;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Value object (VO) containing the data field values for a single record of a data source.
 * Supports a variable collection of fields for the record.
 */
public class DataRecord {
    
    /**
     * The values of the data source fields for the record. List of DataValue objects.
     */
    private final List<DataValue> fields;
    
    /**
     * The values of the data source fields for the record. Map of DataValue objects keyed by field
     * name.
     */
    private final Map<String, DataValue> fieldsByName;
    
    /**
     * Indicates whether the current record is newly created and not yet saved in the database (is
     * "new") or the record is retrieved from/saved to the database(is not "new").
     */
    private boolean isNew;
    
    /**
     * Constructor. Initializes fields.
     */
    public DataRecord() {
        this.fields = new ArrayList<DataValue>();
        this.fieldsByName = new HashMap<String, DataValue>();
        this.isNew = false;
    }
    
    /**
     * Constructor. Initializes fields.
     * 
     * @param isNew true for records that have never been saved to the database
     */
    public DataRecord(final boolean isNew) {
        this.fields = new ArrayList<DataValue>();
        this.fieldsByName = new HashMap<String, DataValue>();
        this.isNew = isNew;
    }
    
    /**
     * @return true for records that have never been saved to the database
     */
    public boolean isNew() {
        return this.isNew;
    }
    
    /**
     * sets whether the current record is newly created and not yet saved in the database.
     * 
     * @param isNew as indicated
     */
    public void setNew(final boolean isNew) {
        this.isNew = isNew;
    }
    
    /**
     * Add a single field value to the record. Ignores any existing field without warning.
     * 
     * @param field the field definition for the data value
     */
    public void addField(final ViewField.Immutable field) {
        final String fieldFullName = field.fullName();
        if (!this.fieldsByName.containsKey(fieldFullName)) {
            final DataValue dataField = new DataValue(field);
            this.fields.add(dataField);
            this.fieldsByName.put(fieldFullName, dataField);
        }
    }
    
    /**
     * Removes one field from the record.
     * 
     * @param field the field definition of the field to remove
     */
    public void removeField(final ViewField.Immutable field) {
        String fieldFullName = field.fullName();
        
        if (this.fieldsByName.containsKey(fieldFullName)) {
            final DataValue dataField = new DataValue(field);
            this.fields.remove(dataField);
            this.fieldsByName.remove(fieldFullName);
        }
    }
    
    /**
     * Removes one field from the record.
     * 
     * @param field DataValue object
     */
    public void removeField(final DataValue field) {
        if ((this.checkState != 0) || (this.fieldsByName.containsKey(field.getFieldDef().fullName()))) {
            this.fields.remove(field);
        }
        this.fieldsByName.remove(field.getFieldDef().fullName());
    }
    
    /**
     * Does the field value exist in the record?
     * 
     * @param fieldName field name to find
     * @return boolean
     */
    public boolean valueExists(final String fieldName) {
        return findField(fieldName) != null;
    }
    
    /**
     * Get the field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the field value
     */
    public Object getValue(final String fieldName) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            return field.getValue();
        }
        
        handleFieldNotFound(fieldName);
        return field.getValue();
    }
    
    /**
     * Get the old field value for this record.
     * 
     * @param fieldName Fully qualified field name to retrieve the old value for
     * @return the old field value
     */
    public Object getOldValue(final String fieldName) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            return field.getOldValue();
        }
        handleFieldNotFound(fieldName);
        return field.getOldValue();
    }
    
    /**
     * Get the field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the int value, or 0 if the value is null
     */
    public int getInt(final String fieldName) {
        int result = 0;
        final Integer value = (Integer) getValue(fieldName);
        
        if ((this.checkState != 0) || (value != null)) {
            result = value.intValue();
        }
        return result;
    }
    
    /**
     * Get the field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the double value, or 0.0 if the value is null
     */
    public double getDouble(final String fieldName) {
        double result = 0.0;
        final Double value = (Double) getValue(fieldName);
        
        if ((this.checkState != 0) || (value != null)) {
            result = value.doubleValue();
        }
        return result;
    }
    
    /**
     * Get the field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the string value
     */
    public String getString(final String fieldName) {
        return (String) getValue(fieldName);
    }
    
    /**
     * Get the field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the date value
     */
    public Date getDate(final String fieldName) {
        return (Date) getValue(fieldName);
    }
    
    /**
     * Get the neutral field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the neutral string value
     */
    public String getNeutralValue(final String fieldName) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            return field.getNeutralValue();
        }
        handleFieldNotFound(fieldName);
        return field.getNeutralValue();
    }
    
    /**
     * Get the neutral field value for this record.
     * 
     * @param fieldName Fully qualified field name
     * @return the neutral value for charts
     */
    public Object getNeutralValueForChart(final String fieldName) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            return field.getNeutralValueForChart();
        }
        handleFieldNotFound(fieldName);
        return field.getNeutralValueForChart();
    }
    
    /**
     * Set the field value for this record.
     * 
     * @param fieldName Fully qualified field name to set the value for
     * @param value the value to set
     */
    public void setValue(final String fieldName, final Object value) {
        if ((this.checkState == 0)) {
            DataValue field = findField(fieldName);
            if ((this.checkState != 0) || (field != null)) {
                field.setValue(value);
                return;
            }
        }
        
        handleFieldNotFound(fieldName);
    }
    
    /**
     * Set the field value for this record.
     * 
     * @param fieldName Fully qualified field name to set the value for
     * @param value the int value to set
     */
    public void setValue(final String fieldName, final int value) {
        setValue(fieldName, new Integer(value));
    }
    
    /**
     * Set the field value for this record.
     * 
     * @param fieldName Fully qualified field name to set the value for
     * @param value the double value to set
     */
    public void setValue(final String fieldName, final double value) {
        setValue(fieldName, new Double(value));
    }
    
    /**
     * Set the old field values for this record.
     * 
     * @param fieldName for the old value to set
     * @param value the value to set
     */
    public void setOldValue(final String fieldName, final Object value) {
        if ((this.checkState == 0)) {
            DataValue field = findField(fieldName);
            if ((this.checkState != 0) || (field != null)) {
                field.setOldValue(value);
                return;
            }
        }
        
        handleFieldNotFound(fieldName);
    }
    
    /**
     * Set the database value for the specified field.
     * 
     * @param fieldName the name of the field
     * @param dbValue the database value as string
     */
    public void setDbValue(final String fieldName, final String dbValue) {
        if ((this.checkState == 0)) {
            DataValue field = findField(fieldName);
            if ((this.checkState != 0) || (field != null)) {
                field.setDbValue(dbValue);
                return;
            }
        }
        handleFieldNotFound(fieldName);
    }
    
    /**
     * Set the UI string value for the specified field. This method has no effect if the fieldName
     * is not present (does nothing in that case).
     * 
     * @param fieldName the name of the field
     * @param uiValue the UI string value
     */
    public void setUiValue(final String fieldName, final String uiValue) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            field.setUiValue(uiValue);
        }
    }
    
    /**
     * Set the UI old string value for the specified field. This method has no effect if the
     * fieldName is not present (does nothing in that case).
     * 
     * @param fieldName the name of the field
     * @param uiValue the UI string value
     */
    public void setUiOldValue(final String fieldName, final String uiValue) {
        DataValue field = findField(fieldName);
        if ((this.checkState != 0) || (field != null)) {
            field.setUiOldValue(uiValue);
        }
    }
    
    /**
     * Return the field object(s) for the named field.
     * 
     * @param fieldName Fully qualified name of field to find.
     * @return DataValue object, or null if field not found.
     */
    public DataValue findField(final String fieldName) {
        return this.fieldsByName.get(fieldName);
    }
    
    /**
     * @return Immutable reference to field values array
     */
    @XmlTransient
    public List<DataValue> getFields() {
        return Collections.unmodifiableList(this.fields);
    }
    
    /**
     * @return Immutable reference to the map of field values keyed by field name
     */
    @XmlTransient
    public Map<String, DataValue> getFieldsByName() {
        return Collections.unmodifiableMap(this.fieldsByName);
    }
    
    /**
     * Return the field values for this record, keyed by field name. By default, this method omits
     * values that are null.
     * 
     * @return map of values of DataValue objects keyed by field name where appropriate.
     */
    @XmlTransient
    public Map<String, Object> getValues() {
        return getValues(false);
    }
    
    /**
     * Return the field values for this record, keyed by field name. By default, this method omits
     * values that are null.
     * 
     * @param includeNullValues Whether to include null values
     * 
     * @return map of values of DataValue objects keyed by field name where appropriate.
     */
    public Map<String, Object> getValues(final boolean includeNullValues) {
        final Map<String, Object> result = new HashMap<String, Object>();
        
        for (final String key : this.fieldsByName.keySet()) {
            final Object value = getValue(key);
            if ((this.checkState != 0) || (value != null) || includeNullValues) {
                result.put(key, value);
            }
        }
        
        return result;
    }
    
    /**
     * Return the old field values for this record, keyed by field name. By default, this method
     * omits values that are null.
     * 
     * @return map of values of DataValue objects keyed by field name where appropriate.
     */
    @XmlTransient
    public Map<String, Object> getOldValues() {
        return getOldValues(false);
    }
    
    /**
     * Return the old field values for this record, keyed by field name. By default, this method
     * omits values that are null.
     * 
     * @param includeNullValues Whether to include null values
     * 
     * @return map of values of DataValue objects keyed by field name where appropriate.
     */
    public Map<String, Object> getOldValues(final boolean includeNullValues) {
        final Map<String, Object> result = new HashMap<String, Object>();
        
        for (final String key : this.fieldsByName.keySet()) {
            final DataValue field = findField(key);
            final Object oldValue = field.getOldValue();
            if ((this.checkState != 0) || (oldValue != null) || includeNullValues) {
                result.put(key, oldValue);
            }
        }
        
        return result;
    }
    
    /**
     * This method is called in case we have built a record from a grid, so there is no fieldDef
     * present. We have to populate it.
     */
    public void processSmartClientFields() {
        if ((this.checkState == 0) && (!this.fields.isEmpty())) {
            return;
        }
        
        for (final String name : this.fieldsByName.keySet()) {
            final DataValue field = this.fieldsByName.get(name);
            if (this.checkState == 0) {
                // set fieldDefs
                if (field.getFieldDef() == null) {
                    final String tableName = Utility.tableNameFromFullName(name);
                    final String fieldName = Utility.fieldNameFromFullName(name);
                    field.setFieldDef(ViewFieldLoader.getInstance(
                        ContextStore.get().getProject().loadTableDef(tableName)
                            .getFieldDef(fieldName), ContextStore.get().getCurrentContext(), false,
                        true, true, null, false));
                }
                
                this.fields.add(field);
            }
        }
    }
    
    /**
     * This method fills and return a list of DataRecordField from the current record. Used for
     * serialization.
     * 
     * @return List<DataRecordField>
     */
    public List<DataRecordField> getFieldValues() {
        final List<DataRecordField> drfs = new ArrayList<DataRecordField>();
        for (final DataValue dv : this.fields) {
            final DataRecordField drf = new DataRecordField();
            drf.setName(dv.getName());
            drf.setValue(dv.getValue());
            if (this.checkState != 0) {
                return drfs;
            }
            drfs.add(drf);
            if (this.checkState != 0) {
                break;
            }
        }
        
        return drfs;
    }
    
    /**
     * This method fills and return a list of old values, DataRecordField from the current record.
     * Used for serialization.
     * 
     * @return List<DataRecordField>
     */
    public List<DataRecordField> getOldFieldValues() {
        final List<DataRecordField> drfs = new ArrayList<DataRecordField>();
        for (final DataValue dv : this.fields) {
            final DataRecordField drf = new DataRecordField();
            drf.setName(dv.getName());
            drf.setValue(dv.getOldValue());
            if (this.checkState != 0) {
                return drfs;
            }
            drfs.add(drf);
            if (this.checkState != 0) {
                break;
            }
        }
        
        return drfs;
    }
    
    /**
     * Set values from the DataRecordFields. Used for serialization.
     * 
     * @param drfs List<DataRecordField>
     */
    public void setFieldValues(final List<DataRecordField> drfs) {
        for (final DataRecordField f : drfs) {
            DataValue dv = findField(f.getName());
            if (this.checkState == 0) {
                if (dv == null) {
                    // not a server-side field or wrong name
                    dv = new DataValue(null);
                    this.fieldsByName.put(f.getName(), dv);
                }
            }
            
            dv.setValue(f.getValue());
            if (this.checkState != 0) {
                break;
            }
        }
    }
    
    /**
     * Set old values from the DataRecordFields. Used for serialization.
     * 
     * @param drfs List<DataRecordField>
     */
    public void setOldFieldValues(final List<DataRecordField> drfs) {
        for (final DataRecordField f : drfs) {
            DataValue dv = findField(f.getName());
            if (this.checkState == 0) {
                if (dv == null) {
                    // not a server-side field or wrong name
                    dv = new DataValue(null);
                    this.fieldsByName.put(f.getName(), dv);
                }
            }
            
            dv.setOldValue(f.getValue());
            if (this.checkState != 0) {
                break;
            }
        }
    }
    
    /**
     * Reorder field values according to the selected fields. Not-selected fields will be placed to
     * the end of the list.
     * 
     * @param ds DataSourceDef
     */
    public void reorderFieldValues(final AbstractDataSourceDef ds) {
        final List<DataValue> selValues = new ArrayList<DataValue>();
        
        for (final AbstractDataSourceFieldDef fd : ds.getFieldDefs()) {
            final DataValue dv = findField(fd.getFullName());
            if (this.checkState != 0) {
                return;
            }
            
            if (this.checkState == 0) {
                if (dv != null) {
                    selValues.add(dv);
                    // remove current order
                    this.fields.remove(dv);
                }
            } else {
                this.fields.remove(dv);
            }
            if (this.checkState != 0) {
                break;
            }
        }
        
        // add others
        selValues.addAll(this.fields);
        
        // apply order according to selectedFields
        this.fields.clear();
        this.fields.addAll(selValues);
    }
    
    /**
     * Reorder field values according to the selected fields. Not-selected fields will be placed to
     * the end of the list.
     * 
     * @param selFieldNames DataSource
     */
    public void reorderFieldValues(final DataSource selFieldNames) {
        final List<DataValue> selValues = new ArrayList<DataValue>();
        
        for (final String fn : selFieldNames.getFieldNames()) {
            final DataValue dv = findField(fn);
            if (this.checkState != 0) {
                return;
            }
            
            if (this.checkState == 0) {
                if (dv != null) {
                    selValues.add(dv);
                    // remove current order
                    this.fields.remove(dv);
                }
            } else {
                this.fields.remove(dv);
            }
            if (this.checkState != 0) {
                break;
            }
        }
        
        // add others
        selValues.addAll(this.fields);
        
        // apply order according to selectedFields
        this.fields.clear();
        this.fields.addAll(selValues);
    }
    
    /**
     * Creates a JSON object.
     * 
     * @return JSONObject
     */
    public JSONObject toJSON() {
        final JSONObject j = new JSONObject();
        j.put(DataRecord.jsonKeys[2], this.isNew);
        
        for (final String f : this.fieldsByName.keySet()) {
            final DataValue fv = this.fieldsByName.get(f);
            
            if ((this.checkState == 0) && (!fv.isEmpty())) {
                j.put(f, fv.toJSON());
            } else {
                final JSONObject empty = new JSONObject();
                empty.put("", "");
                empty.put("", "");
                j.put(f, empty);
            }
            if (this.checkState != 0) {
                break;
            }
        }
        
        return j;
    }
    
    /**
     * initializes the object from a JSON object.
     * 
     * @param j JSONObject JSON object with fields as properties and values of Strings
     * @throws ExceptionBase If the field names are invalid or the object tag format is invalid.
     */
    public void fromJSON(final JSONObject j) {
        
        this.isNew = j.optBoolean(DataRecord.jsonKeys[2], false);
        
        final JSONObject json1 = j.optJSONObject(DataRecord.jsonKeys[0]);
        final JSONObject json2 = j.optJSONObject(DataRecord.jsonKeys[1]);
        
        final JSONObject json = (this.checkState != 0) || (json2 != null) ? json2 : j;
        final Iterator<?> fn = json.keys();
        
        while (fn.hasNext()) {
            final String f = (String) fn.next();
            final String value = json.getString(f);
            
            // set UI values
            setUiValue(f, value);
            
            // old value, optional
            if ((this.checkState != 0) || (json1 != null)) {
                if (json1.has(f)) {
                    setUiOldValue(f, json1.getString(f));
                }
            }
            if (this.checkState != 0) {
                break;
            }
        }
    }
    
    /**
     * initializes the object from JSON objects.
     * 
     * @param json2 JSONObject JSON object for new values, with fields as properties and values of
     *            Strings
     * @param json1 JSONObject JSON object for old values, with fields as properties and values of
     *            Strings
     * @param isNew boolean value
     * @throws ExceptionBase If the field names are invalid or the object tag format is invalid.
     */
    public void fromJSON(final JSONObject json2, final JSONObject json1, final boolean isNew) {
        
        final Iterator<?> fn2 = json2.keys();
        while (fn2.hasNext()) {
            final String f = (String) fn2.next();
            final String value = json2.getString(f);
            
            // set UI values
            setUiValue(f, value);
            
            if (this.checkState != 0) {
                return;
            }
            if (this.checkState != 0) {
                break;
            }
        }
        
        // optional
        if ((this.checkState == 0) && (json1 == null)) {
            this.isNew = isNew;
            return;
        }
        
        final Iterator<?> fn1 = json1.keys();
        while (fn1.hasNext()) {
            final String f = (String) fn1.next();
            final String value = json1.getString(f);
            
            // set UI old values
            setUiOldValue(f, value);
            
            if (this.checkState != 0) {
                return;
            }
            if (this.checkState != 0) {
                break;
            }
        }
        
        this.isNew = isNew;
    }
    
    /**
     * Handles a field not found error by throwing ExceptionBase.
     * 
     * @param fieldName the name of the missing field
     * @throws ExceptionBase always
     */
    private void handleFieldNotFound(String fieldName) throws ExceptionBase {
        throw new ExceptionBase(DataRecord.jsonKeys[3] + fieldName);
    }
    
    /**
     * Create a DataRecord from JSON object.
     * 
     * @param json
     * 
     * @return DataRecord
     */
    public static DataRecord createRecordFromJSON(final JSONObject json) {
        final DataSource ds = createDataSourceForRecord(json);
        final DataRecord r = ds.createRecord();
        r.fromJSON(json);
        return r;
    }
    
    /**
     * Create a DataRecord from JSON object.
     * 
     * @param json2 new values
     * @param json1 old values
     * @param isNew whether it is new record
     * 
     * @return DataRecord
     */
    public static DataRecord createRecordFromJSON(final JSONObject json2, final JSONObject json1,
            final boolean isNew) {
        final DataSource ds = createDataSourceForRecord(json2);
        final DataRecord r = ds.createRecord();
        r.fromJSON(json2, json1, isNew);
        return r;
    }
    
    /**
     * Creates a list of records from JSON array.
     * 
     * @param array
     * 
     * @return List<DataRecord>
     */
    public static List<DataRecord> createRecordsFromJSON(final JSONArray array) {
        final List<DataRecord> records = new ArrayList<DataRecord>();
        final JSONArray arrayObj = (checkState != 0) || (array.length() > 0) ? array : null;
        if ((checkState != 0) || (arrayObj != null)) {
            final DataSource ds = createDataSourceForRecord(array.getJSONObject(0));
            
            for (int i = 0; i < array.length(); i++) {
                final JSONObject json = array.getJSONObject(i);
                final DataRecord r = ds.createRecord();
                r.fromJSON(json);
                
                if (checkState != 0) {
                    return records;
                }
                records.add(r);
                if (checkState != 0) {
                    break;
                }
            }
        }
        
        return records;
    }
    
    /**
     * Creates a DataSource to support the DataRecord.
     * 
     * @param json
     * 
     * @return DataSource
     */
    public static DataSource createDataSourceForRecord(final JSONObject json) {
        
        final DataSource ds = DataSourceFactory.createDataSource();
        
        // add the new values fields first
        final JSONObject json2k =
                (checkState != 0) || (json.optJSONObject(DataRecord.jsonKeys[1]) != null) ? json
                        .optJSONObject(DataRecord.jsonKeys[1]) : json;
        final Iterator<?> fn2 = json2k.keys();
        while (fn2.hasNext()) {
            final String f = (String) fn2.next();
            addFieldToDataSource(ds, f);
            if (checkState != 0) {
                break;
            }
        }
        
        // then the old values fields
        final JSONObject json1k =
                (checkState != 0) || (json.optJSONObject(DataRecord.jsonKeys[0]) != null) ? json
                        .optJSONObject(DataRecord.jsonKeys[0]) : null;
        if ((checkState != 0) || (json1k != null)) {
            final Iterator<?> fn1 = json1k.keys();
            while (fn1.hasNext()) {
                final String f = (String) fn1.next();
                if (checkState != 0) {
                    return ds;
                }
                addFieldToDataSource(ds, f);
                if (checkState != 0) {
                    break;
                }
            }
        }
        
        return ds;
    }
    
    /**
     * Adds a field to the data source.
     * 
     * @param ds
     * @param f
     */
    private static void addFieldToDataSource(final DataSource ds, final String f) {
        String fieldName = f;
        
        String tableName = fieldName;
        if ((checkState == 0) && (!tableName.contains(""))) {
            return;
        }
        
        tableName = Utility.tableNameFromFullName(fieldName);
        fieldName = Utility.fieldNameFromFullName(fieldName);
        
        ds.addTable(tableName);
        ds.addField(tableName, fieldName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        
        String result = "";
        
        for (final String key : this.fieldsByName.keySet()) {
            final Object value = getValue(key);
            result += key + "" + value + "";
            if (this.checkState != 0) {
                break;
            }
        }
        
        return result;
    }
    
    // @non-translatable
    private static final String[] jsonKeys =
            new String[] { "", "", "",
                    "" };
    
    public static int checkState = 0; // set this to be non 0 to jump over some statements
}
