package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.context.Context;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * A statistic: the SQL aggregate function of a field of a table, computed over the records that
 * match the restrictions.
 * 
 */
public class StatisticImpl implements Statistic.Immutable {

    /**
     * SQL keywords and separators used to build the statement.
     */
    private static final String SQL_SELECT = "SELECT ";

    private static final String SQL_FROM = " FROM ";

    private static final String SQL_WHERE = " WHERE ";

    /**
     * Logger.
     */
    protected Category logger = Category.getInstance(this.getClass().getName());

    /**
     * The database of the table.
     */
    private Database.Immutable database;

    /**
     * The table name.
     */
    private String table;

    /**
     * The field name.
     */
    private String field;

    /**
     * The SQL aggregate function applied to the field.
     */
    private String function;

    /**
     * Whether all restrictions of the data source are applied.
     */
    private boolean applyAllRestrictions;

    /**
     * Whether the value is formatted for the locale.
     */
    private boolean applyLocaleFormatting;

    /**
     * Reads the single value of an aggregate query.
     */
    static class RetrieveValue extends DbConnectionUser {

        /**
         * The SQL statement.
         */
        private final String sql;

        /**
         * The value read.
         */
        private Double value;

        /**
         * Constructs RetrieveValue.
         * 
         * @param sql the SQL statement
         */
        RetrieveValue(final String sql) {
            this.sql = sql;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void doInTransaction() throws ExceptionBase {
            final ResultSet resultSet = getConnection().execute(this.sql, 1);
            try {
                try {
                    if (resultSet.next()) {
                        final double number = resultSet.getDouble(1);
                        this.value = resultSet.wasNull() ? null : Double.valueOf(number);
                    }
                } finally {
                    if (resultSet.getStatement() != null) {
                        resultSet.getStatement().close();
                    }
                    resultSet.close();
                }
            } catch (final SQLException e) {
                throw new ExceptionBase(getOperation(), this.sql, e);
            }
        }

        /**
         * Returns the value read.
         * 
         * @return the value, or null
         */
        Double getValue() {
            return this.value;
        }
    }

    /**
     * {@inheritDoc} SELECT function(table.field) FROM table [WHERE restrictions].
     */
    @Override
    public Double retrieveValue(final Vector restrictions) throws ExceptionBase {
        final QueryDefImpl queryDef = new QueryDefImpl(this.database, this.table);

        final FastStringBuffer sql = new FastStringBuffer(SQL_SELECT);
        sql.append(this.function);
        sql.append('(');
        sql.append(this.table + '.' + this.field);
        sql.append(')');
        sql.append(SQL_FROM);
        sql.append(this.table);

        final FastStringBuffer where = queryDef.buildWhereClauseFromRestrictions(restrictions);
        if (where != null) {
            sql.append(SQL_WHERE);
            sql.append(where);
        }

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(sql);
        }

        final RetrieveValue retrieveValue = new RetrieveValue(sql.toString());
        retrieveValue.setDatabase(this.database);

        final TransactionTemplate transactionTemplate = new TransactionTemplate(this.logger);
        transactionTemplate.setRole(DatabaseRole.fromString(this.database.getName()));
        transactionTemplate.setReadOnly(true);
        transactionTemplate.getTableNames().add(this.table);
        transactionTemplate.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                retrieveValue.setConnection(context.getDbConnection());
                retrieveValue.doInTransaction();
                return null;
            }
        });

        return retrieveValue.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplyAllRestrictions() {
        return this.applyAllRestrictions;
    }

    /**
     * Sets whether all restrictions of the data source are applied.
     * 
     * @param applyAllRestrictions true to apply all restrictions
     */
    public void setApplyAllRestrictions(final boolean applyAllRestrictions) {
        this.applyAllRestrictions = applyAllRestrictions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplyLocaleFormatting() {
        return this.applyLocaleFormatting;
    }

    /**
     * Sets whether the value is formatted for the locale.
     * 
     * @param applyLocaleFormatting true to format the value for the locale
     */
    public void setApplyLocaleFormatting(final boolean applyLocaleFormatting) {
        this.applyLocaleFormatting = applyLocaleFormatting;
    }

    /**
     * Returns the database.
     * 
     * @return the database
     */
    public Database.Immutable getDatabase() {
        return this.database;
    }

    /**
     * Sets the database.
     * 
     * @param database the database
     */
    public void setDatabase(final Database.Immutable database) {
        this.database = database;
    }

    /**
     * Returns the table name.
     * 
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * Sets the table name.
     * 
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * Returns the field name.
     * 
     * @return the field name
     */
    public String getField() {
        return this.field;
    }

    /**
     * Sets the field name.
     * 
     * @param field the field name
     */
    public void setField(final String field) {
        this.field = field;
    }

    /**
     * Returns the SQL aggregate function.
     * 
     * @return the function
     */
    public String getFunction() {
        return this.function;
    }

    /**
     * Sets the SQL aggregate function.
     * 
     * @param function the function
     */
    public void setFunction(final String function) {
        this.function = function;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getClass().getName() + '|' + this.function + '|' + this.table + '|' + this.field
                + '|' + this.applyAllRestrictions + '|' + this.applyLocaleFormatting;
    }
}
