/*
 * Loads a version string from a properties resource when constructed and serves it, along with a
 * major-version form cut from it. The resource path, property key and error text come from a
 * string table decoded once when the class loads.
 */
package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * Immutable class that can be loaded dynamically from properties file.
 */
public class Version implements com.tordanex.utility.ThreadLocal {
    
    /**
     * Internal version string.
     */
    private final String version;

    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] resourceStrings;
    static {
        final String[] loadStrings = { "", "", "" };
        resourceStrings = new String[loadStrings.length];
        for (int index = 0; index < loadStrings.length; index++) {
            final char[] data = loadStrings[index].toCharArray();
            char key;
            // Each character is XORed with a key picked by its position, so the same key repeats
            // every five characters.
            for (int w = 0; w < data.length; w++) {
                // The position modulo 5 picks the key; for example, position 7 gives 7 % 5 = 2 and
                // uses key 5.
                switch (w % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 'o';
                    break;
                default:
                    key = '(';
                }
                data[w] = (char) (data[w] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            resourceStrings[index] = new String(data).intern();
        }
    }
    /**
     * Constructor.
     * 
     * @throws com.tordanex.utility.ExceptionBase if resource load fails
     */
    public Version() {
        final Properties properties = new Properties();
        try {
            properties.load(this.getClass().getResourceAsStream(Version.resourceStrings[1]));
        } catch (final IOException e) {
            // A read failure is rethrown as an ExceptionBase that keeps the IOException as its
            // cause.
            throw new ExceptionBase(null, Version.resourceStrings[2], e);
        }
        // Properties.get returns null when the key is absent.
        this.version = (String) properties.get(Version.resourceStrings[0]);
    }

    /**
     * Return the version.
     * 
     * @return version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Return the major version.
     * 
     * @return major
     */
    public String getMajorVersion() {
        // A non-blank version is trimmed and cut from index 0 up to the index that indexOf
        // returns; a blank one is returned trimmed.
        return StringUtil.notNullOrEmpty(this.getVersion().trim()) ? (this.getVersion().trim()
            .substring(0, this.getVersion().trim().indexOf(""))) : (this.getVersion().trim());
    }

}
