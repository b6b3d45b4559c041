package com.tordanex.security.providers.dao;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.security.UserAccount;
import com.tordanex.security.UserAccountLoaderImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import org.apache.log4j.Category;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Changes the password of a user account: the current password must match the stored one, as the
 * password encoder checks it with the user name as salt (as the login does), and the new password
 * must equal its confirmation. The account takes the encoded new password, which is saved into its
 * record of the users table of the security database.
 */
public class PasswordChangerImpl implements PasswordChanger {

    /**
     * Messages: 0 the current password does not match, 1 the confirmation differs from the new
     * password. Hidden constants: they stay blank.
     */
    private static final String[] MESSAGES = { "", "" };

    /**
     * Logger.
     */
    private static final Category LOGGER = Category.getInstance(PasswordChangerImpl.class);

    /**
     * Encoder of the passwords, if one is injected.
     */
    private PasswordEncoder passwordEncoder;

    /** {@inheritDoc} */
    public void changePassword(final String roleName, final String currentPassword,
            final String newPassword, final String passwordConfirmation) throws ExceptionBase {
        final UserAccount.ThreadSafe userAccount = findUserAccount(roleName);
        if (!getPasswordEncoder().isPasswordValid(userAccount.getPassword(),
            StringUtil.notNull(currentPassword), roleName)) {
            throw new ExceptionBase(MESSAGES[0]);
        }
        if (!StringUtil.notNull(newPassword).equals(StringUtil.notNull(passwordConfirmation))) {
            throw new ExceptionBase(MESSAGES[1]);
        }
        userAccount.changePassword(getPasswordEncoder().encodePassword(
            StringUtil.notNull(newPassword), roleName));
        saveUserAccount(userAccount);
    }

    /**
     * @param userName name of the user account.
     * @return the account of the context if it has that name (the account of the user session),
     *         else the project's account of that name.
     * @throws ExceptionBase if the account cannot be loaded.
     */
    static UserAccount.ThreadSafe findUserAccount(final String userName) throws ExceptionBase {
        final Context context = ContextStore.get();
        UserAccount.Immutable userAccount = context.getUserAccount();
        if (userAccount == null || !userAccount.getName().equals(userName)) {
            userAccount = context.getProject().findUserAccount(userName);
        }
        return (UserAccount.ThreadSafe) userAccount;
    }

    /**
     * Saves the password of the account into its record of the users table.
     * 
     * @param userAccount the account.
     * @throws ExceptionBase if the record cannot be updated.
     */
    static void saveUserAccount(final UserAccount.ThreadSafe userAccount) throws ExceptionBase {
        inSecurityTransaction(new Runnable() {
            public void run() {
                UserAccountLoaderImpl.saveUserAccount(userAccount);
            }
        });
    }

    /**
     * Runs the code in a transaction of the security database.
     * 
     * @param runnable the code.
     * @throws ExceptionBase if the code fails.
     */
    static void inSecurityTransaction(final Runnable runnable) throws ExceptionBase {
        final TransactionTemplate template = new TransactionTemplate(LOGGER);
        template.setRole(DatabaseRole.SECURITY);
        template.setReadOnly(false);
        template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                runnable.run();
                return null;
            }
        });
    }

    /**
     * @return the injected encoder, else the project's (the one the login checks with).
     */
    public PasswordEncoder getPasswordEncoder() {
        return (this.passwordEncoder == null) ? PasswordManagerImpl.passwordEncoder()
                : this.passwordEncoder;
    }

    /** {@inheritDoc} */
    public void setPasswordEncoder(final PasswordEncoder passwordEncoder) {
        this.passwordEncoder = passwordEncoder;
    }
}
