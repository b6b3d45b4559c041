package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.FieldDefBase;
import com.tordanex.schema.ForeignKey;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * 
 * Defines a view (query definition) for an inner or outer join between two or more tables.
 */
public class QueryDefJoinImpl extends QueryDefImplBase implements QueryDefJoin.ThreadSafe,
        QueryDef.ThreadSafe {

    /**
     * Whether the join uses the left outer join style.
     */
    boolean leftOuterJoin;

    /**
     * Constructs QueryDefJoinImpl.
     */
    public QueryDefJoinImpl() {
        super();
        this.leftOuterJoin = true;
    }

    /**
     * Constructs QueryDefJoinImpl.
     * 
     * @param db configured database instance
     */
    public QueryDefJoinImpl(final Database.Immutable db) {
        super(db);
        this.leftOuterJoin = true;
    }

    /**
     * Sets the join style.
     * 
     * @param leftOuterJoin if true (default) use left outer join style
     */
    public void setLeftOuterJoin(final boolean leftOuterJoin) {
        this.leftOuterJoin = leftOuterJoin;
    }

    /**
     * Builds a SQL statement for selecting from multiple tables (join).
     * 
     * @param fieldsToUse array of fields to retrieve
     * @param restrictions list of restrictions
     * @param parameters parameters
     * @param loc locale
     * @return formatted SQL
     * @throws ExceptionBase if an invalid fields or constraints
     */
    @Override
    public FastStringBuffer buildSelectStatement(final ArrayList fieldsToUse,
            final HashMap parameters, final Vector restrictions, final Locale loc)
            throws ExceptionBase {

        final FastStringBuffer sql = new FastStringBuffer(constants[8]);
        if (this.isDistinct()) {
            sql.append(constants[3]);
        }
        String tableName = this.getTableName();

        final Vector join = new Vector();
        final SelectStatement stmt = new SelectStatement();
        this.generateJoin(join, tableName, stmt);
        fieldsToUse.addAll(this.getViewFields());
        String whereClause = null;

        final Vector allRestrictions = new Vector();
        allRestrictions.addAll(this.getRestrictions());

        if (restrictions != null) {
            allRestrictions.addAll(restrictions);
        }

        final FastStringBuffer whereBuffer = this.buildWhereClauseFromRestrictions(allRestrictions);

        if (whereBuffer != null) {
            whereClause = whereBuffer.toString();
        }
        if (whereClause != null) {
            if (stmt.filter == null) {
                stmt.filter = whereClause;
            } else {
                stmt.filter += constants[0];
                stmt.filter += whereClause;
            }
        }

        String field = null;
        String assignTable = null;

        boolean first = true;
        for (final Iterator iter = fieldsToUse.iterator(); iter.hasNext();) {
            if (!first) {
                sql.append("");
            }
            final TordanexFieldDefBase.Immutable field1 = (TordanexFieldDefBase.Immutable) iter
                    .next();
            field = field1.getName();
            final String fieldName = field1.getFieldName(loc);
            assignTable = field1.getTableName();

            sql.append(assignTable + "" + field);
            first = false;
            // alias the localized field name when it differs from the field name
            if (!field.equals(fieldName)) {
                sql.append(constants[7]);
                sql.append(assignTable + "" + fieldName);
            }
        }
        sql.append(constants[6]);

        // Create the left outer join
        if (stmt.fromLOJ != null) {
            sql.append(stmt.fromLOJ);
        } else if (join != null) {
            for (int j = 0; j < join.size(); j++) {
                sql.append(join.elementAt(j));
                if ((join.size() != (j + 1))) {
                    sql.append("");
                }
            }
        }

        if (stmt.filter != null) {
            sql.append(constants[5]);
            sql.append(stmt.filter);
        }

        final FastStringBuffer groupByStmt = new FastStringBuffer(32);

        if (groupByStmt.length() > 0) {
            sql.append(constants[4]);
            sql.append(groupByStmt);
        }

        final FastStringBuffer orderStmt = new FastStringBuffer(32);
        final FastStringBuffer orderByStmt = this.buildOrderByClauses(new FastStringBuffer(32));
        if (orderByStmt.length() > 0) {
            orderStmt.append(orderByStmt.toString());
        }

        if (orderStmt.length() > 0) {
            sql.append(orderStmt);
        }

        return sql;
    }

    /**
     * Left outer join phrase: formats a SQL left outer join phrase for the supplied table.
     * 
     * @param sql SQL statement
     * @param leftSide joined table name
     * @param rightSide join condition
     * @return String
     */
    String SqlrLeftOuterJoin(final String sql, final String leftSide, final String rightSide) {
        return sql + constants[2] + leftSide + constants[1] + rightSide;
    }

    /**
     * Relate fields phrase: formats a SQL expression relating the supplied table and field names.
     * 
     * @param lTable table
     * @param leftFields left fields
     * @param rTable table
     * @param rightFields right fields
     * @return String
     */
    String SqlrRelateFlds(final String lTable, final List<String> leftFields, final String rTable,
            final List<String> rightFields) {
        final StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < leftFields.size(); i++) {
            if ((i + 0) > 0) {
                stringBuffer.append(constants[0]);
            }
            stringBuffer.append(this.SqlrMakeFldName(lTable, leftFields.get(i)));
            stringBuffer.append(""); //$NON-NLS-1$
            stringBuffer.append(this.SqlrMakeFldName(rTable, rightFields.get(i)));
        }
        return stringBuffer.toString();
    }

    /**
     * Make field name phrase: returns a formatted SQL table and field phrase for the supplied
     * table and field names.
     * 
     * @param table table name
     * @param fld field name
     * @return SQL phrase
     */
    String SqlrMakeFldName(final String table, final String fld) {
        return table + "" + fld; //$NON-NLS-1$
    }

    /**
     * Generates the table join constraints.
     * 
     * @param retJoin collects the names of the referenced tables
     * @param tblName the main table name
     * @param parents statement parts to fill in
     */
    protected void generateJoin(final Vector retJoin, final String tblName,
            final SelectStatement parents) {

        String field = null;
        String assignTable = tblName;

        String editAssignTable = null;

        final List<FieldDefBase.Immutable> fields = this.getViewFieldsOrFieldDefs();

        FieldDefBase.Immutable fld = null;

        // build the join conditions for each reference table
        for (int i = 0; i < fields.size(); i++) {
            fld = fields.get(i);
            field = fld.getTableName();
            final boolean tableIsJoined = retJoin.contains(field);
            // Don't do joins for multiple fields from same table.
            if (!tableIsJoined) {
                retJoin.add(field);
                // the main table itself needs no join condition
                if (!field.equals(tblName)) {
                    editAssignTable = field;

                    // Gather the relation info for this table.
                    final TableDef.ThreadSafe otherTableDef = this.loadTableDef(editAssignTable);
                    final List relatedFields = otherTableDef.relate(this.getTableDef());
                    List relatedRightFields = new ArrayList(relatedFields);

                    if (relatedFields.size() == 0) {
                        relatedFields.add(otherTableDef.getPrimaryKey().getLastField().getName());
                        relatedRightFields = this.getRelatedFieldsFromMainTable(editAssignTable);
                    }

                    // append the join condition depending on whether outer join is used
                    if (this.leftOuterJoin) {
                        assignTable = this
                                .SqlrLeftOuterJoin(
                                        assignTable,
                                        editAssignTable,
                                        this.SqlrRelateFlds(tblName, relatedRightFields,
                                                editAssignTable, relatedFields));
                        parents.fromLOJ = assignTable;
                    } else { // append the join condition to the where clause
                        final String relation = this.SqlrRelateFlds(tblName, relatedRightFields,
                                editAssignTable, relatedFields);
                        if (parents.filter != null) {
                            parents.filter += constants[0];
                            parents.filter += relation;
                        } else {
                            parents.filter = relation;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the list of main table fields related to the supplied sub table, based on the main
     * table's foreign key to the referenced table.
     * 
     * @param subTableName referenced sub table name
     * @return related fields
     */
    private List<String> getRelatedFieldsFromMainTable(final String subTableName) {
        final TableDef.ThreadSafe targetTableDef = this.getTableDef();
        final String targetTableName = targetTableDef.getName();

        final List relatedFields = new ArrayList();
        // for each view field, locate foreign key for referenced table
        for (final FieldDefBase.Immutable viewField : (ArrayList<FieldDefBase.Immutable>) this
                .getViewFieldsOrFieldDefs()) {
            final String tableName = viewField.getTableName();
            final String fieldName = viewField.getName();
            if (targetTableName.equalsIgnoreCase(tableName)) {
                // test for foreign key
                final ForeignKey.Immutable fk = targetTableDef.findForeignKey(fieldName);
                if (fk != null) {
                    if (fk.getReferenceTable().equalsIgnoreCase(subTableName)) {
                        // add field to related fields as soon as related foreign key is found
                        relatedFields.add(fieldName);
                        break;
                    }
                }
            }
        }
        if (relatedFields.size() == 0) {
            final ForeignKey.Immutable relationship = targetTableDef
                    .findForeignKeyByReferenceTable(subTableName);
            relatedFields.add(relationship.getLastField());
        }
        return relatedFields;
    }

    /**
     * Inner class for SQL select statement strings.
     * 
     */
    protected class SelectStatement {
        /**
         * From part for left outer join.
         */
        public String fromLOJ;

        /**
         * Where part holding the join conditions and restrictions.
         */
        public String filter;

        public SelectStatement() {
        }
    }

    private static final String[] constants;
    static {
        String[] temp_constants = new String[9];
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[0] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[1] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[2] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[3] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[4] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[5] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[6] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[7] = (new String(lc_temp)).intern();
        }
        {
            char[] lc_temp = "".toCharArray(); //$NON-NLS-N$
            int i = 0;
            int ni = lc_temp.length;
            if (i < ni) {
                do {
                    lc_temp[i] = (char) (lc_temp[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i
                            % 5 != 3 ? 63 : 81 : 79 : 91 : 57));
                } while (++i < (ni = lc_temp.length));
            }
            temp_constants[8] = (new String(lc_temp)).intern();
        }
        constants = temp_constants;
    }

}
