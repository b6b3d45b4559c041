package com.tordanex.security.providers.dao;

import com.tordanex.config.MailPreferences;
import com.tordanex.context.ContextStore;
import com.tordanex.security.UserAccount;
import com.tordanex.security.providers.encoding.Decoder;
import com.tordanex.utility.EMailAuthenticator;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Password manager: passwords are encoded with the password encoder of the project's beans (the
 * user name is the salt) and saved into the users table; new, temporary and forgotten passwords
 * and the requests of new passwords are sent by mail through the mail host of the mail
 * preferences.
 */
public class PasswordManagerImpl implements PasswordManager {

    /**
     * Hidden texts (blank): 0 subject and 1 text of the mail of a forgotten password, 2 subject
     * and 3 text of the mail of a new password, 4 subject and 5 text of the request of a new
     * password (to the administrator), 6 the mail cannot be sent.
     */
    private static final String[] TEXTS = { "", "", "", "", "", "", "" };

    /** Bits of a generated password (base 32, up to 12 characters). */
    private static final int PASSWORD_BITS = 60;

    /** {@inheritDoc} The password of the account of the context is stored encoded. */
    public void encryptPassword(final String rawPassword) throws ExceptionBase {
        final UserAccount.ThreadSafe userAccount =
                (UserAccount.ThreadSafe) ContextStore.get().getUserAccount();
        userAccount.setPassword(passwordEncoder().encodePassword(StringUtil.notNull(rawPassword),
            userAccount.getName()));
        PasswordChangerImpl.saveUserAccount(userAccount);
    }

    /** {@inheritDoc} */
    public void resetPassword(final String roleName, final String newPassword)
            throws ExceptionBase {
        final UserAccount.ThreadSafe userAccount = PasswordChangerImpl.findUserAccount(roleName);
        userAccount.changePassword(passwordEncoder().encodePassword(
            StringUtil.notNull(newPassword), roleName));
        PasswordChangerImpl.saveUserAccount(userAccount);
    }

    /**
     * {@inheritDoc} The stored password is decoded by the encoder (a {@link Decoder}) and goes to
     * the mail address of the account's user.
     */
    public void sendForgottenPassword(final String roleName, final String userEmail)
            throws ExceptionBase {
        final UserAccount.ThreadSafe userAccount = PasswordChangerImpl.findUserAccount(roleName);
        final String password =
                ((Decoder) passwordEncoder()).decode(userAccount.getPassword(), roleName);
        sendMail(userAccount.getUser().getEmail(), TEXTS[0], TEXTS[1] + password);
    }

    /** {@inheritDoc} The request goes to the administrator's mail address. */
    public void requestNewPassword(final String roleName, final String userEmail)
            throws ExceptionBase {
        sendMail(mailPreferences().getMailAddresses().get(
            MailPreferences.MAIL_ADDRESS_ADMINISTRATOR), TEXTS[4], TEXTS[5] + roleName + ' '
                + userEmail);
    }

    /** {@inheritDoc} The password goes to the mail address of the account's user. */
    public void sendNewPassword(final String roleName, final String rawNewPassword)
            throws ExceptionBase {
        sendMail(PasswordChangerImpl.findUserAccount(roleName).getUser().getEmail(), TEXTS[2],
            TEXTS[3] + rawNewPassword);
    }

    /** {@inheritDoc} A password is generated, set on the account and sent to its user. */
    public void sendTemporaryPassword(final String roleName) throws ExceptionBase {
        final String temporaryPassword =
                new BigInteger(PASSWORD_BITS, new SecureRandom()).toString(32);
        resetPassword(roleName, temporaryPassword);
        sendNewPassword(roleName, temporaryPassword);
    }

    /**
     * @return the password encoder of the beans of the project of the context.
     */
    static PasswordEncoder passwordEncoder() {
        return (PasswordEncoder) BeanFactoryUtils.beanOfTypeIncludingAncestors(ContextStore.get()
            .getProject().getLastChildContext(), PasswordEncoder.class);
    }

    /**
     * @return the mail preferences among the beans of the context.
     */
    private static MailPreferences mailPreferences() {
        return (MailPreferences) ContextStore.get().getBean(
            MailPreferences.MAIL_PREFERENCES_BEAN_ID);
    }

    /**
     * Sends a mail from the notification sender through the mail host, authenticated by its user.
     * 
     * @param to the mail addresses (comma-separated).
     * @param subject the subject.
     * @param text the text.
     * @throws ExceptionBase if the mail cannot be sent.
     */
    private static void sendMail(final String to, final String subject, final String text)
            throws ExceptionBase {
        final MailPreferences preferences = mailPreferences();
        final Properties properties = new Properties();
        properties.setProperty("mail.smtp.host", StringUtil.notNull(preferences.getHostName()));
        properties.setProperty("mail.smtp.port", String.valueOf(preferences.getHostPort()));
        properties.setProperty("mail.smtp.auth", String.valueOf(true));
        final EMailAuthenticator authenticator = new EMailAuthenticator();
        authenticator.setUser(preferences.getHostUsername());
        authenticator.setPassword(preferences.getHostPassword());
        try {
            final MimeMessage message =
                    new MimeMessage(Session.getInstance(properties, authenticator));
            message.setFrom(new InternetAddress(preferences.getMailAddresses().get(
                MailPreferences.MAIL_ADDRESS_NOTIFICATION_SENDER)));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            message.setText(text);
            Transport.send(message);
        } catch (final MessagingException e) {
            throw new ExceptionBase(TEXTS[6], e);
        }
    }
}
