package com.tordanex.datasource;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.ViewField;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * A class which knows how to convert POJO's to DataRecords and back.
 * 
 * The class is typed to a POJO type and the created POJO instances are of this type.
 * The parameter fieldsToProperties maps each data record field to the bean property it is read from or written to.
 * 
 */
public class DataSourceObjectConverter<T> {

    // XOR mask cycled over the characters of the masked message literals.
    private static final int[] MASK = { 116, 111, 90, 115, 117 };

    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    private static String decode(final String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ MASK[i % MASK.length]);
        }
        return new String(chars).intern();
    }

    public interface AfterCreateCallback {

        void afterCreate(Object o, DataRecord newRecord) throws ExceptionBase;

    }

    public DataSourceObjectConverter() {

    }

    /**
     * Sets the values of the specified record from the properties of the POJO.
     */

    public void convertObjectToRecord(T obj, final DataRecord record, final Map<String, String> fieldsToProperties,
            final boolean updateAutoNumber) throws ExceptionBase {

        BeanWrapper bWrapper = new BeanWrapperImpl(obj);

        for (String name : fieldsToProperties.keySet()) {
            final String propertyName = fieldsToProperties.get(name);

            final DataValue dVal = record.findField(name);

            if (dVal == null) {
                throw new ExceptionBase(null, messages[0] + name);
            }

            ViewField.Immutable vfi = dVal.getFieldDef();

            if (vfi.isAutoNumber() && !updateAutoNumber) {
                continue;
            }

            // sets the value:
            Object propertyVal;

            propertyVal = bWrapper.getPropertyValue(propertyName);

            record.setValue(name, propertyVal);
        }
    }

    public void convertObjectToRecord(T newObj, T oldObj, final DataRecord record, final Map<String, String> fieldsToProperties,
            final boolean updateAutoNumber) throws ExceptionBase {

        BeanWrapper bWrapper = new BeanWrapperImpl(newObj);
        BeanWrapper bWrapperOld = new BeanWrapperImpl(oldObj);

        for (String name : fieldsToProperties.keySet()) {
            final DataValue dVal = record.findField(name);

            // sets the value:
            Object propertyVal;
            final String propertyName = fieldsToProperties.get(name);
            ViewField.Immutable vfi = dVal.getFieldDef();

            if (vfi.isAutoNumber() && !updateAutoNumber) {
                continue;
            }

            propertyVal = bWrapper.getPropertyValue(propertyName);
            record.setValue(name, propertyVal);
            propertyVal = bWrapperOld.getPropertyValue(propertyName);
            record.setOldValue(name, propertyVal);

        }
    }

    /**
     * Create a new POJO object and set its values from the specified {@link DataRecord}. 
     */
    @SuppressWarnings("unchecked")
    public T convertRecordToObject(final DataRecord record, final String beanName, final Map<String, String> fieldsToProperties,
            final AfterCreateCallback callback) throws ExceptionBase {

        T resultObj = null;

        try {
            resultObj = (T) ContextStore.get().getBean(beanName);
        } catch (Throwable e) {
            throw new ExceptionBase(null, messages[2] + beanName, e);
        }
        BeanWrapper bWrapper = new BeanWrapperImpl(resultObj);

        for (String name : fieldsToProperties.keySet()) {

            final String propertyName = fieldsToProperties.get(name);

            if (record.valueExists(name)) {

                Object propertyVal = record.getValue(name);

                if (propertyVal != null) {
                    try {
                        bWrapper.setPropertyValue(propertyName, propertyVal);
                    } catch (Throwable e) {
                        throw new ExceptionBase(null, messages[1] + propertyName + messages[3] + propertyVal + "", e);
                    }
                }
            }
        }
        if (callback != null) {
            callback.afterCreate(resultObj, record);
        }

        return resultObj;
    }

    /**
     * Converts a list of records to POJO objects created from the specified bean.
     * 
     * @param fieldsToProperties mapping between dataSource fields and the properties of the associated bean
     * @param records DataSource query results to convert to beans
     * @return resulting beans
     */

    public List<T> convertRecordsToObjects(final List<DataRecord> records, final String beanName,
            final Map<String, String> fieldsToProperties, final AfterCreateCallback callback) {

        final List<T> beans = new ArrayList<T>();

        for (final DataRecord record : records) {
            final T bean = convertRecordToObject(record, beanName, fieldsToProperties, callback);
            beans.add(bean);
        }

        return beans;
    }

}
