package com.tordanex.model.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionBaseFactory;
import com.tordanex.utility.StringUtil;

import java.util.Locale;

/**
 * Currency info (Currency is a final Java class).
 * 
 */
public class Currency {
    
    /**
     * Code.
     */
    private String code;
    
    /**
     * Symbol.
     */
    private final String symbol;
    
    /**
     * Description.
     */
    private final String description;
    
    /**
     * Constructor for XML binding.
     */
    protected Currency() {
        this.symbol = null;
        this.description = null;
    }

    /**
     * Constructor.
     * 
     * @param code (currency code - needed)
     */
    public Currency(final String code) {
        this.code = code;
        this.symbol = java.util.Currency.getInstance(code).getSymbol();
        this.description = "";
    }
    
    /**
     * Constructor.
     * 
     * @param pCode the currency code
     * @param pDescription description
     */
    public Currency(final String pCode, final String pDescription) {
        this.code = pCode;
        this.symbol = currencyCodeToSymbol(pCode);
        this.description = pDescription;
    }
    
    /**
     * Constructor.
     * 
     * @param code (code)
     * @param symbol symbol
     * @param description description
     */
    public Currency(final String code, final String symbol, final String description) {
        this.code = code;
        if (StringUtil.notNullOrEmpty(symbol)) {
            this.symbol = symbol;
        } else {
            this.symbol = currencyCodeToSymbol(code);
        }
        this.description = description;
    }
    
    /**
     * Constructor to create another currency object with same data.
     * 
     * @param currency (to create from)
     */
    public Currency(final Currency currency) {
        this.code = currency.code;
        this.symbol = currency.symbol;
        this.description = currency.description;
    }
    
    /**
     * Converts a currency code to its symbol.
     * 
     * @param currencyCode currencyCode
     * @return symbol
     */
    private String currencyCodeToSymbol(final String currencyCode) {
        String symbol = "";
        try {
            final java.util.Currency currencyObj = java.util.Currency.getInstance(currencyCode);
            symbol = currencyObj.getSymbol();
            if (currencyCode.equalsIgnoreCase(symbol)) {
                // Look for a locale whose symbol differs from the code.
                final Locale[] localeList = Locale.getAvailableLocales();
                for (final Locale locale : localeList) {
                    symbol = currencyObj.getSymbol(locale);
                    if (!currencyCode.equalsIgnoreCase(symbol)) {
                        break;
                    }
                }
            }
        } catch (final IllegalArgumentException e) {
            final ExceptionBase ex = ExceptionBaseFactory.newTranslatableException(
                Currency.labels[2], new Object[] { currencyCode });
            ex.setNested(e);
            throw ex;
        }
        return symbol;
    }
    
    /**
     * .
     * 
     * @return Returns the code.
     */
    public String getCode() {
        return this.code;
    }
    
    /**
     * .
     * 
     * @return Returns the symbol.
     */
    public String getSymbol() {
        return this.symbol;
    }
    
    /**
     * Description may be blank.
     * 
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }
    
    /**
     * . Compares two objects for equality. Returns a boolean that indicates whether this object is
     * equivalent to the specified object. This method can be used whenever an object should be
     * tested for its logical equality to another object.
     * 
     * The general contract of this method is the following:
     * 
     * <UL>
     * <LI>Two objects that are not null are considered equal if and only if their
     * <code>code</code> are equal. In addition the objects should be of the same class.</LI>
     * <LI>Reflexive: Object A must be equal to itself.</LI>
     * <LI>Symmetric: if an object A equals B then B should also equal A.</LI>
     * <LI>Transitive: if object A equals B, B equals C, then A should also equal C.</LI>
     * <LI>Comparison with null should be false.</LI>
     * <LI>Comparison to objects with other types should be false.</LI>
     * </UL>
     * 
     * @param obj (Object obj) Reference object with which to compare.
     * @return <code>True</code> if this object is the same as the obj argument; otherwise,
     *         <code>False</code>.
     */
    @Override
    public boolean equals(final Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (obj == this) {
            return true;
        } else {
            if (!getClass().equals(obj.getClass())) {
                return false;
            } else {
                final Currency objectVar = (Currency) obj;
                return getCode().equals(objectVar.getCode());
            }
        }
    }
    
    /**
     * Generates a hash code for the Currency.
     * 
     * @return int hash code
     */
    @Override
    public int hashCode() {
        int hashCodeValue = 17;
        
        // Generate a hash code for all fields being hashed.
        hashCodeValue = 31 * hashCodeValue + this.code.hashCode();
        
        return hashCodeValue;
    }
    
    /**
     * Meaningful String representation of class instance.
     * 
     * @return the String representation of this object
     */
    @Override
    public String toString() {
        return labels[0] + this.code + labels[1] + this.symbol + "";
    }
    
    private static final String[] labels = { "", "", "" };
}
