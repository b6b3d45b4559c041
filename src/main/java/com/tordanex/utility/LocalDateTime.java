package com.tordanex.utility;

import java.sql.Date;
import java.sql.Time;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Utility to look up time zones by location and cache them locally to speed up further
 * retrievals. Ensures thread-safety.
 * 
 * 
 */
@SuppressWarnings("PMD.MissingStaticMethodInNonInstantiatableClass")
public class LocalDateTime {

    /**
     * Caches time zones by location key.
     */
    private final Map<String, String> loadedTimezones = new ConcurrentHashMap<String, String>();

    /**
     * Prefixes and separators used to build location keys.
     */
    private static final String[] keyFormats =
            { decode(""), decode(""), decode(""), decode("") };

    /**
     * Decodes a string masked with a repeating five-value XOR key.
     * 
     * @param encoded masked string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Return the current date time by location.
     * 
     * @param countryNameCode 2 letter country name code.
     * @param stateNameCode 2 letter state name code.
     * @param cityName city name.
     * @param postalCode postal code.
     * @return the datetime for the location.
     */
    public Date currentLocalDate(final String countryNameCode, final String stateNameCode,
            final String cityName, final String postalCode) {
        return LocalDateTimeUtil.currentLocalDateForTimeZone(getLocationTimeZone(countryNameCode,
            stateNameCode, cityName, postalCode));
    }

    /**
     * Return the current date time by location.
     * 
     * @param countryNameCode 2 letter country name code.
     * @param stateNameCode 2 letter state name code.
     * @param cityName city name.
     * @param postalCode postal code.
     * @return the datetime for the location.
     */
    public Time currentLocalTime(final String countryNameCode, final String stateNameCode,
            final String cityName, final String postalCode) {
        return LocalDateTimeUtil.currentLocalTimeForTimeZone(getLocationTimeZone(countryNameCode,
            stateNameCode, cityName, postalCode));
    }

    /**
     * Return the timezone by location.
     * 
     * @param countryNameCode 2 letter country name code.
     * @param stateNameCode 2 letter state name code.
     * @param cityName city name.
     * @param postalCode postal code.
     * @return the timezone for the location.
     */
    public String getLocationTimeZone(final String countryNameCode, final String stateNameCode,
            final String cityName, final String postalCode) {
        String result = null;
        final String key = createKey(countryNameCode, stateNameCode, cityName, postalCode);

        if (key != null) {
            result = this.loadedTimezones.get(key);

            if (result == null) {
                result = LocalDateTimeUtil.getLocationTimeZone(countryNameCode, stateNameCode,
                    cityName, postalCode);
            }

            if (result != null) {
                this.loadedTimezones.put(key, result);
            }
        }

        return result;
    }

    /**
     * Return a key String from given parameters.
     * 
     * @param countryNameCode 2 letter country name code.
     * @param stateNameCode 2 letter state name code.
     * @param cityName city name.
     * @param postalCode postal code.
     * @return a key String, or null if invalid input parameters.
     */
    public String createKey(final String countryNameCode, final String stateNameCode,
            final String cityName, final String postalCode) {
        String key = null;

        if (StringUtil.notNullOrEmpty(postalCode)) {
            key = LocalDateTime.keyFormats[2] + postalCode + LocalDateTime.keyFormats[0]
                    + countryNameCode;
        } else if (StringUtil.notNullOrEmpty(cityName)) {
            key = LocalDateTime.keyFormats[1] + cityName + LocalDateTime.keyFormats[0]
                    + stateNameCode + LocalDateTime.keyFormats[0] + countryNameCode;
        } else if (StringUtil.notNullOrEmpty(countryNameCode)
                && StringUtil.notNullOrEmpty(stateNameCode)) {
            key =
                    LocalDateTime.keyFormats[3] + stateNameCode + LocalDateTime.keyFormats[0]
                            + countryNameCode;
        }

        return key;
    }
}
