package com.tordanex.ext.report.docx;

import com.tordanex.utility.StringUtil;

/**
 * The format of a report built from a data source: a table, or columns of field titles and values.
 */
public class ReportFormat {

    /**
     * Report format types.
     */
    public enum Type {
        /** One row per record. */
        TABLE,
        /** Field titles and values of each record in columns. */
        COLUMN;

        /**
         * Returns the type of a name (case is ignored).
         *
         * @param type the name.
         * @return the type.
         * @throws IllegalArgumentException if no type has that name.
         */
        public static Type fromString(final String type) {
            return valueOf(StringUtil.notNull(type).trim().toUpperCase());
        }
    }

    /**
     * The type.
     */
    private final Type type;

    /**
     * The number of columns of a column report.
     */
    private final int columns;

    /**
     * Constructor.
     *
     * @param type the type.
     * @param columns the number of columns of a column report.
     */
    public ReportFormat(final Type type, final int columns) {
        this.type = type;
        this.columns = columns;
    }

    /**
     * @return the type.
     */
    public Type getType() {
        return this.type;
    }

    /**
     * @return the number of columns of a column report.
     */
    public int getColumns() {
        return this.columns;
    }
}
