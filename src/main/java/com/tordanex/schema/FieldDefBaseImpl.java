package com.tordanex.schema;

import java.util.Vector;

/**
 * Superclass of all field definition objects. Represents the basic meta data information common to
 * all the field types.
 */
public abstract class FieldDefBaseImpl implements Comparable, FieldDefBase.Immutable {

    /**
     * Guard flag read by the schema classes; false unless set.
     */
    public static boolean checksEnabled;

    /**
     * Boolean indicating that this field is an autonumber field.
     */
    private boolean autoNumber = false;

    /**
     * Boolean indicating that this field is foreign key.
     */
    private boolean foreignKey = false;

    /**
     * Name of the foreign table name that this field is related to.
     */
    private String foreignTable = null;

    /**
     * Field name
     */
    private String name = null;

    /**
     * Table name
     */
    private String tableName = null;

    /**
     * The full name of the field, including the table name.
     */
    private String fullName = null;

    /**
     * If the field is a primary key (for a table or output query), then this is the position of the
     * field in the primary key, starting with 1. If the field is not a key, then this is zero.
     */
    private int primaryKey = 0;

    /**
     * The SQL type of the field.
     */
    private int sqlType = 1;

    /**
     * The size of the field (the maximum length for character fields).
     */
    private int size = 0;

    /**
     * The number of digits after the decimal point.
     */
    private int decimals = 0;

    /**
     * Is null allowed for the field?
     */
    private boolean allowNull = true;

    private String referenceTable = null;

    private Vector foreignFields = new Vector();

    private final Vector primaryColumns = new Vector();

    private Object defaultValue;

    /**
     * validate data value.
     */
    private boolean validateData = true;

    /**
     * Labels appended by toString for the allowNull, autoNumber and foreignKey flags.
     */
    private static final String[] flagLabels = {"", "", ""};

    /**
     * Constructor.
     * 
     * @param name field name.
     */
    public FieldDefBaseImpl(final String name) {
        super();
        this.name = name;
        updateFullName();
    }

    /**
     * Constructor.
     * 
     * @param name field name.
     * @param tableName table name.
     * @param sqlType sql type.
     */
    FieldDefBaseImpl(final String name, final String tableName, final int sqlType) {
        this.name = name;
        this.tableName = tableName;
        this.sqlType = sqlType;
        updateFullName();
    }

    /**
     * Indicates whether this field is a character field.
     * 
     * @return true if the data type represented by this object is string; false otherwise.
     */
    @Override
    public boolean isCharType() {
        return this.sqlType == 1 || this.sqlType == 12 || this.sqlType == -1;
    }

    /**
     * Indicates whether this field data type is numeric.
     * 
     * @return true if the data type represented by this object is numeric; false otherwise.
     */
    @Override
    public boolean IsNumType() {
        return this.sqlType == 6 || this.sqlType == 8 || this.sqlType == 4 || this.sqlType == 5
                || this.sqlType == 7 || this.sqlType == 2;
    }

    /**
     * Indicates whether this data type is datetime.
     * 
     * @return true if the data type represented by this object datetime; false otherwise.
     */
    @Override
    public boolean isDateTimeType() {
        return this.sqlType == 9 || this.sqlType == 10 || this.sqlType == 11;
    }

    @Override
    public int compareTo(final Object other) {
        // compare two FieldDefBase.Immutable objects by field name
        return this.getName().compareTo(((FieldDefBase.Immutable) other).getName());
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Sets the Name.
     * 
     * @param n The Name to set.
     */
    public void setName(final String n) {
        this.name = n;
        updateFullName();
    }

    @Override
    public boolean isPrimaryKey() {
        return this.primaryKey > 0;
    }

    @Override
    public int getPrimaryKeyIndex() {
        return this.primaryKey;
    }

    /**
     * Sets the PrimaryKeyIndex.
     * 
     * @param primaryKeyIndex1 position of the field in the primary key
     */
    public void setPrimaryKeyIndex(final int primaryKeyIndex1) {
        this.primaryKey = primaryKeyIndex1;
    }

    /**
     * Accessor methods.
     */
    @Override
    public boolean isForeignKey() {
        return this.foreignKey;
    }

    @Override
    public String getForeignTable() {
        return this.foreignTable;
    }

    @Override
    public Vector getForeignFields() {
        return this.foreignFields;
    }

    public void setForeignFields(final Vector foreignFields) {
        this.foreignFields = foreignFields;
    }

    @Override
    public int getSize() {
        return this.size;
    }

    public void setSize(final int s) {
        this.size = s;
    }

    @Override
    public int getDecimals() {
        return this.decimals;
    }

    public void setDecimals(final int d) {
        this.decimals = d;
    }

    @Override
    public boolean getAllowNull() {
        return this.allowNull;
    }

    /**
     * Sets the AllowNull.
     * 
     * @param b The AllowNull to set.
     */
    public void setAllowNull(final boolean b) {
        this.allowNull = b;
    }

    /**
     * Update the full name when the table name or field name is set.
     */
    private void updateFullName() {

        if (this.tableName == null) {
            this.fullName = this.name;

        } else {
            this.fullName = this.tableName + "" + this.name;
        }

    }

    @Override
    public String fullName() {
        return this.fullName;
    }

    /**
     * Returns true if this is an autoNumber field, false otherwise.
     * 
     * @return true if this is an autoNumber field, false otherwise.
     */
    @Override
    public boolean isAutoNumber() {
        return this.autoNumber;
    }

    /**
     * Returns the table name.
     * 
     * @return The table name.
     */
    @Override
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Set the table name.
     * 
     * @param tableName The table name.
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
        updateFullName();
    }

    @Override
    public int getSqlType() {
        return this.sqlType;
    }

    /**
     * Set the sql type.
     * 
     * @param sqlType The sql type.
     */
    public void setSqlType(final int sqlType) {
        if (sqlType != 0) {
            this.sqlType = sqlType;
        }
    }

    /**
     * Sets the autoNumber.
     * 
     * @param autoNumber the autoNumber to set
     */
    public void setAutoNumber(final boolean autoNumber) {
        this.autoNumber = autoNumber;
    }

    /**
     * Sets the foreignKey.
     * 
     * @param foreignKey true if this is a foreign key
     */
    public void setForeignKey(final boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * Sets the foreignTable.
     * 
     * @param foreignTable foreign table
     */
    public void setForeignTable(final String foreignTable) {
        this.foreignTable = foreignTable;
    }

    @Override
    public String getReferenceTable() {
        return this.referenceTable;
    }

    /**
     * setter method.
     * 
     * @param referenceTable reference table name
     */
    public void setReferenceTable(final String referenceTable) {
        this.referenceTable = referenceTable;
    }

    /**
     * Set default value.
     * 
     * @param value default value
     */
    public void setDefaultValue(final Object value) {
        this.defaultValue = value;
    }

    /**
     * getter method.
     * 
     * @return default value object
     */
    @Override
    public Object getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * getter method.
     * 
     * @return validate data
     */
    @Override
    public boolean isValidateData() {
        return this.validateData;
    }

    /**
     * setter method.
     * 
     * @param validateData1 value data
     */
    public void setValidateData(final boolean validateData1) {
        this.validateData = validateData1;
    }

    @Override
    public String toString() {

        String rv = super.toString() + "";

        rv += this.name + "";
        rv += this.tableName + "";
        rv += "" + (this.allowNull ? flagLabels[0] : "");
        rv += "" + (this.autoNumber ? flagLabels[1] : "");
        rv += "" + (this.foreignKey ? flagLabels[2] : "");
        rv += this.foreignFields + "";
        rv += this.foreignTable + "";
        rv += this.primaryColumns + "";
        rv += this.referenceTable + "";
        rv += this.primaryKey + "";
        rv += this.size + "";
        rv += this.sqlType + "";
        rv += this.decimals + "";
        rv += this.defaultValue + "";
        rv += this.validateData + "";

        return rv;
    }
}
