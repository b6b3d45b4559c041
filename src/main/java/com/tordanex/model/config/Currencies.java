package com.tordanex.model.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class is used to keep track of the specified currencies.
 * 
 */
public class Currencies {
    
    /**
     * List of currencies.
     */
    private List<Currency> currencyList = new ArrayList<Currency>();
    
    /**
     * .
     * 
     * @return Returns currencies
     */
    public List<Currency> getCurrencies() {
        return Collections.unmodifiableList(this.currencyList);
    }
    
    /**
     * .
     * 
     * @param currencyCode (code to find)
     * @return Returns Currency if matched otherwise null
     */
    public Currency getCurrencyForCode(final String currencyCode) {
        Currency currency = null;
        for (final Currency candidate : this.currencyList) {
            if (candidate.getCode().equalsIgnoreCase(currencyCode)) {
                currency = candidate;
                break;
            }
        }
        
        return currency;
    }
    
    /**
     * .
     * 
     * @param currencySymbol (symbol to find)
     * @return Returns Currency or null if no match
     */
    public Currency getCurrencyForSymbol(final String currencySymbol) {
        Currency currency = null;
        for (final Currency candidate : this.currencyList) {
            if (candidate.getSymbol().equalsIgnoreCase(currencySymbol)) {
                currency = candidate;
                break;
            }
        }
        
        return currency;
    }
    
    /**
     * Sets the currencies.
     * 
     * @param currencies kept by the currencies
     */
    public void setCurrencies(final List<Currency> currencies) {
        this.currencyList = currencies;
    }
}
