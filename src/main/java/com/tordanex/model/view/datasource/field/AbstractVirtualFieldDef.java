package com.tordanex.model.view.datasource.field;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.utility.ExceptionBase;

import org.springframework.util.Assert;

/**
 * An abstract virtual field used for defining calculated fields.
 */
public class AbstractVirtualFieldDef extends AbstractDataSourceFieldDef {

    /**
     * <p>
     * Field's data type from DataType.
     * </p>
     */
    private AbstractViewFieldDef.DataType dataType;

    /**
     * Field title.
     */
    private TranslatableItem title;

    /**
     * Field's max number of characters (only applicable for VARCHAR type).
     *
     */
    private int size;

    /**
     * Number of decimals for this field.
     *
     */
    private int decimals;

    /**
     * Constructor.
     */
    public AbstractVirtualFieldDef() {
        super();
    }

    /**
     * Constructor.
     *
     * @param fieldName field name
     * @param fieldTableName table name
     */
    public AbstractVirtualFieldDef(final String fieldName, final String fieldTableName) {
        super(fieldName, fieldTableName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final AbstractVirtualFieldDef newAbstractVirtualFieldDef =
                (AbstractVirtualFieldDef) super.clone();

        AbstractVirtualFieldDef result = this;
        if (!checkFlag) {
            if (this.title != null) {
                newAbstractVirtualFieldDef.title = (TranslatableItem) this.title.clone();
            }

            // After cloning and de-serializing, re-establish Parent<-->Child
            // relations.
            newAbstractVirtualFieldDef.afterClone();
            result = newAbstractVirtualFieldDef;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final boolean checkEnabled = checkFlag;

        final String value = super.toString() + '|' + this.dataType + '|' + this.decimals + '|'
                + this.size;

        if (checkEnabled) {
            ++ExceptionBase.errorCount;
        }

        return value;
    }

    /**
     * {@inheritDoc} Also check invariants.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.dataType);
        Assert.notNull(this.title);

        super.afterPropertiesSet();
    }

    /**
     * {@inheritDoc} override to register children.
     */
    @Override
    public void registerChildren() {
        this.title.registerWithParent(this);
    }

    /**
     * Getter for the dataType property.
     *
     * @see #dataType
     * @return the dataType property.
     */
    public AbstractViewFieldDef.DataType getDataType() {
        return this.dataType;
    }

    /**
     * Setter for the dataType property.
     *
     * @see #dataType
     * @param dataType the dataType to set
     */
    public void setDataType(final AbstractViewFieldDef.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Getter for the size property.
     *
     * @return the size.
     */
    public int getSize() {
        return this.size;
    }

    /**
     * Setter for the size property.
     *
     * @param size the size to set.
     */
    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * Getter for the decimals property.
     *
     * @return the decimals.
     */
    public int getDecimals() {
        return this.decimals;
    }

    /**
     * Setter for the decimals property.
     *
     * @param decimals the decimals to set.
     */
    public void setDecimals(final int decimals) {
        this.decimals = decimals;
    }

    /**
     * Getter for the title property.
     *
     * @see #title
     * @return the title property.
     */
    public TranslatableItem getTitle() {
        return this.title;
    }

    /**
     * Setter for the title property.
     *
     * @see #title
     * @param title the title to set
     */
    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }

    /**
     * Property setter.
     *
     * @param text title value
     */
    public void setTitle(final String text) {
        this.title = new TranslatableItemImpl(text);
    }
}
