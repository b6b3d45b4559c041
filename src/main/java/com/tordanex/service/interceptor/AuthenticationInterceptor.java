package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.security.UserAccount;
import com.tordanex.security.UserAccountImpl;
import com.tordanex.security.UserAccountLoaderImpl;
import com.tordanex.utility.CoreUserSessionTemplate;
import com.tordanex.utility.StringUtil;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;
import org.springframework.security.AuthenticationException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.userdetails.UsernameNotFoundException;
import org.springframework.util.Assert;

/**
 * Spring method interceptor that maintains the failed-logins counter of the user account and rethrows
 * authentication exceptions.
 */
public class AuthenticationInterceptor implements MethodInterceptor {

    /**
     * These messages encoded to hide them from easy reading in the binary file.
     */
    private static final String[] messages;

    /** Logger for the class. */
    protected final Category logger = Category.getInstance(this.getClass());

    /**
     * Decodes the messages.
     */
    static {
        messages = new String[3];

        final char[] firstChars = "".toCharArray();
        for (int index = 0, length = firstChars.length; index < length; index++) {
            firstChars[index] ^= (char) (key(index % 5));
        }
        messages[0] = new String(firstChars).intern();

        final char[] secondChars = "".toCharArray();
        for (int index = 0, length = secondChars.length; index < length; index++) {
            secondChars[index] ^= (char) (key(index % 5));
        }
        messages[1] = new String(secondChars).intern();

        final char[] thirdChars = "".toCharArray();
        for (int index = 0, length = thirdChars.length; index < length; index++) {
            thirdChars[index] ^= (char) (key(index % 5));
        }
        messages[2] = new String(thirdChars).intern();

    }

    /**
     * Returns the decoding key for the given position.
     * 
     * @param position position modulo 5
     * @return the key
     */
    private static int key(final int position) {
        switch (position) {
            case 0:
                return 107;
            case 1:
                return 7;
            case 2:
                return 35;
            case 3:
                return 121;
            default:
                return 62;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        Object result = null;
        try {
            result = invocation.proceed();
            if (messages[2].equals(invocation.getMethod().getName())) {
                // clear the failed-logins counter after a successful call of the matching method
                final UserAccount.ThreadSafe userAccount = getUserAccountForAuthenticationInterceptor();
                if (userAccount != null) {
                    clearFailedLoginsCounter(userAccount);
                }
            }
        } catch (final AuthenticationException exception) {
            final UserAccount.ThreadSafe userAccount = getUserAccountForAuthenticationInterceptor();
            if (userAccount != null) {
                final boolean userOrCrankWrongCredentials =
                        exception instanceof BadCredentialsException
                                && !(exception instanceof UsernameNotFoundException)
                                && StringUtil.notNull(exception.getMessage()).indexOf(messages[1]) == -1;

                if (userOrCrankWrongCredentials) {
                    incrementFailedLoginsCounter(userAccount);
                }
                // removes the cached instance of UserAccount
                destroyCashedUserAccount(userAccount);
            }
            throw exception;
        }
        return result;
    }

    /**
     * Returns the user account stored in the context for this interceptor.
     * 
     * @return the user account, or null
     */
    private UserAccount.ThreadSafe getUserAccountForAuthenticationInterceptor() {
        final Context context = ContextStore.get();
        final UserAccount.ThreadSafe userAccount =
                (UserAccount.ThreadSafe) context.getUserAccountForAuthenticationInterceptor();
        return userAccount;
    }

    /**
     * Destroys the cached user account.
     * 
     * @param userAccount the user account
     */
    private void destroyCashedUserAccount(final UserAccount.ThreadSafe userAccount) {
        Assert.notNull(userAccount, messages[0]);
        final UserAccountImpl userAccountImpl = (UserAccountImpl) userAccount;
        userAccountImpl.destroy();
    }

    /**
     * Resets the failed-logins counter and saves it.
     * 
     * @param userAccount the user account
     */
    private void clearFailedLoginsCounter(final UserAccount.ThreadSafe userAccount) {
        Assert.notNull(userAccount, messages[0]);
        userAccount.setNumberFailedLoginAttempts(0);
        saveFailedLoginsCounter(userAccount);
    }

    /**
     * Saves the user account in the security database within its own user session.
     * 
     * @param userAccount the user account
     */
    private void saveFailedLoginsCounter(final UserAccount.ThreadSafe userAccount) {
        final CoreUserSessionTemplate template = new CoreUserSessionTemplate();
        template.setDatabaseRole(DatabaseRole.SECURITY);
        template.execute(new Runnable() {

            public void run() {
                UserAccountLoaderImpl.saveUserAccount(userAccount);
            }
        });
    }

    /**
     * Increments the failed-logins counter and saves it.
     * 
     * @param userAccount the user account
     */
    private void incrementFailedLoginsCounter(final UserAccount.ThreadSafe userAccount) {
        Assert.notNull(userAccount, messages[0]);
        userAccount.setNumberFailedLoginAttempts(userAccount.getNumberFailedLoginAttempts() + 1);
        saveFailedLoginsCounter(userAccount);
    }
}
