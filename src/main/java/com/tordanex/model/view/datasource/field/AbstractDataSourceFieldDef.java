package com.tordanex.model.view.datasource.field;

import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.schema.NumericFormat;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Utility;

import javax.xml.bind.annotation.XmlTransient;

import org.springframework.util.Assert;

/**
 * Data source field definition.
 */
public class AbstractDataSourceFieldDef extends AbstractViewFieldDef {

    /**
     * Table name.
     */
    private String tableName;

    /**
     * Field name.
     */
    private String name;

    /**
     * Control flag shared by the field definition classes; toggled by the full-name constructor
     * when errors have been counted.
     */
    public static boolean checkFlag;

    /**
     * Constructor.
     */
    public AbstractDataSourceFieldDef() {
        super();
    }

    /**
     * Constructor.
     *
     * @param fieldName field name
     * @param fieldTableName table name
     */
    public AbstractDataSourceFieldDef(final String fieldName, final String fieldTableName) {
        super();

        this.name = fieldName;
        this.tableName = fieldTableName;
    }

    /**
     * Initializes the object from a string in the form "table.field".
     *
     * @param fulName full field name
     */
    public AbstractDataSourceFieldDef(final String fulName) {
        super();
        final boolean checkEnabled = checkFlag;

        this.name = Utility.fieldNameFromFullName(fulName);
        this.tableName = Utility.tableNameFromFullName(fulName);

        if (ExceptionBase.errorCount != 0) {
            checkFlag = !checkEnabled;
        }
    }

    /**
     * Flag to identify that totals will be shown in grids.
     */
    private boolean showTotals = false;

    /**
     * Format specification in case field is numeric.
     */
    private NumericFormat numericFormat = null;

    /**
     * Currency for field display. used only when showing cost fields values.
     */
    private String currency;

    /**
     * Name of currency field to retrieve currency from a record.
     */
    private String currencyField;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final AbstractDataSourceFieldDef newAbstractDataSourceFieldDef =
                (AbstractDataSourceFieldDef) super.clone();

        // After cloning and de-serializing, re-establish Parent<-->Child
        // relations.
        newAbstractDataSourceFieldDef.afterClone();

        return newAbstractDataSourceFieldDef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + '|' + this.name + '|' + this.tableName;
    }

    /**
     * {@inheritDoc} Also check invariants.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.hasLength(this.name);
        Assert.hasLength(this.tableName);
        super.afterPropertiesSet();
    }

    /**
     * Getter for the tableName property.
     *
     * @see #tableName
     * @return the tableName property.
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Setter for the tableName property.
     *
     * @see #tableName
     * @param tableName the tableName to set
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * Getter for the name property.
     *
     * @see #name
     * @return the name property.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Setter for the name property.
     *
     * @see #name
     * @param fieldName the field name to set
     */
    public void setName(final String fieldName) {
        this.name = fieldName;
    }

    /**
     * Getter for the showTotals property.
     *
     * @see #showTotals
     * @return the showTotals property.
     */
    public boolean isShowTotals() {
        return this.showTotals;
    }

    /**
     * Setter for the showTotals property.
     *
     * @see #showTotals
     * @param showTotals the showTotals to set
     */
    public void setShowTotals(final boolean showTotals) {
        this.showTotals = showTotals;
    }

    /**
     * Getter for the numericFormat property.
     *
     * @see #numericFormat
     * @return the numericFormat property.
     */
    public NumericFormat getNumericFormat() {
        return this.numericFormat;
    }

    /**
     * Setter for the numericFormat property.
     *
     * @see #numericFormat
     * @param numericFormat the numericFormat to set
     */
    public void setNumericFormat(final NumericFormat numericFormat) {
        this.numericFormat = numericFormat;
    }

    /**
     * Getter for the currency property.
     *
     * @return the currency.
     */
    public String getCurrency() {
        return this.currency;
    }

    /**
     * Setter for the currency property.
     *
     * @param currency the currency to set.
     */
    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    /**
     * Getter for the currencyField property.
     *
     * @return the currencyField.
     */
    public String getCurrencyField() {
        return this.currencyField;
    }

    /**
     * Setter for the currencyField property.
     *
     * @param currencyField the currencyField to set.
     */
    public void setCurrencyField(final String currencyField) {
        this.currencyField = currencyField;
    }

    /**
     * Full name of the field.
     *
     * @return table name and field name joined by a dot
     */
    @XmlTransient
    public String getFullName() {
        return this.tableName + '.' + this.name;
    }
}
