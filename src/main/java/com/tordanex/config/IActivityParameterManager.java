/*
 * Declares management of activity parameters identified by id: adding one with value, group and
 * description, updating it, reading its value, listing all parameters as a map, and clearing them.
 */
package com.tordanex.config;

import com.tordanex.model.config.ActivityParameter;

import java.util.Map;

public interface IActivityParameterManager {
    ActivityParameter addParameter(String parameterId, String parameterValue,
            String parameterGroup, String parameterDescription);
    
    String getParameterValue(String parameterId);
    
    Map<String, ActivityParameter> getAllParameters();
    
    void clear();
    
    void updateParameter(String parameterId, String parameterValue, String group, String description);
    
}
