package com.tordanex.model.view.form;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.form.field.AbstractFormFieldDef;
import com.tordanex.model.view.form.field.IndexFieldDef;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * An abstract panel definition.
 */
public class AbstractPanelDef extends AbstractModelObject implements InitializingBean, Cloneable,
        Parent {

    private final List<AbstractPanelDef> panelDefs = new ArrayList<AbstractPanelDef>();

    private List<AbstractFormFieldDef> fields = new ArrayList<AbstractFormFieldDef>();

    private List<ActionDef> actionDefs = new ArrayList<ActionDef>();

    private AbstractDataSourceDef dataSourceDef;

    private String id;

    private TranslatableItem title;

    protected PanelType type = PanelType.NONE;

    private IndexFieldDef indexField;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final AbstractPanelDef clone = (AbstractPanelDef) super.clone();
        clone.id = this.id;
        clone.type = this.type;
        clone.fields = new ArrayList<AbstractFormFieldDef>();
        clone.actionDefs = new ArrayList<ActionDef>();

        for (final AbstractFormFieldDef fieldDef : this.fields) {
            clone.fields.add((AbstractFormFieldDef) fieldDef.clone());
        }

        for (final ActionDef actionDef : this.actionDefs) {
            clone.actionDefs.add((ActionDef) actionDef.clone());
        }

        // indicate that we have cloned
        clone.afterClone();

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.title);
        Assert.notNull(this.fields);
        Assert.notNull(this.panelDefs);

        super.afterPropertiesSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerChildren() {
        // register title
        this.title.registerWithParent(this);

        // register nested panels
        for (final AbstractPanelDef panelDef : this.panelDefs) {
            panelDef.registerWithParent(this);
        }

        // register fields
        for (final AbstractFormFieldDef fieldDef : this.fields) {
            fieldDef.registerWithParent(this);
        }

        // register actions
        for (final ActionDef actionDef : this.actionDefs) {
            actionDef.registerWithParent(this);
        }

        // register data source
        if (this.dataSourceDef != null) {
            this.dataSourceDef.registerWithParent(this);
        }
    }

    /**
     * @return Returns the type.
     */
    public PanelType getType() {
        return this.type;
    }

    /**
     * @param type The type to set.
     */
    public void setType(final PanelType type) {
        this.type = type;
    }

    /**
     * @return Returns the title.
     */
    public TranslatableItem getTitle() {
        return this.title;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }

    /**
     * @return Returns the dataSourceDef.
     */
    public AbstractDataSourceDef getDataSourceDef() {
        return this.dataSourceDef;
    }

    /**
     * @param dataSourceDef The dataSourceDef to set.
     */
    public void setDataSourceDef(final AbstractDataSourceDef dataSourceDef) {
        this.dataSourceDef = dataSourceDef;
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return Returns the panels.
     */
    public List<AbstractPanelDef> getPanelDefs() {
        return this.panelDefs;
    }

    /**
     * @return Returns the fields.
     */
    public List<AbstractFormFieldDef> getFields() {
        return this.fields;
    }

    /**
     * @return Returns the actions.
     */
    public List<ActionDef> getActionDefs() {
        return this.actionDefs;
    }

    /**
     * @return the indexField
     */
    public IndexFieldDef getIndexField() {
        return this.indexField;
    }

    /**
     * @param indexField the indexField to set
     */
    public void setIndexField(final IndexFieldDef indexField) {
        this.indexField = indexField;
    }

}
