package com.tordanex.service.remoting;

import com.tordanex.model.config.LocaleConfig;
import com.tordanex.model.config.ProjectConfig;
import com.tordanex.utility.ExceptionBase;

import java.util.List;
import java.util.Set;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Service interface for operations related to security functionality.
 */
@WebService
public interface SecurityService {

    /**
     * Encrypt passwords in the database connection configuration file.
     * @return string value
     * @throws ExceptionBase - when the clear text passwords in the configuration file cannot be
     *             encrypted and written to the configuration file.
     */
    String encryptPasswordsInConfigurationFiles() throws ExceptionBase;

    /**
     * Perform a full login session.
     * @param userName username for log in.
     * @param userPassword user's password.
     * @param projectId projectId.
     * @param locale - the selected locale name.
     * @return the login result.
     * @throws ExceptionBase - when the user doesn't exist and other errors occur.
     */
    String login(@WebParam(name = "userId") String userName,
            @WebParam(name = "password") String userPassword,
            @WebParam(name = "projectId") String projectId,
            @WebParam(name = "cultureInfoName") String locale) throws ExceptionBase;

    /**
     * Perform a full login session, same as login.
     * @param userName username for log in.
     * @param userPassword user's password.
     * @param projectId projectId.
     * @param locale - the selected locale name.
     * @return the login result.
     * @throws ExceptionBase - when the user doesn't exist and other errors occur.
     */
    String loginDo(@WebParam(name = "userId") String userName,
            @WebParam(name = "password") String userPassword,
            @WebParam(name = "projectId") String projectId,
            @WebParam(name = "cultureInfoName") String locale) throws ExceptionBase;

    /**
     * Set a new locale.
     * @param locale - the new locale.
     * @throws ExceptionBase - when the new locale is not defined.
     */
    void setLocale(String locale) throws ExceptionBase;

    /**
     * Set a new locale by Java Locale name.
     * @param javaLocale - the new locale.
     * @throws ExceptionBase - if the new locale is not defined.
     */
    void setLocaleFromJavaLocale(String javaLocale) throws ExceptionBase;

    /**
     * Log out method.
     * @throws ExceptionBase if the log outs failed.
     */
    void logout() throws ExceptionBase;

    /**
     * Request new password, send new password to user email.
     * @param userName to send new password to that user.
     * @param emails list of emails for the user assigned.
     * @throws ExceptionBase if the new password request failed.
     */
    void requestNewPassword(String userName, String emails) throws ExceptionBase;

    /**
     * Returns a list of projects.
     * @return List<ProjectConfig> - list of project configuration objects.
     * @throws ExceptionBase if the project configurations could not be loaded.
     */
    List<ProjectConfig> getProjects() throws ExceptionBase;

    /**
     * Return locales configured to the specified project.
     * @param projectId String
     * @return List<LocaleConfig>
     * @throws ExceptionBase - when the locale is not found.
     */
    List<LocaleConfig> getLocales(String projectId) throws ExceptionBase;

    /**
     * Return culture information names.
     * @return a set of culture info names.
     * @throws ExceptionBase - when the culture infos cannot be read.
     */
    Set<String> getCultureInfos() throws ExceptionBase;

    /**
     * Change user password.
     * @param userReference user name.
     * @param oldPassword old password.
     * @param newPassword new password.
     * @param confirmNewPassword confirmation password.
     * @throws ExceptionBase if changing of password failed.
     */
    void changePassword(String userReference, String oldPassword, String newPassword,
            String confirmNewPassword) throws ExceptionBase;

    /**
     * Change the sql security for user role.
     * @param roleName user role name.
     * @param sqlUserName sql user name parameter.
     * @param sqlPassword sql password parameter.
     * @throws ExceptionBase - when the sql security cannot be changed.
     */
    void changeSqlSecurityForUserRole(String roleName, String sqlUserName, String sqlPassword)
            throws ExceptionBase;

    /**
     * Change the sql security for user account.
     * @param userName user name.
     * @param sqlUserName the new username.
     * @param sqlPassword password parameter.
     * @throws ExceptionBase - when the sql security cannot be changed.
     */
    void changeSqlSecurityForUserAcccount(String userName, String sqlUserName, String sqlPassword)
            throws ExceptionBase;

    /**
     * Attempt to establish an SSO session.
     * @throws ExceptionBase - when SSO access is not allowed for this application.
     */
    void startSsoUserSession() throws ExceptionBase;

    /**
     * Check if the user name contains upper case ot not.
     * @param userName - The user name.
     * @return True - if user name contains upper case otherwise False.
     * @throws ExceptionBase - when the user name cannot be checked.
     */
    boolean isUsernameUppercase(String userName) throws ExceptionBase;

    /**
     * Check if the password contains upper case ot not.
     * @param password user password text.
     * @return True - if password contains upper case otherwise False.
     * @throws ExceptionBase - when the password cannot be checked.
     */
    boolean isPasswordUppercase(String password) throws ExceptionBase;

    /**
     * Check out a license for BIM explorer if not checked out yet.
     * @throws ExceptionBase when an error occurred and the BIM Asset explorer cannot be used.
     */
    public void checkOutBimLicenseIfNot() throws ExceptionBase;

}
