package com.tordanex.model.config;

import java.util.Date;

/**
 * Holds a conversion from a source currency to a destination currency.
 * 
 */
public class CurrencyConversion {
    
    /**
     * From currency.
     */
    private final Currency sourceCurrency;
    
    /**
     * Destination currency.
     */
    private final Currency destinationCurrency;
    
    /**
     * Conversion rate.
     */
    private final double conversionRate;
    
    /**
     * Conversion date.
     */
    private final Date conversionDate;
    
    /**
     * Exchange rate type.
     */
    private final ExchangeRateType exchangeRateType;
    
    /**
     * Construct the currency conversion with the fields.
     * 
     * @param fromCurrency fromCurrency
     * @param toCurrency toCurrency
     * @param conversionRate conversionRate
     * @param conversionDate conversionDate
     * @param exchangeRateType exchangeRateType
     */
    public CurrencyConversion(final Currency fromCurrency, final Currency toCurrency,
            final double conversionRate, final Date conversionDate,
            final ExchangeRateType exchangeRateType) {
        super();
        this.sourceCurrency = fromCurrency;
        this.destinationCurrency = toCurrency;
        this.conversionRate = conversionRate;
        this.conversionDate = conversionDate;
        this.exchangeRateType = exchangeRateType;
    }
    
    /**
     * @return the fromCurrency
     */
    public Currency getSourceCurrency() {
        return this.sourceCurrency;
    }
    
    /**
     * @return the toCurrency
     */
    public Currency getDestinationCurrency() {
        return this.destinationCurrency;
    }
    
    /**
     * @return the conversionRate
     */
    public double getConversionRate() {
        return this.conversionRate;
    }
    
    /**
     * @return the conversionDate
     */
    public Date getConversionDate() {
        return this.conversionDate;
    }
    
    /**
     * @return the exchangeRateType
     */
    public ExchangeRateType getExchangeRateType() {
        return this.exchangeRateType;
    }
    
}
