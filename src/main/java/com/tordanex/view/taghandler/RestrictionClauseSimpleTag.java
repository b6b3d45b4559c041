package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

/**
 * Tag handler for a clause of a parsed restriction of a data source.
 */
public class RestrictionClauseSimpleTag extends SimpleTagBase {

    private String table;

    private String name;

    private String value;

    private String op;

    private String relop;

    /**
     * Constructor.
     */
    public RestrictionClauseSimpleTag() {
        super();
    }

    /**
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return the field name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the field name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * @param value the value
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * @return the operator
     */
    public String getOp() {
        return this.op;
    }

    /**
     * @param op the operator
     */
    public void setOp(final String op) {
        this.op = op;
    }

    /**
     * @return the relative operator that joins the clause to the one before
     */
    public String getRelop() {
        return this.relop;
    }

    /**
     * @param relop the relative operator
     */
    public void setRelop(final String relop) {
        this.relop = relop;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final RestrictionSimpleTag restriction =
                (RestrictionSimpleTag) findAncestorWithClass(this, RestrictionSimpleTag.class);
        if (restriction != null) {
            restriction.addClause(this);
        }
    }
}
