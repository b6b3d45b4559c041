package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.QueryDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.tablegroup.TableGroup;

import org.dom4j.Element;

/**
 * Loads child data sources of drawing data sources.
 * 
 */

public class DataSourceReadLoaderDrawingChild extends DataSourceReadLoader {
    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 1, 1, 95, 114, 62 };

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
     * Create the child datasource.
     * 
     * @return a DataSourceReadDrawingChildImpl
     */
    @Override
    public DataSourceReadBaseImpl createObject() {
        return new DataSourceReadDrawingChildImpl();
    }

    /**
     * Load the datasource.
     * 
     * @param dataSourceRead the datasource
     * @param tableGroup the table group.
     * @param node the source configuration
     * @param translatableNames translatable names
     * @return the query definition
     */
    @Override
    protected QueryDef.ThreadSafe load(final DataSourceReadBaseImpl dataSourceRead,
            final TableGroup.Immutable tableGroup, final Element node,
            final String translatableNames) throws ExceptionBase {

        final QueryDef.ThreadSafe queryDef =
                super.load(dataSourceRead, tableGroup, node, translatableNames);

        final DataSourceReadDrawingChildImpl dataSource =
                (DataSourceReadDrawingChildImpl) dataSourceRead;
        dataSource.setLayersOn(StringUtil.toBoolean(node.valueOf(STRINGS[0])));
        dataSource.setLayerNameFormat(node.valueOf(STRINGS[1]));
        return queryDef;
    }
}
