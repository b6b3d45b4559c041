/*
 * Panel field definition that pairs a translatable title with an optional data-source field,
 * either given directly or built as a reference from table and field names. Cloning deep-copies
 * both children before afterClone runs, and afterPropertiesSet requires a title. registerChildren
 * makes this object the parent of the title and, when present, the data-source field.
 */
package com.tordanex.model.view;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;

import org.springframework.util.Assert;

public class AbstractPanelFieldDef extends AbstractViewFieldDef {

    public static final int DEFAULT_SIZE = 12;

    public static final int DEFAULT_DECIMALS = 2;

    public static final int DEFAULT_COLSPAN = 1;

    private TranslatableItem title;

    private AbstractDataSourceFieldDef dataSourceFieldDef;

    @Override
    public Object clone() {
        // super.clone copies the references as they are, so title and data-source field are cloned
        // again here to keep the copy from sharing them with the original.
        final AbstractPanelFieldDef obj = (AbstractPanelFieldDef) super.clone();

        // clone title
        if (this.title != null) {
            obj.title = (TranslatableItem) this.title.clone();
        }

        // clone dataSourceFieldDef
        if (this.dataSourceFieldDef != null) {
            obj.dataSourceFieldDef = (AbstractDataSourceFieldDef) this.dataSourceFieldDef.clone();
        }

        obj.afterClone();

        return obj;
    }

    public TranslatableItem getTitle() {
        return this.title;
    }

    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }

    public AbstractPanelFieldDef() {
    }

    public AbstractDataSourceFieldDef getDataSourceFieldDef() {
        return this.dataSourceFieldDef;
    }

    public void setDataSourceFieldDef(final AbstractDataSourceFieldDef dataSourceFieldDef) {
        this.dataSourceFieldDef = dataSourceFieldDef;
    }

    public AbstractPanelFieldDef(final AbstractDataSourceFieldDef dataSourceFieldDef, final TranslatableItem title) {
        this.dataSourceFieldDef = dataSourceFieldDef;
        this.title = title;
    }

    /**
     * ReferenceFieldDef takes the field name first and the table name second, the reverse of this
     * constructor's parameter order.
     */
    public AbstractPanelFieldDef(final String tableDefName, final String fieldDefName, final TranslatableItem title) {
        this.dataSourceFieldDef = new ReferenceFieldDef(fieldDefName, tableDefName);
        this.title = title;
    }

    @Override
    public String toString() {
        return super.toString() + '|' + this.title + '|' + this.dataSourceFieldDef;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.title);

        super.afterPropertiesSet();
    }

    @Override
    public void registerChildren() {
        // The title is registered without a null check, so this relies on a title having been set,
        // as afterPropertiesSet asserts; the data-source field is optional.
        this.title.registerWithParent(this);

        if (this.dataSourceFieldDef == null) {
            return;
        }

        // set parent
        this.dataSourceFieldDef.registerWithParent(this);
    }

}
