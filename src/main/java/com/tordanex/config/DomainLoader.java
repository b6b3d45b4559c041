package com.tordanex.config;

import com.tordanex.db.DbConnection;
import com.tordanex.model.config.Domain;
import com.tordanex.utility.ExceptionBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the domains of a project from its core database.
 */
final class DomainLoader {

    /**
     * Hidden SQL that selects id and title of the domains.
     */
    private static final String SQL = "";

    /**
     * Static helpers only.
     */
    private DomainLoader() {
    }

    /**
     * Load the domains. Domains are loaded disabled; the license enables them.
     * 
     * @param database core database of the project.
     * @return List of domains.
     * @throws ExceptionBase if the database cannot be read.
     */
    static List<Domain> loadDomains(final Database.Immutable database) throws ExceptionBase {
        final List<Domain> domains = new ArrayList<Domain>();
        final DbConnection.ThreadSafe connection = database.getPool().getConnection();
        try {
            final PreparedStatement statement = connection.getConnection().prepareStatement(SQL);
            try {
                final ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    domains.add(new Domain(resultSet.getString(1), resultSet.getString(2)));
                }
            } finally {
                statement.close();
            }
        } catch (final SQLException e) {
            throw new ExceptionBase(null, database.getName(), e);
        } finally {
            connection.clear();
        }
        return domains;
    }
}
