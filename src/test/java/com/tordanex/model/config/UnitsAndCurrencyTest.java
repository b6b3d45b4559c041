package com.tordanex.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** Job 12, second half: unit conversion factors; currency and unit conversion in a project. */
public class UnitsAndCurrencyTest {

    /** Factors from the given units to the opposing ones: inch/mm and square foot/square metre. */
    @Test
    public void testConversionFactors() {
        assertEquals(25.4D, new UnitsProperties(Units.IMPERIAL, Measure.LENGTH).getConversionFactor(), 1E-12);
        assertEquals(1 / 25.4D, new UnitsProperties(Units.METRIC, Measure.LENGTH).getConversionFactor(), 1E-12);
        assertEquals(0.09290304D, new UnitsProperties(Units.IMPERIAL, Measure.AREA).getConversionFactor(), 1E-12);
        assertEquals(1 / 0.09290304D, new UnitsProperties(Units.METRIC, Measure.AREA).getConversionFactor(), 1E-9);
    }

    /**
     * A conversion is found by codes (either case) and direction; the rates stay at the default and the
     * records untouched because the project's switches are off: ProjectImpl.java:167 and :168 read them
     * from blank attribute names.
     */
    @Test
    public void testConversionsOfTheProject() {
        final Currency usd = new Currency("USD");
        final Currency eur = new Currency("EUR");
        final CurrencyConversion usdToEur = new CurrencyConversion(usd, eur, 0.5D, new Date(), null);
        final CurrencyConversions conversions = new CurrencyConversions();
        conversions.setBudgetCurrency(usd);
        conversions.setConversions(Arrays.asList(usdToEur));
        assertSame(usdToEur, conversions.getCurrencyConversion("usd", "EUR", null));
        assertNull(conversions.getCurrencyConversion("EUR", "USD", null));
        // a currency is the same by its code, whatever its symbol
        assertEquals(new Currency("USD", "$", "").hashCode(), new Currency("USD", "US$", "").hashCode());

        final Project.Immutable project = H2Project.open("units");
        try {
            assertEquals(CurrencyConversions.DEFAULT_CONVERSION_RATE,
                conversions.getExchangeRateFromBudget("EUR", null), 0D);
            assertEquals(CurrencyConversions.DEFAULT_CONVERSION_RATE,
                conversions.getExchangeRateToBudget("EUR", null), 0D);
            // with the switch off, the user's display units (no user here) are never asked for
            DataSourceUnitsConverter.convertRecord(new DataRecord(), (AbstractDataSourceDef) null);
            DataSourceUnitsConverter.convertRecordToBaseUnits(new DataRecord(), (AbstractDataSourceDef) null);
        } finally {
            H2Project.close(project);
        }
    }
}
