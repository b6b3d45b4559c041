/*
 * Opens an H2 project, puts a jsmith account with an encoded password into the current context,
 * and drives SecurityServiceImpl.changePassword with a PasswordChangerImpl that uses the same
 * encoder. Two refused attempts leave the account unchanged. The valid attempt is expected to fail
 * while saving, after the account already holds the new password. The project is closed in finally
 * whatever the outcome.
 */
package com.tordanex.security.providers.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.context.ContextStore;
import com.tordanex.security.PasswordEncoderVersion2Impl;
import com.tordanex.security.UserAccountImpl;
import com.tordanex.security.UserAccountLoaderImpl;
import com.tordanex.service.remoting.SecurityServiceImpl;
import com.tordanex.utility.ExceptionBase;

import org.dom4j.InvalidXPathException;
import org.junit.Test;

/**
 * Password change through SecurityServiceImpl.changePassword on an H2 project, for the account of the context: the
 * changer refuses a wrong current password or a confirmation mismatch itself, before any database work; a valid
 * change encodes the new password onto the account and stops in the save to the users table.
 */
public class PasswordChangerImplTest {

    @Test
    public void testChangePasswordRefusesThenStopsAtUsersTable() {
        final Project.Immutable project = H2Project.open("password");
        try {
            final PasswordEncoderVersion2Impl encoder = new PasswordEncoderVersion2Impl();
            encoder.setUseEncoding(true);
            final UserAccountImpl account = new UserAccountImpl("jsmith");
            account.setPassword(encoder.encodePassword("Secret9", "jsmith"));
            final String stored = account.getPassword();
            // The changer acts on the account held in the context, so the account must be stored
            // here before any change is requested.
            ContextStore.get().setUserAccount(account);
            final PasswordChangerImpl changer = new PasswordChangerImpl();
            changer.setPasswordEncoder(encoder);
            final SecurityServiceImpl service = new SecurityServiceImpl();
            service.setPasswordChanger(changer);

            // The first case gives a wrong current password; the second gives the right one but a
            // confirmation that differs from the new password.
            for (final String[] refused : new String[][] { { "Secret8", "New1", "New1" },
                    { "Secret9", "New1", "New2" } }) {
                try {
                    service.changePassword("jsmith", refused[0], refused[1], refused[2]);
                    fail("changed with " + refused[0] + "/" + refused[2]);
                } catch (final ExceptionBase expected) {
                    // The top stack frame must belong to the changer, which shows that the refusal
                    // came from the changer before any database work.
                    assertEquals(PasswordChangerImpl.class.getName(), expected.getStackTrace()[0].getClassName());
                    assertEquals(stored, account.getPassword());
                    assertFalse(account.isPasswordChanged());
                }
            }

            try {
                // Current password and confirmation both match, so this attempt gets past the
                // changer's own checks.
                service.changePassword("jsmith", "Secret9", "New1", "New1");
                fail("saved without the users table");
            } catch (final InvalidXPathException e) {
                // ClassCreatorParameters.java:36 selectNodes("") keys the users table definition (loadTableDef)
                H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
                // The failure must pass through saveUserAccount, which shows that it arose in the
                // save and not in the checks.
                H2Project.assertPasses(e, UserAccountLoaderImpl.class, "saveUserAccount");
            }
            // The failed save has not undone anything: the account keeps the new encoded password
            // and is marked changed.
            assertTrue(encoder.isPasswordValid(account.getPassword(), "New1", "jsmith"));
            assertTrue(account.isPasswordChanged());
        } finally {
            H2Project.close(project);
        }
    }
}
