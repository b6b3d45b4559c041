package com.tordanex.security;

import com.tordanex.config.Project;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.User;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.schema.Record;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Loads a user account from its record of the security database. The role of the account gives
 * its groups, license level, activity licenses and SQL login; the record gives the password and
 * its state, the account flags and a SQL login of its own; the project gives the display units
 * and the currency. The account gets its {@link User}.
 * </p>
 * 
 * 
 */
public class UserAccountLoaderImpl extends SecurityLoaderBase {

    /**
     * Names of the fields of the user account record: password, number of failed logins, date
     * the password changed, password never expires, named user, hierarchical security, mobile
     * access enabled, mobile device id, SQL user name, SQL password, e-mail, locale, color
     * scheme. Hidden constants: no caller gives them, they stay blank.
     */
    public static final String[] ACCOUNT_FIELDS =
            { "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Saves the password, the date it changed and the number of failed logins of the account into
     * its record of the security database.
     * 
     * @param userAccount the account.
     * @throws ExceptionBase if the record cannot be updated.
     */
    public static void saveUserAccount(final UserAccount.ThreadSafe userAccount)
            throws ExceptionBase {
        final Project.Immutable project = ContextStore.get().getProject();
        final String tableName = UserAccountLoader.usersTableName();
        final TableDef.ThreadSafe tableDef = project.loadTableDef(tableName);

        final Map<String, Object> fieldValues = new HashMap<String, Object>();
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            fieldValues.put(keyField.getName(), userAccount.getName());
        }
        fieldValues.put(ACCOUNT_FIELDS[0], userAccount.getPassword());
        fieldValues.put(ACCOUNT_FIELDS[1], Integer.valueOf(userAccount
            .getNumberFailedLoginAttempts()));
        fieldValues.put(ACCOUNT_FIELDS[2], userAccount.getDatePasswordChanged());

        RecordPersistenceImpl.create(project, fieldValues, tableName,
            DatabaseRole.SECURITY.toString()).update(fieldValues);
    }

    /** {@inheritDoc} */
    @Override
    public void load(final Record.Immutable record, final UserRoleImpl userRole)
            throws ExceptionBase {
        final UserAccountImpl userAccount = (UserAccountImpl) userRole;

        // the role gives the defaults of the account
        final UserRole.Immutable role = userAccount.getRole();
        userAccount.setGroups(role.getGroups());
        userAccount.setLicenseLevel(role.getLicenseLevel());
        userAccount.setSqlUsername(role.getSqlUsername());
        userAccount.setSqlPassword(role.getSqlPassword());
        for (final ActivityLicense activityLicense : role.getActivityLicenses()) {
            userAccount.addActivityLicense(activityLicense);
        }

        // the values of the account record
        userAccount.setPassword(findStringValue(record, ACCOUNT_FIELDS[0]));
        userAccount.setNumberFailedLoginAttempts(findIntValue(record, ACCOUNT_FIELDS[1], 0));
        final Object datePasswordChanged = findFieldValue(record, ACCOUNT_FIELDS[2]);
        if (datePasswordChanged instanceof Date) {
            userAccount.setDatePasswordChanged((Date) datePasswordChanged);
        }
        userAccount.setPasswordNeverExpires(findBooleanValue(record, ACCOUNT_FIELDS[3]));
        userAccount.setNamed(findBooleanValue(record, ACCOUNT_FIELDS[4]));
        userAccount.setUseHierSecurity(findBooleanValue(record, ACCOUNT_FIELDS[5]));
        userAccount.setMobileEnabled(findBooleanValue(record, ACCOUNT_FIELDS[6]));
        userAccount.setMobileDeviceId(findStringValue(record, ACCOUNT_FIELDS[7]));
        final String sqlUsername = findStringValue(record, ACCOUNT_FIELDS[8]);
        if (StringUtil.notNull(sqlUsername).length() > 0) {
            userAccount.setSqlUsername(sqlUsername);
            userAccount.setSqlPassword(findStringValue(record, ACCOUNT_FIELDS[9]));
        }
        userAccount.setColorScheme(findStringValue(record, ACCOUNT_FIELDS[12]));

        // the preferences of the project
        final Project.Immutable project = getContext().findProject();
        userAccount.setDisplayUnits(project.getUnits());
        userAccount.setUserCurrency(project.getBudgetCurrency());

        // the user of the account
        final User user = new User(userAccount);
        user.setName(userAccount.getName());
        user.setRole(role.getName());
        final List<String> groups = new ArrayList<String>();
        if (userAccount.getGroups() != null) {
            for (final String group : userAccount.getGroups()) {
                groups.add(group);
            }
        }
        user.setGroups(groups.toArray(new String[groups.size()]));
        user.setEmail(findStringValue(record, ACCOUNT_FIELDS[10]));
        user.setLocale(findStringValue(record, ACCOUNT_FIELDS[11]));
        user.setDisplayUnits(userAccount.getDisplayUnits());
        user.setUserCurrency(userAccount.getUserCurrency());
        user.setBimLicenseType(userAccount.getBimLicenseType());
        userAccount.setUser(user);
    }
}
