/*
 * Wraps a table definition with a locale so that tables sort by their heading text in that locale,
 * compared as plain strings by String.compareTo.
 */
package com.tordanex.schema;

import java.util.Locale;

/**
 *
 * Use for comparing tables by their heading on localized locale.
 *
 */
public class TableDefComparator implements Comparable {
    private TableDef.ThreadSafe tableDef;
    private Locale locale;
    /**
     * Leaves the table definition and locale null, so both setters must be called before
     * compareTo.
     */
    public TableDefComparator() {
    }
    public TableDefComparator(TableDef.ThreadSafe tableDef, Locale locale) {
        setLocale(locale);
        setTableDef(tableDef);
    }
    public int compareTo(Object arg) {
        int result;
        String myHeading = getTableDef().getHeading(getLocale());
        // The argument must be a TableDefComparator, and its heading is looked up in this object's
        // locale, not its own.
        String otherHeading = ((TableDefComparator) arg).getTableDef().getHeading(getLocale());
        result = myHeading.compareTo(otherHeading);
        return result;
    }
    public TableDef.ThreadSafe getTableDef() {
        return this.tableDef;
    }
    public void setTableDef(TableDef.ThreadSafe tableDef) {
        this.tableDef = tableDef;
    }
    public Locale getLocale() {
        return this.locale;
    }
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
