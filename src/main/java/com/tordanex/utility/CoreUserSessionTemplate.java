package com.tordanex.utility;

import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;

import org.apache.log4j.Category;
import org.springframework.util.Assert;

/**
 * Runs code with the core user session of the current project in place of the user session of
 * the current context, in a transaction of the given database role when one is set. The user
 * session (and the project) of the context are restored afterwards.
 * 
 */
public class CoreUserSessionTemplate {

    /**
     * Logger.
     */
    protected final Category logger = Category.getInstance(getClass());

    /**
     * Role of the database of the transaction; without a role the code runs without a
     * transaction.
     */
    private DatabaseRole databaseRole;

    /**
     * @return the role of the database of the transaction, or null.
     */
    public DatabaseRole getDatabaseRole() {
        return this.databaseRole;
    }

    /**
     * @param databaseRole the role of the database of the transaction.
     */
    public void setDatabaseRole(final DatabaseRole databaseRole) {
        this.databaseRole = databaseRole;
    }

    /**
     * Runs the code with the core user session of the project of the current context.
     * 
     * @param runnable the code to run.
     * @throws ExceptionBase if the core user session cannot be loaded or the code fails.
     */
    public void execute(final Runnable runnable) throws ExceptionBase {
        final Context context = ContextStore.get();
        Assert.notNull(context);
        final Project.Immutable project = context.getProject();
        Assert.notNull(project);
        final UserSession.Immutable userSession = context.getUserSession();

        final UserSession.Immutable coreUserSession = project.loadCoreUserSession();
        try {
            context.setUserSession(coreUserSession);

            if (this.databaseRole == null) {
                runnable.run();
            } else {
                final TransactionTemplate template = new TransactionTemplate(this.logger);
                template.setRole(this.databaseRole);
                template.setReadOnly(false);
                template.doWithContext(new CallbackWithWrappedException() {
                    public Object doWithContext(final Context transactionContext) {
                        runnable.run();
                        return null;
                    }
                });
            }
        } finally {
            context.setUserSession(userSession);
            context.setProject(project);
        }
    }
}
