package com.tordanex.model.config;

import com.tordanex.model.AbstractModelObject;

import java.io.Serializable;

/**
 * Activity Domain Assignment is the relationship between an Activity and a Domain.
 * 
 */
public class ActivityDomainAssignment extends AbstractModelObject implements Serializable {
    
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = -7472315765337945859L;
    
    /**
     * Activity ID.
     */
    private final String activityId;
    
    /**
     * Domain name.
     */
    private final String domainId;
    
    /**
     * Construct an ActivityDomainAssignment object with the specified ID.
     * 
     * @param activityId The Activity ID
     * @param domainId The domain name
     */
    public ActivityDomainAssignment(final String activityId, final String domainId) {
        super();
        this.activityId = activityId;
        this.domainId = domainId;
    }
    
    /**
     * Return the Activity ID.
     * 
     * @return activityId the Activity Id
     */
    public String getActivityId() {
        return this.activityId;
    }
    
    /**
     * Return the domain name.
     * 
     * @return domainId the domain name
     */
    public String getDomainId() {
        return this.domainId;
    }
}
