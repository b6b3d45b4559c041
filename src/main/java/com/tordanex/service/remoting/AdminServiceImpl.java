package com.tordanex.service.remoting;

import com.tordanex.config.ConfigManager;
import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.config.Version;
import com.tordanex.context.ContextStore;
import com.tordanex.context.User;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.BeanConfig;
import com.tordanex.model.config.LocalizedStringConfig;
import com.tordanex.model.drawing.DrawingControlConfig;
import com.tordanex.model.licensing.AbstractLicense;
import com.tordanex.model.licensing.ActivityLicense;
import com.tordanex.model.licensing.CustomerInfoDTO;
import com.tordanex.model.licensing.Evaluation;
import com.tordanex.model.licensing.LicenseManager;
import com.tordanex.model.licensing.LicensesOldDTO;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FAQCalendar;
import com.tordanex.utility.XmlImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.apache.log4j.Category;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.Assert;

@WebService(endpointInterface = "com.tordanex.service.remoting.AdminService", serviceName = "AdminService")
/**
 * 
 * Provides a service with methods supporting the administration process.
 * 
 */
public class AdminServiceImpl implements AdminServiceForUi {
    /** {@inheritDoc} */
    @WebMethod(exclude = true)
    public DrawingControlConfig getDrawingControlConfig() throws ExceptionBase {
        Assert.notNull(this.drawingControlConfig, messages[1]);
        return this.drawingControlConfig;
    }

    /**
     * Collects the user sessions of all projects.
     *
     * @return a {@link java.util.List} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    private List<UserSession.Immutable> getUserSessions() throws ExceptionBase {
        final List<Project.Immutable> allProjects = this.configManager.getProjects();
        final List<UserSession.Immutable> userSessions = new ArrayList<UserSession.Immutable>();
        
        for (final Project.Immutable project : allProjects) {
            userSessions.addAll(project.getUserSessions());
        }   
        
        return userSessions;
    }

    /**
     * <p>getAllUserSessions.</p>
     *
     * @return a {@link java.util.List} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public List<User> getAllUserSessions() throws ExceptionBase {
        final List<User> users = new ArrayList<User>();
        
        for (final UserSession.Immutable userSession : getUserSessions()) {
            users.add(userSession.getUserAccount().getUser());
        }
        
        return users;
    }

    /**
     * <p>populateCustomerInfo.</p>
     *
     * @param programLicenseInfo a {@link com.tordanex.model.licensing.LicensesOldDTO} object.
     * @param licenseManager a {@link com.tordanex.model.licensing.LicenseManager} object.
     */
    private void populateCustomerInfo(final LicensesOldDTO programLicenseInfo,
            final LicenseManager licenseManager) {
        final CustomerInfoDTO customerInfo = new CustomerInfoDTO(
                licenseManager.getCounters().getCustomerInfo());
        
        customerInfo.setAdminEmail(this.configManager.getAttribute(messages[2]));
        customerInfo.setVersion(new Version().getVersion());
        programLicenseInfo.setCustomerInfoDto(customerInfo);
    }

    /**
     * {@inheritDoc}
     */
    public LicensesOldDTO getProgramLicense() throws ExceptionBase {
        final LicensesOldDTO programLicenseInfo = new LicensesOldDTO();
        final LicenseManager licenseManager = this.configManager.getLicenseManager();
        populateCustomerInfo(programLicenseInfo, licenseManager);
        programLicenseInfo.setNumberOfServersInCluster(licenseManager.getLicenseCount());
        programLicenseInfo.setLicenses(licenseManager.getCounters().getLicenses()
                );
        final Project.Immutable project = ContextStore.get().getProject();
        final Map<String, Activity> activities = project.getActivities();
        for (final AbstractLicense license : programLicenseInfo.getLicenses()) {
            if (license instanceof ActivityLicense) {
                final ActivityLicense activityLicense = (ActivityLicense) license;
                final Activity activity = activities.get(license.getId());
                
                // skip licenses whose activity is not in the project
                if (activity != null) {
                    activityLicense.setTitle(activity.getTitle());
                }
            }
            
        }
        final Date expirationDate = licenseManager.getCounters().getCustomerInfo().getExpirationDate();
        expirationDateToEvaluationDTO(expirationDate);
        
        programLicenseInfo.setEvaluation(getEvaluationInfo());
        
        return programLicenseInfo;
    }

    /**
     * <p>getEvaluationInfo.</p>
     *
     * @return a {@link com.tordanex.model.licensing.Evaluation} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public Evaluation getEvaluationInfo() throws ExceptionBase {
        final Date expirationDate = this.configManager.getLicenseManager().getCounters().getCustomerInfo()
            .getExpirationDate();
        
        return expirationDateToEvaluationDTO(expirationDate);
    }

    /**
     * <p>expirationDateToEvaluationDTO.</p>
     *
     * @param expirationDate a {@link java.util.Date} object.
     * @return a {@link com.tordanex.model.licensing.Evaluation} object.
     */
    private Evaluation expirationDateToEvaluationDTO(final Date expirationDate) {
        final Evaluation evaluationDTO = new Evaluation();
        if (expirationDate == null) {
            evaluationDTO.setEnabled(false);
            evaluationDTO.setExpirationDate(null);
            evaluationDTO.setDaysLeft(-1);
            return evaluationDTO;
        } else {
            evaluationDTO.setEnabled(true);
            evaluationDTO.setExpirationDate(expirationDate);
        }
        
        final GregorianCalendar today = new GregorianCalendar();
        final int daysLeft = -(int) new FAQCalendar(expirationDate.getTime())
            .diffDayPeriods(today);
        evaluationDTO.setDaysLeft(Math.max(daysLeft, 0));
        
        return evaluationDTO;
    }

    /**
     * {@inheritDoc}
     */
    public User getUser() throws ExceptionBase {
        return getUserAccount().getUser();
    }
    
    /**
     * <p>loadLocalizedString.</p>
     *
     * @param domain a {@link java.lang.String} object.
     * @param defaultStringName a {@link java.lang.String} object.
     * @param defaultString a {@link java.lang.String} object.
     * @param localeString a {@link java.lang.String} object.
     * @param autofill a boolean.
     * @return a {@link java.lang.String} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public String loadLocalizedString(final String domain, final String defaultStringName,
            final String defaultString, final String localeString, final boolean autofill)
            throws ExceptionBase {
        return this.configManager.loadLocalizedString(domain, defaultStringName, defaultString,
            XmlImpl.stringToLocale(localeString), autofill);
    }
    
    /**
     * <p>loadLocalizedStrings.</p>
     *
     * @param stringKeys an array of {@link com.tordanex.model.config.LocalizedStringConfig} objects.
     * @return a {@link java.util.Map} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    @WebMethod(exclude = true)
    public Map<String, String> loadLocalizedStrings(final LocalizedStringConfig[] stringKeys)
            throws ExceptionBase {
        final Map<String, String> results = new HashMap<String, String>();
        
        for (final LocalizedStringConfig stringKey : stringKeys) {
            final String value = this.configManager.loadLocalizedString(stringKey.getKey1(),
                stringKey.getKey2(), stringKey.getKey3(), XmlImpl.stringToLocale(stringKey
                .getLocale()), stringKey.isTranslatablePrefix());
            
            results.put(stringKey.getKey3(), value);
        }
        
        return results;
    }

    /**
     * <p>Getter for the field <code>userAccount</code>.</p>
     *
     * @return a {@link com.tordanex.security.UserAccount.Immutable} object.
     */
    public UserAccount.Immutable getUserAccount() {
        return this.userAccount;
    }

    /**
     * <p>Setter for the field <code>userAccount</code>.</p>
     *
     * @param userAccount a {@link com.tordanex.security.UserAccount.Immutable} object.
     */
    public void setUserAccount(final UserAccount.Immutable userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * <p>Getter for the field <code>configManager</code>.</p>
     *
     * @return a {@link com.tordanex.config.ConfigManager.Immutable} object.
     */
    public ConfigManager.Immutable getConfigManager() {
        return this.configManager;
    }

    /**
     * <p>Setter for the field <code>configManager</code>.</p>
     *
     * @param configManager a {@link com.tordanex.config.ConfigManager.Immutable} object.
     */
    public void setConfigManager(final ConfigManager.Immutable configManager) {
        this.configManager = configManager;
    }
    
    /**
     * <p>Setter for the field <code>drawingControlConfig</code>.</p>
     *
     * @param drawingControlConfig a {@link com.tordanex.model.drawing.DrawingControlConfig} object.
     */
    public void setDrawingControlConfig(final DrawingControlConfig drawingControlConfig) {
        this.drawingControlConfig = drawingControlConfig;
    }

    /**
     * {@inheritDoc}
     */
    public BeanConfig getBeanConfig(final String springBeanId, final String[] propertyNames)
            throws ExceptionBase {
        final Object springBean = ContextStore.get().getBean(springBeanId);
        Assert.notNull(springBean, messages[0] + springBeanId);
        final BeanConfig beanConfig = new BeanConfig();
        beanConfig.setBeanClass(springBean.getClass().getName());
        
        final Map<String, Object> propertyValues = new HashMap<String, Object>();
        if (propertyNames != null) {
            final BeanWrapper beanWrapper = new BeanWrapperImpl(springBean);
            for (final String prop : propertyNames) {
                propertyValues.put(prop, beanWrapper.getPropertyValue(prop));
            }
        }
        
        beanConfig.setBeanProperties(propertyValues);
        return beanConfig;
    }

    /**
     * <p>isUserMemberOfGroup.</p>
     *
     * @param group a {@link java.lang.String} object.
     * @return a boolean.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public boolean isUserMemberOfGroup(final String group) throws ExceptionBase {
        return getUserAccount().isMemberOfGroup(group);
    }

    /**
     * Removes the XOR mask from an encoded string constant.
     *
     * @param encoded the encoded string.
     * @return the decoded string.
     */
    private static String decode(final String encoded) {
        final int[] key = { 55, 31, 33, 121, 15 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * UserAccount to be injected to this webservice.
     */
    private UserAccount.Immutable userAccount;
    
    /**
     * ConfigManager to be injected to this webservice.
     */
    private ConfigManager.Immutable configManager;
    
    /**
     * DrawingControl config parameters to be injected to this webservice.
     */
    private DrawingControlConfig drawingControlConfig;
    
    /**
     * Uses Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass().getName());
    
    static {
        messages = new String[] { decode(""), decode(""), decode("") };
    }
    
    /**
     * constants.
     */
    private static final String[] messages;
}
