package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.QueryDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Element;

/**
 * Loads data sources.
 * 
 */
public abstract class DataSourceReadLoaderDataSources extends DataSourceReadLoaderBase {
    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 101, 23, 95, 2, 120 };

    /**
     * String table.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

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
     * Load fields from XML and the child data sources; at least two child data sources are
     * required.
     * 
     * @param dataSourceRead Subclass of DataSourceRead created with createObject().
     * @param tableGroup the table group
     * @param node Parsed directives loaded from XML description
     * @param translatableNames translatable names
     * @return the query definition
     */
    @Override
    protected QueryDef.ThreadSafe load(final DataSourceReadBaseImpl dataSourceRead,
            final TableGroup.Immutable tableGroup, final Element node,
            final String translatableNames) throws ExceptionBase {

        final QueryDef.ThreadSafe queryDef =
                super.load(dataSourceRead, tableGroup, node, translatableNames);
        final DataSourceReadDataSourcesImpl dataSource = (DataSourceReadDataSourcesImpl) dataSourceRead;
        dataSource.setDataSources(new Vector());

        final Iterator nodeIterator = node.elementIterator(STRINGS[2]);
        while (nodeIterator.hasNext()) {
            final Element dataSourceNode = (Element) nodeIterator.next();
            final String childTranslatableNames = dataSourceNode.valueOf(STRINGS[1]);
            final DataSourceReadLoaderBase loader = DataSourceReadLoaderBase.getInstance(STRINGS[0]);
            final DataSourceReadDrawingChildImpl dataSourceChild =
                    (DataSourceReadDrawingChildImpl) loader.getInstance(tableGroup,
                        dataSourceNode, childTranslatableNames);
            loader.load(dataSourceChild, tableGroup, dataSourceNode, childTranslatableNames);
            dataSource.getDataSources().add(dataSourceChild);
        }
        if (dataSource.getDataSources().size() < 2) {
            throw new ExceptionBase();
        }
        return queryDef;
    }
}
