package com.tordanex.model.config;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;

/**
 * Creates the titles of units, localized for the locale of the current context, and recognizes
 * them in field headings.
 * <p>
 * The raw titles are localized as strings of this class.
 * 
 * @see UnitsProperties
 */
public final class UnitsTitleFactory {

    /**
     * Raw titles of the units, by units ({@link Units#ordinal()}) and measure
     * ({@link Measure#ordinal()}).
     */
    private static final String[][] RAW_TITLES = {
            /* IMPERIAL: AREA, LENGTH */{ "sq.ft", "in" },
            /* METRIC: AREA, LENGTH */{ "sq.m", "mm" } };

    /**
     * Constructor.
     */
    private UnitsTitleFactory() {
        super();
    }

    /**
     * Returns the title of the units for the measure, localized for the locale of the current
     * context (raw without a context).
     * 
     * @param units the units
     * @param measure the measure
     * @return the localized title, or null for null units
     */
    public static String getUnitsTitle(final Units units, final Measure measure) {
        String title = null;
        if (units != null) {
            title = localize(RAW_TITLES[units.ordinal()][measure.ordinal()]);
        }
        return title;
    }

    /**
     * Tells whether the text is the title of one of the units for one of the measures, raw or
     * localized for the locale of the current context.
     * 
     * @param title text to check, e.g. the last line of a field heading
     * @return true if the text is a units title
     */
    public static boolean isSupportedUnitsTitle(final String title) {
        boolean supported = false;
        if (title != null) {
            for (final String[] titlesOfUnits : RAW_TITLES) {
                for (final String rawTitle : titlesOfUnits) {
                    if (title.equals(rawTitle) || title.equals(localize(rawTitle))) {
                        supported = true;
                        break;
                    }
                }
            }
        }
        return supported;
    }

    /**
     * Localizes a raw title for the locale of the current context.
     * 
     * @param rawTitle the raw title
     * @return the localized title, or the raw title without a context or configuration manager
     */
    private static String localize(final String rawTitle) {
        String title = rawTitle;
        final Context context = ContextStore.get();
        if (context != null && context.getConfigManager() != null) {
            title = context.getConfigManager().loadLocalizedString(UnitsTitleFactory.class.getName(),
                null, rawTitle, context.getLocale(), false);
        }
        return title;
    }
}
