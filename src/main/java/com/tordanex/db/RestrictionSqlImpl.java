package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.schema.DbServer;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.dom4j.Element;

/**
 * SQL restriction, optionally limited to queries that use a given table and field.
 * 
 */
public class RestrictionSqlImpl extends RestrictionSqlBaseImpl implements
        RestrictionSql.Immutable {
    /**
     * Determine if this restriction can be applied
     * To apply this restriction, the query must contain the named table and/or field.
     * 
     * @param quickQueryDefsWithOldStyleFieldDefs array of queryDef to check against for validity.
     *            Keep as array for easy access.
     * @return true if the table and field are blank or if a query matches the given table and/or
     *         field.
     * @throws ExceptionBase if anything goes wrong.
     */
    protected boolean checkIsRelevant(final Vector quickQueryDefsWithOldStyleFieldDefs)
            throws ExceptionBase {
        final boolean tableNameProvided = !StringUtil.notNull(getTable()).equals("");
        final boolean fieldNameProvided = !StringUtil.notNull(getField()).equals("");
        boolean tableNameAndFieldNameProvided = tableNameProvided || fieldNameProvided;
        if (tableNameAndFieldNameProvided) {
            for (final Enumeration e = quickQueryDefsWithOldStyleFieldDefs.elements(); e
                .hasMoreElements();) {
                final QueryDef.ThreadSafe quickQueryDef = (QueryDef.ThreadSafe) e.nextElement();
                if (tableNameProvided) {
                    if (getTable().equals(quickQueryDef.getTableName())
                            && (!fieldNameProvided
                                    || quickQueryDef.findField(getField(), false) != null)) {
                        return true;
                    }
                } else if (quickQueryDef.findField(getField(), false) != null) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Generate the sql portion for this restriction.
     * 
     * @param fieldDefs array of fieldDefs to check against for validity and to generate table name.
     *            Keep as array for easy access.
     * @param dbServer server type we are dealing with. In case SQL is server dependent.
     * @param doChecks whether to check that the restriction is relevant first.
     * @return The sql to be inserted into the query, or null if the restriction is not relevant.
     * @throws ExceptionBase
     */
    @Override
    public FastStringBuffer generateSQL(final Vector fieldDefs, final DbServer.Immutable dbServer,
            final boolean doChecks) throws ExceptionBase {
        if (doChecks && !checkIsRelevant(fieldDefs)) {
            return null;
        }
        String whereSQL = getSql();
        if (whereSQL.indexOf("") > -1) {
            whereSQL = expandDateTimeMacros(dbServer, whereSQL);
        }
        return afterGenerateSQL(whereSQL);
    }

    /**
     * Load this object from an xml element.
     * 
     * @param element to load object from.
     * @param context application context and project
     * @param storedRelativePaths stored relative paths
     * @throws ExceptionBase if anything goes wrong
     */
    @Override
    public void load(final Element element, final ContextCacheable.Immutable context,
            final ArrayList storedRelativePaths) throws ExceptionBase {
        super.load(element, context, storedRelativePaths);
        setSql(element.valueOf(xmlNames[6]));
        setTable(element.valueOf(xmlNames[5]));
        setField(element.valueOf(xmlNames[4]));
    }

    /**
     * Save this object to an xml element.
     * 
     * @param element to save object to.
     * @param context application context and project
     * @param storedRelativePaths stored relative paths
     * @throws ExceptionBase if anything goes wrong
     */
    @Override
    public void save(final Element element, final ContextCacheable.Immutable context,
            final ArrayList storedRelativePaths) throws ExceptionBase {
        super.save(element, context, storedRelativePaths);
        element.addAttribute(xmlNames[0], getSql());
        final Element restrictionElement = element.addElement(xmlNames[2]);
        restrictionElement.addAttribute(xmlNames[1], getTable());
        restrictionElement.addAttribute(xmlNames[3], getField());
    }

    /**
     * @param sql The sql to set.
     */
    public void setSql(final String sql) {
        this.sql = sql;
    }

    /**
     * @return Returns the sql.
     */
    public String getSql() {
        return this.sql;
    }

    /**
     * @param table The table to set.
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return Returns the table.
     */
    public String getTable() {
        return this.table;
    }

    /**
     * Do two restrictions have equivalent values.
     * 
     * @param otherObject to compare this restriction to.
     * @return true if the type and value are the same.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (otherObject instanceof RestrictionSqlImpl) {
            final RestrictionSqlImpl otherRestrictionSql = (RestrictionSqlImpl) otherObject;
            return (this.table.equalsIgnoreCase(otherRestrictionSql.getTable())
                    && this.field.equalsIgnoreCase(otherRestrictionSql.getField()) && this.sql
                .equalsIgnoreCase(otherRestrictionSql.getSql()));
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return super.toString() + "" + this.sql + "" + this.field + "" + this.table;
    }

    /** The SQL of this restriction. */
    private String sql;

    /**
     * Table the restriction applies to. If blank, the restriction is not limited to queries
     * using a given table.
     */
    private String table;

    /**
     * @return Returns the field.
     */
    public String getField() {
        return this.field;
    }

    /**
     * @param field The field to set.
     */
    public void setField(final String field) {
        this.field = field;
    }

    /**
     * Field the restriction applies to.
     * If present, this restriction applies only to queries in which this field exists.
     */
    private String field;

    /** The strings used in reading and writing an XML element. */
    private static final String[] xmlNames = { unmask(""), unmask(""), unmask(""), unmask(""),
            unmask(""), unmask(""), unmask("") };

    /**
     * Decodes a masked string constant.
     * 
     * @param masked the masked characters
     * @return the decoded, interned string
     */
    private static String unmask(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
