package com.tordanex.security;

import com.tordanex.context.Context;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.schema.Record;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Loads a user role from its record of the security database: the SQL login of the role, its
 * license level, and the groups the role is a member of.
 * </p>
 * 
 * 
 */
public class UserRoleLoaderImpl extends SecurityLoaderBase {

    /**
     * Names of the fields of the user role record: SQL user name, SQL password, license level.
     * Hidden constants: no caller gives them, they stay blank.
     */
    public static final String[] ROLE_FIELDS = { "", "", "" };

    /**
     * Table of the group memberships, its group field and its role field. Hidden constants: no
     * caller gives them, they stay blank.
     */
    private static final String[] GROUP_TABLE = { "", "", "" };

    /** {@inheritDoc} */
    @Override
    public void load(final Record.Immutable record, final UserRoleImpl userRole)
            throws ExceptionBase {
        userRole.setSqlUsername(findStringValue(record, ROLE_FIELDS[0]));
        userRole.setSqlPassword(findStringValue(record, ROLE_FIELDS[1]));

        final String licenseLevel = findStringValue(record, ROLE_FIELDS[2]);
        if (StringUtil.notNull(licenseLevel).length() > 0) {
            userRole.setLicenseLevel(LicenseLevel.fromString(licenseLevel));
        }

        userRole.setGroups(new ListImpl<String>(retrieveGroups(getName())));
    }

    /**
     * Retrieves the groups of the role from the group memberships of the security database.
     * 
     * @param roleName the name of the role.
     * @return the names of the groups.
     * @throws ExceptionBase if the groups cannot be read.
     */
    private List<String> retrieveGroups(final String roleName) throws ExceptionBase {
        final String sql =
                "SELECT " + GROUP_TABLE[1] + " FROM " + GROUP_TABLE[0] + " WHERE "
                        + GROUP_TABLE[2] + " = ?";
        final List<String> groups = new ArrayList<String>();

        final TransactionTemplate template = new TransactionTemplate(this.logger);
        template.setRole(DatabaseRole.SECURITY);
        template.setReadOnly(true);
        template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                try {
                    final PreparedStatement statement =
                            context.getDbConnection().getConnection().prepareStatement(sql);
                    try {
                        statement.setString(1, roleName);
                        final ResultSet resultSet = statement.executeQuery();
                        while (resultSet.next()) {
                            final String group = resultSet.getString(1);
                            if (group != null) {
                                groups.add(group.trim());
                            }
                        }
                        resultSet.close();
                    } finally {
                        statement.close();
                    }
                } catch (final SQLException e) {
                    throw new ExceptionBase(sql, e);
                }
                return null;
            }
        });

        return groups;
    }
}
