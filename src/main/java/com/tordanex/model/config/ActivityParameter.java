package com.tordanex.model.config;

import com.tordanex.model.AbstractModelObject;

/**
 * 
 * Activity Parameter is the relationship between an Activity and a Parameter.
 * 
 */
public class ActivityParameter extends AbstractModelObject {
    
    /**
     * Activity ID.
     */
    private final String activityId;
    
    /**
     * Activity Parameter ID.
     */
    private final String parameterId;
    
    /**
     * Value of the Activity Parameter.
     */
    private final String value;
    
    /**
     * Description of the Activity Parameter.
     */
    private final String description;
    
    /**
     * Construct an activityId, parameterId, value, and description object with the specified ID.
     * 
     * @param activityId The Activity Id
     * @param parameterId The Activity Parameter Id
     * @param value The value of the parameter
     * @param description description of the parameter
     */
    public ActivityParameter(final String activityId, final String parameterId, final String value,
            final String description) {
        
        super();
        this.activityId = activityId;
        this.parameterId = parameterId;
        this.value = value;
        this.description = description;
    }
    
    /**
     * @return the activityId
     */
    public String getActivityId() {
        return this.activityId;
    }
    
    /**
     * @return the parameterId
     */
    public String getParameterId() {
        return this.parameterId;
    }
    
    /**
     * @return the value
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }
}
