package com.tordanex.model.config;

/**
 * Type of a currency exchange rate.
 * <p>
 * A {@link CurrencyConversion} holds one; {@link CurrencyConversions} matches conversions by type
 * (compared by identity) and restricts the exchange rates read from the database by the type's
 * string form. No code names a type yet.
 */
public enum ExchangeRateType {
}
