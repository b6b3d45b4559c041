package com.tordanex.jobmanager;

/**
 * Base class of the jobs. A job reports its progress and result through its {@link JobStatus};
 * when the {@link JobManager} runs the job in the background, it keeps that same status under the
 * job id, where callers poll it.
 */
public class JobBase {

    /**
     * Status of the job.
     */
    protected JobStatus status = new JobStatus();

    /**
     * Constructor.
     */
    public JobBase() {
        super();
    }

    /**
     * @return the status of the job.
     */
    public JobStatus getStatus() {
        return this.status;
    }

    /**
     * Set the status through which the job reports.
     * 
     * @param status the status to report through.
     */
    public void setStatus(final JobStatus status) {
        this.status = status;
    }
}
