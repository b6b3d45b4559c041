package com.tordanex.utility.expr;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Factory to create and store ExpressionDateTimeFormatter by Locale.
 * 
 * 
 */
public class ExpressionDateTimeFormatterFactory {
    
    /**
     * Keep the formatters in a hash.
     */
    private static final Map<Locale, ExpressionDateTimeFormatter> formatters =
            new ConcurrentHashMap<Locale, ExpressionDateTimeFormatter>();
    
    /**
     * Retrieve a formatter by Locale.
     * 
     * @param locale Input locale.
     * @return a formatter for the input Locale.
     */
    public static ExpressionDateTimeFormatter getFormatter(final Locale locale) {
        ExpressionDateTimeFormatter expressionDateTimeFormatter = formatters.get(locale);
        if (expressionDateTimeFormatter == null) {
            expressionDateTimeFormatter = new ExpressionDateTimeFormatter(locale);
            formatters.put(locale, expressionDateTimeFormatter);
        }
        
        return expressionDateTimeFormatter;
    }
}
