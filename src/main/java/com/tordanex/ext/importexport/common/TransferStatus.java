package com.tordanex.ext.importexport.common;

import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.jobmanager.JobStatus;

import java.util.ArrayList;

/**
 * <p>
 * Keeps the <code>job status</code> and the job results up to date while records are imported or
 * exported.
 */
public class TransferStatus {

    /**
     * Prefix of the restriction used to reset the transfer status field.
     */
    private static final String RESET_RESTRICTION_PREFIX = "";

    /**
     * Text placed between a log title and its counter in a job result.
     */
    private static final String COUNTER_SEPARATOR = "";

    protected JobStatus jobStatus;

    /**
     * @return <code>JobStatus</code> set by {@link #setJobStatus(JobStatus)}.
     */
    public JobStatus getJobStatus() {
        return jobStatus;
    }

    /**
     * Set job status to this class, to keep track of import and export actions.
     * 
     * @param jobStatus Job status to set.
     */
    public void setJobStatus(final JobStatus jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * Init jobStatus before file transferring.
     * 
     * @param status The code of job status.
     * @param message See details for <code>message</code> of <code>JobResult</code>.
     * @param parameters See details for <code>parameters</code> of <code>JobResult</code>.
     */
    public void onInitJobStatus(final String status, final String message, final String parameters) {
        if (jobStatus != null) {
            final JobStatus.JobResult result = new JobStatus.JobResult(status, message, parameters);
            jobStatus.setResult(result);
            jobStatus.setPartialResults(new ArrayList<JobStatus.JobResult>());
        }
    }

    /**
     * Update <code>jobStatus</code> accordingly when import and export a record.
     * 
     * @return True if jobStatus is not set; otherwise whether should continue to operate next
     *         record, false if <code>stopRequested</code> or the job code is 5 or 6.
     */
    protected boolean updateJobStatus() {
        boolean result = true;
        if (jobStatus == null) {
            return result;
        }

        if (jobStatus.isStopRequested()
                || jobStatus.getCode() == 6
                || jobStatus.getCode() == 5) {
            result = false;
        } else {
            jobStatus.incrementCurrentNumber();
        }
        return result;
    }

    /**
     * Store the result counters as partial job results.
     * 
     * @param logs ComparisonLogs, store all logs occurs when importing data, e.g., update, add,
     *            errors.
     * @param importTable Name of importing table name.
     * @param importAndUpdate Whether to add the counters of the add and update logs.
     * @param shortFileName Passed to the log title of each job result.
     */
    protected void updateJobResults(final ComparisonLogs logs, final String importTable,
            final boolean importAndUpdate, final boolean shortFileName) {
        if (jobStatus != null) {
            if (importAndUpdate) {
                addToJobResult(ComparisonLogs.LOG_TYPE.ADD, logs.getLog(ComparisonLogs.LOG_TYPE.ADD).getCounter(), logs.getLog(
                    ComparisonLogs.LOG_TYPE.ADD).getNameOnly(), importTable, shortFileName);

                addToJobResult(ComparisonLogs.LOG_TYPE.UPDATE, logs.getLog(ComparisonLogs.LOG_TYPE.UPDATE).getCounter(), logs
                    .getLog(ComparisonLogs.LOG_TYPE.UPDATE).getNameOnly(), importTable, shortFileName);
            }
            addToJobResult(ComparisonLogs.LOG_TYPE.ERROR, logs.getLog(ComparisonLogs.LOG_TYPE.ERROR).getCounter(), logs.getLog(
                ComparisonLogs.LOG_TYPE.ERROR).getNameOnly(), importTable, shortFileName);
        }
    }

    /**
     * Add a partial job result for a log when its counter is positive.
     * 
     * @param logType Type of the log.
     * @param logCounter Counter of the log.
     * @param logName Inner log name.
     * @param importTable Name of importing table name.
     * @param shortFileName Passed to the log title.
     */
    private void addToJobResult(final ComparisonLogs.LOG_TYPE logType, final int logCounter, final String logName,
            final String importTable, final boolean shortFileName) {
        if (jobStatus != null && logCounter > 0) {
            final JobStatus.JobResult result =
                    new JobStatus.JobResult(logType.toTitle(shortFileName) + COUNTER_SEPARATOR + logCounter + "", logName,
                        FileHelper.getLogFileURL(logName, importTable));

            jobStatus.addPartialResult(result);
        }
    }

    /**
     * Execute after transfer file job finished.
     * <p>
     * For an import into a table with a status field, and when not all records were processed,
     * resets the records still marked 'pending' to 'missing'.
     * 
     * @param transaction TRANS_ACTION Enum, IN or OUT.
     * @param tableName Table whose status field is checked and reset.
     * @param processAll When true, no status is reset.
     */
    public void onJobFinish(final TransferStatusHelper.TRANS_ACTION transaction, final String tableName,
            final boolean processAll) {
        final boolean hasStatusField = TransferStatusHelper.hasStatusField(tableName);
        final boolean resetPending = hasStatusField && !processAll;

        if (transaction.equals(TransferStatusHelper.TRANS_ACTION.IN) && resetPending) {
            TransferStatusHelper.resetTransferStatusField(tableName,
                RESET_RESTRICTION_PREFIX
                        + TransferStatusHelper.TRANS_STATUS.PENDING.toString() + "",
                TransferStatusHelper.TRANS_STATUS.MISSING);
        }
    }
}
