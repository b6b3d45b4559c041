package com.tordanex.model.view.form.field;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;
import com.tordanex.model.view.datasource.field.SortFieldDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a select-value lookup for a field: the fields of the form that receive the
 * selected values, the fields of the lookup table that are selected, the fields shown in the
 * lookup list and its sort order.
 */
public class SelectValueDef extends AbstractModelObject implements Parent {

    /**
     * Full names of the fields that receive the selected values.
     */
    private List<String> fieldNames = new ArrayList<String>();

    /**
     * Full names of the fields whose values are selected, one for each field name.
     */
    private List<String> selectFieldNames = new ArrayList<String>();

    /**
     * Full names of the fields shown in the lookup list.
     */
    private List<String> visibleFieldNames = new ArrayList<String>();

    /**
     * Sort fields of the lookup list.
     */
    private List<SortFieldDef> sortFieldDefs = new ArrayList<SortFieldDef>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerChildren() {
        registerAll(this.sortFieldDefs, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.getClass().getName() + '|' + this.fieldNames + '|' + this.selectFieldNames
                + '|' + this.visibleFieldNames + '|' + this.sortFieldDefs;
    }

    /**
     * @param fieldName full name of a field that receives a selected value.
     */
    public void addFieldName(final String fieldName) {
        this.fieldNames.add(fieldName);
    }

    /**
     * @param selectFieldName full name of a field whose value is selected.
     */
    public void addSelectFieldName(final String selectFieldName) {
        this.selectFieldNames.add(selectFieldName);
    }

    /**
     * @param visibleFieldName full name of a field shown in the lookup list.
     */
    public void addVisibleFieldName(final String visibleFieldName) {
        this.visibleFieldNames.add(visibleFieldName);
    }

    /**
     * @param sortFieldDef a sort field of the lookup list.
     */
    public void addSortFieldDef(final SortFieldDef sortFieldDef) {
        this.sortFieldDefs.add(sortFieldDef);
    }

    /**
     * @return full names of the fields that receive the selected values.
     */
    public List<String> getFieldNames() {
        return this.fieldNames;
    }

    /**
     * @return full names of the fields whose values are selected.
     */
    public List<String> getSelectFieldNames() {
        return this.selectFieldNames;
    }

    /**
     * @return full names of the fields shown in the lookup list.
     */
    public List<String> getVisibleFieldNames() {
        return this.visibleFieldNames;
    }

    /**
     * @return the sort fields of the lookup list.
     */
    public List<SortFieldDef> getSortFieldDefs() {
        return this.sortFieldDefs;
    }
}
