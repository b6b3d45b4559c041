package com.tordanex.jobmanager;

import com.tordanex.utility.ExceptionBase;

/**
 * Runs jobs in the background and keeps their {@link JobStatus} under a job id, where callers
 * poll it.
 */
public interface JobManager {

    /**
     * ThreadSafe interface: the job manager is shared by all threads.
     */
    public interface ThreadSafe {

        /**
         * Start the job in the background: the command runs in a copy of the current context and
         * reports through the status of the job.
         * 
         * @param job the job, whose status is kept under the returned job id.
         * @param command the work of the job.
         * @return the id of the job.
         * @throws ExceptionBase if the job cannot be started.
         */
        String startJob(JobBase job, Runnable command) throws ExceptionBase;

        /**
         * Get a copy of the status of the job.
         * 
         * @param jobId the id of the job.
         * @return a copy of the status; its code is {@link JobStatus#JOB_NOT_FOUND} if no job has
         *         that id.
         */
        JobStatus getJobStatus(String jobId);

        /**
         * Request the job to stop, if it can stop; the job stops when it next checks its status.
         * 
         * @param jobId the id of the job.
         * @return a copy of the status of the job.
         */
        JobStatus stopJob(String jobId);

        /**
         * Terminate the job, if it can be terminated: its thread is interrupted.
         * 
         * @param jobId the id of the job.
         * @return a copy of the status of the job.
         */
        JobStatus terminateJob(String jobId);

        /**
         * Expire the jobs of the user: jobs that can stop are requested to stop, and all jobs of
         * the user are removed.
         * 
         * @param userName the name of the user account.
         */
        void expireJobsForUser(String userName);
    }
}
