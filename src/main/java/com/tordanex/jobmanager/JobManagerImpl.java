package com.tordanex.jobmanager;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.ContextTemplate;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionHandlerBase;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link JobManager.ThreadSafe}: jobs run in a pool of background threads, each in
 * a copy of the context that started it, and their statuses are kept by job id until the jobs of
 * their user expire.
 */
public class JobManagerImpl implements JobManager.ThreadSafe {

    /**
     * Number of jobs that run at the same time; further jobs wait in the queue.
     */
    private static final int POOL_SIZE = 4;

    /**
     * A job known to the manager.
     */
    private static final class Job {

        /** Name of the user account that started the job, or null. */
        private final String userName;

        /** Status of the job, as the job itself reports it. */
        private final JobStatus status;

        /** Thread that runs the job while it runs, or null. */
        private volatile Thread thread;

        /**
         * Constructor.
         * 
         * @param userName name of the user account that started the job, or null.
         * @param status status of the job.
         */
        private Job(final String userName, final JobStatus status) {
            this.userName = userName;
            this.status = status;
        }
    }

    /** Logger. */
    private final Logger log = Logger.getLogger(JobManagerImpl.class);

    /** Jobs by id. */
    private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();

    /** Threads that run the jobs. */
    private final PooledExecutor executor;

    /**
     * Constructor.
     */
    public JobManagerImpl() {
        super();

        this.executor = new PooledExecutor(new LinkedQueue(), POOL_SIZE);
        this.executor.setMinimumPoolSize(POOL_SIZE);
        this.executor.setThreadFactory(new ThreadFactory() {
            public Thread newThread(final Runnable command) {
                final Thread thread = new Thread(command);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** {@inheritDoc} */
    public String startJob(final JobBase job, final Runnable command) throws ExceptionBase {
        final Context parentContext = ContextStore.get();
        String userName = null;
        if (parentContext != null && parentContext.getUserAccount() != null) {
            userName = parentContext.getUserAccount().getName();
        }

        final String jobId = UUID.randomUUID().toString();
        final Job entry = new Job(userName, job.getStatus());
        this.jobs.put(jobId, entry);

        try {
            this.executor.execute(new Runnable() {
                public void run() {
                    runJob(entry, parentContext, command);
                }
            });
        } catch (final InterruptedException e) {
            this.jobs.remove(jobId);
            throw new ExceptionBase(null, jobId, e);
        }

        return jobId;
    }

    /**
     * Run the job in the current (pool) thread, in a copy of the context that started it.
     * 
     * @param entry the job.
     * @param parentContext the context that started the job, or null.
     * @param command the work of the job.
     */
    private void runJob(final Job entry, final Context parentContext, final Runnable command) {
        final JobStatus status = entry.status;
        synchronized (status) {
            if (status.isStopRequested()) {
                // stopped before it started
                status.setCode(JobStatus.JOB_STOPPED);
                status.setTimeCompleted(new Date());
                return;
            }
            status.setCode(JobStatus.JOB_STARTED);
            status.setTimeStarted(new Date());
        }

        entry.thread = Thread.currentThread();
        try {
            final ContextTemplate template =
                    parentContext == null ? new ContextTemplate() : new ContextTemplate(parentContext);
            template.doWithContextWrappedException(new CallbackWithWrappedException() {
                public Object doWithContext(final Context context) throws ExceptionBase {
                    command.run();
                    return null;
                }
            });

            synchronized (status) {
                if (status.getCode() == JobStatus.JOB_STARTED) {
                    status.setCode(JobStatus.JOB_COMPLETE);
                } else if (status.isStopRequested()) {
                    status.setCode(JobStatus.JOB_STOPPED);
                }
            }
        } catch (final Throwable t) {
            this.log.error(ExceptionHandlerBase.prepareErrorReport(t));
            synchronized (status) {
                if (status.getCode() != JobStatus.JOB_TERMINATED) {
                    status.setCode(JobStatus.JOB_FAILED);
                    status.setMessage(t.getMessage());
                }
            }
        } finally {
            entry.thread = null;
            // do not pass an interruption of this job on to the next job of the pool thread
            Thread.interrupted();
            status.setTimeCompleted(new Date());
        }
    }

    /** {@inheritDoc} */
    public JobStatus getJobStatus(final String jobId) {
        final Job entry = this.jobs.get(jobId);
        if (entry == null) {
            final JobStatus notFound = new JobStatus();
            notFound.setCode(JobStatus.JOB_NOT_FOUND);
            return notFound;
        }
        return entry.status.createCopy();
    }

    /** {@inheritDoc} */
    public JobStatus stopJob(final String jobId) {
        final Job entry = this.jobs.get(jobId);
        if (entry != null) {
            requestStop(entry);
        }
        return getJobStatus(jobId);
    }

    /** {@inheritDoc} */
    public JobStatus terminateJob(final String jobId) {
        final Job entry = this.jobs.get(jobId);
        if (entry != null) {
            synchronized (entry.status) {
                if (entry.status.canTerminate()) {
                    entry.status.setCode(JobStatus.JOB_TERMINATED);
                    final Thread thread = entry.thread;
                    if (thread != null) {
                        thread.interrupt();
                    }
                }
            }
        }
        return getJobStatus(jobId);
    }

    /** {@inheritDoc} */
    public void expireJobsForUser(final String userName) {
        for (final Iterator<Map.Entry<String, Job>> it = this.jobs.entrySet().iterator(); it.hasNext();) {
            final Job entry = it.next().getValue();
            if (userName == null ? entry.userName == null : userName.equals(entry.userName)) {
                requestStop(entry);
                it.remove();
            }
        }
    }

    /**
     * Request the job to stop, if it can stop.
     * 
     * @param entry the job.
     */
    private void requestStop(final Job entry) {
        synchronized (entry.status) {
            if (entry.status.canStop()) {
                entry.status.setCode(JobStatus.JOB_STOP_REQUESTED);
            }
        }
    }
}
