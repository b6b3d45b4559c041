/*
 * Keeps an ordered vector of clauses (table name, field name, operator, relational operator,
 * value) and turns it into SQL text, XML elements or element attributes. A restriction is filled
 * from a record through a visitor, from the attributes of a child element matched against view
 * fields, or through the addClause overloads, which pick default operators. generateSQL resolves
 * each clause against the query definitions, the table definitions or the virtual fields, and
 * joins the clause texts with each clause's relational operator. save and load write and read one
 * child element per clause through saveClause and loadClause, formatting and parsing values with
 * the matching view field. Element names, attribute names and several operator keywords come from
 * the STRINGS table, which the static initializer fills when the class loads.
 */
package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.datasource.DataSourceFieldDefLoader;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.Record;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Element;

// ------------------------------------------------------------------------
/**
 * Contains the parsed representation of a user-defined SQL restriction
 */

public class RestrictionParsedImpl extends RestrictionSqlBaseImpl implements RestrictionParsed.Immutable {
    /**
     * Default no-arg constructor.
     */
    public RestrictionParsedImpl() {
        // do nothing
    }

    /**
     * Create a new RestrictionSQL whose clauses will look like 'field = (field values from the
     * record)'.
     * 
     * @param record the record whose field values become clauses
     * @param exceptFields the fields that get no clause
     * @param ignoreTableName whether the clauses leave out the table name
     * 
     * @return restriction
     * @throws ExceptionBase if the record cannot be visited
     */
    public static RestrictionSqlBase.Immutable createFromRecordValues(final Record.Immutable record,
            final List exceptFields, final boolean ignoreTableName) throws ExceptionBase {

        RestrictionSqlBaseImpl restriction = null;
        // The visitor carries the restriction, the excluded fields and the table-name flag;
        // record.accept walks the record through it.
        final VisitorFieldToClause visitor = new VisitorFieldToClause();
        visitor.restriction = restriction;
        visitor.exceptFields = exceptFields;
        visitor.setIgnoreTableName(ignoreTableName);

        record.accept(visitor);

        // The result is read from the visitor's field, not from the local variable, so whatever
        // the visitor holds after the walk is returned.
        return visitor.restriction;
    }

    /***
     * Create a new restriction whose clauses will look like 'field = (field values )', taken from
     * the attributes of the restriction element below the given element.
     *
     * @param parentDoc the element holding the restriction element
     * @param fileFilter the names of the fields that get no clause, may be null
     * @param includePrimaryKeyFields if true, only primary key fields get a clause; otherwise
     *            primary and foreign key fields do
     * @param viewFields the view fields the attribute values are parsed with
     * @return the restriction, or null if no clause was added
     * @throws ExceptionBase if a value cannot be parsed
     */
    public static RestrictionSqlBase.Immutable createFromRecordValues(final Element parentDoc, final Vector fileFilter,
            final boolean includePrimaryKeyFields, final ArrayList viewFields) throws ExceptionBase {
        // Stays null until the first qualifying attribute, so null is returned when no clause was
        // added.
        RestrictionSqlBaseImpl restriction = null;
        if (parentDoc == null) {
            return null;
        }
        // Only the first child element with this name is read; each of its attributes is a
        // candidate clause.
        final Element restrict = parentDoc.element(STRINGS[10]);
        if (restrict == null) {
            return null;
        }
        for (final Iterator iter = restrict.attributeIterator(); iter.hasNext();) {
            final Attribute attribute = (Attribute) iter.next();
            final String fullName = attribute.getName();
            final String val = attribute.getValue();
            String value = StringUtil.notNull(val);
            // An attribute with an empty value gives no clause.
            if (value.equals("")) {
                continue;
            }
            final String qualifieldFieldName = fullName;
            // The attribute name is reduced to a field name, which is used for the filter, the
            // view field lookup and the clause, and the clause gets no table name.
            final String fieldName = Utility.fieldNameFromFullName(qualifieldFieldName);
            ViewField.Immutable field = null;

            if (fileFilter != null) {
                if (fileFilter.contains(fieldName)) {
                    continue;
                }
            }

            // Linear search for the first view field with that name; an attribute without one is
            // skipped.
            for (final Iterator fields = viewFields.iterator(); fields.hasNext();) {
                final ViewField.Immutable fd = (ViewField.Immutable) fields.next();
                if (fd.getName().equals(fieldName)) {
                    field = fd;
                    break;
                }
            }

            if (field == null) {
                continue;
            }
            boolean primaryKey = field.isPrimaryKey();
            boolean foreignKey = field.isForeignKey();
            // With includePrimaryKeyFields true only a primary key qualifies; with false a primary
            // key, a foreign key or both qualify. For example a foreign key that is not a primary
            // key gets a clause only when the flag is false.
            if (includePrimaryKeyFields ? primaryKey : (primaryKey || foreignKey)) {
                // The attribute text is parsed into the field's value type before it goes into the
                // clause.
                final Object objVal = field.parseFieldValue(val);

                if (restriction == null) {

                    // Created through the factory on first use and cast so that the three-argument
                    // addClause can be called on it.
                    restriction = (RestrictionSqlBaseImpl) RestrictionBaseImpl.getInstance(STRINGS[11]);
                }
                restriction.addClause(null, fieldName, objVal);
            }
        }
        return restriction;
    }

    /**
     * Writes the clause values as attributes of the given element.
     */
    public void saveToRecordValues(final Element parentDoc, final Vector fieldFilter) throws ExceptionBase {
        // A null element writes nothing.
        if (parentDoc != null) {
            for (Iterator iter = this.clauses.iterator(); iter.hasNext();) {
                Clause.Immutable clause = (Clause.Immutable) iter.next();
                String fieldName = null;
                String tableName = clause.getTableName();
                String value = null;
                // With a table name the attribute name joins the table and field names, otherwise
                // it is the bare field name; the same name is used for the view field lookup.
                if (tableName != null) {
                    fieldName = clause.getTableName() + "" + clause.getFieldName();
                } else {
                    fieldName = clause.getFieldName();
                }
                boolean foundField = false;
                if (fieldFilter != null) {
                    ViewField.Immutable field = findViewField(fieldName, true, fieldFilter);
                    // The instanceof test also rules out a null result from findViewField.
                    if (field instanceof ViewField.Immutable) {
                        foundField = true;
                        value = field.formatFieldValue(clause.getValue());
                    }
                }
                // Without a filter or a matching view field, a null value is written as STRINGS[1]
                // and any other value with toString.
                if (!foundField) {
                    value = clause.getValue() == null ? STRINGS[1] : clause.getValue().toString();
                }
                // One attribute per clause; dom4j replaces an existing attribute of the same name,
                // so a later clause with the same name overwrites an earlier one.
                parentDoc.addAttribute(fieldName, value);
            }
        }
    }

    /**
     * Saves the restriction and each of its clauses into the given element.
     */
    @Override
    public void save(final Element parentDoc, final ContextCacheable.Immutable context, final ArrayList viewFields)
            throws ExceptionBase {
        // The base class writes the restriction's own data first, then one clause element is
        // appended per clause, in clause order.
        super.save(parentDoc, context, viewFields);
        for (Iterator iter = this.clauses.iterator(); iter.hasNext();) {
            final Clause.Immutable clause = (Clause.Immutable) iter.next();
            this.saveClause(parentDoc, clause, viewFields);
        }
    }

    /**
     * Adds a clause with an empty operator.
     * 
     * @param tableName
     * @param fieldName
     * @param value
     */
    @Override
    public void addClause(final String tableName, final String fieldName, final Object value) {
        // Empty operator; the next overload adds STRINGS[0] as the relational operator.
        addClause(tableName, fieldName, value, "");
    }

    public void addClause(final String tableName, final String fieldName, final Object value, String op) {
        // STRINGS[0] is the relational operator for clauses added without one.
        addClause(tableName, fieldName, value, op, STRINGS[0]);
    }

    public void addClause(final String tableName, final String fieldName, final Object value, String op,
            final String relOp) {
        final ClauseImpl clause = new ClauseImpl();
        // A null value stores no value; the operator becomes STRINGS[8] when that was asked for,
        // compared case-insensitively, and STRINGS[9] in every other case, so any other operator
        // passed with null is replaced.
        if (value == null) {
            if (op.equalsIgnoreCase(STRINGS[8])) {
                clause.setOp(STRINGS[8]);
            } else {
                clause.setOp(STRINGS[9]);
            }
        } else {
            clause.setOp(op);
            clause.setValue(value);
        }
        clause.setRelOp(relOp);
        clause.setTableName(tableName);
        clause.setFieldName(fieldName);
        // getClauses returns the live vector, so the clause is appended to this restriction
        // directly.
        this.getClauses().add(clause);
    }

    /**
     * Builds the SQL of the clauses whose fields can be found in the given query definitions.
     */
    @Override
    public FastStringBuffer generateSQL(final Vector queryDefs, final DbServer.Immutable dbServer, final boolean direct)
            throws ExceptionBase {
        // Stays null when no clause resolves to a field, so the caller gets null rather than an
        // empty buffer.
        FastStringBuffer where = null;
        // Marks that a clause text was already written, so a relational operator goes only between
        // clauses and never before the first.
        boolean hasClauses = false;
        for (Iterator iter = this.getClauses().iterator(); iter.hasNext();) {
            Clause.Immutable clause = (Clause.Immutable) iter.next();
            final String fieldName = clause.getFieldName();
            String tableName = clause.getTableName();
            // Fields and view fields are looked up first; virtual fields are tried only when that
            // finds nothing.
            final TordanexFieldDefBase.Immutable field = this.findFieldOrViewField(queryDefs, fieldName, tableName);

            /*
             * If we didn't find a Field or ViewField, maybe it corresponds to a virtual field. If
             * so, its calculated SQL is used.
             */
            TordanexFieldDefBase.Immutable virtualField = null;
            if (field == null) {
                virtualField = this.findVirtualField(queryDefs, fieldName, tableName);
            }

            // An unresolved clause is dropped and leaves hasClauses unchanged, so the next
            // resolved clause gets no leading operator if it is the first written.
            if (field == null && virtualField == null) {
                continue;
            }

            if (where == null) {
                where = new FastStringBuffer(32);
            }

            // The relational operator of the current clause, not of the previous one, is written
            // in front of it.
            final String relOp = clause.getRelOp();

            if (hasClauses) {
                where.append(" ");
                where.append(relOp);
                where.append(" ");
            }

            /*
             * If we're now looking ONLY for virtual fields, we can bypass this step.
             */
            if (virtualField == null) {

                // A missing table name falls back to the resolved field's table; a virtual field
                // writes its calculated SQL instead of a table and field name.
                tableName = StringUtil.notNull(tableName);
                if (tableName.equals("")) {
                    tableName = field.getTableName();
                }

                where.append(tableName);
                where.append("");
                where.append(fieldName);
            } else {
                where.append(this.findVirtualFieldSql(queryDefs, fieldName, tableName));
            }
            // The operators STRINGS[9] and STRINGS[8] take no operand; for all others the value
            // decides what follows.
            String op = clause.getOp();

            String value = null;
            if (op.compareToIgnoreCase(STRINGS[9]) != 0 && op.compareToIgnoreCase(STRINGS[8]) != 0) {
                Object objValue = clause.getValue();
                // A null value, or one equal to STRINGS[1], turns an empty operator into
                // STRINGS[9] and STRINGS[14] into STRINGS[8]; other operators stay, and value
                // stays null so no operand is written.
                if (objValue == null || objValue.equals(STRINGS[1])) {
                    if (op.compareToIgnoreCase("") == 0) {
                        op = STRINGS[9];
                    } else if (op.compareToIgnoreCase(STRINGS[14]) == 0) {
                        op = STRINGS[8];
                    }
                } else if (op.equalsIgnoreCase(STRINGS[13]) || op.equalsIgnoreCase(STRINGS[12])) {
                    // For the operators STRINGS[13] and STRINGS[12] the value is cast to a List;
                    // each element is formatted through the field or the virtual field and
                    // appended in list order, with the separator text added only before elements
                    // after the first.
                    value = "";
                    List objValues = (List) objValue;
                    for (int i = 0; i < objValues.size(); i++) {
                        Object listValue = objValues.get(i);
                        if (i > 0) {
                            value = value + "";
                        }
                        if (virtualField == null) {
                            value = value + field.formatSqlFieldValue(listValue, false);
                        } else {
                            value = value + virtualField.formatSqlFieldValue(listValue, false);
                        }
                    }
                    value = value + "";
                } else {
                    if (virtualField == null) {
                        // A single value is formatted as SQL by whichever field resolved.
                        value = field.formatSqlFieldValue(objValue, false);
                    } else {
                        value = virtualField.formatSqlFieldValue(objValue, false);
                    }
                    // A formatted text equal to STRINGS[1] is treated like a null value: the
                    // operator is adjusted the same way and no operand is written.
                    if (value.equals(STRINGS[1])) {
                        if (op.compareToIgnoreCase("") == 0) {
                            op = STRINGS[9];
                        } else if (op.compareToIgnoreCase(STRINGS[14]) == 0) {
                            op = STRINGS[8];
                        }
                        value = null;
                    }
                }
            }

            where.append(" ");
            where.append(op);
            where.append(" ");
            // The operator is always written; the operand only when one was formatted.
            if (value != null) {
                where.append(value);
            }
            hasClauses = true;
        }
        return where;
    }

    /**
     * Finds the field in the query definitions, or else in the definition of the named table.
     * 
     * @param queryDefs
     * @param fieldName
     * @param tableName
     * @return the field, or null if none was found
     * @throws ExceptionBase
     */
    private TordanexFieldDefBase.Immutable findFieldOrViewField(final Vector queryDefs, final String fieldName,
            final String tableName) throws ExceptionBase {
        TordanexFieldDefBase.Immutable field = null;
        // The inherited findField over the query definitions is tried first.
        field = this.findField(fieldName, tableName, queryDefs);
        // The table definition is consulted only when the table name is not empty, and only the
        // first query definition is used to reach the project that loads it; an empty vector gives
        // null.
        if (field == null && !StringUtil.notNull(tableName).equals("")) {
            Enumeration e = queryDefs.elements();
            if (e.hasMoreElements()) {
                QueryDef.ThreadSafe queryDef = (QueryDef.ThreadSafe) e.nextElement();
                TableDef.ThreadSafe tableDef = queryDef.getTableDef().findProject().loadTableDef(tableName);
                // Only getFieldDef is guarded: its failure gives null, so generateSQL goes on to
                // virtual fields, while an exception from loadTableDef still propagates.
                try {
                    field = tableDef.getFieldDef(fieldName);
                } catch (ExceptionBase ex) {
                    return null;
                }
            }
        }
        return field;
    }

    /**
     * Finds the first virtual field of that name in the query definitions.
     * 
     * @param queryDefs
     * @param fieldName
     * @param tableName
     * @return the virtual field, or null if none was found
     * @throws ExceptionBase
     */
    private TordanexFieldDefBase.Immutable findVirtualField(final Vector queryDefs, final String fieldName,
            final String tableName) throws ExceptionBase {
        ViewField.Immutable field = null;
        // Query definitions are searched in order and the first match wins; an empty vector gives
        // null.
        for (Enumeration e = queryDefs.elements(); e.hasMoreElements();) {
            QueryDef.ThreadSafe queryDef = (QueryDef.ThreadSafe) e.nextElement();
            field = queryDef.findVirtualField(tableName, fieldName);
            if (field != null)
                break;
        }
        return field;
    }

    /**
     * Returns the calculated SQL of the first virtual field of that name, or the field name if
     * there is none.
     * 
     * @param queryDefs
     * @param fieldName
     * @param tableName
     * @return the SQL for the field
     * @throws ExceptionBase
     */
    private String findVirtualFieldSql(final Vector queryDefs, String fieldName, final String tableName)
            throws ExceptionBase {
        // Searches like findVirtualField; the first matching virtual field's calculated SQL
        // replaces the field name when it is not null, otherwise the plain field name is returned.
        for (Enumeration e = queryDefs.elements(); e.hasMoreElements();) {
            QueryDef.ThreadSafe queryDef = (QueryDef.ThreadSafe) e.nextElement();
            ViewField.Immutable field = queryDef.findVirtualField(tableName, fieldName);
            String sql = null;
            if (field != null) {
                sql = queryDef.getCalculatedFieldSql(field);
                if (sql != null) {
                    fieldName = sql;
                }
                // The search stops at the first match even when its calculated SQL is null.
                break;
            }
        }
        return fieldName;
    }

    // ------------------------------------------------------------------------
    // Clauses
    // ------------------------------------------------------------------------

    private Vector<Clause.Immutable> clauses = new Vector<>();

    /**
     * Returns the live vector, not a copy, so changes made through it change this restriction.
     */
    public Vector<Clause.Immutable> getClauses() {
        return this.clauses;
    }

    public void setClauses(Vector<Clause.Immutable> value) {
        // Stores the given vector itself; later addClause calls append to it.
        this.clauses = value;
    }

    @Override
    public String toString() {
        // The vector's own string form follows the base text.
        return super.toString() + "" + this.getClauses();
    }

    /**
     * Concatenates the values of all clauses in order; a null value adds the text null through
     * string concatenation.
     */
    public String toPKString() {
        String buff = "";
        for (Iterator iter = this.getClauses().iterator(); iter.hasNext();) {
            Clause.Immutable clause = (Clause.Immutable) iter.next();
            buff = buff + clause.getValue();
            buff = buff + "";
        }
        return buff;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RestrictionParsed.Immutable)) {
            return false;
        }
        RestrictionParsed.Immutable that = (RestrictionParsed.Immutable) object;
        // The sizes must match, and then every clause here needs an equal clause in the other
        // restriction, in any order.
        if (this.getClauses().size() != that.getClauses().size()) {
            return false;
        }
        // Matching is not one-to-one: clauses A, A here and A, B there have equal sizes and both
        // A's find the first A, so the two compare equal.
        for (Iterator iter = this.getClauses().iterator(); iter.hasNext();) {
            Clause.Immutable clause = (Clause.Immutable) iter.next();
            boolean foundEqual = false;
            for (Iterator iter2 = that.getClauses().iterator(); iter2.hasNext();) {
                Clause.Immutable clause2 = (Clause.Immutable) iter2.next();
                if (clause.equals(clause2)) {
                    foundEqual = true;
                    break;
                }
            }
            if (!foundEqual) {
                return false;
            }
        }
        return true;
    }

    protected ClauseImpl loadClause(final Element clauseDoc, final ArrayList viewFields) {
        ClauseImpl clause;
        Object value = null;
        // The clause element must hold a field child element; the table and field names come from
        // that child and the value text from the clause element.
        Element fieldDoc = clauseDoc.element(STRINGS[3]);
        String fieldTableName = StringUtil.notNull(fieldDoc.attributeValue(STRINGS[6]));
        String fieldFieldName = StringUtil.notNull(fieldDoc.attributeValue(STRINGS[7]));
        String valueAsString = StringUtil.notNull(clauseDoc.attributeValue(STRINGS[2]));
        value = valueAsString;
        ViewField.Immutable field = null;
        // The view field is found by field name only, whatever the table name.
        for (Iterator viewFieldsIter = viewFields.iterator(); viewFieldsIter.hasNext();) {
            ViewField.Immutable fd = (ViewField.Immutable) viewFieldsIter.next();
            if (fd.getName().equals(fieldFieldName)) {
                field = fd;
                break;
            }
        }

        // Without a matching view field, the field definition is loaded by table and field name.
        if (field == null) {
            field = new DataSourceFieldDefLoader().loadFieldDef(fieldTableName, fieldFieldName, false);
        }

        // Any parse failure is caught and the value stays the unparsed string, so a clause is
        // still returned.
        try {
            value = field.parseFieldValue(valueAsString);
        } catch (Throwable e) {
            // the value stays the unparsed string
        }
        clause = new ClauseImpl();
        // The operator and relational operator come from the clause element, read with the same
        // attribute names saveClause writes.
        clause.setOp(StringUtil.notNull(clauseDoc.attributeValue(STRINGS[5])));
        clause.setRelOp(StringUtil.notNull(clauseDoc.attributeValue(STRINGS[4])));
        clause.setTableName(StringUtil.notNull(fieldDoc.attributeValue(STRINGS[6])));
        clause.setFieldName(fieldFieldName);
        clause.setValue(value);
        return clause;
    }

    /**
     * Loads the restriction and each of its clauses from the given element.
     */
    @Override
    public void load(final Element parentDoc, final ContextCacheable.Immutable context,
            final ArrayList viewFieldDefs) throws ExceptionBase {
        // load the base attributes of the restriction
        super.load(parentDoc, context, viewFieldDefs);
        // iterate over the clauses in the doc
        for (Iterator iterator = parentDoc.elementIterator(STRINGS[15]); iterator.hasNext();) {
            // Clause elements are read in document order and appended; clauses already in the
            // vector are kept.
            final Element clauseDoc = (Element) iterator.next();
            final ClauseImpl clause = this.loadClause(clauseDoc, viewFieldDefs);

            // add the clause
            if (clause != null) {
                getClauses().add(clause);
            }
        }
    }

    /**
     * Puts a single clause into the XML doc
     * 
     * @param parentDoc
     * @param clause
     * @param viewFields
     */
    protected void saveClause(final Element parentDoc, final Clause.Immutable clause, final ArrayList viewFields) {
        // create the clause element
        Element clauseDoc = parentDoc.addElement(STRINGS[15]);
        // The operators go on the clause element, the names on a nested field element and the
        // value on the clause element again, the layout loadClause reads back.
        clauseDoc.addAttribute(STRINGS[5], clause.getOp());
        clauseDoc.addAttribute(STRINGS[4], clause.getRelOp());

        // create the field element
        Element fieldDoc = clauseDoc.addElement(STRINGS[3]);
        fieldDoc.addAttribute(STRINGS[6], clause.getTableName());
        String fieldName = clause.getFieldName();
        fieldDoc.addAttribute(STRINGS[7], fieldName);

        Object value = clause.getValue();
        String valueAsString = null;
        ViewField.Immutable field = null;
        for (Iterator viewFieldsIter = viewFields.iterator(); viewFieldsIter.hasNext();) {
            ViewField.Immutable fd = (ViewField.Immutable) viewFieldsIter.next();
            // The view field is matched by field name only, as in loadClause.
            if (fd.getName().equals(fieldName)) {
                field = fd;
                break;
            }
        }

        // String values are written as they are; other values are formatted by the matching view
        // field, or written with toString when none matches, and a null value becomes STRINGS[1].
        if (field != null && !(value instanceof String)) {
            valueAsString = field.formatFieldValue(value);
        } else {
            valueAsString = value == null ? STRINGS[1] : value.toString();
        }
        clauseDoc.addAttribute(STRINGS[2], valueAsString);
    }

    /**
     * Sixteen element names, attribute names and keywords used across the class, filled once by
     * the static initializer below.
     */
    private static final String[] STRINGS = new String[16];

    static {
        // Every entry is built the same way: the literal's characters are XOR-ed with a repeating
        // five-character key, and the result is interned.
        char ac[] = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[0] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[1] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[2] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[3] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[4] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[5] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[6] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[7] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        // STRINGS[8] and STRINGS[9] are the operators addClause and generateSQL use for a missing
        // value.
        STRINGS[8] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[9] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        // STRINGS[10] names the child element read by the element-based createFromRecordValues.
        STRINGS[10] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        // STRINGS[11] is the key passed to RestrictionBaseImpl.getInstance to create a
        // restriction.
        STRINGS[11] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[12] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[13] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        STRINGS[14] = new String(ac).intern();
        ac = "".toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
            ac[i] ^= "V)z\037C".charAt(i % "V)z\037C".length());

        // STRINGS[15] names the clause element that saveClause writes and load iterates over, so
        // both stay in step through this one entry.
        STRINGS[15] = new String(ac).intern();
    }
}
