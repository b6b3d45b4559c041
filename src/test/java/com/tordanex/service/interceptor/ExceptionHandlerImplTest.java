/*
 * Checks how ExceptionHandlerImpl turns a failure into an ExceptionBase or a RemoteException. A
 * BadCredentialsException with no cause becomes a translatable user message with nothing nested. A
 * login failure whose cause chain holds an ExceptionBase keeps the whole exception nested.
 * handleException takes its message from the ExceptionBase and marks an Error as not recoverable.
 * Both tests share one handler and pass null as the first argument.
 */
package com.tordanex.service.interceptor;

import com.tordanex.model.RemoteException;
import com.tordanex.utility.ExceptionBase;

import junit.framework.TestCase;

import org.springframework.dao.PermissionDeniedDataAccessException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.CredentialsExpiredException;

/** Exception handling of the service chain: failed logins become user messages; other failures keep their cause. */
public class ExceptionHandlerImplTest extends TestCase {

    private final ExceptionHandlerImpl handler = new ExceptionHandlerImpl();

    public void testFailedLoginsBecomeUserMessages() {
        final ExceptionBase badCredentials = this.handler.wrapException(null, new BadCredentialsException("jsmith"));
        assertTrue(badCredentials.isForUser());
        assertTrue(badCredentials.isTranslatable());
        assertNull(badCredentials.getNested());
        assertEquals(ExceptionHandlerImpl.class.getName(), badCredentials.getClassName());
        // Expired credentials are mapped to error number 20.
        assertEquals(20, this.handler.handleException(null, new CredentialsExpiredException("")).getErrorNumber());
    }

    public void testOtherFailuresKeepOrUnwrapTheirCause() {
        final ExceptionBase locked = new ExceptionBase("Login", "account {0} locked", new Object[] { "jsmith" });
        locked.setErrorNumber(8);
        // The ExceptionBase sits two levels down, inside a RuntimeException, yet the login failure
        // is no longer rewritten as a user message.
        final BadCredentialsException bad = new BadCredentialsException("bad", new RuntimeException(locked));
        final ExceptionBase wrapped = this.handler.wrapException(null, bad);
        assertFalse(wrapped.isForUser());
        assertSame(bad, wrapped.getNested());

        final RemoteException remote = this.handler.handleException(null, new ExceptionBase(null, locked));
        // The prefix "Login" and the pattern of the nested exception, with {0} filled by "jsmith",
        // give "Login: account jsmith locked".
        assertEquals("Login: account jsmith locked", remote.getMessage());
        assertTrue(remote.isRecoverable());
        assertFalse(this.handler.handleException(null, new OutOfMemoryError()).isRecoverable());

        final ExceptionBase inner = new ExceptionBase("inner");
        // The inner ExceptionBase, reached through an outer ExceptionBase and a Spring data-access
        // exception, comes back as the same instance, not wrapped again.
        assertSame(inner, this.handler.wrapException(null,
            new ExceptionBase("outer", new PermissionDeniedDataAccessException("denied", inner))));
    }
}
