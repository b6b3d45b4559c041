package com.tordanex.ext.importexport.log;

import com.tordanex.ext.report.xls.XlsBuilder.FileFormatType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The comparison logs of an import into one table: one log of the records added, one of the
 * records updated and one of the records that gave an error. Each log is written as a spreadsheet
 * or CSV file into the log folder of the current user, in a sub folder named after the table.
 *
 */
public class ComparisonLogs extends LogPath {

    /**
     * Guard flag read by the log paths: false for the normal way (paths checked and created).
     */
    public static boolean bypass = false;

    /**
     * Types of the comparison logs.
     */
    public enum LOG_TYPE {
        /** Records added to the table. */
        ADD,
        /** Records of the table that were updated. */
        UPDATE,
        /** Records that could not be imported. */
        ERROR;

        /**
         * Title of the logs of this type, as shown in the job results.
         * 
         * @param shortTitle true for the short form of the title (the type in lower case), false
         *            for the type as it is named in the log file names.
         * @return the title.
         */
        public String toTitle(final boolean shortTitle) {
            if (shortTitle) {
                return toString().toLowerCase();
            }
            return toString();
        }
    }

    /**
     * The logs, by type.
     */
    private final Map<LOG_TYPE, ComparisonLog> logs =
            new EnumMap<LOG_TYPE, ComparisonLog>(LOG_TYPE.class);

    /**
     * Constructor: creates the three logs of the table in the given format. A log file left by an
     * earlier import into the same table is deleted.
     * 
     * @param tableName table the records are imported into.
     * @param format format of the log files.
     */
    public ComparisonLogs(final String tableName, final FileFormatType format) {
        super();
        for (final LOG_TYPE type : LOG_TYPE.values()) {
            this.logs.put(type, new ComparisonLog(tableName, type, format, null, tableName));
        }
    }

    /**
     * Set the path of the logs: each log's file is named again under it.
     * 
     * @param path path of the log files.
     */
    @Override
    public void setPath(final String path) {
        super.setPath(path);
        for (final ComparisonLog log : this.logs.values()) {
            log.setPath(path);
        }
    }

    /**
     * Get the log of a type.
     * 
     * @param type type of the log.
     * @return the log.
     */
    public ComparisonLog getLog(final LOG_TYPE type) {
        return this.logs.get(type);
    }

    /**
     * Save the logs that hold records to their files: always the error log, the logs of the added
     * and updated records only when asked for.
     * 
     * @param addAndUpdate whether to save the logs of the added and updated records as well.
     */
    public void save(final boolean addAndUpdate) {
        for (final ComparisonLog log : this.logs.values()) {
            final boolean wanted = addAndUpdate || log.getType() == LOG_TYPE.ERROR;
            if (wanted && log.getCounter() > 0) {
                log.save();
            }
        }
    }
}
