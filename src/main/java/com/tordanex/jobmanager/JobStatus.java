package com.tordanex.jobmanager;

import com.tordanex.datasource.data.DataSet;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Immutable;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.ThreadSafe;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Status of a job. Accessors of the status code, message, counters, times and result are synchronized;
 * partial results and properties are kept in concurrent collections.
 */
public class JobStatus implements ThreadSafe {
    
    public static final int JOB_NOT_FOUND = 0;
    public static final int JOB_CREATED = 1;
    public static final int JOB_STARTED = 2;
    public static final int JOB_COMPLETE = 3;
    public static final int JOB_STOP_REQUESTED = 4;
    public static final int JOB_STOP_ACKNOWLEDGED = 5;
    public static final int JOB_STOPPED = 6;
    public static final int JOB_TERMINATED = 7;
    public static final int JOB_FAILED = 8;
    
    private int code;
    
    /**
     * Message to indicate what the job is doing or the end result.
     */
    private String message;
    
    /** Message to indicate additional details on the end result. */
    private String details;
    
    /**
     * Indicates the total number of iterations for this job.
     */
    private long totalNumber;
    
    /**
     * Indicates the current iteration number of this job.
     */
    private long currentNumber;
    
    /** Result of the job. */
    public static class JobResult implements Immutable {
        
        /** The title of the result. */
        public final String title;
        
        /** The name of the result. */
        public final String name;
        
        /** The URL of the result. */
        public final String url;
        
        public JobResult(final String title, final String name, final String url) {
            super();
            this.title = title;
            this.name = name;
            this.url = url;
        }
        
        public JobResult(final String title) {
            super();
            this.title = title;
            this.name = "";
            this.url = "";
        }
    }
    
    /** Result of the job. */
    private JobResult result = new JobResult("", "", "");
    
    /** Partial results of the job. */
    private List<JobResult> partialResults = new CopyOnWriteArrayList<JobResult>();
    
    /** The start time of the job. */
    private Date timeStarted;
    
    /** The time the job completed. */
    private Date timeCompleted;
    
    /**
     * Additional properties tracked for the job.
     */
    private Map<String, String> properties = new ConcurrentHashMap<String, String>();
    
    /** Titles of the status codes, indexed by code. */
    private static String[] codeTitles = { decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), };
    
    /** Additional data set collected as the result of this job, if any. */
    private DataSet dataSet;
    
    private static final String[] encodedStrings = { decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), };
    
    public JobStatus() {
        super();
        
        this.code = JOB_CREATED;
        this.message = "";
    }
    
    @Override
    public synchronized String toString() {
        String result = codeTitles[this.code];
        String message = getMessage();
        if (StringUtil.notNullOrEmpty(message)) {
            result += encodedStrings[0] + getMessage();
        }
        
        return result;
    }
    
    public synchronized String getTitle() {
        return codeTitles[this.code];
    }
    
    /**
     * Make a copy for return to the user.
     * 
     * @return JobStatus a copy of this object.
     */
    public synchronized JobStatus createCopy() {
        final JobStatus jobStatus = new JobStatus();
        jobStatus.code = this.code;
        jobStatus.message = this.message;
        jobStatus.details = this.details;
        jobStatus.currentNumber = this.currentNumber;
        jobStatus.totalNumber = this.totalNumber;
        jobStatus.result = this.result;
        jobStatus.partialResults = new CopyOnWriteArrayList<JobResult>(this.partialResults);
        jobStatus.properties = new ConcurrentHashMap<String, String>(this.properties);
        jobStatus.timeStarted = this.timeStarted;
        jobStatus.dataSet = this.dataSet;
        jobStatus.timeStarted = this.timeStarted;
        jobStatus.timeCompleted = this.timeCompleted;
        
        return jobStatus;
    }
    
    public synchronized boolean canStop() {
        return this.code == JOB_CREATED || this.code == JOB_STARTED;
    }
    
    public synchronized boolean canTerminate() {
        return this.code == JOB_STARTED || this.code == JOB_STOP_REQUESTED
                || this.code == JOB_STOP_ACKNOWLEDGED;
    }
    
    public synchronized boolean canCollect() {
        return this.code == JOB_COMPLETE || this.code == JOB_FAILED || this.code == JOB_STOPPED
                || this.code == JOB_TERMINATED;
    }
    
    public synchronized boolean isStopRequested() {
        return (this.code == JOB_STOP_REQUESTED || this.code == JOB_STOP_ACKNOWLEDGED);
    }
    
    public synchronized int getCode() {
        return this.code;
    }
    
    public synchronized void setCode(final int code) {
        this.code = code;
    }
    
    public synchronized String getMessage() {
        return this.message;
    }
    
    public synchronized void setMessage(final String message) {
        this.message = message;
    }
    
    public synchronized long getTotalNumber() {
        return this.totalNumber;
    }
    
    public synchronized void setTotalNumber(final long totalNumber) {
        this.totalNumber = totalNumber;
    }
    
    public synchronized long getCurrentNumber() {
        return this.currentNumber;
    }
    
    public synchronized void setCurrentNumber(final long currentNumber) {
        this.currentNumber = currentNumber;
    }
    
    public synchronized Date getTimeStarted() {
        return this.timeStarted;
    }
    
    public synchronized void setTimeStarted(final Date timeStarted) {
        this.timeStarted = timeStarted;
    }
    
    public synchronized Date getTimeCompleted() {
        return this.timeCompleted;
    }
    
    public synchronized void setTimeCompleted(final Date timeCompleted) {
        this.timeCompleted = timeCompleted;
    }
    
    public synchronized long getElapsedTime() {
        return getTimeStarted() == null ? 0
                : (this.timeCompleted == null ? new Date() : this.timeCompleted).getTime()
                - getTimeStarted().getTime();
    }
    
    public synchronized JobResult getResult() {
        return this.result;
    }
    
    public synchronized void setResult(final JobResult result) {
        this.result = result;
    }
    
    public synchronized void setResult(final String status) {
        this.result = new JobResult(status);
    }
    
    /**
     * @return partial results of the job.
     */
    public List<JobResult> getPartialResults() {
        
        return Collections.unmodifiableList(this.partialResults);
    }
    
    /**
     * Add partial result.
     * 
     * @param partialResult partial result to be added.
     */
    public void addPartialResult(final JobResult partialResult) {
        
        this.partialResults.add(partialResult);
    }
    
    /**
     * Update the last partial result.
     * 
     * @param partialResult updated partial result.
     */
    public void updateLastPartialResult(final JobResult partialResult) {
        if (this.partialResults.isEmpty()) {
            throw new ExceptionBase(encodedStrings[10]);
        } else {
            this.partialResults.set(this.partialResults.size() - 1, partialResult);
        }
    }
    
    /**
     * 
     * @param partialResults - a group of existing partialResults
     */
    public void setPartialResults(final List<JobResult> partialResults) {
        this.partialResults = new CopyOnWriteArrayList<JobResult>(partialResults);
    }
    
    /**
     * Add a property for a Job.
     * 
     * @param propertyName the property name.
     * @param propertyValue the property value.
     */
    public void addProperty(final String propertyName, final String propertyValue) {
        this.properties.put(propertyName, propertyValue);
    }
    
    /**
     * Return a map of properties.
     * 
     * @return a map of properties.
     */
    public Map<String, String> getProperties() {
        return this.properties;
    }
    
    /**
     * Return a dataSet associated with a Job.
     * 
     * @return a dataSet.
     */
    public DataSet getDataSet() {
        return this.dataSet;
    }
    
    /**
     * Set a dataSet associated with a Job.
     * 
     * @param dataSet a dataSet.
     */
    public void setDataSet(final DataSet dataSet) {
        this.dataSet = dataSet;
    }
    
    /**
     * @return the details
     */
    public String getDetails() {
        return this.details;
    }
    
    /**
     * @param details the details to set
     */
    public void setDetails(final String details) {
        this.details = details;
    }
    
    public void incrementTotalNumber(final int total) {
        setTotalNumber(getTotalNumber() + total);
    }
    
    public void incrementCurrentNumber() {
        final long number = getCurrentNumber();
        if (number < getTotalNumber()) {
            setCurrentNumber(number + 1);
        }
    }
    
    /**
     * Return a status message for the current status code.
     * 
     * @param context context parameters.
     * @param expression value inserted into the message.
     * @return status message as a string.
     */
    public String getJobStatusMessage(final EventHandlerContext context, final int expression) {
        String statusMessage = "";
        switch (this.code) {
        case JobStatus.JOB_CREATED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[5],
                        getClass().getName());
            break;
        case JobStatus.JOB_STARTED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[3],
                        getClass().getName());
            break;
        case JobStatus.JOB_COMPLETE:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[7],
                        getClass().getName());
            break;
        case JobStatus.JOB_STOP_REQUESTED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[9],
                        getClass().getName());
            break;
        case JobStatus.JOB_STOP_ACKNOWLEDGED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[2],
                        getClass().getName());
            break;
        case JobStatus.JOB_STOPPED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[1],
                        getClass().getName());
            break;
        case JobStatus.JOB_TERMINATED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[8],
                        getClass().getName());
            break;
        case JobStatus.JOB_NOT_FOUND:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[6],
                        getClass().getName());
            break;
        case JobStatus.JOB_FAILED:
            statusMessage =
                    EventHandlerBase.localizeString(context, JobStatus.encodedStrings[4],
                        getClass().getName());
            break;
        default:
            break;
        }
        
        // Insert the value into the localized message.
        return MessageFormat.format(statusMessage, Integer.valueOf(expression));
    }
    
    private static String decode(final String input) {
        final char[] chars = minus(input.toCharArray());
        return plus(chars);
    }
    
    private static char[] minus(final char[] input) {
        final char[] output = input;
        
        if (input.length == 1) {
            output[0] = (char) (output[0] ^ 124);
        }
        
        return output;
    }
    
    private static String plus(final char[] input) {
        char[] output = input;
        
        final int length = output.length;
        
        for (int index = 0; index < length; index++) {
            int pattern;
            
            switch (index % 5) {
            case 0:
                pattern = 58;
                break;
            case 1:
                pattern = 86;
                break;
            case 2:
                pattern = 109;
                break;
            case 3:
                pattern = 88;
                break;
            default:
                pattern = 124;
                break;
            }
            
            output[index] = (char) (output[index] ^ pattern);
        }
        
        return new String(output).intern();
    }
}
