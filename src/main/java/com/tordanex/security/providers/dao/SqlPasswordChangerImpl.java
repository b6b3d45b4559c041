package com.tordanex.security.providers.dao;

import com.tordanex.config.Project;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.security.UserAccountLoader;
import com.tordanex.security.UserAccountLoaderImpl;
import com.tordanex.security.UserRoleLoader;
import com.tordanex.security.UserRoleLoaderImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the SQL login of a user role (in the roles table) or of a user account (in the users
 * table) of the security database: the SQL user name and the SQL password, encoded by the password
 * encoder of the project's beans with the SQL user name as salt. The loaders read the same fields.
 */
public class SqlPasswordChangerImpl implements SqlPasswordChanger {

    /** {@inheritDoc} */
    public void changeSqlSecurityForUserAcccount(final String roleName, final String userAccount,
            final String rawNewPassword) throws ExceptionBase {
        save(UserAccountLoader.usersTableName(), roleName, UserAccountLoaderImpl.ACCOUNT_FIELDS[8],
            UserAccountLoaderImpl.ACCOUNT_FIELDS[9], userAccount, rawNewPassword);
    }

    /** {@inheritDoc} */
    public void changeSqlSecurityForUserRole(final String roleName, final String userAccount,
            final String rawNewPassword) throws ExceptionBase {
        save(UserRoleLoader.TABLE_NAME, roleName, UserRoleLoaderImpl.ROLE_FIELDS[0],
            UserRoleLoaderImpl.ROLE_FIELDS[1], userAccount, rawNewPassword);
    }

    /**
     * Updates the SQL login fields of the record, in a transaction of the security database.
     * 
     * @param tableName the table of the record.
     * @param name the primary key value of the record.
     * @param userField the field of the SQL user name.
     * @param passwordField the field of the SQL password.
     * @param sqlUserName the SQL user name.
     * @param rawPassword the SQL password, not encoded.
     * @throws ExceptionBase if the record cannot be updated.
     */
    private static void save(final String tableName, final String name, final String userField,
            final String passwordField, final String sqlUserName, final String rawPassword)
            throws ExceptionBase {
        PasswordChangerImpl.inSecurityTransaction(new Runnable() {
            public void run() {
                final Project.Immutable project = ContextStore.get().getProject();
                final Map<String, Object> fieldValues = new HashMap<String, Object>();
                for (final TordanexFieldDefBase.Immutable keyField : project.loadTableDef(tableName)
                    .getPrimaryKey().getFields()) {
                    fieldValues.put(keyField.getName(), name);
                }
                fieldValues.put(userField, sqlUserName);
                fieldValues.put(passwordField, PasswordManagerImpl.passwordEncoder()
                    .encodePassword(StringUtil.notNull(rawPassword), sqlUserName));
                RecordPersistenceImpl.create(project, fieldValues, tableName,
                    DatabaseRole.SECURITY.toString()).update(fieldValues);
            }
        });
    }
}
