package com.tordanex.db;

import java.util.Locale;

/**
 * A restriction whose target value is specified in a DOM4J XPath expression.
 * 
 */
public class RestrictionXpathImpl extends RestrictionBaseImpl implements
        RestrictionXpath.Immutable
{

    // Attribute methods

    /**
     * @return Returns the xpath.
     */
    public String getXpath() {
        return this.xpath;
    }

    /**
     * @param xpath The xpath to set.
     */
    public void setXpath(final String xpath) {
        this.xpath = xpath;
    }

    // Object methods

    /**
     * Do two RestrictionXpaths have the same XPath?
     * 
     * @param otherObject Object to compare to this.
     * @return two RestrictionXpaths are equal.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (otherObject instanceof RestrictionXpath.Immutable) {
            final RestrictionXpath.Immutable otherRestrictionXpath =
                    (RestrictionXpath.Immutable) otherObject;
            return this.xpath.equalsIgnoreCase(otherRestrictionXpath.getXpath()) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * The hash of the XPath in lower case, as equals ignores the case.
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.xpath == null ? 0 : this.xpath.toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return super.toString() + "|" + getXpath();
    }

    // Fields

    /**
     * Xpath expression of this restriction.
     */
    private String xpath;
}
