/*
 * Refines the ExceptionBase built by the base handler so that authentication failures reach the
 * user as translatable messages. wrapException takes the base result and chooses one of four
 * patterns from the exception type and, where present, a nested error number. In those cases it
 * clears the nested exception and stamps this class's name on the result. For data-access failures
 * found as the cause, it returns the cause's own cause instead. Anything unmatched is returned as
 * the base handler built it.
 */
package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionHandlerBase;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.PermissionDeniedDataAccessException;
import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.CredentialsExpiredException;
import org.springframework.security.LockedException;
import org.springframework.security.userdetails.UsernameNotFoundException;

public class ExceptionHandlerImpl extends ExceptionHandlerBase {
    /**
     * Patterns by case: 0 for nested error 21, 1 for a locked account, 2 for expired credentials,
     * 3 for a general authentication failure; filled once in the static block.
     */
    private static final String[] patterns;

    /**
     * Decodes the message patterns.
     */
    static {
        patterns = new String[4];

        final char[] firstChars = "".toCharArray();
        for (int index = 0, length = firstChars.length; index < length; index++) {
            firstChars[index] ^= (char) (key(index % 5));
        }
        patterns[0] = new String(firstChars).intern();

        final char[] secondChars = "".toCharArray();
        for (int index = 0, length = secondChars.length; index < length; index++) {
            secondChars[index] ^= (char) (key(index % 5));
        }
        patterns[1] = new String(secondChars).intern();

        final char[] thirdChars = "".toCharArray();
        for (int index = 0, length = thirdChars.length; index < length; index++) {
            thirdChars[index] ^= (char) (key(index % 5));
        }
        patterns[2] = new String(thirdChars).intern();

        final char[] fourthChars = "".toCharArray();
        for (int index = 0, length = fourthChars.length; index < length; index++) {
            fourthChars[index] ^= (char) (key(index % 5));
        }
        patterns[3] = new String(fourthChars).intern();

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
                return 115;
            case 1:
                return 2;
            case 2:
                return 71;
            case 3:
                return 1;
            default:
                return 52;
        }
    }

    /**
     * Translates exceptions thrown on authentication and data access into exceptions for the user.
     * 
     * {@inheritDoc}
     */
    @Override
    protected ExceptionBase wrapException(final Context context, final Throwable exception) {
        // Starting from the base translation keeps every field that the branches below do not
        // overwrite.
        final ExceptionBase result = super.wrapException(context, exception);
        // Expired credentials is the only case that also sets an error number, 20.
        if (exception instanceof CredentialsExpiredException) {
            result.setPattern(patterns[2]);
            // Clearing nested means the result no longer carries the inner exception.
            result.setNested(null);
            result.setClassName(getClass().getName());
            result.setTranslatable(true);
            result.setForUser(true);
            result.setErrorNumber(20);
        } else if (exception instanceof LockedException) {
            result.setPattern(patterns[1]);
            result.setNested(null);
            result.setClassName(getClass().getName());
            result.setTranslatable(true);
            result.setForUser(true);
        } else {
            // Only a BadCredentials or AuthenticationService exception, or an ExceptionBase caused
            // by UsernameNotFoundException, sets these flags; if both could apply, the
            // nested-number check below wins.
            boolean nestedErrorNumberMatched = false;
            boolean authenticationFailed = false;
            if (exception instanceof BadCredentialsException
                    || exception instanceof AuthenticationServiceException) {
                // If the cause's cause is not an ExceptionBase, there is no error number to
                // inspect, so this counts as a plain authentication failure.
                if (exception.getCause() == null || exception.getCause().getCause() == null
                        || !(exception.getCause().getCause() instanceof ExceptionBase)) {
                    authenticationFailed = true;
                } else {
                    final int errorNumber =
                            ((ExceptionBase) exception.getCause().getCause()).getErrorNumber();
                    // Example: error 21 selects patterns[0]; 8, 9 or 6 sets neither flag and falls
                    // through to the data-access checks; any other number, say 3, selects
                    // patterns[3].
                    if (errorNumber == 21) {
                        nestedErrorNumberMatched = true;
                    } else if (errorNumber != 8 && errorNumber != 9 && errorNumber != 6) {
                        authenticationFailed = true;
                    }
                }
            } else if (exception instanceof ExceptionBase
                    && exception.getCause() instanceof UsernameNotFoundException) {
                // A missing user name is reported the same way as bad credentials.
                authenticationFailed = true;
            }
            if (nestedErrorNumberMatched) {
                result.setPattern(patterns[0]);
                result.setNested(null);
                result.setClassName(getClass().getName());
                result.setTranslatable(true);
                result.setForUser(true);
            } else if (authenticationFailed) {
                result.setPattern(patterns[3]);
                result.setNested(null);
                result.setClassName(getClass().getName());
                result.setTranslatable(true);
                result.setForUser(true);
            } else if ((exception.getCause() != null)
                    && (exception.getCause() instanceof PermissionDeniedDataAccessException)) {
                // unwrap the nested exception of the data access failure
                return (ExceptionBase) exception.getCause().getCause();
            } else if ((exception.getCause() != null)
                    && (exception.getCause() instanceof DataRetrievalFailureException)) {
                // unwrap the nested exception of the data access failure
                return (ExceptionBase) exception.getCause().getCause();
            }
            // Reached for both flag cases and when the cause is neither data-access type; the
            // final return serves only the expired and locked cases.
            return result;
        }
        return result;
    }
}
