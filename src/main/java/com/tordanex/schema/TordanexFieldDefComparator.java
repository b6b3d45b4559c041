package com.tordanex.schema;

import java.util.Iterator;
import java.util.Locale;

/**
 * for sorting the definitions by localized name.
 * 
 */
// We define our callback comparator to use the getLocalizedSingleLineHeading()
// when comparing the field definitions.
public class TordanexFieldDefComparator implements Comparable {
    /**
     * Constructor for TordanexFieldDefComparator.
     */
    public TordanexFieldDefComparator() {
        super();
    }

    /**
     * Constructor for TordanexFieldDefComparator.
     * 
     * @param fieldDef Immutable
     * @param locale Locale
     */
    public TordanexFieldDefComparator(final TordanexFieldDefBase.Immutable fieldDef, Locale locale) {
        super();
        setFieldDef(fieldDef);
        setLocale(locale);
    }

    /**
     * compare
     * 
     * @param objToCompare Object
     * @return int
     */
    public int compareTo(Object objToCompare) {
        return getLocalziedSingleLineHeading(this.getFieldDef()).compareTo(
            this.getLocalziedSingleLineHeading(((TordanexFieldDefComparator) objToCompare)
                .getFieldDef()));
    }

    private TordanexFieldDefBase.Immutable fieldDef;

    /**
     * getFieldDef.
     * 
     * @return Immutable
     */
    public TordanexFieldDefBase.Immutable getFieldDef() {
        return this.fieldDef;
    }

    /**
     * getLocalziedSingleLineHeading.
     * 
     * @param immutable Immutable
     * @return String
     */
    public String getLocalziedSingleLineHeading(final TordanexFieldDefBase.Immutable immutable) {
        String fieldName = "";
        // join the heading words with single spaces
        for (final Iterator i =
                immutable.getMultiLineHeadings(this.getLocale()).iterator(); i.hasNext();) {
            String name = (String) i.next();
            fieldName += name;
            if (!i.hasNext()) {
                break;
            }
            fieldName += " ";
        }
        return fieldName;
    }

    /**
     * setFieldDef.
     * 
     * @param fieldDef Immutable
     */
    public void setFieldDef(TordanexFieldDefBase.Immutable fieldDef) {
        this.fieldDef = fieldDef;
    }

    private Locale locale;

    /**
     * getLocale.
     * 
     * @return the locale to set
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * setLocale.
     * 
     * @param locale the locale to set
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
