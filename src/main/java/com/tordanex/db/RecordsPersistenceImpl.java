/*
 * Runs read-only SELECT queries for a record set and returns the records with a flag telling
 * whether more rows exist. The overloads that take a parameter map ask the query definition to
 * build the SQL and its ordered bind values. The overloads without limits read the
 * per-transaction-group and per-view limits from the database's root context and delegate. Each
 * search first works out how many records to fetch, then runs a RetrieveRecords inside a
 * TransactionTemplate callback, which also attaches a read data event built from the fetched
 * records.
 */
package com.tordanex.db;

import com.tordanex.cache.Cacheable;
import com.tordanex.config.RecordLimits;
import com.tordanex.context.Context;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.core.event.data.RecordsReadDataEvent;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.Field;
import com.tordanex.schema.Record;
import com.tordanex.schema.Recordset;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionRecordLimitReached;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.rpc.holders.IntHolder;

/**
 * 
 * Implementation of RecordsPersistence, that is, implements the data access layer access for
 * RecordSets.
 * <p>
 * Extends RecordPersistenceBaseImpl to inherits the logger attribute.
 * 
 *
 */
public class RecordsPersistenceImpl extends RecordPersistenceBaseImpl implements Cacheable,
        RecordsPersistence.ThreadSafe {

	/**
	 * Query definition that supplies the SELECT statement, the key fields and the table name; it
	 * must be set through setQueryDef before any search, because every search dereferences it.
	 */
	private QueryDefBase.ThreadSafe queryDef; 

    /**
     * Encoded message strings, decoded when the class is loaded.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string by XOR-ing each character with a repeating five-value key.
     * 
     * @param encoded the encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        // The char array from toCharArray is a copy, so it can be changed in place without
        // touching the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and uses the third
            // key, and index 10 starts the cycle again with the first key.
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 89;
                    break;
            }
            // XOR with the same key is its own inverse, so applying it once turns each encoded
            // character back.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Public no-argument constructor; the query definition and database still have to be set
     * before use.
     */
    @Deprecated
    public RecordsPersistenceImpl() {
    }

    /**
     * Call by cache framework after loading from cache.
     */
    @Override
    public void afterCached() {
        // empty, no action
    }

    
    public QueryDefBase.ThreadSafe getQueryDef() {
		return this.queryDef;
	}

	/**
	 * Replaces the query definition for all later searches on this instance.
	 */
	public void setQueryDef(QueryDefBase.ThreadSafe queryDef) {
		this.queryDef = queryDef;
	}

    /**
     * Called from cache framework after it has been removed from cache.
     */
    @Override
    public void onRemove() {
        // empty body
    }

    /**
     * Returns no key.
     */
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public RetrievedRecords.Immutable searchAndRetrieve(final boolean pkeyOnly,
        final HashMap parametersMap, final Vector<RestrictionSqlBase.Immutable> viewRestrictions,
        final Locale locale)
        throws ExceptionBase {

        // Both default limits are read from the root context of this instance's database.
        final Xml.Immutable xmlContext = getXmlContext();

        // A fresh IntHolder starts the match count at zero, so the per-view limit applies only to
        // this single call.
        return searchAndRetrieve(pkeyOnly, parametersMap, viewRestrictions, locale,
            RecordLimits.getRecordLimitPerTgrp(xmlContext),
            RecordLimits.getRecordLimitPerView(xmlContext), new IntHolder());
    }

    @Override
    public RetrievedRecords.Immutable searchAndRetrieve(final boolean pkeyOnly,
            final HashMap parametersMap, final Vector<RestrictionSqlBase.Immutable> viewRestrictions,
            final Locale locale,
            final int recordLimitPerTgrp, final int recordLimitPerView, final IntHolder matchesRecordCount)
                throws ExceptionBase {

        final ArrayList fieldValues = new ArrayList(); // ordered field values in Sql statement
        // buildSelectStatement fills fieldValues in the order of the placeholders in the returned
        // SQL, so the list must stay paired with that statement.
        final FastStringBuffer sqlStatement = this.getQueryDef().buildSelectStatement(fieldValues,
                parametersMap, viewRestrictions, locale);

		// Delegates to the SQL-based overload, which applies the limits and updates
		// matchesRecordCount.
		return RecordsPersistenceImpl.this.searchAndRetrieve(sqlStatement.toString(), fieldValues,
				pkeyOnly, locale, recordLimitPerTgrp, recordLimitPerView, matchesRecordCount);
    }

    @Override
    public RetrievedRecords.Immutable searchAndRetrieve(final String sql,
            final ArrayList fieldValues, final boolean pkeyOnly, final Locale locale)
            throws ExceptionBase {

        // Same defaulting as the map-based overload, but for SQL that the caller already built.
        final Xml.Immutable xmlContext = getXmlContext();

        return searchAndRetrieve(sql, fieldValues, pkeyOnly, locale,
                RecordLimits.getRecordLimitPerTgrp(xmlContext),
                RecordLimits.getRecordLimitPerView(xmlContext), new IntHolder());
    }

    @Override
    public RetrievedRecords.Immutable searchAndRetrieve(final String sql,
            final ArrayList fieldValues, final boolean pkeyOnly, final Locale locale,
            final int recordLimitPerTgrp, final int recordLimitPerView, final IntHolder matchesRecordCount)
            throws ExceptionBase {

        final String methodName = STRINGS[4];
        final String operation = STRINGS[2];

        // The limit is computed before any transaction opens, so a reached per-view limit throws
        // ExceptionRecordLimitReached without touching the database.
        final int recordsToFetch = this.getNumberOfRecordsToRead(pkeyOnly, recordLimitPerTgrp,
                recordLimitPerView, matchesRecordCount);
        
        // Key fields from the query definition tell RetrieveRecords which columns identify each
        // record.
        final ArrayList keyFields = this.getQueryDef().getKeyFields();
        
        final RetrieveRecords retrieveRecords = new RetrieveRecords(sql, fieldValues,
                recordsToFetch, keyFields);

        retrieveRecords.setMethodName(methodName);
        retrieveRecords.setOperation(operation);
        retrieveRecords.setLocale(locale);
        retrieveRecords.setDatabase(this.getDatabase());

        final TransactionTemplate transactionTemplate = new TransactionTemplate(this.logger);
        // The transaction role is derived from the database's name.
        transactionTemplate.setRole(DatabaseRole.fromString(this.getDatabase().getName()));
        transactionTemplate.setReadOnly(true);
        // The queried table is registered with the template before the callback runs.
        transactionTemplate.getTableNames().add(this.getQueryDef().getTableDef().getName());
        transactionTemplate.doWithContext(new CallbackWithWrappedException() {
            @Override
            public Object doWithContext(final Context context) throws ExceptionBase {
                // In this overload the connection comes from the context that the template opens.
                retrieveRecords.setConnection(context.getDbConnection());
                retrieveRecords.doInTransaction();
                
                // The event is built only after doInTransaction has filled the recordset, because
                // it reads those records.
                final List<DataRecord> dataRecords = RecordsPersistenceImpl.this.prepareDataAccessEvent(retrieveRecords);                
                final RecordsReadDataEvent event =
                    new RecordsReadDataEvent(this, null, dataRecords);
                // The event is handed to the template rather than fired here.
                transactionTemplate.setDataEvent(event);

                return null;
            }
        });

        final RetrievedRecordsImpl retrievedRecords = new RetrievedRecordsImpl();
        // The more-records flag must be copied after the callback, once the query has run.
        retrievedRecords.setMoreRecords(retrieveRecords.isMoreRecords());

        final Recordset.Immutable recordset = retrieveRecords.getRecordset();
        retrievedRecords.setRecordset(recordset);
        if (matchesRecordCount != null) {
            // The count accumulates across calls that share the holder: with 800 already counted
            // and 150 fetched, it becomes 950, which shrinks the remaining quota of the next call.
            matchesRecordCount.value += recordset.getRecords().size();
        }
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(STRINGS[0] + recordset.getRecords().size()
                    + STRINGS[1] + retrieveRecords.isMoreRecords());
        }

        return retrievedRecords;
    }
    
    /**
     * 
     * Helper method that prepares the data access event for the event framework.
     * 
     * @param retrieveRecords Retrieved records.
     * 
     * @return A list of data records that distinctly specify each field in the recordset 
     */
    protected List<DataRecord> prepareDataAccessEvent(final RetrieveRecords retrieveRecords) {
        // All records of the recordset are folded into one DataRecord, so the returned list always
        // holds exactly one element.
        final DataRecord dataRecord = this.recordsetToDataRecord(retrieveRecords.getRecordset());
        final List<DataRecord> dataRecords = new ArrayList<DataRecord>();
        dataRecords.add(dataRecord);
        return dataRecords;
    }

    @Override
    public RetrievedRecords.Immutable searchAndRetrieve(final boolean pkeyOnly,
            final HashMap parametersMap, final Vector viewRestrictions, final Locale locale,
            final DbConnection.ThreadSafe connection) throws ExceptionBase {

        // Unlike the other full overload, this one uses a different method-name string and does
        // not report a match count back to the caller.
        final String methodName = STRINGS[3];
        final String operation = STRINGS[2];

        final Xml.Immutable xmlContext = getXmlContext();
        // The limit uses a fresh IntHolder, so only the per-transaction-group limit and a per-view
        // limit measured from zero apply.
        final int recordsToFetch = this.getNumberOfRecordsToRead(pkeyOnly,
                RecordLimits.getRecordLimitPerTgrp(xmlContext),
                RecordLimits.getRecordLimitPerView(xmlContext), new IntHolder());

        final ArrayList fieldValues = new ArrayList(); // ordered field values in Sql statement
        final FastStringBuffer sqlStatement = this.getQueryDef().buildSelectStatement(fieldValues,
                parametersMap, viewRestrictions, locale);

        final ArrayList keyFields = this.getQueryDef().getKeyFields();

        final RetrieveRecords retrieveRecords = new RetrieveRecords(sqlStatement.toString(),
                fieldValues, recordsToFetch, keyFields);

        retrieveRecords.setMethodName(methodName);
        retrieveRecords.setOperation(operation);
        retrieveRecords.setLocale(locale);
        retrieveRecords.setDatabase(this.getDatabase());

        final TransactionTemplate transactionTemplate = new TransactionTemplate(this.logger);
        transactionTemplate.setRole(DatabaseRole.fromString(this.getDatabase().getName()));
        transactionTemplate.setReadOnly(true);
        transactionTemplate.getTableNames().add(this.getQueryDef().getTableDef().getName());
        transactionTemplate.doWithContext(new CallbackWithWrappedException() {
            @Override
            public Object doWithContext(final Context context) throws ExceptionBase {
                // Uses the connection passed by the caller instead of the one from the template's
                // context, while the template still provides the read-only transaction and the
                // data event.
                retrieveRecords.setConnection(connection);
                retrieveRecords.doInTransaction();

                final List<DataRecord> dataRecords = RecordsPersistenceImpl.this.prepareDataAccessEvent(retrieveRecords);
                final RecordsReadDataEvent event =
                    new RecordsReadDataEvent(this, null, dataRecords);
                transactionTemplate.setDataEvent(event);

                return null;
            }
        });

        final RetrievedRecordsImpl retrievedRecords = new RetrievedRecordsImpl();
        retrievedRecords.setMoreRecords(retrieveRecords.isMoreRecords());

        final Recordset.Immutable recordset = retrieveRecords.getRecordset();
        retrievedRecords.setRecordset(recordset);
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(STRINGS[0] + recordset.getRecords().size()
                    + STRINGS[1] + retrieveRecords.isMoreRecords());
        }

        return retrievedRecords;
    }

    /**
     * Helper method to transform a recordset to a data record contract.
     * 
     * @param recordset read from database.
     * @return a DataRecord compatible with the event framework contracts.
     */
    protected DataRecord recordsetToDataRecord(final Recordset.Immutable recordset) {
        final DataRecord dataRecord = new DataRecord();
        // Fields of every record are added to the same DataRecord, keyed by the field definition's
        // full name.
        for (final Record.Immutable record : recordset.getRecords()) {
            final Iterator fields = record.getFields().iterator();
            while (fields.hasNext()) {
                final Field.Immutable field = (Field.Immutable) fields.next();
                final Object value = field.getValue();
                final TordanexFieldDefBase.Immutable fieldDef = (TordanexFieldDefBase.Immutable) field.getFieldDef();
                // Each field definition is turned into a ViewField for the given database so that
                // the DataRecord can carry it.
                final ViewField.Immutable viewField = ViewFieldLoader.getInstance(fieldDef, this.getDatabase(), false, false, true, null, false);
                final String fieldName = fieldDef.fullName();

                dataRecord.addField(viewField);
                dataRecord.setValue(fieldName, value);
            }
        }

        return dataRecord;
    }

    /**
     * Computes how many records to read in this call. When only primary keys are read, a single
     * record is read and no per-view limit is checked.
     *
     * @return The number of records to read. If no records can be read, throw an exception.
     * @param pkeyOnly only primary keys are read from database.
     * @param recordLimitPerTgrp maximum records per transaction.
     * @param recordLimitPerView maximum records per view.
     * @param matchesRecordCount number of records already found, counted against the per-view
     *            limit.
     * @throws an exception if no additional records can be read.
     */
    private int getNumberOfRecordsToRead(final boolean pkeyOnly, final int recordLimitPerTgrp,
            final int recordLimitPerView, final IntHolder matchesRecordCount) {

		int limit;

		// Reading only primary keys fetches one record and skips both configured limits.
		if (pkeyOnly) {
			limit = 1;
		} else {
			limit = recordLimitPerTgrp;
			// The per-view limit applies only when a holder is given and the limit is positive;
			// otherwise the per-transaction-group limit is used as it is.
			if (matchesRecordCount != null && recordLimitPerView > 0) {
				// For example, with a view limit of 1000 and 800 matches already counted, 200
				// records remain.
				final int remaining = recordLimitPerView - matchesRecordCount.value;
				if (remaining <= 0) {
					if (this.logger.isDebugEnabled()) {
						this.logger.debug(STRINGS[6]);
					}
					// Nothing is left under the per-view limit, so the search stops before any
					// query runs.
					throw new ExceptionRecordLimitReached();
				}
				// A transaction-group limit of zero, or one larger than what remains, is replaced
				// by the remainder: with a group limit of 500 and 200 remaining, the call reads
				// 200.
				if (limit > remaining || limit == 0) {
					limit = remaining;
				}
			}
		}

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(STRINGS[7]
                    + (matchesRecordCount != null ? matchesRecordCount.value : 0)
                    + STRINGS[5] + limit);
        }

        return limit;
    }

    /**
     * Get the Xml object.
     * 
     * @return the Xml object
     */
    private Xml.Immutable getXmlContext() {
        // Both limit lookups depend on this root context, so the database must be set before the
        // default-limit overloads run.
        return getDatabase().findRootContext();
    }

    @Override
    public String toString() {
		// Appends the query definition's string form to the base class description.
		return super.toString() + "" + this.queryDef;
    }

}
