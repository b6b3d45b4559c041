package com.tordanex.model.view.datasource;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Child;
import com.tordanex.model.Parent;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingCalculatedSqlFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingFormulaFieldDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Abstract base class for DataSource definitions. WARNING: Be sure to update the
 * {@link #clone()}, {@link #afterPropertiesSet()}, {@link #registerChildren()}, and
 * {@link #toString()} methods every time you add new properties.
 * 
 */
public class AbstractDataSourceDef extends AbstractModelObject implements InitializingBean,
        Cloneable, Child, Parent {
    
    /**
     * Default ID.
     */
    public static final String DEFAULT_ID = decode("");
    
    /**
     * ID.
     */
    private String id = DEFAULT_ID;
    
    /**
     * Translatable title.
     */
    private TranslatableItem title;
    
    /**
     * Name of main table in the From clause.
     */
    private String mainTableName;
    
    /**
     * Make SQL statement DISTINCT?
     */
    private boolean distinct = false;
    
    /**
     * Included fields.
     */
    private List<AbstractDataSourceFieldDef> fieldDefs = new ArrayList<AbstractDataSourceFieldDef>();
    
    /**
     * WHERE clause restrictions.
     */
    private List<AbstractRestrictionDef> restrictionDefs = new ArrayList<AbstractRestrictionDef>();
    
    /**
     * Sort fields.
     */
    private List<SortFieldDef> sortFieldDefs = new ArrayList<SortFieldDef>();
    
    /**
     * Parameters, if this is a parameterized query.
     */
    private List<ParameterDef> parameterDefs = new ArrayList<ParameterDef>();
    
    /**
     * Apply VPA restrictions defined for this DataSource, if any? <code>true</code> unless
     * specified otherwise.
     */
    private boolean applyVpaRestrictions = true;
    
    /**
     * Queries for which this DataSource definition applies.
     */
    private Set<QueryDef> queryDefs = new HashSet<QueryDef>();
    
    @Override
    public Object clone() {
        final AbstractDataSourceDef newDataSourceDef = (AbstractDataSourceDef) super.clone();
        if (null != this.fieldDefs) {
            newDataSourceDef.fieldDefs = new ArrayList<AbstractDataSourceFieldDef>();
            for (final AbstractDataSourceFieldDef fieldDef : this.fieldDefs) {
                if (fieldDef != null) {
                    newDataSourceDef.fieldDefs.add((AbstractDataSourceFieldDef) fieldDef.clone());
                }
            }
        }
        if (null != this.parameterDefs) {
            newDataSourceDef.parameterDefs = new ArrayList<ParameterDef>();
            for (final ParameterDef parameterDef : this.parameterDefs) {
                if (parameterDef != null) {
                    newDataSourceDef.parameterDefs.add((ParameterDef) parameterDef.clone());
                }
            }
        }
        if (this.queryDefs != null) {
            newDataSourceDef.queryDefs = new HashSet<QueryDef>();
            for (final QueryDef queryDef : this.queryDefs) {
                if (queryDef != null) {
                    newDataSourceDef.queryDefs.add((QueryDef) queryDef.clone());
                }
            }
        }
        if (null != this.restrictionDefs) {
            newDataSourceDef.restrictionDefs = new ArrayList<AbstractRestrictionDef>();
            for (final AbstractRestrictionDef restrictionDef : this.restrictionDefs) {
                if (restrictionDef != null) {
                    newDataSourceDef.restrictionDefs.add((AbstractRestrictionDef) restrictionDef
                        .clone());
                }
            }
        }
        if (null != this.sortFieldDefs) {
            newDataSourceDef.sortFieldDefs = new ArrayList<SortFieldDef>();
            for (final SortFieldDef sortFieldDef : this.sortFieldDefs) {
                if (sortFieldDef != null) {
                    newDataSourceDef.sortFieldDefs.add((SortFieldDef) sortFieldDef.clone());
                }
            }
        }
        if (null != this.title) {
            newDataSourceDef.title = (TranslatableItem) this.title.clone();
        }
        newDataSourceDef.afterClone();
        return newDataSourceDef;
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        // Check bean properties.
        Assert.hasLength(this.mainTableName, STRINGS[1]);
        Assert.hasLength(this.id, STRINGS[0]);
        Assert.notNull(this.fieldDefs, STRINGS[4]);
        Assert.notNull(this.parameterDefs, STRINGS[2]);
        Assert.notNull(this.queryDefs, STRINGS[3]);
        Assert.notNull(this.restrictionDefs);
        Assert.notNull(this.sortFieldDefs);
        Assert.notNull(this.distinct);
        Assert.notNull(this.title);
        
        super.afterPropertiesSet();
    }
    
    @Override
    public void registerChildren() {
        this.title.registerWithParent(this);
        registerAll(this.fieldDefs, this);
        registerAll(this.parameterDefs, this);
        registerAll(this.queryDefs, this);
        registerAll(this.restrictionDefs, this);
        registerAll(this.sortFieldDefs, this);
    }
    
    @Override
    public String toString() {
        return getClass().getName() + STRINGS[7] + this.id + "" + this.title
                + "" + this.mainTableName + "" + this.distinct
                + "" + this.fieldDefs + "" + this.parameterDefs
                + "" + this.queryDefs + "" + this.restrictionDefs
                + "" + this.sortFieldDefs;
    }
    
    /**
     * Removes all field definitions.
     */
    public void clearFieldDefs() {
        this.fieldDefs.clear();
    }
    
    /**
     * Adds a field definition.
     * 
     * @param fieldDef Field definition to add.
     */
    public void addFieldDef(final AbstractDataSourceFieldDef fieldDef) {
        this.fieldDefs.add(fieldDef);
    }
    
    /**
     * Returns an unmodifiable view of the fieldDefs list.
     * 
     * <p>
     * To maintain bidirectional links, the fields in the list must not be modified by the caller.
     * Otherwise the parent-child mappings may be broken.
     * 
     * @return Field definitions.
     */
    public List<AbstractDataSourceFieldDef> getFieldDefs() {
        return Collections.unmodifiableList(this.fieldDefs);
    }
    
    /**
     * @return ID.
     */
    public String getId() {
        return this.id;
    }
    
    /**
     * Sets the ID. Does nothing if the supplied ID is null.
     * 
     * @param id New ID.
     */
    public void setId(final String id) {
        if (id != null) {
            this.id = id;
        }
    }
    
    /**
     * @return Name of main table in the From clause.
     */
    public String getMainTableName() {
        return this.mainTableName;
    }
    
    /**
     * Sets name of main table in the From clause.
     * 
     * @param mainTableName New value.
     */
    public void setMainTableName(final String mainTableName) {
        this.mainTableName = mainTableName;
    }
    
    /**
     * Returns a reference to the restrictionDefs list.
     * 
     * <p>
     * To maintain bidirectional links, the list returned by this method must not be modified by the
     * caller. In addition, the fields in the list must not be modified by the caller. Otherwise the
     * parent-child mappings may be broken.
     * 
     * @return WHERE clause restrictions.
     */
    public List<AbstractRestrictionDef> getRestrictionDefs() {
        return this.restrictionDefs;
    }
    
    /**
     * Returns a reference to the sortFieldDefs list.
     * 
     * <p>
     * To maintain bidirectional links, the list returned by this method must not be modified by the
     * caller. In addition, the fields in the list must not be modified by the caller. Otherwise the
     * parent-child mappings may be broken.
     * 
     * @return Sort fields.
     */
    public List<SortFieldDef> getSortFieldDefs() {
        return this.sortFieldDefs;
    }
    
    /**
     * Returns a reference to the parameterDefs list.
     * 
     * <p>
     * To maintain bidirectional links, the list returned by this method must not be modified by the
     * caller. In addition, the fields in the list must not be modified by the caller. Otherwise the
     * parent-child mappings may be broken.
     * 
     * @return Parameters, if this is a parameterized query.
     */
    public List<ParameterDef> getParameterDefs() {
        return this.parameterDefs;
    }
    
    /**
     * Returns a reference to the queryDefs set.
     * 
     * <p>
     * To maintain bidirectional links, the set returned by this method must not be modified by the
     * caller. In addition, the items in the set must not be modified by the caller. Otherwise the
     * parent-child mappings may be broken.
     * 
     * @return Queries for which this DataSource definition applies.
     */
    public Set<QueryDef> getQueryDefs() {
        return this.queryDefs;
    }
    
    /**
     * @return Make SQL statement DISTINCT?
     */
    public boolean isDistinct() {
        return this.distinct;
    }
    
    /**
     * Sets Make SQL statement DISTINCT?
     * 
     * @param distinct New value.
     */
    public void setDistinct(final boolean distinct) {
        this.distinct = distinct;
    }
    
    /**
     * @return Translatable title.
     */
    public TranslatableItem getTitle() {
        return this.title;
    }
    
    /**
     * Sets Translatable title.
     * 
     * @param title New value.
     */
    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }
    
    /**
     * Searches for a field definition within this data source definition by its full name,
     * ignoring case.
     * 
     * @param fieldName Full field name to search for.
     * @return field definition, or <code>null</code> if not found.
     */
    public AbstractDataSourceFieldDef findFieldDef(final String fieldName) {
        return findFieldDef(getFieldDefs(), fieldName);
    }
    
    /**
     * Searches for a field definition within a provided collection of field definitions by its
     * full name, ignoring case.
     * 
     * @param fieldDefs Collection of field definitions to search for the desired field.
     * @param fieldName Full field name to search for.
     * @return field definition, or <code>null</code> if not found.
     */
    public static AbstractDataSourceFieldDef findFieldDef(
            final List<AbstractDataSourceFieldDef> fieldDefs, final String fieldName) {
        AbstractDataSourceFieldDef result = null;
        for (final AbstractDataSourceFieldDef fieldDef : fieldDefs) {
            if (fieldName.equalsIgnoreCase(fieldDef.getFullName())) {
                result = fieldDef;
                break;
            }
        }
        return result;
    }
    
    /**
     * Sets the field definitions.
     * 
     * @param fieldDefs Field definitions.
     */
    public void setFieldDefs(final List<AbstractDataSourceFieldDef> fieldDefs) {
        this.fieldDefs = fieldDefs;
    }
    
    /**
     * Sets WHERE clause restrictions.
     * 
     * @param restrictionDefs New value.
     */
    public void setRestrictionDefs(final List<AbstractRestrictionDef> restrictionDefs) {
        this.restrictionDefs = restrictionDefs;
    }
    
    /**
     * Sets sort fields.
     * 
     * @param sortFieldDefs New value.
     */
    public void setSortFieldDefs(final List<SortFieldDef> sortFieldDefs) {
        this.sortFieldDefs = sortFieldDefs;
    }
    
    /**
     * Sets parameters, if this is a parameterized query.
     * 
     * @param parameterDefs New value.
     */
    public void setParameterDefs(final List<ParameterDef> parameterDefs) {
        this.parameterDefs = parameterDefs;
    }
    
    /**
     * Sets queries for which this DataSource definition applies.
     * 
     * @param queryDefs New value.
     */
    public void setQueryDefs(final Set<QueryDef> queryDefs) {
        this.queryDefs = queryDefs;
    }
    
    /**
     * Gathers all the calculated fields from the data source's field definitions.
     * 
     * <p>
     * Calculated field definitions are:
     * <ol>
     * <li>{@link AbstractVirtualFieldDef} instances that are neither a
     * {@link GroupingFormulaFieldDef} nor a {@link GroupingCalculatedSqlFieldDef}.</li>
     * <li>A new COUNT formula field for each {@link ReferenceFieldDef} whose name matches the
     * record count field name.</li>
     * <li>A new MAX formula field for each {@link ReferenceFieldDef} whose name matches the max ID
     * field name.</li>
     * </ol>
     * </p>
     * 
     * <p>
     * The base fields of cases 2 and 3 are copies of the reference field definitions that take
     * their table name as their name, and the main table name as their table name.
     * </p>
     * 
     * @return List of calculated field definitions in the view definition.
     */
    public List<AbstractVirtualFieldDef> getCalculatedFieldDefs() {
        final List<AbstractVirtualFieldDef> calculatedFieldDefs = new ArrayList<AbstractVirtualFieldDef>();
        
        for (final AbstractDataSourceFieldDef fieldDef : getFieldDefs()) {
            if (fieldDef instanceof AbstractVirtualFieldDef
                    && !(fieldDef instanceof GroupingFormulaFieldDef)
                    && !(fieldDef instanceof GroupingCalculatedSqlFieldDef)) {
                // All set - use this field def!
                calculatedFieldDefs.add((AbstractVirtualFieldDef) fieldDef);
            } else if (fieldDef instanceof ReferenceFieldDef
                    && fieldDef.getName().equals(RECORD_COUNT_FIELD)) {
                
                // use the table name as the field name
                final ReferenceFieldDef baseField = (ReferenceFieldDef) fieldDef.clone();
                baseField.setName(fieldDef.getTableName());
                baseField.setTableName(this.mainTableName);
                
                // add the record count field
                final CalculatedFormulaFieldDef recordCountField = new CalculatedFormulaFieldDef();
                recordCountField.setDataType(AbstractViewFieldDef.DataType.INTEGER);
                recordCountField.setSqlFormula(CalculatedFormulaFieldDef.SqlFormula.COUNT);
                recordCountField.setBaseField(baseField);
                recordCountField.setName(RECORD_COUNT_FIELD);
                calculatedFieldDefs.add(recordCountField);
            } else if (fieldDef instanceof ReferenceFieldDef
                    && fieldDef.getName().equals(MAX_ID_FIELD)) {
                
                // use the table name as the field name
                final ReferenceFieldDef baseField = (ReferenceFieldDef) fieldDef.clone();
                baseField.setName(fieldDef.getTableName());
                baseField.setTableName(this.mainTableName);
                
                // add the max ID field
                final CalculatedFormulaFieldDef maxIdField = new CalculatedFormulaFieldDef();
                maxIdField.setDataType(AbstractViewFieldDef.DataType.INTEGER);
                maxIdField.setSqlFormula(CalculatedFormulaFieldDef.SqlFormula.MAX);
                maxIdField.setBaseField(baseField);
                maxIdField.setName(MAX_ID_FIELD);
                calculatedFieldDefs.add(maxIdField);
            }
        }
        
        return Collections.unmodifiableList(calculatedFieldDefs);
    }
    
    /**
     * Record count field name.
     */
    private final String RECORD_COUNT_FIELD = STRINGS[5];
    
    /**
     * Max ID field name.
     */
    private final String MAX_ID_FIELD = STRINGS[6];
    
    /**
     * Strings decoded at class initialization.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };
    
    /**
     * Decodes a string stored in encoded form.
     * 
     * @param encoded Encoded text.
     * @return Decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Sets calculated field definitions.
     * 
     * @param calculatedFieldDefs New value.
     */
    public void setCalculatedFieldDefs(final List<AbstractVirtualFieldDef> calculatedFieldDefs) {
        // Ignored silently; calculated field definitions are gathered from the main field list.
    }
    
    /**
     * Sets applyVpaRestrictions:
     * <ul>
     * <li><code>true</code> - Apply VPA restrictions defined for this DataSource, if any</li>
     * <li><code>false</code> - Do not apply VPA restrictions defined for this DataSource, if
     * any.</li>
     * </ul>
     * 
     * @param applyVpaRestrictions New value.
     */
    public void setApplyVpaRestrictions(final boolean applyVpaRestrictions) {
        this.applyVpaRestrictions = applyVpaRestrictions;
    }
    
    /**
     * Returns applyVpaRestrictions:
     * <ul>
     * <li><code>true</code> - Apply VPA restrictions defined for this DataSource, if any</li>
     * <li><code>false</code> - Do not apply VPA restrictions defined for this DataSource, if
     * any.</li>
     * </ul>
     * 
     * @return applyVpaRestrictions flag
     */
    public boolean getApplyVpaRestrictions() {
        return this.applyVpaRestrictions;
    }
}
