package com.tordanex.utility;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import org.apache.log4j.Category;

/**
 * EMailAuthenticator - supplies user and password for SMTP authentication.
 * 
 */
public class EMailAuthenticator extends Authenticator {

    /**
     * Variable: local class name. Used for Log4j Logging
     **/
    private String thisClass = new String(this.getClass().getName() + "");

    /**
     * Variable: database name.
     **/
    private String dbName = null;

    /**
     * Variable: the instance of the log system in the tordanex.
     **/
    private Category log = null;

    /**
     * Returns the credentials for the mail session.
     * 
     * @return the PasswordAuthentication built from user and password
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(getUser(), getPassword());
    }

    /**
     * SET Property: it sets the value of the database name; if empty, it gets the default name.
     * 
     * @param dbName
     *            The database name
     */
    public void setDBName(final String dbName) {
        this.dbName = StringUtil.notNull(dbName);

        if (this.dbName.equals("")) {
            this.dbName = EMailAuthenticator.defaultDbName;
        }
    }

    /**
     * Variable: password.
     **/
    private String password = null;

    /**
     * Variable: user.
     **/
    private String user = null;

    /** Constant: defaultDbName. **/
    private static final String defaultDbName = "".intern(); // @non-translatable

    /**
     * Gets the password.
     * 
     * @return the password
     */
    private String getPassword() {
        return password;
    }

    /**
     * Gets the user.
     * 
     * @return the user
     */
    private String getUser() {
        return user;
    }

    /**
     * SET Property password.
     * 
     * @param password_
     *            The password to set
     */
    public void setPassword(final String password_) {
        password = password_;
    }

    /**
     * SET Property user.
     * 
     * @param user
     *            The user to set
     */
    public void setUser(final String user) {
        this.user = user;
    }
}
