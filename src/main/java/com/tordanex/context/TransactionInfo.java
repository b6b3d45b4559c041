/*
 * Carries the transaction state for one role: a database, a connection, and a started flag that is
 * false on creation. The setters for the database and the connection reject null through Spring's
 * Assert, which throws IllegalArgumentException. The getters return null until those setters have
 * been called. clone gives a shallow copy that shares the same database and connection objects.
 */
package com.tordanex.context;

import com.tordanex.config.Database;
import com.tordanex.db.DbConnection;

import org.springframework.util.Assert;

/**
 * The information for a transaction on a given {@link DatabaseRole}.
 */
public class TransactionInfo implements Cloneable {

    /** The database for the transaction on a given role. */
    private Database.Immutable database;

    /** The connection for the transaction on a given role. */
    private DbConnection.ThreadSafe dbConnection;

    /** The transaction status for a given role. */
    private boolean transactionStarted;

    public TransactionInfo() {
        this.transactionStarted = false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {

        try {
            // Object.clone copies the field values, so the copy refers to the same database and
            // connection; changing transactionStarted on the copy leaves the original alone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new InternalError(e.toString());
        }
    }

    public Database.Immutable getDatabase() {
        return this.database;
    }

    public DbConnection.ThreadSafe getDbConnection() {
        return this.dbConnection;
    }

    public boolean isTransactionStarted() {
        return this.transactionStarted;
    }

    public void setDatabase(final Database.Immutable database1) {
        // A null database fails here with IllegalArgumentException and leaves the current value
        // unchanged.
        Assert.notNull(database1, decodedStrings[0]);
        this.database = database1;
    }

    public void setDbConnection(final DbConnection.ThreadSafe dbConnection1) {
        Assert.notNull(dbConnection1, decodedStrings[1]);
        this.dbConnection = dbConnection1;
    }

    public void setTransactionStarted(final boolean transactionStarted1) {
        this.transactionStarted = transactionStarted1;
    }

    private static final String[] decodedStrings;
    
    static {
        // Two messages for the setters' null checks, each built by XOR-ing every character with
        // key[i % 5].
        final String[] decodedString = new String[2];
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            charArray[i] ^= (char) (new int[] { 16, 1, 4, 53, 73 })[i % 5];
        }
        decodedString[0] = new String(charArray).intern();
        final char[] charArray2 = "".toCharArray();
        for (int length2 = charArray2.length, j = 0; j < length2; ++j) {
            charArray2[j] ^= (char) (new int[] { 16, 1, 4, 53, 73 })[j % 5];
        }
        decodedString[1] = new String(charArray2).intern();
        decodedStrings = decodedString;
    }
}
