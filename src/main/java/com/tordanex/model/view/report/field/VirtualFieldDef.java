/*
 * Holds the column metadata of a report field that comes from a generic SQL query: schema type,
 * data type, size, decimals and optional currency settings. The values arrive through setters.
 * afterPropertiesSet checks that both type values are present before the inherited checks run, and
 * toString appends the numeric and type values to the inherited text.
 */
package com.tordanex.model.view.report.field;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.utility.ExceptionBase;

import org.springframework.util.Assert;

/**
 * field from generic SQL query.
 * 
 * 
 */
public class VirtualFieldDef extends AbstractReportFieldDef {

    @Override
    public Object clone() {
        VirtualFieldDef result = (VirtualFieldDef) super.clone();
        result.afterClone();
        return result;
    }

    public VirtualFieldDef() {
        super();
    }

    public VirtualFieldDef(final String tableName, final String name,
            final TranslatableItem title) {
        super(tableName, name, title);
    }

    public VirtualFieldDef(final String tableName, final String name) {
        super(tableName, name);
    }

    /** field schema type. default value is NONE */
    private TordanexFieldType tordanexType = TordanexFieldType.NONE;

    /** field data type. */
    private AbstractViewFieldDef.DataType dataType;

    /**
     * field size.
     */
    private int size;

    /**
     * number of decimals of this field.
     */
    private int decimals;

    /**
     * currency of this field.
     * 
     * Optional.
     */
    private String currency;

    /**
     * name of field containing currency value for this field.
     * 
     * Optional.
     */
    private String currencyField;

    public AbstractViewFieldDef.DataType getDataType() {
        return this.dataType;
    }

    public void setDataType(final AbstractViewFieldDef.DataType dataType) {
        this.dataType = dataType;
    }

    public TordanexFieldType getTordanexType() {
        return this.tordanexType;
    }

    /**
     * Passing null is accepted here but makes afterPropertiesSet fail later.
     */
    public void setTordanexType(final TordanexFieldType tordanexType) {
        this.tordanexType = tordanexType;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public int getDecimals() {
        return this.decimals;
    }

    public void setDecimals(final int decimals) {
        this.decimals = decimals;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getCurrencyField() {
        return this.currencyField;
    }

    public void setCurrencyField(final String currencyField) {
        this.currencyField = currencyField;
    }

    @Override
    public String toString() {
        // The result is the inherited text followed by decimals, size, schema type and data type,
        // each after a '|'. A field with 2 decimals, size 10 and no data type set yet ends in
        // "|2|10|" + tordanexType + "|null". When controlFlag is set, each call also increments
        // ExceptionBase.flowCounter.
        boolean flag = AbstractReportFieldDef.controlFlag;
        final String result =
                super.toString() + "|" + this.decimals + "|" + this.size + "|"
                        + this.tordanexType + "|" + this.dataType;
        if (flag) {
            int counter = ExceptionBase.flowCounter;
            ExceptionBase.flowCounter = (counter + 1);
        }
        return result;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // These checks run before the inherited ones. tordanexType defaults to NONE, so it fails
        // only if null was set explicitly. dataType has no default and must be set, or Spring's
        // Assert throws IllegalArgumentException.
        Assert.notNull(this.tordanexType);
        Assert.notNull(this.dataType);
        super.afterPropertiesSet();
    }
}
