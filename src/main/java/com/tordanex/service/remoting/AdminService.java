package com.tordanex.service.remoting;

import com.tordanex.context.User;
import com.tordanex.model.config.BeanConfig;
import com.tordanex.model.licensing.Evaluation;
import com.tordanex.model.licensing.LicensesOldDTO;
import com.tordanex.utility.ExceptionBase;

import java.util.List;

import javax.jws.WebService;

@WebService
/**
 * The Java interface of AdminService, implemented by
 * {@link com.tordanex.service.remoting.AdminServiceImpl}.
 */
public interface AdminService {
    /**
     * <p>getEvaluationInfo.</p>
     *
     * @return a {@link com.tordanex.model.licensing.Evaluation} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    Evaluation getEvaluationInfo() throws ExceptionBase;
    
    /**
     * <p>getProgramLicense.</p>
     *
     * @return a {@link com.tordanex.model.licensing.LicensesOldDTO} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    LicensesOldDTO getProgramLicense() throws ExceptionBase;
    
    /**
     * <p>getUser.</p>
     *
     * @return a {@link com.tordanex.context.User} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    User getUser() throws ExceptionBase;
    
    /**
     * <p>isUserMemberOfGroup.</p>
     *
     * @param group a {@link java.lang.String} object.
     * @return a boolean.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    boolean isUserMemberOfGroup(String group) throws ExceptionBase;
    
    /**
     * <p>loadLocalizedString.</p>
     *
     * @param key1 a {@link java.lang.String} object.
     * @param key2 a {@link java.lang.String} object.
     * @param key3 a {@link java.lang.String} object.
     * @param locale a {@link java.lang.String} object.
     * @param translatablePrefix a boolean.
     * @return a {@link java.lang.String} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    String loadLocalizedString(String key1, String key2, String key3, String locale,
            boolean translatablePrefix) throws ExceptionBase;

    /**
     * <p>getBeanConfig.</p>
     *
     * @param beanName a {@link java.lang.String} object.
     * @param propertyNames an array of {@link java.lang.String} objects.
     * @return a {@link com.tordanex.model.config.BeanConfig} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    BeanConfig getBeanConfig(String beanName, String[] propertyNames) throws ExceptionBase;

    /**
     * <p>getAllUserSessions.</p>
     *
     * @return a {@link java.util.List} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    List<User> getAllUserSessions() throws ExceptionBase;
}
