package com.tordanex.context;

/**
 * Role of a database within a project: security data, the schema (data dictionary), or the
 * application data.
 * <p>
 * The name of a role is the id of the project's database for that role:
 * <code>project.findDatabase(role.toString())</code> finds the database of a role, and
 * {@link #fromString(String)} finds the role of a database by its name.
 */
public enum DatabaseRole {

    /** Database of the security data. */
    SECURITY,

    /** Database of the schema. */
    SCHEMA,

    /** Database of the application data. */
    DATA;

    /**
     * Returns the role with the given name, regardless of case.
     *
     * @param name name of the role (the name of the database of that role).
     * @return the role, or null if no role has that name.
     */
    public static DatabaseRole fromString(final String name) {
        DatabaseRole result = null;
        for (final DatabaseRole role : values()) {
            if (role.toString().equalsIgnoreCase(name)) {
                result = role;
                break;
            }
        }
        return result;
    }
}
