package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.context.utility.Callback;
import com.tordanex.context.utility.SecurityControllerTemplate;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;

/**
 * 
 * AOP interceptor that creates new {@link com.tordanex.context.SecurityController} object and sets up context.
 *
 */
public class SecurityControllerInterceptor implements MethodInterceptor {

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocationArg) throws Throwable {
        final SecurityControllerTemplate template =
                new SecurityControllerTemplate(this.logger, this.preauth);
        
        if (!ExceptionHandlerImpl.wrapFlag) {
             if (this.isLoginIfNot()) {
                 template.setLoginIfNot(this.isLoginIfNot());
                 template.setUserId(this.getUserId());
                 template.setPassword(this.getPassword());
                 template.setProjectId(this.getProjectId());
                 template.setPreauth(false);
             }
        } else {
            template.setPreauth(false);
        }
        
         return template.doWithContext(new Callback() {
            public Object doWithContext(final Context context) throws Throwable {
                return invocationArg.proceed();
            }
        });
    }
    
    /**
     * <p>Getter for the field <code>preauth</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isPreauth() {
        return this.preauth;
    }

    /**
     * <p>Setter for the field <code>preauth</code>.</p>
     *
     * @param preauth a boolean.
     */
    public void setPreauth(final boolean preauth) {
        this.preauth = preauth;
    }

    /**
     * <p>Getter for the field <code>loginIfNot</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isLoginIfNot() {
        return this.loginIfNot;
    }

    /**
     * <p>Setter for the field <code>loginIfNot</code>.</p>
     *
     * @param loginIfNot a boolean.
     */
    public void setLoginIfNot(final boolean loginIfNot) {
        this.loginIfNot = loginIfNot;
    }

    /** Field preauth, false by default. */
    private boolean preauth = false;
    
    /** Field loginIfNot, false by default. */
    private boolean loginIfNot = false;

    /**
     * <p>Getter for the field <code>userId</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * <p>Setter for the field <code>userId</code>.</p>
     *
     * @param userId a {@link java.lang.String} object.
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    
    /** Field <code>userId</code>. */
    private String userId;

    /**
     * <p>Getter for the field <code>password</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * <p>Setter for the field <code>password</code>.</p>
     *
     * @param password a {@link java.lang.String} object.
     */
    public void setPassword(final String password) {
        this.password = password;
    }
    
    /** Field <code>password</code>. */
    private String password;

    /**
     * <p>Getter for the field <code>projectId</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProjectId() {
        return this.projectId;
    }

    /**
     * <p>Setter for the field <code>projectId</code>.</p>
     *
     * @param projectId a {@link java.lang.String} object.
     */
    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }
    
    /** Field <code>projectId</code>. */
    private String projectId;
    
    /**
     * Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass());
}
