package com.tordanex.context.utility;

import com.tordanex.config.Database;
import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.DbConnection;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.utility.ExceptionBase;

import org.springframework.util.Assert;

/**
 * Event handler context template.
 *
 *
 */
public class EventHandlerContextTemplate {

    /** The role set on the cloned context, if not null. */
    private DatabaseRole databaseRole;

    /** Decoded string class constants. */
    private static final String[] stringConstants;

    static {
        final String[] strings = new String[10];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        stringConstants = strings;
    }

    /**
     * Decodes an encoded string constant.
     *
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // ---------------------------------------------------------------------------------------------
    // Methods.
    // ---------------------------------------------------------------------------------------------

    /**
     *
     * @return the databaseRole
     */
    public DatabaseRole getDatabaseRole() {
        return this.databaseRole;
    }

    /**
     *
     * @param databaseRole the databaseRole to set
     */
    public void setDatabaseRole(final DatabaseRole databaseRole) {
        this.databaseRole = databaseRole;
    }

    /**
     *
     * This is where we actually run the code in the user callback.
     *
     * The callback runs with a clone of the current context; afterwards the original context is
     * restored to the store.
     *
     * @param callback Callback to run within context
     * @return Callback result
     * @throws ExceptionBase passed on exceptions
     */
    public Object doWithContext(final CallbackWithWrappedException callback) throws ExceptionBase {
        Context currentContext = null;
        EventHandlerContext eventHandlerContext = null;

        try {
            // retrieve the current context from the store
            currentContext = ContextStore.get();

            // clone the context for manipulation in the callback
            final Context clonedContext = (Context) currentContext.clone();

            if (this.databaseRole != null) {
                clonedContext.setRole(this.databaseRole);
            }

            eventHandlerContext = prepareEventHandlerContext(clonedContext);

            // set the event handler context to the cloned Context
            clonedContext.setEventHandlerContext(eventHandlerContext);

            Assert.notNull(clonedContext, stringConstants[8]);

            Assert.notNull(eventHandlerContext, stringConstants[9]);

            // set the cloned context to the store
            ContextStore.set(clonedContext);

            return callback.doWithContext(clonedContext);
        } finally {
            ContextStore.set(currentContext);
            currentContext.setEventHandlerContext(eventHandlerContext);
        }
    }

    /**
     * Prepare EventHandler Context.
     *
     * @param currentContext current Context.
     * @return the result
     */
    private static EventHandlerContext prepareEventHandlerContext(final Context currentContext) {
        Assert.notNull(currentContext, stringConstants[7]);

        EventHandlerContext eventHandlerContext = currentContext.getEventHandlerContext();
        if (eventHandlerContext == null) {
            eventHandlerContext = new EventHandlerContextImpl(null, null);
        }

        populateEventHandlerContext(currentContext, eventHandlerContext);

        return eventHandlerContext;
    }

    /**
     * 
     * Prepare EventHandler Context.
     * 
     * @return the result
     */
    public static EventHandlerContext prepareEventHandlerContext() {
        final Context ctx = ContextStore.get();
        final EventHandlerContext result = prepareEventHandlerContext(ctx);
        ctx.setEventHandlerContext(result);
        return result;
    }

    /**
     * 
     * Creates an EventHandlerContext from a Context.
     * 
     * @param currentContext source context
     * @return the result
     */
    public static EventHandlerContext contextToEventHandlerContext(final Context currentContext) {
        Assert.notNull(currentContext, stringConstants[7]);

        final EventHandlerContext eventHandlerContext = new EventHandlerContextImpl(null, null);

        populateEventHandlerContext(currentContext, eventHandlerContext);

        return eventHandlerContext;
    }

    /**
     * Copy Context to EventHandlerContext.
     *
     * @param currentContext current Context
     * @param eventHandlerContext EventHandler Context
     */
    private static void populateEventHandlerContext(final Context currentContext,
            final EventHandlerContext eventHandlerContext) {
        final Database.Immutable database = currentContext.getDatabase();
        Assert.notNull(database, stringConstants[6]);

        eventHandlerContext.addInputParameter(stringConstants[0], database);

        // if a database connection is set, it must be valid and is passed on
        final DbConnection.ThreadSafe databaseConnection = currentContext.getDbConnection();

        if (databaseConnection != null) {
            Assert.isTrue(databaseConnection.isValid(), stringConstants[2]);
            eventHandlerContext.addInputParameter(stringConstants[4], databaseConnection);
        }

        // keep the previously stored user session value under another parameter
        eventHandlerContext.addInputParameter(stringConstants[5],
            eventHandlerContext.getInputs().get(stringConstants[3]));

        final UserSession.Immutable userSession = currentContext.getUserSession();
        Assert.notNull(userSession, stringConstants[1]);

        eventHandlerContext.addInputParameter(stringConstants[3], userSession);
    }
}
