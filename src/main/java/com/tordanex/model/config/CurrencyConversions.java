package com.tordanex.model.config;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A collection of possible conversions between currencies.
 */
public class CurrencyConversions {

	/**
	 * Conversion rate to use if conversion is not supported or if VAT is disabled.
	 */
	public static final double DEFAULT_CONVERSION_RATE = 1D;

	/**
	 * Encoded strings used to query the conversions.
	 */
	private static final String[] conversionQueryNames = new String[] { decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public CurrencyConversions() {
		// no initialization required
	}

	/**
	 * All currency conversions that are known. If conversions: SRC->DST and DST->SRC are added, then there
	 * are two conversions, one from SRC->DST, one from DST->SRC
	 */
	private List<CurrencyConversion> conversions = new ArrayList<CurrencyConversion>();

	/**
	 * Default currency for budget calculations.
	 */
	private Currency budgetCurrency;

	/**
	 * Decodes a string by XOR-ing each character with a rotating mask.
	 * 
	 * @param encoded encoded string.
	 * @return decoded, interned string.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 58;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public void setConversions(final List<CurrencyConversion> conversions) {
		this.conversions = conversions;
	}

	public List<CurrencyConversion> getConversions() {
		return Collections.unmodifiableList(this.conversions);
	}

	public Currency getBudgetCurrency() {
		return this.budgetCurrency;
	}

	public void setBudgetCurrency(final Currency budgetCurrency) {
		this.budgetCurrency = budgetCurrency;
	}

	/**
	 * Return the exchange rate to convert budgeted values (in the budget currency) to the given currency.
	 * 
	 * If VAT-and-multi-currency is disabled, return DEFAULT_CONVERSION_RATE.
	 * 
	 * @param targetCurrencyCode the code of the currency the values should be converted to.
	 * @param type rate type to lookup
	 * @return currency exchange rate.
	 * @see #DEFAULT_CONVERSION_RATE
	 */
	public double getExchangeRateFromBudget(final String targetCurrencyCode, final ExchangeRateType type) {
		double rate = DEFAULT_CONVERSION_RATE;
		if (ContextStore.get().getProject().isVatAndMultiCurrencyEnabled()) {
			final CurrencyConversion forwardCurrencyConversion =
					getCurrencyConversion(budgetCurrency.getCode(),
							targetCurrencyCode, type);
			final CurrencyConversion reverseCurrencyConversion =
					getCurrencyConversion(targetCurrencyCode,
							budgetCurrency.getCode(), type);
			rate = getExchangeRateForAvailableConversions(rate, forwardCurrencyConversion, reverseCurrencyConversion);
		}
		return rate;
	}

	/**
	 * Return the exchange rate to convert values (in the given currency) to the budget currency.
	 * 
	 * @param sourceCurrencyCode the code of the currency the values should be converted from.
	 * @param type rate type to lookup
	 * @return currency exchange rate.
	 * @see #DEFAULT_CONVERSION_RATE
	 */
	public double getExchangeRateToBudget(final String sourceCurrencyCode, final ExchangeRateType type) {
		double rate = DEFAULT_CONVERSION_RATE;
		if (ContextStore.get().getProject().isVatAndMultiCurrencyEnabled()) {
			final CurrencyConversion forwardCurrencyConversion =
					getCurrencyConversion(sourceCurrencyCode,
							budgetCurrency.getCode(), type);
			final CurrencyConversion reverseCurrencyConversion =
					getCurrencyConversion(budgetCurrency.getCode(),
							sourceCurrencyCode, type);
			rate = getExchangeRateForAvailableConversions(rate, forwardCurrencyConversion, reverseCurrencyConversion);
		}
		return rate;
	}

	/**
	 * Uses the forward conversion rate if available, otherwise the inverse of the reverse conversion rate.
	 * 
	 * @param rate exchange rate.
	 * @param forwardCurrencyConversion forward currency conversion.
	 * @param reverseCurrencyConversion reverse currency conversion.
	 * @return exchange rate for available conversions.
	 */
	private double getExchangeRateForAvailableConversions(double rate,
			final CurrencyConversion forwardCurrencyConversion, final CurrencyConversion reverseCurrencyConversion) {
		CurrencyConversion currencyConversion = forwardCurrencyConversion;
		if (currencyConversion != null) {
			return forwardCurrencyConversion.getConversionRate();
		}
		currencyConversion = reverseCurrencyConversion;
		if (currencyConversion != null) {
			rate = 1 / reverseCurrencyConversion.getConversionRate();
		}
		return rate;
	}

	/**
	 * Return the exchange rate to convert budget values (in the budget currency) to the user's currency.
	 * 
	 * @param type rate type to lookup
	 * @return currency exchange rate.
	 * @see #DEFAULT_CONVERSION_RATE
	 */
	public double getExchangeRateFromBudgetToUser(final ExchangeRateType type) {
		double rate = DEFAULT_CONVERSION_RATE;
		if (ContextStore.get().getProject().isVatAndMultiCurrencyEnabled()) {
			final Currency userCurrency = ContextStore.get().getUser().getUserCurrency();
			if (!this.budgetCurrency.equals(userCurrency)) {
				rate = getExchangeRateFromBudget(userCurrency.getCode(), type);
			}
		}
		return rate;
	}

	/**
	 * Returns a conversion for a particular type between two currencies, based on the exchange rate type.
	 * 
	 * @param fromCurrency currency to convert from.
	 * @param toCurrency currency to convert to.
	 * @param type rate type.
	 * @return currency conversion.
	 */
	public CurrencyConversion getCurrencyConversion(final String fromCurrency, final String toCurrency,
			final ExchangeRateType type) {
		CurrencyConversion res = null;
		for (final CurrencyConversion currencyConversion : this.conversions) {
			final String conversionFrom = currencyConversion.getSourceCurrency().getCode();
			final String conversionTo = currencyConversion.getDestinationCurrency().getCode();

			boolean match = conversionFrom.equalsIgnoreCase(fromCurrency);
			match = match && conversionTo.equalsIgnoreCase(toCurrency);
			match = match && currencyConversion.getExchangeRateType() == type;
			if (match) {
				res = currencyConversion;
				break;
			}
		}
		return res;
	}

	/**
	 * Returns a conversion for a particular type between two currencies, based on the exchange rate type and
	 * a given date.
	 * 
	 * @param fromCurrency currency to convert from.
	 * @param toCurrency currency to convert to.
	 * @param type rate type.
	 * @param date conversion date.
	 * @return currency conversion.
	 */
	public CurrencyConversion getCurrencyConversionForDate(final String fromCurrency, final String toCurrency,
			final ExchangeRateType type, final Date date) {

		final Currency fromCurrencyObj = new Currency(fromCurrency);
		final Currency toCurrencyObj = new Currency(toCurrency);
		CurrencyConversion currencyConversion = null;

		final boolean eqCurrencies = fromCurrency.equals(toCurrency);
		if (eqCurrencies) {
			currencyConversion =
					new CurrencyConversion(fromCurrencyObj, toCurrencyObj, DEFAULT_CONVERSION_RATE, date, type);
		} else {
			final String[] fields =
					new String[] { conversionQueryNames[1], conversionQueryNames[8], conversionQueryNames[5],
							conversionQueryNames[7], conversionQueryNames[4], conversionQueryNames[10] };

			final DataSource dataSource =
					DataSourceFactory.createDataSourceForFields(conversionQueryNames[3], fields);
			dataSource.addRestriction(Restrictions.eq(conversionQueryNames[3], conversionQueryNames[10], conversionQueryNames[0]));
			dataSource.addRestriction(Restrictions.eq(conversionQueryNames[3], conversionQueryNames[4], type.toString()));
			dataSource.addRestriction(Restrictions.eq(conversionQueryNames[3], conversionQueryNames[1], fromCurrency));
			dataSource.addRestriction(Restrictions.eq(conversionQueryNames[3], conversionQueryNames[8], toCurrency));
			dataSource.addRestriction(Restrictions.lte(conversionQueryNames[3], conversionQueryNames[7], date));
			dataSource.addSort(conversionQueryNames[3],
					conversionQueryNames[7], conversionQueryNames[2]);

			final DataRecord record = dataSource.getRecord();
			if (record != null) {
				final Date enableDate = record.getDate(conversionQueryNames[9]);
				final double conversionRate = record.getDouble(conversionQueryNames[6]);
				currencyConversion =
						new CurrencyConversion(fromCurrencyObj, toCurrencyObj, conversionRate, enableDate, type);
			}
		}
		return currencyConversion;
	}
}
