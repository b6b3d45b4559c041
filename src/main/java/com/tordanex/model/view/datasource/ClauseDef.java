package com.tordanex.model.view.datasource;

import com.tordanex.model.AbstractModelObject;

/**
 * A clause of a parsed restriction: compares a field of a table with a value using an
 * operation, and is joined to the previous clause by a relative operation.
 * 
 */
public class ClauseDef extends AbstractModelObject implements Cloneable {

    /**
     * Comparison operations of a clause. The string form of an operation is its SQL operator.
     * 
     */
    public enum Operation {
        /** Equal to. */
        EQUALS("="),
        /** Not equal to. */
        NOT_EQUALS("<>"),
        /** Greater than. */
        GREATER_THAN(">"),
        /** Greater than or equal to. */
        GREATER_THAN_OR_EQUALS(">="),
        /** Less than. */
        LESS_THAN("<"),
        /** Less than or equal to. */
        LESS_THAN_OR_EQUALS("<="),
        /** Matches a pattern. */
        LIKE("LIKE"),
        /** Does not match a pattern. */
        NOT_LIKE("NOT LIKE"),
        /** One of a list of values. */
        IN("IN"),
        /** None of a list of values. */
        NOT_IN("NOT IN"),
        /** Has no value. */
        IS_NULL("IS NULL"),
        /** Has a value. */
        IS_NOT_NULL("IS NOT NULL");

        /**
         * The SQL operator.
         */
        private final String sql;

        /**
         * Constructs an operation.
         * 
         * @param sql the SQL operator
         */
        private Operation(final String sql) {
            this.sql = sql;
        }

        /**
         * Returns the SQL operator.
         * 
         * @return the SQL operator
         */
        @Override
        public String toString() {
            return this.sql;
        }

        /**
         * Returns the operation for an SQL operator or an operation name (case is ignored).
         * 
         * @param operator SQL operator or operation name
         * @return the operation, or null if the operator is not known
         */
        public static Operation fromString(final String operator) {
            for (final Operation operation : values()) {
                if (operation.sql.equalsIgnoreCase(operator)
                        || operation.name().equalsIgnoreCase(operator)) {
                    return operation;
                }
            }
            return null;
        }
    }

    /**
     * Operations that join a clause to the previous one. The string form is the SQL text; the
     * bracket operations close the group of the previous clauses and open a new group.
     * 
     */
    public enum RelativeOperation {
        /** Both clauses. */
        AND("AND"),
        /** Either clause. */
        OR("OR"),
        /** Both the previous group and the next group of clauses. */
        AND_BRACKET(") AND ("),
        /** Either the previous group or the next group of clauses. */
        OR_BRACKET(") OR (");

        /**
         * The SQL text.
         */
        private final String sql;

        /**
         * Constructs a relative operation.
         * 
         * @param sql the SQL text
         */
        private RelativeOperation(final String sql) {
            this.sql = sql;
        }

        /**
         * Returns the SQL text.
         * 
         * @return the SQL text
         */
        @Override
        public String toString() {
            return this.sql;
        }

        /**
         * Returns the relative operation for an SQL text (spaces and case are ignored) or a
         * relative operation name.
         * 
         * @param operator SQL text or relative operation name
         * @return the relative operation, or null if the operator is not known
         */
        public static RelativeOperation fromString(final String operator) {
            if (operator == null) {
                return null;
            }
            final String compact = operator.replaceAll("\\s", "");
            for (final RelativeOperation operation : values()) {
                if (operation.sql.replaceAll("\\s", "").equalsIgnoreCase(compact)
                        || operation.name().equalsIgnoreCase(compact)) {
                    return operation;
                }
            }
            return null;
        }
    }

    /**
     * Table name.
     */
    private String tableName;

    /**
     * Field name.
     */
    private String fieldName;

    /**
     * Value compared with the field.
     */
    private Object value;

    /**
     * Comparison operation.
     */
    private Operation operation;

    /**
     * Relative operation joining this clause to the previous one.
     */
    private RelativeOperation relativeOperation = RelativeOperation.AND;

    /**
     * Constructs ClauseDef.
     */
    public ClauseDef() {
        super();
    }

    /**
     * Constructs ClauseDef joined by AND.
     * 
     * @param tableName table name
     * @param fieldName field name
     * @param value value
     * @param operation comparison operation
     */
    public ClauseDef(final String tableName, final String fieldName, final Object value,
            final Operation operation) {
        this(tableName, fieldName, value, operation, RelativeOperation.AND);
    }

    /**
     * Constructs ClauseDef.
     * 
     * @param tableName table name
     * @param fieldName field name
     * @param value value
     * @param operation comparison operation
     * @param relativeOperation relative operation joining this clause to the previous one
     */
    public ClauseDef(final String tableName, final String fieldName, final Object value,
            final Operation operation, final RelativeOperation relativeOperation) {
        super();
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.value = value;
        this.operation = operation;
        this.relativeOperation = relativeOperation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final ClauseDef obj = (ClauseDef) super.clone();
        obj.afterClone();
        return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getClass().getName() + '|' + this.tableName + '|' + this.fieldName + '|'
                + this.operation + '|' + this.value + '|' + this.relativeOperation;
    }

    /**
     * Returns the table name.
     * 
     * @return the table name
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Sets the table name.
     * 
     * @param tableName the table name
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the field name.
     * 
     * @return the field name
     */
    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Sets the field name.
     * 
     * @param fieldName the field name
     */
    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Returns the value.
     * 
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value the value
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * Returns the comparison operation.
     * 
     * @return the operation
     */
    public Operation getOperation() {
        return this.operation;
    }

    /**
     * Sets the comparison operation.
     * 
     * @param operation the operation
     */
    public void setOperation(final Operation operation) {
        this.operation = operation;
    }

    /**
     * Returns the relative operation joining this clause to the previous one.
     * 
     * @return the relative operation
     */
    public RelativeOperation getRelativeOperation() {
        return this.relativeOperation;
    }

    /**
     * Sets the relative operation joining this clause to the previous one.
     * 
     * @param relativeOperation the relative operation
     */
    public void setRelativeOperation(final RelativeOperation relativeOperation) {
        this.relativeOperation = relativeOperation;
    }
}
