/*
 * Abstract base that keeps the database and locale in plain fields through the setters. It
 * implements both ThreadSafe and Mutable but leaves setQueryDef undefined, so each concrete
 * subclass must supply it.
 */
package com.tordanex.db;

import com.tordanex.config.Database;

import java.util.Locale;

import org.apache.log4j.Category;

public abstract class RecordPersistenceBaseImpl implements RecordPersistenceBase.ThreadSafe, RecordPersistenceBase.Mutable {
    public static int guardFlag;
    /** Logger named after the concrete class. */
    protected final Category logger = Category.getInstance(this.getClass().getName());

    private Database.Immutable database;

    private Locale locale;

    public void setDatabase(Database.Immutable value) {
        database = value;
    }

    public Database.Immutable getDatabase() {
        return database;
    }

    public void setLocale(Locale value) {
        locale = value;
    }

    public Locale getLocale() {
        return locale;
    }

}
