/*
 * Holds one parsed clause as plain settable fields, with equality over all five fields and a hash
 * over the field name alone. relOp starts at a class constant, and the other fields start null.
 */
package com.tordanex.db;

import com.tordanex.utility.StringUtil;

class ClauseImpl implements Clause.Immutable {

    public ClauseImpl() {
    }

    /**
     * Static constants are set when the class initializes, before any constructor runs, so every
     * new clause gets defaultRelOp even though that constant is declared at the end.
     */
    private String relOp = defaultRelOp;

    private String op;

    private String fieldName;

    private String tableName;

    private Object value;

    /** {@inheritDoc} */
    @Override
    public String getRelOp() {
        return this.relOp;
    }

    public void setRelOp(String relOp) {
        this.relOp = relOp;
    }

    public void setOp(String op) {
        this.op = op;
    }

    /** {@inheritDoc} */
    @Override
    public String getOp() {
        return this.op;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** {@inheritDoc} */
    @Override
    public String getFieldName() {
        return this.fieldName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** {@inheritDoc} */
    @Override
    public String getTableName() {
        return this.tableName;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public Object getValue() {
        return this.value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // A null relOp or table name prints as empty, but a null field, op or value prints as
        // null; for example, table t, field id, op =, value 5 and no relOp give the identity
        // prefix followed by ||t.id=5.
        return super.toString() + "|" + ((getRelOp() != null) ? getRelOp() : "") + "|"
                + ((getTableName() != null) ? (getTableName()) : "") + "."
                + getFieldName() + getOp() + getValue() + "";
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Any Clause.Immutable can compare equal, not only a ClauseImpl.
        if (!(other instanceof Clause.Immutable)) {
            return false;
        }

        final Clause.Immutable rhs = (Clause.Immutable) other;

        // Both sides of every field pass through StringUtil.notNull before equals, so that helper
        // decides how null fields match.
        return StringUtil.notNull(this.getFieldName()).equals(StringUtil.notNull(rhs.getFieldName()))
                && StringUtil.notNull(this.getOp()).equals(StringUtil.notNull(rhs.getOp()))
                && StringUtil.notNull(this.getRelOp()).equals(StringUtil.notNull(rhs.getRelOp()))
                && StringUtil.notNull(this.getTableName()).equals(
                    StringUtil.notNull(rhs.getTableName()))
                && StringUtil.notNull(this.getValue()).equals(StringUtil.notNull(rhs.getValue()));
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashing only the field name stays consistent with equals, because equal clauses have
        // equal StringUtil.notNull field names; clauses on the same field share a bucket.
        return StringUtil.notNull(this.getFieldName()).hashCode();
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        // XORs each character with a key chosen by index modulo 5, and interns the result so equal
        // results share one String instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String defaultRelOp = decode("");
}
