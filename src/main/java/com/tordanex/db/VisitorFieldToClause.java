package com.tordanex.db;

import com.tordanex.schema.Field;
import com.tordanex.schema.FieldDefBase;
import com.tordanex.schema.VisitorField;

import java.util.List;

public class VisitorFieldToClause extends VisitorField {

    /**
     * Restriction.
     */
    RestrictionSqlBaseImpl restriction;

    /**
     * Except fields.
     */
    List exceptFields;

    /**
     * Flag that specifies whether to exclude table name in the resulted restriction clause.
     */
    private boolean ignoreTableName = true;

    /**
     * Restriction type passed to the restriction factory.
     */
    private static final String restrictionType = decode("");

    /**
     * Decodes an XOR-obfuscated string constant.
     *
     * @param encoded String, obfuscated text
     * @return String, decoded and interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean visitField(final Field.Immutable field) {
        final FieldDefBase.Immutable fieldDef = field.getFieldDef();
        final String fieldName = fieldDef.getName();
        final Object fieldValue = field.getValue();

        // skip fields listed as excepted
        boolean condition = false;

        if (this.exceptFields != null) {
            condition = this.exceptFields.contains(fieldName);
        }

        if (condition) {
            return true;
        }

        if (fieldDef.isPrimaryKey()) {

            // add clause
            if (this.restriction == null) {
                this.restriction =
                        (RestrictionSqlBaseImpl) RestrictionBaseImpl
                            .getInstance(VisitorFieldToClause.restrictionType);
            }

            String tableName = null;

            if (!isIgnoreTableName()) {
                tableName = fieldDef.getTableName();
            }

            this.restriction.addClause(tableName, fieldName, fieldValue);
        }

        return true;
    }

    /**
     * @return ignore table name.
     */
    public boolean isIgnoreTableName() {
        return this.ignoreTableName;
    }

    /**
     * @param ignoreTableName sets ignore table name.
     */
    public void setIgnoreTableName(final boolean ignoreTableName) {
        this.ignoreTableName = ignoreTableName;
    }

}
