package com.tordanex.context.utility;

import com.tordanex.config.Database;
import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.TransactionInfo;
import com.tordanex.context.TransactionInfos;
import com.tordanex.core.event.data.DataEvent;
import com.tordanex.core.event.data.IDataEventListener;
import com.tordanex.db.DbConnection;
import com.tordanex.db.HandlerSqlException;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionHandlerBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.springframework.util.Assert;

/**
 * TransactionTemplate executes a callback with a temporary clone of the per-thread Context object,
 * using the configured role, read-only flag and table names. A new database connection is taken
 * from the pool when the role has none, and the transaction is committed or rolled back as needed.
 */
public class TransactionTemplate {

    /**
     * CurrentTransactionInfo data structure.
     */
    public class CurrentTransactionInfo {

        private DbConnection.ThreadSafe dbConnection;

        private boolean needsCommit = false;

        private boolean newConnection = false;

        /** Invalid connection message. */
        private static final String invalidConnectionMessage;

        static {
    		char[] decoded;
    		char key;
    		
    		decoded = "".toCharArray();
    		for(int i = 0, l = decoded.length; i < l; i++){			
    			switch(i % 5){
    				case 0: key = 0x04; break; 
    				case 1: key = 0x4b; break; 
    				case 2: key = 0x02; break; 
    				case 3: key = 0x2a; break; 
    				default: key = 0x12;
    			}
    			
    			decoded[i] ^= key;		
    		}
    		
    		invalidConnectionMessage = new String( decoded ).intern();
        }

        /**
         * Getter for the dbConnection property.
         * 
         * @see dbConnection
         * @return the dbConnection property.
         */
        public DbConnection.ThreadSafe getDbConnection() {
            return this.dbConnection;
        }

        /**
         * Getter for the needsCommit property.
         * 
         * @see needsCommit
         * @return the needsCommit property.
         */
        public boolean isNeedsCommit() {
            return this.needsCommit;
        }

        /**
         * Getter for the newConnection property.
         * 
         * @see newConnection
         * @return the newConnection property.
         */
        public boolean isNewConnection() {
            return this.newConnection;
        }

        /**
         * Setter for the dbConnection property.
         *
         * @see dbConnection
         * @param dbConnection the dbConnection to set
         */
        public void setDbConnection(final DbConnection.ThreadSafe dbConnection) {
            if (TransactionTemplate.flowState == 0) {
                // check that connection is valid
                if (dbConnection != null) {
                    Assert.isTrue(dbConnection.isValid(), invalidConnectionMessage);
                }

                this.dbConnection = dbConnection;
            }
        }

        /**
         * Setter for the needsCommit property.
         *
         * @see needsCommit
         * @param needsCommit the needsCommit to set
         */
        public void setNeedsCommit(final boolean needsCommit) {
            this.needsCommit = needsCommit;
        }

        /**
         * Setter for the newConnection property.
         *
         * @see newConnection
         * @param newConnection the newConnection to set
         */
        public void setNewConnection(final boolean newConnection) {
            this.newConnection = newConnection;
        }
    }

    /** Logger. */
    protected Category logger;

    private boolean readOnly = false;

    private DatabaseRole role = DatabaseRole.DATA;

    private final List<String> tableNames = new ArrayList<String>();

    private DataEvent dataEvent;

    /** Control-flow flag; the regular paths run while it is zero. */
    public static int flowState;
    
    /** Messages used for assertions and logging. */
    private static final String[] messages;
    
    static {
		String[] decoded = new String[14];
		
		char[] decoded0;
		char key0;
		
		decoded0 = "".toCharArray();
		for(int i = 0, l = decoded0.length; i < l; i++){			
			switch(i % 5){
				case 0: key0 = 0x21; break; 
				case 1: key0 = 0x62; break; 
				case 2: key0 = 0x35; break; 
				case 3: key0 = 0x2e; break; 
				default: key0 = 0x0f;
			}
			
			decoded0[i] ^= key0;		
		}
		
		decoded[0] = new String( decoded0 ).intern();
		
		char[] decoded1;
		char key1;
		
		decoded1 = "".toCharArray();
		for(int i = 0, l = decoded1.length; i < l; i++){			
			switch(i % 5){
				case 0: key1 = 0x21; break; 
				case 1: key1 = 0x62; break; 
				case 2: key1 = 0x35; break; 
				case 3: key1 = 0x2e; break; 
				default: key1 = 0x0f;
			}
			
			decoded1[i] ^= key1;		
		}
		
		decoded[1] = new String( decoded1 ).intern();
		
		char[] decoded2;
		char key2;
		
		decoded2 = "".toCharArray();
		for(int i = 0, l = decoded2.length; i < l; i++){			
			switch(i % 5){
				case 0: key2 = 0x21; break; 
				case 1: key2 = 0x62; break; 
				case 2: key2 = 0x35; break; 
				case 3: key2 = 0x2e; break; 
				default: key2 = 0x0f;
			}
			
			decoded2[i] ^= key2;		
		}
		
		decoded[2] = new String( decoded2 ).intern();
		
		char[] decoded3;
		char key3;
		
		decoded3 = "".toCharArray();
		for(int i = 0, l = decoded3.length; i < l; i++){			
			switch(i % 5){
				case 0: key3 = 0x21; break; 
				case 1: key3 = 0x62; break; 
				case 2: key3 = 0x35; break; 
				case 3: key3 = 0x2e; break; 
				default: key3 = 0x0f;
			}
			
			decoded3[i] ^= key3;		
		}
		
		decoded[3] = new String( decoded3 ).intern();
		
		char[] decoded4;
		char key4;
		
		decoded4 = "".toCharArray();
		for(int i = 0, l = decoded4.length; i < l; i++){			
			switch(i % 5){
				case 0: key4 = 0x21; break; 
				case 1: key4 = 0x62; break; 
				case 2: key4 = 0x35; break; 
				case 3: key4 = 0x2e; break; 
				default: key4 = 0x0f;
			}
			
			decoded4[i] ^= key4;		
		}
		
		decoded[4] = new String( decoded4 ).intern();
		
		char[] decoded5;
		char key5;
		
		decoded5 = "".toCharArray();
		for(int i = 0, l = decoded5.length; i < l; i++){			
			switch(i % 5){
				case 0: key5 = 0x21; break; 
				case 1: key5 = 0x62; break; 
				case 2: key5 = 0x35; break; 
				case 3: key5 = 0x2e; break; 
				default: key5 = 0x0f;
			}
			
			decoded5[i] ^= key5;		
		}
		
		decoded[5] = new String( decoded5 ).intern();
		
		char[] decoded6;
		char key6;
		
		decoded6 = "".toCharArray();
		for(int i = 0, l = decoded6.length; i < l; i++){			
			switch(i % 5){
				case 0: key6 = 0x21; break; 
				case 1: key6 = 0x62; break; 
				case 2: key6 = 0x35; break; 
				case 3: key6 = 0x2e; break; 
				default: key6 = 0x0f;
			}
			
			decoded6[i] ^= key6;		
		}
		
		decoded[6] = new String( decoded6 ).intern();
		
		char[] decoded7;
		char key7;
		
		decoded7 = "".toCharArray();
		for(int i = 0, l = decoded7.length; i < l; i++){			
			switch(i % 5){
				case 0: key7 = 0x21; break; 
				case 1: key7 = 0x62; break; 
				case 2: key7 = 0x35; break; 
				case 3: key7 = 0x2e; break; 
				default: key7 = 0x0f;
			}
			
			decoded7[i] ^= key7;		
		}
		
		decoded[7] = new String( decoded7 ).intern();
		
		char[] decoded8;
		char key8;
		
		decoded8 = "".toCharArray();
		for(int i = 0, l = decoded8.length; i < l; i++){			
			switch(i % 5){
				case 0: key8 = 0x21; break; 
				case 1: key8 = 0x62; break; 
				case 2: key8 = 0x35; break; 
				case 3: key8 = 0x2e; break; 
				default: key8 = 0x0f;
			}
			
			decoded8[i] ^= key8;		
		}
		
		decoded[8] = new String( decoded8 ).intern();
		
		char[] decoded9;
		char key9;
		
		decoded9 = "".toCharArray();
		for(int i = 0, l = decoded9.length; i < l; i++){			
			switch(i % 5){
				case 0: key9 = 0x21; break; 
				case 1: key9 = 0x62; break; 
				case 2: key9 = 0x35; break; 
				case 3: key9 = 0x2e; break; 
				default: key9 = 0x0f;
			}
			
			decoded9[i] ^= key9;		
		}
		
		decoded[9] = new String( decoded9 ).intern();
		
		char[] decoded10;
		char key10;
		
		decoded10 = "".toCharArray();
		for(int i = 0, l = decoded10.length; i < l; i++){			
			switch(i % 5){
				case 0: key10 = 0x21; break; 
				case 1: key10 = 0x62; break; 
				case 2: key10 = 0x35; break; 
				case 3: key10 = 0x2e; break; 
				default: key10 = 0x0f;
			}
			
			decoded10[i] ^= key10;		
		}
		
		decoded[10] = new String( decoded10 ).intern();
		
		char[] decoded11;
		char key11;
		
		decoded11 = "".toCharArray();
		for(int i = 0, l = decoded11.length; i < l; i++){			
			switch(i % 5){
				case 0: key11 = 0x21; break; 
				case 1: key11 = 0x62; break; 
				case 2: key11 = 0x35; break; 
				case 3: key11 = 0x2e; break; 
				default: key11 = 0x0f;
			}
			
			decoded11[i] ^= key11;		
		}
		
		decoded[11] = new String( decoded11 ).intern();
		
		char[] decoded12;
		char key12;
		
		decoded12 = "".toCharArray();
		for(int i = 0, l = decoded12.length; i < l; i++){			
			switch(i % 5){
				case 0: key12 = 0x21; break; 
				case 1: key12 = 0x62; break; 
				case 2: key12 = 0x35; break; 
				case 3: key12 = 0x2e; break; 
				default: key12 = 0x0f;
			}
			
			decoded12[i] ^= key12;		
		}
		
		decoded[12] = new String( decoded12 ).intern();
		
		char[] decoded13;
		char key13;
		
		decoded13 = "".toCharArray();
		for(int i = 0, l = decoded13.length; i < l; i++){			
			switch(i % 5){
				case 0: key13 = 0x21; break; 
				case 1: key13 = 0x62; break; 
				case 2: key13 = 0x35; break; 
				case 3: key13 = 0x2e; break; 
				default: key13 = 0x0f;
			}
			
			decoded13[i] ^= key13;		
		}
		
		decoded[13] = new String( decoded13 ).intern();
		
		messages = decoded;
    }
    
    
    /**
     * Constructor.
     *
     * @param logger logger to inform the user what happens with the transaction.
     */
    public TransactionTemplate(final Category logger) {
        this.logger = logger;
        Assert.notNull(this.logger, messages[6]);
    }

    /**
     * Add a table name to listen for data events.
     *
     * @param tableName database table name.
     */
    public void addTableName(final String tableName) {
        this.tableNames.add(tableName);
    }

    /**
     * Set the Context object as the ThreadContext of the current thread, and clean up a new
     * connection.
     *
     * @param context Context.
     * @param needsCommit if TRUE, the connection was newly opened and is cleared.
     * @param dbConnection database connection associated with this transaction.
     */
    private void cleanUpContext(final Context context, final boolean needsCommit,
            final DbConnection.ThreadSafe dbConnection) {
        // flag indicates whether trace statements are enabled for
        // org.apache.log4j.Category to try to avoid calling .debug method when not necessary but
        // still logging what the code is doing
        boolean $dbg = this.logger.isDebugEnabled();

        if (TransactionTemplate.flowState == 0) {
            if ($dbg) {
                this.logger.debug(messages[0]);
            }

            // set Context object back as current
            ContextStore.set(context);

            $dbg = needsCommit;
        }

        TransactionTemplate.handleNewConnectionCleanUp($dbg, dbConnection);
    }

    /**
     * Clear the connection if it is set.
     *
     * @param needsCommit if TRUE, the connection is cleared.
     * @param dbConnection database connection.
     */
    public static void handleNewConnectionCleanUp(final boolean needsCommit,
            DbConnection.ThreadSafe dbConnection) {
        if (needsCommit
                && (TransactionTemplate.flowState != 0 || dbConnection != null)) {
            dbConnection.clear();
        }
    }

    /**
     * <p>
     * Execute the callback in a temporary clone of the current Context object, holding a
     * DbConnection for the configured role and table names.
     * </p>
     *
     * <p>
     * ContextStore returned by calling ContextStore.get() from the callback method may not be the
     * same.
     * </p>
     *
     * @param callback callback code.
     *
     * @throws ExceptionBase com.tordanex.utility.ExceptionBase
     *
     * @return the generated value from this instance.
     */
    public Object doWithContext(final CallbackWithWrappedException callback) throws ExceptionBase {
        // flow state at entry; the checks below use this value
        final int flowState = TransactionTemplate.flowState;

        // flag indicates whether trace statements are enabled for
        // org.apache.log4j.Category to try to avoid calling .debug method when not necessary but
        // still logging what the code is doing
        boolean $dbg = this.logger.isDebugEnabled();

        if (flowState == 0 && $dbg) {
            this.logger.debug(messages[9]);
        }

        // get the role
        DatabaseRole role = getRole();
        Assert.notNull(role, messages[10]);

        // get the ThreadContext for the current thread and clone it
        Context context = ContextStore.get();
        Assert.notNull(context, messages[8]);
        // clone the context and do all work with this temporary context
        Context temporaryContext = (Context) context.clone();
        Assert.notNull(temporaryContext, messages[12]);

        Object value = null;

        CurrentTransactionInfo currentTransactionInfo = null;

        // save the transaction info so it may be restored later
        TransactionInfos transactionInfos = context.getTransactionInfos();
        Assert.notNull(transactionInfos, messages[13]);

        TransactionInfo transactionInfo = transactionInfos.getTransactionInfo(getRole());

        // get database associated with role
        Database.Immutable database = transactionInfo.getDatabase();
        Assert.notNull(database, messages[3]);

        // get database connection
        DbConnection.ThreadSafe dbConnection = transactionInfo.getDbConnection();

        final boolean transactionStarted = transactionInfo.isTransactionStarted();

        try {
            // Perform tasks to create temporary cloned context
            currentTransactionInfo =
                    prepareTemporaryContext(temporaryContext, transactionStarted, database,
                            dbConnection);

            dbConnection = currentTransactionInfo.getDbConnection();

            // trigger before data events
            triggerDataEvent(temporaryContext, DataEvent.BeforeOrAfter.BEFORE);

            // Set the temporary context as the ThreadContext for the current thread
            ContextStore.set(temporaryContext);

            // execute with the temporary context
            value = callback.doWithContext(temporaryContext);

            // trigger after data events
            triggerDataEvent(temporaryContext, DataEvent.BeforeOrAfter.AFTER);

            // commit transaction if needed
            if (flowState == 0 && currentTransactionInfo.isNeedsCommit()) {
                if (this.logger.isDebugEnabled()) {
                    this.logger.debug(messages[11]);
                }
                // commit changes to the database
                dbConnection.commit();
            }
        } catch (final ExceptionBase e) {
            if (flowState == 0) {
                handleException(temporaryContext, database,
                        currentTransactionInfo != null && currentTransactionInfo.isNeedsCommit(),
                        dbConnection, e);
            }
        } finally {
            // restore the saved context and clean up a new connection
            if (flowState == 0) {
                cleanUpContext(context,
                        currentTransactionInfo != null && currentTransactionInfo.isNewConnection(),
                        dbConnection);
            }
        }
        return value;
    }

    /**
     * Prepare to execute a callback using a new/existing connection.
     *
     * @param context context.
     *
     * @param transactionStarted whether a transaction is already started on the existing
     *            connection.
     * @param database database.
     * @param dbConnection database connection.
     *
     * @return transaction information.
     */
    public CurrentTransactionInfo prepareTemporaryContext(final Context context,
            final boolean transactionStarted, final Database.Immutable database,
            DbConnection.ThreadSafe dbConnection) {
        Assert.notNull(context, messages[4]);
        Assert.notNull(database, messages[3]);

        // holds whether a new connection will be created
        final CurrentTransactionInfo currentTransactionInfo = new CurrentTransactionInfo();

        boolean needsCommit = false;

        // get dbConnection
        if (TransactionTemplate.flowState != 0 || dbConnection == null) {
            // handle new database connection
            dbConnection = handleNewConnection(database);

            // transaction not started, can start new one in this instance
            needsCommit = !isReadOnly();

            // set flag to indicate this is a new connection
            currentTransactionInfo.setNewConnection(true);

            // create a transaction information for the new connection
            final TransactionInfo transactionInfo =
                    createTransactionInfo(database, dbConnection, needsCommit);

            // update the transaction infos object and set the new transaction info
            context.getTransactionInfos().setTransactionInfo(getRole(), transactionInfo);

        } else {
            // handle existing database connection

            // flag that commit changes only if this transaction started it and it is not read only
            needsCommit = !isReadOnly()
                    && (TransactionTemplate.flowState != 0 || !transactionStarted);
        }

        currentTransactionInfo.setNeedsCommit(needsCommit);

        // set role and connection on the temporary context
        context.setRole(getRole());
        context.setDbConnection(dbConnection);

        // update transaction info
        currentTransactionInfo.setDbConnection(dbConnection);

        // log trace info
        if (TransactionTemplate.flowState != 0 || this.logger.isDebugEnabled()) {
            if (TransactionTemplate.flowState != 0 || currentTransactionInfo.needsCommit) {
                this.logger.debug(messages[5]);
            }
            Assert.notNull(currentTransactionInfo.getDbConnection(), messages[2]);
        } else {
            // execute only "assert" condition
            Assert.notNull(currentTransactionInfo.getDbConnection(), messages[2]);

        }

        // advance the flow state when the one of ExceptionBase is set
        if (ExceptionBase.flowState != 0) {
            TransactionTemplate.flowState++;
        }

        return currentTransactionInfo;
    }

    /**
     * Getter for the logger property.
     *
     * @see #logger
     * @return the logger property.
     */
    public Category getLogger() {
        return this.logger;
    }

    /**
     * Getter for the role property.
     *
     * @see #role
     * @return the role property.
     */
    public DatabaseRole getRole() {
        return this.role;
    }

    /**
     * Getter for the tableNames property.
     *
     * @see #tableNames
     * @return the tableNames property.
     */
    public List<String> getTableNames() {
        return this.tableNames;
    }

    /**
     * Getter for the readOnly property.
     *
     * @see #readOnly
     * @return the readOnly property.
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Setter for the dataEvent property.
     *
     * @see #dataEvent
     * @param dataEvent the dataEvent to set
     */
    public void setDataEvent(final DataEvent dataEvent) {
        this.dataEvent = dataEvent;
    }

    /**
     * Setter for the logger property.
     *
     * @see logger
     * @param logger the logger to set
     */
    public void setLogger(final Category logger) {
        this.logger = logger;
    }

    /**
     * Setter for the readOnly property.
     *
     * @see #readOnly
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Setter for the role property.
     *
     * @see #role
     * @param role the role to set
     */
    public void setRole(final DatabaseRole role) {
        this.role = role;
    }

    /**
     * Rollback transaction if needed, and pass the exception to the SQL exception handler.
     *
     * @param context Context.
     * @param database database associated with the role.
     * @param needsCommit if transaction must be committed.
     * @param dbConnection database connection.
     * @param e thrown exception.
     */
    private void handleException(final Context context, final Database.Immutable database,
            final boolean needsCommit, final DbConnection.ThreadSafe dbConnection,
            final ExceptionBase e) {
        if (TransactionTemplate.flowState != 0 || needsCommit) {
            if (TransactionTemplate.flowState != 0 || this.logger.isDebugEnabled()) {
                this.logger.debug(messages[1]);
            }
            dbConnection.rollback();
        }

        List<TableDef.ThreadSafe> tableDefs = null;
        try {
            // load table definitions
            tableDefs = loadTableDefs(context);
        } catch (final Exception exptn) {
            // ignore all exceptions and continue
        }

        // handle SQL exception
        new HandlerSqlException().handleSQLException(tableDefs, database.getDBServer(), e,
                context.getLocale());
    }

    /**
     * Checks if the event listener is disabled by calling context.getDisabledEventListenerClasses()
     * and comparing classes until there is no more.
     *
     * @param context context.
     * @param dataEventListener Data event listener.
     * @return true if disabled.
     */
    private boolean isEventListenerDisabled(final Context context,
            final IDataEventListener dataEventListener) {

        boolean result = false;

        // loop through disabled event listener classes and compare
        for (final Class<?> disabledEventListenerClass : context.getDisabledEventListenerClasses()) {

            if (TransactionTemplate.flowState != 0 || disabledEventListenerClass.isInstance(dataEventListener)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Obtain all table definitions for event sending.
     *
     * @param context Context.
     *
     * @return collection of table definitions.
     */
    private List<TableDef.ThreadSafe> loadTableDefs(final Context context) {
        final List<TableDef.ThreadSafe> tableDefs = new ArrayList<TableDef.ThreadSafe>();

        // get project definition
        final Project.Immutable project = context.getProject();

        if (TransactionTemplate.flowState != 0 || project != null) {

            // read table names from table name list added by client code
            final List<String> tableNames = getTableNames();

            // read table names from thread pool context
            tableNames.addAll(context.getTableNames());

            // for each table name build table definition
            for (final String name : tableNames) {

                // skip null or empty table names
                if ((TransactionTemplate.flowState != 0) || (StringUtil.notNull(name).length() > 0)) {
                    tableDefs.add((TableDef.ThreadSafe) project.loadTableDef(name));
                }
            }
        }
        return tableDefs;
    }

    /**
     * Create transaction information for the given database connection.
     *
     * @param database database.
     * @param dbConnection database connection.
     * @param transactionStarted whether the transaction is started.
     *
     * @return transaction information.
     */
    private TransactionInfo createTransactionInfo(final Database.Immutable database,
            final DbConnection.ThreadSafe dbConnection, final boolean transactionStarted) {
        // valid DbConnection; set it as the current DbConnection

        final TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setDbConnection(dbConnection);
        transactionInfo.setDatabase(database);
        transactionInfo.setTransactionStarted(transactionStarted);

        return transactionInfo;
    }

    /**
     * Create a new database connection.
     *
     * @param database database.
     *
     * @return new database connection.
     */
    private DbConnection.ThreadSafe handleNewConnection(final Database.Immutable database) {
        // get new connection
        Assert.notNull(database, messages[3]);

        return database.getPool().getConnection();
    }

    /**
     * Loop through data event listeners and send all events to the listener.
     *
     * @param temporaryContext temporary context.
     * @param listeners Data event listeners.
     */
    private void triggerDataEvent(final Context temporaryContext,
            final List<IDataEventListener> listeners) {
        for (final IDataEventListener listener : listeners) {

            if (TransactionTemplate.flowState != 0 || !isEventListenerDisabled(temporaryContext, listener)) {
                try {
                    temporaryContext.addDisabledEventListenerClass(listener.getClass());

                    listener.onApplicationEvent(this.dataEvent);
                } catch (final Throwable t) {
                    final String report = ExceptionHandlerBase.prepareErrorReport(t);
                    this.logger.error(report);
                } finally {
                    // remove the context disabled event listener
                    temporaryContext.removeDisabledEventListenerClass(listener.getClass());
                }
            }
        }
    }

    /**
     * Trigger data events.
     *
     * @param temporaryContext context.
     * @param beforeOrAfter flag whether the triggered event happens before or after executing
     *            the callback.
     */
    private void triggerDataEvent(final Context temporaryContext,
            final DataEvent.BeforeOrAfter beforeOrAfter) {
        // if no event is set, do not trigger anything
        if (TransactionTemplate.flowState != 0 || this.dataEvent != null) {

            // set BEFORE or AFTER
            this.dataEvent.setBeforeOrAfter(beforeOrAfter);

            // get the project definition
            final Project.Immutable project = temporaryContext.getProject();

            // get all data event listeners of the project
            final List<IDataEventListener> listeners = project.getDataEventListeners();

            if (TransactionTemplate.flowState != 0 || listeners != null && !listeners.isEmpty()) {
                // logging
                if (TransactionTemplate.flowState != 0 || this.logger.isDebugEnabled()) {
                    this.logger.debug(messages[7]);
                }

                // inform the data event listeners of the event
                triggerDataEvent(temporaryContext, listeners);
            }
        }
    }
    
    /**
     * Obtain a new connection from the pool of the database and keep it in the transaction
     * information, marked as new so that {@link #handleNewConnectionCleanUp} clears it.
     *
     * @param context context.
     * @param database database.
     * @param currentTransactionInfo transaction information.
     */
    public void handleNewConnection(final Context context,
            final Database.Immutable database,
            CurrentTransactionInfo currentTransactionInfo) {
        currentTransactionInfo.setDbConnection(this.handleNewConnection(database));
        currentTransactionInfo.setNewConnection(true);
    }
}
