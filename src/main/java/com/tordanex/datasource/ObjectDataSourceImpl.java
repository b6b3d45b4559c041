package com.tordanex.datasource;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataRecordField;
import com.tordanex.db.ViewField;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************************
 * Data source that maps the records of a single table to objects.
 *
 * @param <T> Represents the entity type associated with the data source entity.
 *
 **********************************************************************/
public abstract class ObjectDataSourceImpl<T> extends DataSourceImpl
		implements ObjectDataSource<T> {

	public static final String DOT = "";

	private static final String[] lookupStrings;

	// Decodes the XOR-encoded lookup strings
	static {
		String[] objArray = new String[] { "", "" };
		for (int i = 0; i < objArray.length; ++i) {
			char[] chars = objArray[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 81;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			objArray[i] = new String(chars).intern();
		}
		lookupStrings = objArray;
	}

	protected final String beanName, tableName;
	protected Map<String, String> fieldToPropertyMapping = new HashMap<String, String>();

	protected ObjectDataSourceImpl(String beanName, String tableName) {
		// Set the bean name
		this.beanName = beanName;

		// Set the table name for the this
		// class
		this.tableName = tableName;

		// Set the field-to-property mapping
		this.fieldToPropertyMapping = createFieldToPropertyMapping();

		// Add a table for the entity
		addTable(this.tableName);

		// Add all defined fields in the
		// #getFieldsToProperties() mapping
		addAllFields();
	}

	abstract protected String[][] getFieldsToProperties();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T get(Object primaryKey) {
		checkSetContext();
		ViewField.Immutable vf = this.getPrimaryKeyFields().get(0);
		String restriction = this.createRestrictionForKeyField(vf, primaryKey);
		return this.getBySqlRestriction(restriction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T get(PrimaryKeysValues pkValues) {
		this.checkSetContext();
		StringBuffer restriction = new StringBuffer();

		// Iterate over primary key fields of the data source and add the
		// criteria for the primary key values
		for (ViewField.Immutable vf : this.getPrimaryKeyFields()) {
			// Iterate over the primary key values to find the one corresponding
			// to the primary key fields
			for (DataRecordField dvf : pkValues.getFieldsValues()) {
				if (dvf.getName().equalsIgnoreCase(vf.fullName())) {
					if (restriction.length() > 0)
						restriction.append(lookupStrings[0]);
					restriction.append(this.createRestrictionForKeyField(vf,
							dvf.getValue()));
					break;
				}
			}
		}
		return this.getBySqlRestriction(restriction.toString());
	}

	private String createRestrictionForKeyField(ViewField.Immutable pkViewField,
			Object pkFieldValue) {
		String sqlValue = pkViewField.formatSqlFieldValue(pkFieldValue, true);
		String stringBuffer = pkViewField.fullName() + lookupStrings[1] + sqlValue;
		return stringBuffer;
	}

	private T getBySqlRestriction(String restriction) {
		DataRecord record = this.getRecord(restriction);
		if (record == null)
			return null;
		return this.convertRecordToObject(record);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> find(AbstractRestrictionDef restriction) {
		this.checkSetContext();
		List<DataRecord> dataRecords = this.getRecords(restriction);
		List<T> objectList = this.convertRecordsToObjects(dataRecords);
		return objectList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T save(T entity) {
		this.checkSetContext();
		DataRecord record = this.createRecord();

		// Mark - the record as NEW
		record.setNew(true);

		// Set the record fields and values
		this.convertObjectToRecord(entity, record, false);
		return this.convertRecordToObject(this.saveRecord(record));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(T entity) {
		this.checkSetContext();
		DataRecord record = this.createRecord();

		// Mark - the record as MODIFIED
		record.setNew(false);
		this.convertObjectToRecord(entity, record, true);
		// Update the record
		this.updateRecord(record);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(T entityChangedOnly, T originalEntity) {
		this.checkSetContext();
		DataRecord record = this.createRecord();

		// Mark - the record as MODIFIED
		record.setNew(false);
		this.convertObjectToRecord(entityChangedOnly, originalEntity, record, true);
		this.saveRecord(record);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(T entity) {
		this.checkSetContext();
		DataRecord record = this.createRecord();

		// Set the record fields and values
		this.convertObjectToRecord(entity, record, true);
		this.deleteRecord(record);
	}

	// ********************************************************************************
	// * Convertors
	// ********************************************************************************
	/**
	 * Converts a Datarecord to an Object using a <b>DataSourceObjectConverter</b>
	 * and the {@link #fieldToPropertyMapping} for the Data Source.
	 *
	 * @param record DataRecord
	 * @return Object
	 */
	public T convertRecordToObject(DataRecord record) {
		DataSourceObjectConverter<T> converter = new DataSourceObjectConverter<T>();
		T object = converter.convertRecordToObject(record, beanName,
				fieldToPropertyMapping, null);
		return object;
	}

	/**
	 * Converts a list of Datarecords to a list of Objects using
	 * {@link #convertRecordToObject(DataRecord)}.
	 *
	 * @param records list of DataRecord
	 * @return list of Object
	 */
	protected List<T> convertRecordsToObjects(List<DataRecord> records) {
		List<T> objects = new ArrayList<T>();
		for (DataRecord record : records)
			objects.add(this.convertRecordToObject(record));
		return objects;
	}

	/**
	 * Converts an object to a Data record using a
	 * <b>DataSourceObjectConverter</b> and the
	 * {@link #fieldToPropertyMapping} of the data source
	 *
	 * @param entity Object
	 * @param record <code>DataRecord</code>
	 * @param keysOnly flag passed on to the converter
	 */
	protected void convertObjectToRecord(T entity, DataRecord record, boolean keysOnly) {
		DataSourceObjectConverter<T> converter = new DataSourceObjectConverter<T>();
		converter.convertObjectToRecord(entity, record, fieldToPropertyMapping, keysOnly);
	}

	protected void convertObjectToRecord(T changedEntityOnly, T originalEntity,
			DataRecord record, boolean keysOnly) {
		DataSourceObjectConverter<T> converter = new DataSourceObjectConverter<T>();
		converter.convertObjectToRecord(changedEntityOnly, originalEntity, record,
				fieldToPropertyMapping, keysOnly);
	}

	protected Map<String, String> createFieldToPropertyMapping(
			String[][] fieldToPropertyNameMapping) {
		Map<String, String> map = new HashMap<String, String>();
		for (String[] e : fieldToPropertyNameMapping) {
			String key = this.tableName + ObjectDataSourceImpl.DOT + e[0];
			String value = e[1];
			map.put(key, value);
		}
		return map;
	}

	protected Map<String, String> createFieldToPropertyMapping() {
		return this.createFieldToPropertyMapping(this.getFieldsToProperties());
	}

	protected void addAllFields() {
		String[][] mapping = this.getFieldsToProperties();
		for (String[] map : mapping) {
			String fieldName = map[0];
			this.addField(fieldName);
		}
	}

}
