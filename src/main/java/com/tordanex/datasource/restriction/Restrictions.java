package com.tordanex.datasource.restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime restrictions of a data source, and factory methods for the common ones. A restriction
 * is either an SQL restriction (an SQL fragment for the WHERE clause) or a parsed restriction (a
 * list of clauses on table fields, each with an operator and a value).
 *
 * @see com.tordanex.datasource.DataSource#addRestriction(Restriction)
 */
public final class Restrictions {

    /**
     * Encoded string constants: [0] type of an SQL restriction, [1] type of a parsed restriction,
     * [2] relative operator joining clauses, [3] equality operator, [4] less-or-equal operator,
     * [5] is-not-null operator.
     */
    private static final String[] STRINGS = { "", "", "", "", "", "" };

    /**
     * No instances.
     */
    private Restrictions() {
    }

    /**
     * Creates an SQL restriction.
     *
     * @param sql SQL fragment for the WHERE clause
     * @return restriction
     */
    public static Restriction sql(final String sql) {
        return new Restriction(sql);
    }

    /**
     * Creates a parsed restriction: the field equals the value.
     *
     * @param table table name
     * @param name field name
     * @param value value
     * @return restriction
     */
    public static Restriction eq(final String table, final String name, final Object value) {
        return clause(table, name, value, STRINGS[3]);
    }

    /**
     * Creates a parsed restriction: the field is less than or equal to the value.
     *
     * @param table table name
     * @param name field name
     * @param value value
     * @return restriction
     */
    public static Restriction lte(final String table, final String name, final Object value) {
        return clause(table, name, value, STRINGS[4]);
    }

    /**
     * Creates a parsed restriction: the field is not null.
     *
     * @param table table name
     * @param name field name
     * @return restriction
     */
    public static Restriction isNotNull(final String table, final String name) {
        return clause(table, name, null, STRINGS[5]);
    }

    /**
     * Creates a parsed restriction of one clause.
     *
     * @param table table name
     * @param name field name
     * @param value value
     * @param op operator
     * @return restriction
     */
    private static Restriction clause(final String table, final String name, final Object value,
            final String op) {
        final List<Restriction.Clause> clauses = new ArrayList<Restriction.Clause>(1);
        clauses.add(new Restriction.Clause(table, name, value, op, STRINGS[2]));

        return new Restriction(STRINGS[2], clauses);
    }

    /**
     * A runtime restriction.
     */
    public static class Restriction {

        /**
         * The restriction type.
         */
        public final String type;

        /**
         * The SQL fragment of an SQL restriction; null for a parsed restriction.
         */
        public final String sql;

        /**
         * The relative operator that joins the clauses of a parsed restriction.
         */
        public final String relOp;

        /**
         * The clauses of a parsed restriction; empty for an SQL restriction.
         */
        public final List<Clause> clauses;

        /**
         * Constructs an SQL restriction.
         *
         * @param sql SQL fragment for the WHERE clause
         */
        public Restriction(final String sql) {
            this.type = STRINGS[0];
            this.sql = sql;
            this.relOp = null;
            this.clauses = new ArrayList<Clause>();
        }

        /**
         * Constructs a parsed restriction.
         *
         * @param relOp relative operator joining the clauses
         * @param clauses list of clauses
         */
        public Restriction(final String relOp, final List<Clause> clauses) {
            this.type = STRINGS[1];
            this.sql = null;
            this.relOp = relOp;
            this.clauses = clauses;
        }

        /**
         * Returns 'true' for an SQL restriction.
         *
         * @return true/false
         */
        public boolean isSql() {
            return this.sql != null;
        }

        /**
         * A clause of a parsed restriction: table field, operator and value.
         */
        public static class Clause {

            /**
             * The table name.
             */
            public final String table;

            /**
             * The field name.
             */
            public final String name;

            /**
             * The value as a string, to be parsed against the field type.
             */
            public final String value;

            /**
             * The value as an object; null when the clause was given a string value.
             */
            public final Object objectValue;

            /**
             * The operator.
             */
            public final String op;

            /**
             * The relative operator joining this clause to the previous one.
             */
            public final String relOp;

            /**
             * Constructs a clause with a string value.
             *
             * @param table table name
             * @param name field name
             * @param value value as a string
             * @param op operator
             * @param relOp relative operator
             */
            public Clause(final String table, final String name, final String value,
                    final String op, final String relOp) {
                this.table = table;
                this.name = name;
                this.value = value;
                this.objectValue = null;
                this.op = op;
                this.relOp = relOp;
            }

            /**
             * Constructs a clause with an object value.
             *
             * @param table table name
             * @param name field name
             * @param objectValue value
             * @param op operator
             * @param relOp relative operator
             */
            public Clause(final String table, final String name, final Object objectValue,
                    final String op, final String relOp) {
                this.table = table;
                this.name = name;
                this.value = objectValue == null ? null : objectValue.toString();
                this.objectValue = objectValue;
                this.op = op;
                this.relOp = relOp;
            }
        }
    }
}
