package com.tordanex.service.interceptor;

import com.tordanex.context.Context;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.utility.ExceptionBase;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;

/**
 * 
 * AOP interceptor that creates new transaction and sets up context according to transaction class property.
 * 
 */
public class TransactionInterceptor implements MethodInterceptor {

    /**
     * {@inheritDoc}
     */
    public Object invoke(final MethodInvocation invocationArg) throws Throwable {
        final TransactionTemplate template = new TransactionTemplate(this.logger);
        template.setRole(this.getRole());
        template.setReadOnly(this.isReadOnly());
        
         return template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                try {
                    return invocationArg.proceed();
                } catch (final ExceptionBase e) {
                    throw e;
                } catch (final Throwable e) {
                    throw new ExceptionBase(null, e);
                }
            }
        });
    }
    
    /**
     * <p>Getter for the field <code>readOnly</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * <p>Setter for the field <code>readOnly</code>.</p>
     *
     * @param readOnly a boolean.
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    /** Field readOnly, false by default. */
    private boolean readOnly = false;

    /**
     * <p>Getter for the field <code>role</code>.</p>
     *
     * @return DatabaseRole
     */
    public DatabaseRole getRole() {
        return this.role;
    }

    /**
     * <p>Setter for the field <code>role</code>.</p>
     *
     * @param role DatabaseRole
     */
    public void setRole(final DatabaseRole role) {
        this.role = role;
    }

    /** Field role, DatabaseRole.DATA by default.*/
    private DatabaseRole role = DatabaseRole.DATA;
    
    /**
     * Logger for this class and subclasses.
     */
    protected final Category logger = Category.getInstance(getClass());
}
