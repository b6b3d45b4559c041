package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.RecordLimits;
import com.tordanex.controller.Message;
import com.tordanex.db.QueryDefBase;
import com.tordanex.db.RecordsPersistence;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.db.RetrievedRecordsImpl;
import com.tordanex.db.Statistic;
import com.tordanex.schema.RecordsetImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionRecordLimitReached;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.view.analysis.MdxConfiguration;
import com.tordanex.view.analysis.MdxConnection;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;

/**
 * Implementation of datasource.
 * 
 * Supports return of statistics for newly retrieved rows.
 * 
 */
public class DataSourceReadImpl extends DataSourceReadBaseImpl implements DataSourceRead.Immutable {
    /**
     * Records persistence for a single join.
     */
    RecordsPersistence.ThreadSafe recordsJoin = null;

    /**
     * An enumeration of statistics of type Statistic.
     */
    Vector statistics = new Vector();

    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 77, 40, 8, 55, 75 };

    /**
     * String table.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

    DataSourceReadImpl() {
    }

    /**
     * Decode an entry of the string table.
     * 
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Return statistics.
     * 
     * @return statistics
     */
    public Vector getStatistics() {
        return this.statistics;
    }

    /**
     * Set statistics.
     * 
     * @param statistics
     */
    public void setStatistics(final Vector statistics) {
        this.statistics = statistics;
    }

    /**
     * set RecordsJoin.
     * 
     * @param recordsJoin
     */
    public void setRecordsJoin(final RecordsPersistence.ThreadSafe recordsJoin) {
        this.recordsJoin = recordsJoin;
    }

    /**
     * Return RecordsJoin.
     * 
     * @return recordsJoin
     */
    public RecordsPersistence.ThreadSafe getRecordsJoin() {
        return this.recordsJoin;
    }

    /**
     * Retrieves records for the message using the combined restrictions and attaches the
     * statistics.
     * 
     * @param message
     * @param forceRefresh Cached object must be refreshed.
     * @param eventHandlerContext Context
     * 
     * @return retrieved records
     */
    @Override
    public RetrievedRecords.Immutable retrieveRecords(final Message message,
            final boolean forceRefresh, final ContextCacheable.Immutable eventHandlerContext)
            throws ExceptionBase {
        Vector combinedRestrictions = prepareRestrictions(message, eventHandlerContext);

        final boolean mdxEnabled = MdxConfiguration.isMdxEnabled(getTableGroup().getNode());
        final boolean actionMdxEnabled = MdxConfiguration.isActionMdxEnabled(message.getAction());
        if (mdxEnabled && !actionMdxEnabled && logger.isDebugEnabled()) {
            logger.debug(STRINGS[1] + message.getAction().asXML() + "");
        }

        RetrievedRecords.Immutable records;
        // MDX retrieval when enabled for both the view node and the action
        if (mdxEnabled && actionMdxEnabled) {
            final FastStringBuffer fastWhereClause =
                    this.recordsJoin.getQueryDef().buildWhereClauseFromRestrictions(
                        combinedRestrictions);
            final String whereClauseString =
                    fastWhereClause == null ? null : fastWhereClause.toString();

            final List selectedNodes = message.getAction().selectNodes(STRINGS[0]);

            final MdxConnection mdx =
                    new MdxConnection(getTableGroup().getNode(), getKeyFields(),
                        this.getRecordsJoin().getQueryDef().getViewFields(), this.getContext());
            records = mdx.executeQuery(whereClauseString, selectedNodes);
        } else {
            if (this.recordsJoin.getQueryDef() != null) {
                final int maximumRecordsPerTgrp =
                        RecordLimits.getRecordLimitPerTgrp(message.getEventHandlerContext());
                final int maximumRecordsPerView =
                        RecordLimits.getRecordLimitPerView(message.getEventHandlerContext());

                // if record limit is exceeded, an exception is thrown
                try {
                    records =
                            this.recordsJoin.searchAndRetrieve(forceRefresh, null,
                                combinedRestrictions, eventHandlerContext.getLocale(),
                                maximumRecordsPerTgrp, maximumRecordsPerView,
                                message.getRecordCounter());
                } catch (final ExceptionRecordLimitReached e) {
                    // the table group record limit was reached, so set the flag and return an empty
                    // recordset
                    message.setRecordLimitReached(true);
                    records = createEmptyRecords(true);
                }
            } else {
                records = createEmptyRecords(false);
            }
        }
        final ArrayList statistics = processStatistics(combinedRestrictions);
        ((RetrievedRecords.Mutable) records).setStatistics(statistics);
        logger.debug(this);
        logger.debug(records);
        return records;

    }

    /**
     * Create empty RetrievedRecords object.
     * 
     * @param moreRecords value of the more records flag
     * @return empty RetrievedRecords.
     */
    private RetrievedRecords.Immutable createEmptyRecords(final boolean moreRecords) {
        final RetrievedRecordsImpl records = new RetrievedRecordsImpl();
        final RecordsetImpl recordset = new RecordsetImpl();
        recordset.setRecords(new ArrayList());
        records.setRecordset(recordset);
        records.setMoreRecords(moreRecords);

        return records;
    }

    /**
     * Return the key fields of this datasource.
     * 
     * @return keyFields fields with key=true.
     */
    public ArrayList getKeyFields() {
        return (this.getRecordsJoin().getQueryDef() == null) ? new ArrayList() : this
            .getRecordsJoin().getQueryDef().getKeyFields();
    }

    /**
     * Return a RestrictionParsed object for the Action element.
     * 
     * @param actionNode action node
     * @return a RestrictionParsed object
     */
    @Override
    protected RestrictionSqlBase.Immutable createRestrictionFromAction(final Element actionNode) {
        return RestrictionParsedImpl.createFromRecordValues(actionNode, null, false,
            this.getKeyFields());
    }

    /**
     * Process statistics. Iterates through statistics (as specified in configuration) and
     * generates an arraylist of values.
     * @param dataRestrictions data restrictions
     * @return arraylist
     */
    @Override
    public ArrayList processStatistics(final Vector dataRestrictions) throws ExceptionBase {
        ArrayList returnValue = new ArrayList();

        Enumeration statisticEnumeration = this.statistics.elements();
        while (statisticEnumeration.hasMoreElements()) {
            Statistic.Immutable statistic = (Statistic.Immutable) statisticEnumeration.nextElement();
            Double result = processStatistic(statistic, dataRestrictions);
            Object returnStatistic = result;
            if (statistic.isApplyLocaleFormatting() && result != null) {
                returnStatistic =
                        NumberFormat.getInstance(getContext().getLocale()).format(result);
            }
            returnValue.add(returnStatistic);
        }
        return returnValue;
    }

    /**
     * process statistic.
     * @param statistic statistic Object
     * @param dataRestrictions restrictions
     * @return double with requested statistic
     */
    public Double processStatistic(final Statistic.Immutable statistic,
            final Vector dataRestrictions) {
        final Vector localRestrictions = new Vector();
        if (statistic.isApplyAllRestrictions()) {
            localRestrictions.addAll(dataRestrictions);
        } else {
            localRestrictions.addAll(getPersistentRestrictions());
        }
        return statistic.retrieveValue(localRestrictions);

    }

    /**
     * Debugging form.
     * @return formatted data source
     */
    @Override
    public String toString() {
        return super.toString() + "" + getRecordsJoin() + "" + getStatistics();
    }
}
