package com.tordanex.db;

import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Maps SQL exceptions raised by the database driver to translatable exceptions that can be shown to the user.
 */
public class HandlerSqlException {

    private static final String[] sqlMessages = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    /**
     * Decodes a stored message key by XOR-ing each character with a rotating five-value key.
     *
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 68;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Determine message code to return.
     *
     * @param recordTable the table containing the record that we tried to save or delete
     * @param dbServer the DbServer instance referenced by the subproject being processed
     * @param originalException the original exception wrapping the JDBC SQL exception
     * @param locale the internationalization locale
     * @throws ExceptionBase always: the mapped exception, or the original one if it could not be mapped
     */
    public void handleSQLException(final List<TableDef.ThreadSafe> recordTable, final DbServer.Immutable dbServer,
            final ExceptionBase originalException, final Locale locale) throws ExceptionBase {

        // If it isn't a SQL exception or it's been previously mapped to a new exception, let's jet
        if (!originalException.isSqlExceptionMapped()) {

            final Throwable throwable = originalException.findCause();

            if (!(throwable instanceof SQLException)) {
                throw originalException;
            }

            final SQLException sqlException = (SQLException) throwable;

            final Vector<String> tableCacheList = new Vector<String>();
            TableDef.ThreadSafe fieldValidationTable = null;

            if ((recordTable != null) && (!recordTable.isEmpty())) {
                fieldValidationTable = recordTable.get(0);
            }

            final String message = handleExtendedSQLException(fieldValidationTable, dbServer, sqlException,
                    tableCacheList, locale);

            final ExceptionBase newException = new ExceptionBase();
            newException.setPattern(message);

            if (sqlMessages[0].equals(message)) {
                newException.setErrorNumber(2);
            }

            newException.setTranslatable(true);
            newException.setArgs(tableCacheList.toArray());
            newException.setNested(originalException);
            newException.setForUser(true);

            // Indicate that this exception has been mapped to an exception by this
            // method and to drop on through.
            newException.setSqlExceptionMapped(true);
            throw newException;
        }

        throw originalException;
    }

    /*
     * Handle an extended SQL-exception to display a clear message to the user.
     *
     * @param fieldValidationTable The table in which the field resides.
     *
     * @param dbServer Database server.
     *
     * @param sqlException Current SQL exception.
     *
     * @param tableCacheList Set of values to pass into a string of arguments
     *
     * @param locale User's Locale for the appropriate header in translatable
     * SQLExceptions.
     *
     * @return The message code found.
     */
    protected final String handleExtendedSQLException(final TableDef.ThreadSafe fieldValidationTable,
            final DbServer.Immutable dbServer, final SQLException sqlException, final Vector tableCacheList,
            final Locale locale) throws ExceptionBase {

        String sqlState = sqlException.getSQLState();
        final String message = sqlException.getMessage().trim();

        final int sqlCode = determineExtendedCode(dbServer, sqlException, sqlState, message,
                sqlException.getErrorCode());

        String messageCode = sqlMessages[17];

        switch (sqlCode) {
        case 22012:
            messageCode = sqlMessages[19];
            break;

        case 193:
            // unique constraint violation
            messageCode = sqlMessages[0];

            if (fieldValidationTable == null) {
                break;
            }

            tableCacheList.addElement(fieldValidationTable.getHeading(locale));
            break;

        case 195:
            // null value not allowed
            boolean headingFound = false;
            String fieldHeading = null;

            if (fieldValidationTable != null) {
                fieldHeading = fieldValidationTable.getHeading(locale);
                final Collection fields = fieldValidationTable.getFields().values();
                final Iterator fieldIterator = fields.iterator();

                while (fieldIterator.hasNext()) {
                    final TordanexFieldDefBase.Immutable fieldDef = (TordanexFieldDefBase.Immutable) fieldIterator
                            .next();
                    final String dbFieldName = fieldDef.getName();

                    if (message.indexOf(dbFieldName) != -1) {
                        // localize this message
                        messageCode = sqlMessages[15];
                        tableCacheList.addElement(fieldDef.multiLineHeadingsToString(locale));
                        tableCacheList.addElement(fieldHeading);
                        headingFound = true;
                        break;
                    }
                }
            }

            if (!headingFound) {
                messageCode = sqlMessages[16];
                tableCacheList.addElement(fieldHeading);
            }

            break;

        case 210:
            messageCode = sqlMessages[18];
            break;

        case 194:
            // parent key not found
            messageCode = sqlMessages[14];

            if (fieldValidationTable == null) {
                break;
            }

            final Collection fields = fieldValidationTable.getFields().values();
            final Iterator fieldIterator = fields.iterator();
            boolean doesContainError = false;
            TordanexFieldDefBase.Immutable tempTabField = null;

            while (fieldIterator.hasNext()) {
                tempTabField = (TordanexFieldDefBase.Immutable) fieldIterator.next();
                if (message.indexOf(tempTabField.getName()) != -1) {
                    doesContainError = true;
                    break;
                }
            }

            if (doesContainError) {

                if (tempTabField.isForeignKey()) {
                    final String refTableName = tempTabField.getReferenceTable();
                    final String refTableHeader = fieldValidationTable.findProject().loadTableDef(refTableName)
                            .getHeading(locale);
                    tableCacheList.addElement(tempTabField.multiLineHeadingsToString(locale));
                    tableCacheList.addElement(refTableHeader);
                }
            }

            break;

        case 1438:
            // value larger than specified precision allows for this column
            messageCode = sqlMessages[20];
            break;

        case 2292:
            messageCode = sqlMessages[23];
            break;

        case 4068:
            messageCode = sqlMessages[22];
            break;

        case 50000:
            // Database restriction violation where FK identifiers are not found
            messageCode = sqlMessages[14];

            if (fieldValidationTable == null) {
                break;
            }

            TordanexFieldDefBase.Immutable fieldDef1 = fieldValidationTable
                    .findFieldDef(getFieldName(fieldValidationTable.getName(), message));

            if ((fieldDef1 != null) && fieldDef1.isForeignKey()) {
                final String refTableName = fieldDef1.getReferenceTable();
                final String refTableHeader = fieldValidationTable.findProject().loadTableDef(refTableName)
                        .getHeading(locale);
                tableCacheList.addElement(fieldDef1.multiLineHeadingsToString(locale));
                tableCacheList.addElement(refTableHeader);
            }

            break;

        case 51000:
            messageCode = sqlMessages[21];
            break;

        default:
            break;
        }

        return messageCode;
    }

    /**
     * Determines the SQL field name associated with the field portion of a constraint message.
     *
     * @param tableName Table name.
     * @param message Message that identifies the field.
     * @return The SQL field name.
     */
    private String getFieldName(final String tableName, final String message) {

        StringBuffer buffer = new StringBuffer(message);

        // Cut the message down to the field name, trying each pair of markers in turn.
        if (buffer.toString().indexOf("") != -1) {
            final StringBuffer returnedBuffer = new StringBuffer(
                    buffer.substring(buffer.toString().indexOf("") + 1));
            buffer = new StringBuffer(returnedBuffer.substring(0, returnedBuffer.toString().indexOf("")));

        } else if (buffer.toString().indexOf("") != -1) {

            buffer = new StringBuffer(buffer.substring(buffer.toString().indexOf("") + 1, buffer.length()));
            if (buffer.toString().indexOf("") != -1) {
                buffer = new StringBuffer(buffer.substring(buffer.toString().indexOf("") + 1));
            }

            if (buffer.toString().indexOf("") != -1) {
                buffer = new StringBuffer(buffer.substring(0, buffer.toString().indexOf("")));
            }

        } else {

            if (buffer.toString().indexOf("") != -1) {
                buffer = new StringBuffer(buffer.substring(buffer.toString().indexOf("") + 1, buffer.length()));
            }

            if (buffer.toString().indexOf("") != -1) {
                buffer = new StringBuffer(buffer.substring(0, buffer.toString().indexOf("")));
            }
        }

        String fieldName = buffer.toString().toLowerCase();

        if (fieldName.indexOf(tableName, 0) != -1) {
            fieldName = fieldName.substring(tableName.length() + 1);
        }

        return fieldName;
    }

    /**
     * Endeavors to determine the extended code for the info contained in the SQLException.
     *
     * @param dbServer DbServer.
     * @param sqlException the SQL exception being examined
     * @param sqlState the SQL state of the exception
     * @param message the trimmed message of the exception
     * @param associatedErrorCode the internally indicated code from the JDBC driver
     * @return the extended code, or -1 if none could be determined
     */
    private int determineExtendedCode(final DbServer.Immutable dbServer, final SQLException sqlException,
            final String sqlState, final String message, final int associatedErrorCode) {

        int extendedCode = -1;

        if (dbServer instanceof DbServerOracleImpl) {

            if (sqlState != null) {

                if ((sqlState.indexOf(sqlMessages[8]) != -1) && (associatedErrorCode == 54)) {

                    extendedCode = 210;

                } else if ((sqlState.indexOf(sqlMessages[12]) != -1) && (associatedErrorCode == 2291)) {

                    // parent key not found
                    extendedCode = 194;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 1400)) {

                    // null value not allowed
                    extendedCode = 195;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 2292)) {

                    // deletion constraint is violated
                    extendedCode = 2292;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 1)) {

                    // unique constraint violation
                    extendedCode = 193;

                } else if ((sqlState.indexOf(sqlMessages[12]) != -1) && (associatedErrorCode == 4068)) {

                    // ORA-04068
                    extendedCode = 4068;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 2291)) {

                    // Database restriction violation where FK identifiers are not found
                    extendedCode = 50000;

                } else if (sqlState.indexOf(sqlMessages[13]) != -1) {

                    extendedCode = 1438;

                } else if ((sqlState.indexOf(sqlMessages[5]) != -1) && (associatedErrorCode == 1476)) {

                    // This is to cover for division by zero
                    extendedCode = 22012;

                }
            }

        } else if (dbServer instanceof DbServerSqlServerImpl) {

            if (sqlState != null) {

                if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 2627)) {

                    // unique constraint violation
                    extendedCode = 193;

                } else if ((sqlState.indexOf(sqlMessages[8]) != -1) && (associatedErrorCode == -210)) {

                    extendedCode = 210;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 547)) {

                    // constraint conflict
                    extendedCode = 50000;

                } else if ((sqlState.indexOf(sqlMessages[2]) != -1) && (associatedErrorCode == 515)) {

                    // null value not allowed
                    extendedCode = 195;

                } else if ((sqlState.indexOf(sqlMessages[10]) != -1) && (associatedErrorCode == 50000)) {

                    extendedCode = 2292;

                } else if (sqlState.indexOf(sqlMessages[4]) != -1) {

                    extendedCode = 1438;

                } else if ((sqlState.indexOf(sqlMessages[5]) != -1) && (associatedErrorCode == 8134)) {

                    // This is to cover for division by zero
                    extendedCode = 22012;

                }
            }
        } else {

            // Other database servers: rely on the message text
            if (message != null) {

                if (message.indexOf(sqlMessages[7]) != -1) {
                    extendedCode = 193;
                } else if (message.indexOf(sqlMessages[1]) != -1) {
                    extendedCode = 210;
                } else if (message.indexOf(sqlMessages[9]) != -1) {
                    extendedCode = 194;
                } else if (message.indexOf(sqlMessages[3]) != -1) {
                    extendedCode = 195;
                } else if (message.indexOf(sqlMessages[11]) != -1) {
                    extendedCode = 22012;
                } else if (sqlState == null) {
                    extendedCode = -associatedErrorCode; // general error
                } else if ((sqlState.indexOf(sqlMessages[4]) != -1)) {
                    extendedCode = 1438;
                } else {
                    extendedCode = -associatedErrorCode; // general error
                }
            }
        }

        if (message == null) {
            return extendedCode;
        }

        if (message.toUpperCase().contains(sqlMessages[6])) {
            extendedCode = 51000;
        }

        return extendedCode;
    }

}
