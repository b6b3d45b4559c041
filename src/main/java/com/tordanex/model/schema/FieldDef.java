package com.tordanex.model.schema;

import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.Formatting;

import java.util.List;

/**
 *
 * Represents the definition of a field in a table.
 *
 *
 */
public class FieldDef {
    /**
     * name.
     */
    private String name;

    /**
     * table.
     */
    private String tableName;

    /**
     * type.
     */
    private TordanexFieldType tordanexType;

    /**
     * mask.
     */
    private String mask;

    /**
     * isAutoNumber.
     */
    private boolean autoNumber = false;

    /**
     * size.
     */
    private int size;

    /**
     * decimals.
     */
    private int decimals;

    /**
     * enumObjectToDisplay.
     */
    private List<EnumObjectToDisplay> enumObjectToDisplay;

    /**
     * isMemo.
     */
    private boolean memo = false;

    /**
     * allow null values.
     */
    private boolean allowNull = true;

    /**
     * can edit.
     */
    private boolean canEdit = true;

    /**
     * default value.
     */
    private Object defaultValue;

    /**
     * display Size Heading.
     */
    private int displaySizeHeading;

    /**
     * display Size No Heading.
     */
    private int displaySizeNoHeading;

    /**
     * multiple language headings.
     */
    private String[] multiLineHeadings;

    /**
     * single language heading.
     */
    private String singleLineHeading;

    /**
     * data type.
     */
    private AbstractViewFieldDef.DataType dataType;

    /**
     * is part of primary key.
     */
    private boolean primaryKey = false;

    /**
     * is part of foreign key.
     */
    private boolean foreignKey = false;

    /**
     * reference table for foreign key.
     */
    private String referenceTable;

    /**
     * primary key index in the primary key fields list.
     */
    private int primaryKeyIndex = -1;
    
    /**
     * assetTextIndex.
     */
    private int assetTextIndex = 0;

    /**
     * formatting info.
     */
    private Formatting formatting;
    
    /**
     * Gets formatting info.
     *
     * @return formatting info
     */
    public Formatting getFormatting() {
        return formatting;
    }
    
    /**
     * Sets formatting info.
     *
     * @param formatting formatting info
     */
    public void setFormatting(Formatting formatting) {
        this.formatting = formatting;
    }
    
    /**
     * @return the assetTextIndex
     */
    public int getAssetTextIndex() {
        return assetTextIndex;
    }

    /**
     * @param assetTextIndex the assetTextIndex to set
     */
    public void setAssetTextIndex(int assetTextIndex) {
        this.assetTextIndex = assetTextIndex;
    }

    /**
     * Constructs FieldDef.
     */
    public FieldDef() {
    }

    /**
     * Creates FieldDef object.
     *
     * @param name field name
     * @param tableName table name
     */
    public FieldDef(final String name, final String tableName) {
        this.name = name;
        this.tableName = tableName;
    }

    /**
     * Gets name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets tablename.
     *
     * @return tablename
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets tablename.
     *
     * @param tableName tablename
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * Gets Tordanex field type.
     *
     * @return Tordanex field type
     */
    public TordanexFieldType getTordanexType() {
        return tordanexType;
    }

    /**
     * Sets Tordanex field type.
     *
     * @param tordanexType Tordanex field type
     */
    public void setTordanexType(TordanexFieldType tordanexType) {
        this.tordanexType = tordanexType;
    }

    /**
     * Gets Mask.
     *
     * @return Mask
     */
    public String getMask() {
        return mask;
    }

    /**
     * Sets Mask.
     *
     * @param mask Mask
     */
    public void setMask(final String mask) {
        this.mask = mask;
    }

    /**
     * Gets isAutoNumber.
     *
     * @return isAutoNumber
     */
    public boolean isAutoNumber() {
        return autoNumber;
    }

    /**
     * Sets isAutoNumber.
     *
     * @param autoNumber autoNumber
     */
    public void setAutoNumber(final boolean autoNumber) {
        this.autoNumber = autoNumber;
    }

    /**
     * Gets Size.
     *
     * @return Size
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets Size.
     *
     * @param size Size
     */
    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * Gets Decimals.
     *
     * @return Decimals
     */
    public int getDecimals() {
        return decimals;
    }

    /**
     * Sets Decimals
     *
     * @param decimals Decimals
     */
    public void setDecimals(final int decimals) {
        this.decimals = decimals;
    }

    /**
     * Gets enum Object To Display.
     *
     * @return enum Object To Display
     */
    public List<EnumObjectToDisplay> getEnumObjectToDisplay() {
        return enumObjectToDisplay;
    }

    /**
     * Sets enum Object To Display.
     *
     * @param enumObjectToDisplay enumObjectToDisplay
     */
    public void setEnumObjectToDisplay(final List<EnumObjectToDisplay> enumObjectToDisplay) {
        this.enumObjectToDisplay = enumObjectToDisplay;
    }

    /**
     * Gets isMemo.
     *
     * @return isMemo
     */
    public boolean isMemo() {
        return memo;
    }

    /**
     * Sets isMemo.
     *
     * @param memo memo
     */
    public void setMemo(final boolean memo) {
        this.memo = memo;
    }

    /**
     * Gets can allow NULL values.
     *
     * @return allow NULL values
     */
    public boolean isAllowNull() {
        return allowNull;
    }

    /**
     * Sets can allow NULL values.
     *
     * @param allowNull allowNull
     */
    public void setAllowNull(final boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * Gets can edit.
     *
     * @return can edit
     */
    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Sets can edit.
     *
     * @param canEdit canEdit
     */
    public void setCanEdit(final boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Gets default value.
     *
     * @return default value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets default value.
     *
     * @param defaultValue defaultValue
     */
    public void setDefaultValue(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Gets display size heading.
     *
     * @return display size heading
     */
    public int getDisplaySizeHeading() {
        return displaySizeHeading;
    }

    /**
     * Sets display size heading.
     *
     * @param displaySizeHeading displaySizeHeading
     */
    public void setDisplaySizeHeading(final int displaySizeHeading) {
        this.displaySizeHeading = displaySizeHeading;
    }

    /**
     * Gets display size no heading.
     *
     * @return displaySizeNoHeading
     */
    public int getDisplaySizeNoHeading() {
        return displaySizeNoHeading;
    }

    /**
     * Sets display size no heading
     *
     * @param displaySizeNoHeading displaySizeNoHeading
     */
    public void setDisplaySizeNoHeading(final int displaySizeNoHeading) {
        this.displaySizeNoHeading = displaySizeNoHeading;
    }

    /**
     * Gets multi lines heading.
     *
     * @return multi lines heading
     */
    public String[] getMultiLineHeadings() {
        return multiLineHeadings;
    }

    /**
     * Sets multi lines heading.
     *
     * @param multiLineHeadings multiLineHeadings
     */
    public void setMultiLineHeadings(final String[] multiLineHeadings) {
        this.multiLineHeadings = multiLineHeadings;
    }

    /**
     * Gets single line heading.
     *
     * @return single line heading
     */
    public String getSingleLineHeading() {
        return singleLineHeading;
    }

    /**
     * Sets single line heading.
     *
     * @param singleLineHeading singleLineHeading
     */
    public void setSingleLineHeading(final String singleLineHeading) {
        this.singleLineHeading = singleLineHeading;
    }

    /**
     * Gets data type.
     *
     * @return dataType
     */
    public AbstractViewFieldDef.DataType getDataType() {
        return dataType;
    }

    /**
     * Sets data type.
     *
     * @param dataType dataType
     */
    public void setDataType(final AbstractViewFieldDef.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Gets is primary key.
     *
     * @return isPrimaryKey
     */
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /**
     * Sets is primary key.
     *
     * @param primaryKey isPrimaryKey
     */
    public void setPrimaryKey(final boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Gets is foreign key.
     *
     * @return isForeignKey
     */
    public boolean isForeignKey() {
        return foreignKey;
    }

    /**
     * Sets is foreign key.
     *
     * @param foreignKey isForeignKey
     */
    public void setForeignKey(final boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * Gets reference table.
     *
     * @return referenceTable
     */
    public String getReferenceTable() {
        return referenceTable;
    }

    /**
     * Sets reference table.
     *
     * @param referenceTable referenceTable
     */
    public void setReferenceTable(final String referenceTable) {
        this.referenceTable = referenceTable;
    }

    /**
     * Set primaryKeyIndex.
     *
     * @param primaryKeyIndex primaryKeyIndex
     */
    public void setPrimaryKeyIndex(final int primaryKeyIndex) {
        this.primaryKeyIndex = primaryKeyIndex;
    }

    /**
     * Get primaryKeyIndex.
     *
     * @return primaryKeyIndex
     */
    public int getPrimaryKeyIndex() {
        return primaryKeyIndex;
    }
}
