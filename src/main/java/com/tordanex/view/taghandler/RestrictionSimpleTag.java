/*
 * Turns its attributes and collected clause objects into a restriction on the enclosing
 * data-source tag's data source. doTag renders the body first and only then reads the clauses
 * gathered through addClause. The type attribute selects between a restriction built from raw SQL
 * and one built from clauses joined by relop. Any other type raises an exception whose message is
 * an option string followed by the type, which is then passed to the shared handler.
 */
package com.tordanex.view.taghandler;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.utility.ExceptionBase;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.tagext.JspFragment;

public class RestrictionSimpleTag extends SimpleTagBase {
    private String type;

    private String sql;

    private String relop;

    /**
     * This raw list holds RestrictionClauseSimpleTag objects in the order they were added, and
     * doTag casts each element back to that type.
     */
    private List clauses = new ArrayList();

    /**
     * Three option strings are filled in by the static block. Entries 0 and 2 are compared against
     * type, and entry 1 prefixes the message for an unmatched type.
     */
    private static final String[] restrictionOptions = new String[] {
            "".intern(), "".intern(), "".intern()
    };

    static {
        // Each entry is rewritten in place by XOR-ing its characters with the same five-value
        // repeating key.
        char[] chars = restrictionOptions[0].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 102 : i % 5 == 1 ? 62 : i % 5 == 2 ? 36
                    : i % 5 == 3 ? 31 : 10));
        restrictionOptions[0] = new String(chars).intern();
        chars = restrictionOptions[1].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 102 : i % 5 == 1 ? 62 : i % 5 == 2 ? 36
                    : i % 5 == 3 ? 31 : 10));
        restrictionOptions[1] = new String(chars).intern();
        chars = restrictionOptions[2].toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 102 : i % 5 == 1 ? 62 : i % 5 == 2 ? 36
                    : i % 5 == 3 ? 31 : 10));
        restrictionOptions[2] = new String(chars).intern();
    }

    public String getType() {
        return this.type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getSql() {
        return this.sql;
    }

    public void setSql(final String sql) {
        this.sql = sql;
    }

    public String getRelop() {
        return this.relop;
    }

    public void setRelop(final String relop) {
        this.relop = relop;
    }

    public void addClause(final RestrictionClauseSimpleTag clause) {
        this.clauses.add(clause);
    }

    @Override
    public void doTag() throws ExceptionBase {
        JspContext jspContext = getJspContext();
        JspFragment sqlFragment = getJspBody();
        try {
            StringWriter writer = new StringWriter();
            if (sqlFragment != null) {
                // The body is rendered into a local writer whose text is never read, so only the
                // act of invoking the body affects the result.
                sqlFragment.invoke(writer);
            }
            DataSourceSimpleTag dataSourceTag =
                    (DataSourceSimpleTag) findAncestorWithClass(this, DataSourceSimpleTag.class);
            DataSource dataSource = dataSourceTag.getDataSource(jspContext);
            // Matching ignores case. A null type matches neither option and falls through to the
            // exception branch.
            if (restrictionOptions[0].equalsIgnoreCase(this.type)) {
                dataSource.addRestriction(new Restrictions.Restriction(this.sql));
            } else if (restrictionOptions[2].equalsIgnoreCase(this.type)) {
                List clist = new ArrayList();
                // Each clause tag is copied, in list order, into a Clause built from its table,
                // name, value, operator and relational operator.
                for (int i = 0; i < this.clauses.size(); i++) {
                    RestrictionClauseSimpleTag clause = (RestrictionClauseSimpleTag) this.clauses
                        .get(i);
                    clist.add(new Restrictions.Restriction.Clause(clause.getTable(), clause
                        .getName(), clause.getValue(), clause.getOp(), clause.getRelop()));
                }
                dataSource.addRestriction(new Restrictions.Restriction(this.relop, clist));
            } else {
                throw new ExceptionBase(restrictionOptions[1] + this.type);
            }
        } catch (Throwable t) {
            // The exception for an unknown type is caught here as well and passed to the shared
            // handler.
            handleException(t);
        }
    }
}
