package com.tordanex.db;

import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.Record;
import com.tordanex.schema.RecordImpl;
import com.tordanex.schema.Recordset;
import com.tordanex.schema.RecordsetImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Class to read records from records matching a Query.
 * 
 */
class RetrieveRecords extends DbConnectionUser {

    /**
     * User who will be given each result Record object, if set.
     */
    DbConnectionResultUser resultUser;

    /**
     * Construct from a sql string.
     * 
     * @param aSql to use to retrieve records.
     * @param fields list of fields to include
     * @param maxRecords max number of records to return. 0 means no maximum.
     * @param keyFields list of all keyFields for table
     */
    public RetrieveRecords(final String aSql, final ArrayList fields, final int maxRecords,
            final ArrayList keyFields) {
        this.recordset = new RecordsetImpl(fields, keyFields);
        setRows(maxRecords);
        setSql(aSql);
    }

    /**
     * Operation to retrieve records from result set.
     * 
     * @throws ExceptionBase if anything SQL-related goes wrong
     */
    @Override
    public void doInTransaction() throws ExceptionBase {
        // Initialize list of Records
        this.recordset.setRecords(new ArrayList());

        // If the query asks for zero fields, return empty recordset
        if (this.getRecordset().getFields().isEmpty()) {
            return;
        }

        // Get a JDBC ResultSet object which we can use to
        // retrieve records.

        ResultSet resultSet = null;
        try {
            resultSet = getConnection().execute(this.sql, this.rows);

            try {
                // Read records from the result set until the required
                // number of records has been retrieved.
                int numRecords = 0;
                while (resultSet.next()) {
                    // If the specified number of rows returned,
                    // (and there may be more)
                    // we need to set a flag that
                    // there are more records in the
                    // DB than were returned to the user.
                    if (this.rows == 0 || numRecords++ < this.rows) {
                        // Create a record.

                        final Record.Immutable result = createRecord(resultSet);
                        // If the user would like to use each result as it is returned
                        // then feed it to them now.
                        if (this.resultUser != null) {
                            this.resultUser.useResults(result);
                        }

                        // Add result to the Recordset object
                        this.getRecordset().getRecords().add(result);
                    } else {
                        this.moreRecords = true;
                        break;
                    }
                }
            } catch (final SQLException e) {
                // Wrap database errors.
                throw new ExceptionBase(this.getOperation(), messages[1], e);
            }
        } catch (final ExceptionBase e) {
            // Propagate ExceptionBase since it contains useful information.
            throw e;
        } catch (final Exception e) {
            // Other exceptions are generic. Full stack trace displays.
            throw new ExceptionBase(this.getOperation(), this.sql, e);
        } finally {
            // Close result set and punt on failure.
            if (resultSet != null) {
                try {
                    if (resultSet.getStatement() != null) {
                        resultSet.getStatement().close();
                    }
                    resultSet.close();
                    resultSet = null;
                } catch (final SQLException e) {
                    throw new ExceptionBase(null, messages[0], e);
                }
            }
        }
    }

    /**
     * Set number of records to read.
     * @param aRows number of records to read before refusing add to Recordset.
     * Pass 0 to add all retrieved records to Recordset.
     */
    public void setRows(final int aRows) {
        this.rows = aRows;
    }

    /**
     * @return aRows number of records to read before refusing add to Recordset.
     * 0 means all retrieved records are added to Recordset.
     */
    public int getRows() {
        return this.rows;
    }

    /**
     * A SQL SELECT statement that gets records from the DB table.
     */
    private String sql;

    /**
     * Maximum number of rows to retrieve.
     * 0 indicates that there is no such limit.
     */
    private int rows = 0;

    /**
     * Return true if the query would have returned more than maxRecords records.
     * @return true if there were more records than this.rows.
     */
    public boolean isMoreRecords() {
        return this.moreRecords;
    }

    /**
     * Flag that there were probably more records available.
     * Truthfully, there may actually be exactly as many records as maxRecords, but
     * most likely some recordset was cut off.
     */
    private boolean moreRecords = false;

    /**
     * @return Returns the sql to be executed.
     */
    public String getSql() {
        return this.sql;
    }

    /**
     * @return the ResultUser for this operation.
     */
    public DbConnectionResultUser getResultUser() {
        return this.resultUser;
    }

    /**
     * @param sql to generate recordset for.
     */
    public void setSql(final String sql) {
        this.sql = sql;
    }

    /**
     * @param resultUser will be given each Record that is returned.
     */
    public void setResultUser(final DbConnectionResultUser resultUser) {
        this.resultUser = resultUser;
    }

    /**
     * Recordset that will contain the results of the operation.
     */
    private final RecordsetImpl recordset;

    /**
     * @return recordset that will contain the results of the operation.
     */
    public Recordset.Immutable getRecordset() {
        return this.recordset;
    }

    /**
     * Creates and populates a Record from a results set containing all the fields
     * for a single record.
     * 
     * @param resultSet with all the data.
     * @return the populated record.
     * @throws ExceptionBase on SQLException.
     */
    private Record.Immutable createRecord(final ResultSet resultSet) {
        final RecordImpl result = new RecordImpl();
        result.setKeyFields(this.getRecordset().getKeyFields());

        // Extra columns read so far, shifting the positional column index.
        int sqlLobFieldCount = 0;
        int fieldIndex = 0;
        String fieldNameLowerCase = null;
        String fieldName = null;
        for (; fieldIndex < this.getRecordset().getFields().size(); fieldIndex++) {
            // Retrieve value of field with appropriate type from resultSet.
            Object val = null;
            final TordanexFieldDefBase.Immutable fieldDef =
                    (TordanexFieldDefBase.Immutable) this.getRecordset().getFields()
                        .get(fieldIndex);
            String aliasName = null;
            fieldNameLowerCase = fieldDef.getName();
            fieldName = fieldDef.getFieldName(this.getLocale());
            fieldDef.getTableName();
            try {
                if (fieldDef.isBlob()) {
                    val = resultSet.getBinaryStream(fieldNameLowerCase);
                } else {
                    aliasName = resultSet.getString(fieldIndex + sqlLobFieldCount + 1);
                    if (!fieldNameLowerCase.equals(fieldName)) {
                        sqlLobFieldCount++;
                        val = resultSet.getString(fieldName);
                        if (val != null) {
                            val = StringUtils.stripEnd((String) val, null);
                        }
                        if (StringUtil.notNull((String) val).equals("")) {
                            val = aliasName;
                        }
                    } else {
                        val = aliasName;
                    }
                    if (val != null) {
                        val = StringUtils.stripEnd((String) val, null);
                    }
                    // Parse resultSet and set fields.
                    // Logic to coerce the object into the correct type.
                    val = fieldDef.parseSqlFieldValue((String) val);
                }
            } catch (final SQLException e) {
                throw new ExceptionBase(this.getOperation(), messages[2] + fieldDef.getName(), e);
            }
            result.addValue(fieldDef, val);
            // Stop after the first blob field.
            if (fieldDef.isBlob()) {
                break;
            }
        }

        return result;
    }

    /** Messages of last resort. */
    private static final String[] messages = { unmask(""), unmask(""), unmask("") };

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
                    key = 92;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
