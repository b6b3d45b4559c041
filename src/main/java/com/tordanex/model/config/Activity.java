package com.tordanex.model.config;

import com.tordanex.model.AbstractModelObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity.
 * 
 */
public class Activity extends AbstractModelObject implements Serializable {
    
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = -5326790976621232149L;
    
    /**
     * Activity ID.
     */
    private final String activityId;
    
    /**
     * title.
     */
    private final String title;
    
    /**
     * subfolder.
     */
    private final String subfolder;
    
    /**
     * enabled.
     */
    private boolean enabled;
    
    /**
     * domains.
     */
    private final List<String> domainIds = new ArrayList<String>();
    
    /**
     * Construct an Activity with the specified Activity ID.
     * 
     * @param activityId the Activity ID
     * @param title title
     * @param subfolder subfolder
     */
    public Activity(final String activityId, final String title, final String subfolder) {
        super();
        this.activityId = activityId;
        this.title = title;
        this.subfolder = subfolder;
    }
    
    /**
     * @return the activityId
     */
    public String getActivityId() {
        return this.activityId;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }
    
    /**
     * @return the subfolder
     */
    public String getSubfolder() {
        return this.subfolder;
    }
    
    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        synchronized (this) {
            return this.enabled;
        }
    }
    
    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(final boolean enabled) {
        synchronized (this) {
            this.enabled = enabled;
        }
    }
    
    /**
     * Add domainId to Activity.
     * 
     * @param domainId domainId
     */
    public void addDomainId(final String domainId) {
        synchronized (this.domainIds) {
            this.domainIds.add(domainId);
        }
    }
    
    /**
     * Get Domain IDs for Activity.
     * 
     * @return the domainIds
     */
    public List<String> getDomainIds() {
        synchronized (this.domainIds) {
            return Collections.unmodifiableList(this.domainIds);
        }
    }
    
    /**
     * Return String representation.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Activity.labels[0] + this.getActivityId() + Activity.labels[1] + isEnabled()
                + Activity.labels[2]);
        final List<String> domains = getDomainIds();
        for (int i = 0; i < domains.size(); i++) {
            if (i > 0) {
                sb.append("");
            }
            
            sb.append(domains.get(i));
        }
        sb.append("");
        
        return sb.toString();
    }
    
    /**
     * Constant labels.
     */
    private static final String[] labels = { "", "", "" };
}
