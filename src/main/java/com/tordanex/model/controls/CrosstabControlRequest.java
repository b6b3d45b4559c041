package com.tordanex.model.controls;

import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.utility.StringUtil;

import org.springframework.util.Assert;

/**
 * Crosstab control request parameters. A dimension is used to group the records.
 */
public class CrosstabControlRequest extends ControlRequest {
    /** Constant. */
    private static final String dimensionMessage = decode("");

    /**
     * The row dimension.
     */
    private Dimension rowDimension;

    /**
     * The column dimension.
     */
    private Dimension columnDimension;

    /**
     * Dimension: it is used to group the records.
     */
    public static class Dimension {

        /**
         * Grouping field name.
         */
        private final String groupingFieldName;

        /**
         * The sort field.
         */
        private final SortFieldDef sortFieldDef;

        /**
         * Data source id.
         */
        private final String dataSourceId;

        /**
         * constructor.
         *
         * @param groupingFieldName grouping field name
         * @param sortFieldDef sort field def
         * @param dataSourceId data source id
         */
        public Dimension(final String groupingFieldName, final SortFieldDef sortFieldDef,
                final String dataSourceId) {
            this.groupingFieldName = groupingFieldName;
            this.sortFieldDef = sortFieldDef;
            this.dataSourceId = dataSourceId;
        }

        /**
         *
         * @return grouping field name
         */
        public String getGroupingFieldName() {
            return this.groupingFieldName;
        }

        /**
         *
         * @return sort field def
         */
        public SortFieldDef getSortFieldDef() {
            return this.sortFieldDef;
        }

        /**
         *
         * @return data source id
         */
        public String getDataSourceId() {
            return this.dataSourceId;
        }

    }

    /**
     * {@inheritDoc}
     *
     * @throws Exception set properties failed
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();

        // The assertion fails only when both the row and the column dimension have a data source id.
        boolean dimensionsAreValid =
                StringUtil.notNullOrEmpty(this.rowDimension.getDataSourceId());
        if (dimensionsAreValid) {
            dimensionsAreValid =
                    StringUtil.notNullOrEmpty(this.columnDimension.getDataSourceId()) ? true : false;
        }
        dimensionsAreValid = !dimensionsAreValid;

        Assert.isTrue(dimensionsAreValid, dimensionMessage);
    }

    /**
     *
     * @return row dimension
     */
    public Dimension getRowDimension() {
        return this.rowDimension;
    }

    /**
     *
     * @param rowDimension row dimension
     */
    public void setRowDimension(final Dimension rowDimension) {
        this.rowDimension = rowDimension;
    }

    /**
     *
     * @return column dimension
     */
    public Dimension getColumnDimension() {
        return this.columnDimension;
    }

    /**
     *
     * @param columnDimension the column dimension
     */
    public void setColumnDimension(final Dimension columnDimension) {
        this.columnDimension = columnDimension;
    }

    /**
     * Restores a scrambled literal using a repeating five-value XOR key.
     */
    private static String decode(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
