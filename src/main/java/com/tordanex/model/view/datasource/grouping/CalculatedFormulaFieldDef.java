package com.tordanex.model.view.datasource.grouping;

import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;

import org.springframework.util.Assert;

/**
 * A calculated field defined by an SQL aggregate formula (count, sum, max) over a base field.
 * 
 */
public class CalculatedFormulaFieldDef extends AbstractVirtualFieldDef {

    /**
     * SQL aggregate formulas. The string form of a formula is the SQL function name.
     * 
     */
    public enum SqlFormula {
        /** Number of values. */
        COUNT,
        /** Sum of the values. */
        SUM,
        /** Largest value. */
        MAX
    }

    /**
     * The formula.
     */
    private SqlFormula sqlFormula;

    /**
     * The field the formula is applied to.
     */
    private ReferenceFieldDef baseField;

    /**
     * Constructs CalculatedFormulaFieldDef.
     */
    public CalculatedFormulaFieldDef() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final CalculatedFormulaFieldDef newFieldDef = (CalculatedFormulaFieldDef) super.clone();
        if (newFieldDef != this && this.baseField != null) {
            newFieldDef.baseField = (ReferenceFieldDef) this.baseField.clone();
        }
        return newFieldDef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + '|' + this.sqlFormula + '|' + this.baseField;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.sqlFormula);
        Assert.notNull(this.baseField);
        super.afterPropertiesSet();
    }

    /**
     * Returns the formula.
     * 
     * @return the formula
     */
    public SqlFormula getSqlFormula() {
        return this.sqlFormula;
    }

    /**
     * Sets the formula.
     * 
     * @param sqlFormula the formula
     */
    public void setSqlFormula(final SqlFormula sqlFormula) {
        this.sqlFormula = sqlFormula;
    }

    /**
     * Returns the field the formula is applied to.
     * 
     * @return the base field
     */
    public ReferenceFieldDef getBaseField() {
        return this.baseField;
    }

    /**
     * Sets the field the formula is applied to.
     * 
     * @param baseField the base field
     */
    public void setBaseField(final ReferenceFieldDef baseField) {
        this.baseField = baseField;
    }
}
