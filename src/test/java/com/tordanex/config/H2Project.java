package com.tordanex.config;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;

import java.util.Locale;

import javax.jcache.CacheAccessFactory;

import org.springframework.context.support.GenericApplicationContext;

/**
 * Test support: a project with a DatabaseImpl (H2, MODE=Oracle) per DatabaseRole, inserted as ConfigManagerLoader
 * inserts contexts; its Context (role DATA, TransactionInfos from Context.setProject) goes in ContextStore.
 */
public final class H2Project {

    private H2Project() {
    }

    /** Open the project (one in-memory database of that name) and put its Context on the thread. */
    public static Project.Immutable open(final String name) {
        final ProjectImpl project = new ProjectImpl();
        project.setName(name);
        project.setKey(name);
        project.setCacheAccess(new CacheAccessImpl(CacheAccessFactory.getInstance().getCache()));
        project.setLocale(Locale.US);
        for (final DatabaseRole role : DatabaseRole.values()) {
            final ConfigJdbcImpl configJdbc = new ConfigJdbcImpl();
            configJdbc.setName(role.toString());
            configJdbc.setDriver("org.h2.Driver");
            configJdbc.setUrl("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
            configJdbc.setLogin("sa");
            configJdbc.setPassword("");
            final DatabaseImpl database = new DatabaseImpl();
            database.setName(role.toString());
            database.setKey(role.toString());
            project.load(database, null, true);
            database.insertTarget(new ClassCreatorParameters());
            database.setConfigJdbc(configJdbc);
        }
        final GenericApplicationContext beans = new GenericApplicationContext();
        beans.refresh();
        final Context context = new Context();
        context.setApplicationContext(beans);
        context.setProject(project);
        context.setRole(DatabaseRole.DATA);
        ContextStore.set(context);
        return project;
    }

    /** Close the pools of the project and clear the Context of the thread. */
    public static void close(final Project.Immutable project) {
        for (final DatabaseRole role : DatabaseRole.values()) {
            ((DatabaseImpl) project.findDatabase(role.toString())).onRemove();
        }
        ContextStore.set(null);
    }

    /** Assert that the trace runs through the class at the line (the site of a blank constant). */
    public static void assertStopsAt(final Throwable t, final Class<?> className, final int line) {
        assertPasses(t, className, line, null);
    }

    /** Assert that the trace runs through the method of the class. */
    public static void assertPasses(final Throwable t, final Class<?> className, final String method) {
        assertPasses(t, className, -1, method);
    }

    private static void assertPasses(final Throwable t, final Class<?> className, final int line,
            final String method) {
        for (final StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().equals(className.getName()) && (line < 0 || e.getLineNumber() == line)
                    && (method == null || e.getMethodName().equals(method))) {
                return;
            }
        }
        throw new AssertionError("not through " + className.getName() + ":" + line + " " + method + ": " + t, t);
    }
}
