package com.tordanex.config;

import com.tordanex.db.DbConnection;
import com.tordanex.model.config.Activity;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the activities of a project from its core database.
 */
final class ActivityLoader {

    /**
     * Hidden SQL: 0 selects id, title and sub-folder of the activities; 1 selects the activity id and
     * domain id of the activity-to-domain assignments.
     */
    private static final String[] SQL = { "", "" };

    /**
     * Static helpers only.
     */
    private ActivityLoader() {
    }

    /**
     * Load the activities, each with the ids of its domains. Activities are loaded disabled; the license
     * enables them.
     * 
     * @param database core database of the project.
     * @return List of activities.
     * @throws ExceptionBase if the database cannot be read.
     */
    static List<Activity> loadActivities(final Database.Immutable database) throws ExceptionBase {
        final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
        final DbConnection.ThreadSafe connection = database.getPool().getConnection();
        try {
            final PreparedStatement activityStatement = connection.getConnection().prepareStatement(SQL[0]);
            try {
                final ResultSet resultSet = activityStatement.executeQuery();
                while (resultSet.next()) {
                    final Activity activity =
                            new Activity(resultSet.getString(1), resultSet.getString(2), resultSet.getString(3));
                    activities.put(activity.getActivityId(), activity);
                }
            } finally {
                activityStatement.close();
            }
            final PreparedStatement domainStatement = connection.getConnection().prepareStatement(SQL[1]);
            try {
                final ResultSet resultSet = domainStatement.executeQuery();
                while (resultSet.next()) {
                    final Activity activity = activities.get(resultSet.getString(1));
                    if (activity != null) {
                        activity.addDomainId(resultSet.getString(2));
                    }
                }
            } finally {
                domainStatement.close();
            }
        } catch (final SQLException e) {
            throw new ExceptionBase(null, database.getName(), e);
        } finally {
            connection.clear();
        }
        return new ArrayList<Activity>(activities.values());
    }

    /**
     * Get the distinct sub-folders of the activities, in the order of the activities.
     * 
     * @param activities the list of activities.
     * @return List of sub-folder names.
     */
    static List<String> getDistinctActivitySubfolders(final List<Activity> activities) {
        final Set<String> subfolders = new LinkedHashSet<String>();
        for (final Activity activity : activities) {
            if (StringUtil.notNullOrEmpty(activity.getSubfolder())) {
                subfolders.add(activity.getSubfolder());
            }
        }
        return new ArrayList<String>(subfolders);
    }
}
