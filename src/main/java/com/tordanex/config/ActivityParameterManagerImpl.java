package com.tordanex.config;

import com.tordanex.core.dao.IDao;
import com.tordanex.model.config.ActivityParameter;
import com.tordanex.model.config.dao.datasource.ActivityParameterDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity parameters of a project, read through their DAO (the activity parameters table) on
 * first use and kept by parameter id until {@link #clear()}. The project finds it among the beans
 * of its Spring context or of the context's ancestors (Project.getActivityParameterManager).
 */
public class ActivityParameterManagerImpl implements IActivityParameterManager {

    /**
     * DAO of the activity parameters.
     */
    private IDao<ActivityParameter> activityParameterDao = new ActivityParameterDataSource();

    /**
     * The parameters by parameter id; null until they are read.
     */
    private Map<String, ActivityParameter> parameters;

    /**
     * @param activityParameterDao DAO of the activity parameters.
     */
    public void setActivityParameterDao(final IDao<ActivityParameter> activityParameterDao) {
        this.activityParameterDao = activityParameterDao;
    }

    /** {@inheritDoc} */
    public synchronized Map<String, ActivityParameter> getAllParameters() {
        if (this.parameters == null) {
            final Map<String, ActivityParameter> read = new HashMap<String, ActivityParameter>();
            for (final ActivityParameter parameter : this.activityParameterDao.find(null)) {
                read.put(parameter.getParameterId(), parameter);
            }
            this.parameters = Collections.synchronizedMap(read);
        }
        return this.parameters;
    }

    /** {@inheritDoc} */
    public String getParameterValue(final String parameterId) {
        final ActivityParameter parameter = getAllParameters().get(parameterId);
        return (parameter == null) ? null : parameter.getValue();
    }

    /**
     * Add a parameter: it is saved through the DAO and kept.
     * 
     * @param parameterGroup the activity of the parameter.
     * @return the parameter saved.
     */
    public synchronized ActivityParameter addParameter(final String parameterId,
            final String parameterValue, final String parameterGroup,
            final String parameterDescription) {
        final ActivityParameter parameter =
                this.activityParameterDao.save(new ActivityParameter(parameterGroup, parameterId,
                    parameterValue, parameterDescription));
        getAllParameters().put(parameterId, parameter);
        return parameter;
    }

    /**
     * Update a parameter through the DAO and keep its new value.
     * 
     * @param group the activity of the parameter.
     */
    public synchronized void updateParameter(final String parameterId,
            final String parameterValue, final String group, final String description) {
        final ActivityParameter parameter =
                new ActivityParameter(group, parameterId, parameterValue, description);
        this.activityParameterDao.update(parameter);
        getAllParameters().put(parameterId, parameter);
    }

    /** {@inheritDoc} */
    public synchronized void clear() {
        this.parameters = null;
    }
}
