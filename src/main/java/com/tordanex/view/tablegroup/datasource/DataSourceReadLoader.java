package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.Database;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.QueryDef;
import com.tordanex.db.RecordsPersistenceImpl;
import com.tordanex.db.Statistic;
import com.tordanex.db.StatisticLoader;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * Loads DataSourceRead objects.
 * 
 */
public class DataSourceReadLoader extends DataSourceReadLoaderBase {
    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 56, 33, 108, 32, 5 };

    /**
     * String table.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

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
     * {@inheritDoc}
     */
    @Override
    public DataSourceReadBaseImpl createObject() {
        return new DataSourceReadImpl();
    }

    /**
     * Load fields from XML, statistics and the records persistence.
     * 
     * @param object data source to load
     * @param tableGroup the table group
     * @param node Parsed record loaded from XML description
     * @param translatableNames translatable names
     * @return the query definition
     */
    @Override
    protected QueryDef.ThreadSafe load(final DataSourceReadBaseImpl object,
            final TableGroup.Immutable tableGroup, final Element node,
            final String translatableNames) throws ExceptionBase {

        final DataSourceReadImpl dataSource = (DataSourceReadImpl) object;
        final QueryDef.ThreadSafe queryDef = super.load(object, tableGroup, node, translatableNames);

        final Database.Immutable database =
                dataSource.getTableGroup().getContext().findDatabase(DatabaseRole.DATA.toString());

        // Load statistics from the child elements
        final Element statisticsNode = node.element(STRINGS[0]);
        if (statisticsNode != null) {
            for (final Iterator iterator = statisticsNode.elementIterator(STRINGS[1]); iterator
                .hasNext();) {
                final Statistic.Immutable statistic =
                        StatisticLoader.getInstance((Element) iterator.next(), database);
                dataSource.getStatistics().add(statistic);
            }
        }

        // Instantiate records persistence
        final RecordsPersistenceImpl persistence = new RecordsPersistenceImpl();
        persistence.setDatabase(database);
        persistence.setQueryDef(queryDef);
        dataSource.setRecordsJoin(persistence);
        return queryDef;
    }
}
