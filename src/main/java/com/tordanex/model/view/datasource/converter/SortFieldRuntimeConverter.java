package com.tordanex.model.view.datasource.converter;

import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.model.view.datasource.field.SortFieldDef;

/**
 * Converts SortField between data source runtime and design time.
 */
public class SortFieldRuntimeConverter {

    /**
     * Sort order values: ascending first, then descending.
     */
    private static final String[] sortOrderNames = { decode(""), decode("") };

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 112;
                break;
            case 1:
                key = 32;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 125;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Converts an run-time sort field definition to a design-time sort field definition.
     * 
     * @param field sort field definition.
     * @return converted sort field definition.
     */
    public static SortFieldDef fromRuntime(final DataSourceImpl.SortField field) {
        final boolean isAscending = sortOrderNames[0].equals(field.order);
        final SortFieldDef sortField =
                new SortFieldDef(field.name, field.table, isAscending);

        return sortField;
    }

    /**
     * Converts and design-time sort field definition to run-time sort field definition.
     * 
     * @param designTimeSortField sort field definition.
     * @return converted sort field definition.
     */
    public static DataSourceImpl.SortField toRuntime(final SortFieldDef designTimeSortField) {
        final String sortOrder =
                designTimeSortField.isAscending() ? sortOrderNames[0] : sortOrderNames[1];
        final DataSourceImpl.SortField sortField =
                new DataSourceImpl.SortField(designTimeSortField.getTableName(),
                    designTimeSortField.getName(), sortOrder);

        return sortField;
    }
}
