/*
 * Base contract for a database and locale; Mutable adds their setters plus setQueryDef, which
 * takes a QueryDefBase.ThreadSafe, and ThreadSafe exposes only the getters.
 */
package com.tordanex.db;

import com.tordanex.config.Database;

import java.util.Locale;

public interface RecordPersistenceBase {
    public interface Immutable {
        public Database.Immutable getDatabase();

        Locale getLocale();
    }

    public interface Mutable extends Immutable {
        public interface Synchronized {
        }

        public void setDatabase(Database.Immutable value);

        void setLocale(Locale value);

        void setQueryDef(QueryDefBase.ThreadSafe queryDef);
    }

    public interface ThreadSafe extends Immutable, Mutable.Synchronized {
    }
}
