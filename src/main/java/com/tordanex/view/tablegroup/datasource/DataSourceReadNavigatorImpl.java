package com.tordanex.view.tablegroup.datasource;

import com.tordanex.utility.StringUtil;

import java.util.Vector;

/**
 * Data source implementation for Navigator.
 * 
 * A boolean attribute of the table group node determines whether the selection is added.
 * 
 */
class DataSourceReadNavigatorImpl extends DataSourceReadImpl {
    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 30, 114, 40, 92, 6 };

    /**
     * Attribute String.
     */
    private static final String lookupString = decode("");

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
     * Add selection statement unless the attribute of the table group node is true.
     * 
     * @param selection preprepared selection statement.
     */
    @Override
    protected void addSelection(final Vector selection) {
        if (!StringUtil.toBoolean(getTableGroup().getNode().attributeValue(lookupString))) {
            super.addSelection(selection);
        }
    }
}
