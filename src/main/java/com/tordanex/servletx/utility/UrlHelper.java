package com.tordanex.servletx.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

public final class UrlHelper {

    
    private static final String[] strings;    
    static
    {
	String[] temp = new String[ 2 ];        	
		
	temp[ 0 ] = 
	"".intern(); //$NON-NLS-1$
	        
	temp[ 1 ] = 
	"".intern(); //$NON-NLS-1$
	        
		strings = temp;
    }
   
    /**
     * Private Constructor.
     * 
     * @throws InstantiationException Thrown if called.
     */
    private UrlHelper() throws InstantiationException {
        throw new InstantiationException(strings[0]);
    }

    /**
     * Convert all the pairs in a map to URL parameters.
     * 
     * @param map the map with the pairs to convert.
     * @return the url parameters string.
     */
    public static String toUrlParameters(final Map map) {
        return toUrlParameters(map, true);
    }

    /**
     * Convert all the pairs in a map to URL parameters.
     * 
     * @param appendFirstDelimiter if true a first delimiter is added.
     * @param map the map with the pairs to convert.
     * @return the url parameters string.
     */
    public static String toUrlParameters(final Map map, final boolean appendFirstDelimiter) {
        boolean firstPair = true;
        String parameters = "";

        for (final Iterator it = map.keySet().iterator(); it.hasNext();) {
            if (!firstPair) {
                parameters += "";
            } else if (appendFirstDelimiter) {
                parameters = "";
            }
            final String name = (String) it.next();
            final Object value = map.get(name);
            parameters += name + "" + formatValue(value);

            firstPair = false;
        }

        return parameters;
    }

    /**
     * format a value according to its type.
     * 
     * @param value the object value.
     * @return the formated value.
     */
    public static String formatValue(Object value) {
        String formatedValue = null;

        // Check if value is still null.
        if (value == null) {
            return "";
        }

        // A multi-select value is formatted by its first element.
        if (value instanceof String[]) {
            if (((String[]) value).length > 0) {
                value = ((String[]) value)[0];
            }
        }

        // format the value depending on its type.
        if (value instanceof String) {
            String strFormatedValue = (String) value;
            try {
                formatedValue = URLEncoder.encode(strFormatedValue, strings[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (value instanceof Date) {
            // Date and time values are not supported.
            throw new IllegalArgumentException();
        } else if (value instanceof Time) {
            throw new IllegalArgumentException();
        } else if (value instanceof Timestamp) {
            throw new IllegalArgumentException();
        } else {
            formatedValue = value.toString();
        }
        return formatedValue;
    }

    /**
     * Logger not given thru injection.
     */
    protected static final Category logger = Category.getInstance(UrlHelper.class.getName());
}
