package com.tordanex.model.config;

/**
 * Database engine type of a project.
 * <p>
 * Held by the project ({@link com.tordanex.config.Project.Immutable#getDatabaseEngineType()}) and
 * passed to clients with the {@link ProjectProperties}. No code names a type: the project
 * configuration sets none, so a project has no engine type (null). The pooled JDBC driver keeps the
 * engine type of each database as a string (see com.tordanex.db.DbConnectionDataSource).
 */
public enum DatabaseEngineType {
}
