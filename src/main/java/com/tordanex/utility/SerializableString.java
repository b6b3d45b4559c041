package com.tordanex.utility;

import java.io.Serializable;

/**
 * Serializable wrapper for a single string.
 * 
 */
public class SerializableString implements Serializable {
    
    /**
     * class name.
     */
    private static String thisClass;
    
    /**
     * Own string.
     */
    private String myValue = null;
    
    /**
     * Obfuscated string constant.
     */
    private static final String DECODED_STRING;
    
    static {
        DECODED_STRING = decode("");
        thisClass = new String(DECODED_STRING);
    }
    
    /**
     * Default constructor.
     */
    public SerializableString() {
        super();
    }
    
    /**
     * Constructor with initializing value.
     * 
     * @param value string
     */
    public SerializableString(final String value) {
        super();
        this.myValue = value;
    }
    
    /**
     * @return own's value.
     */
    @Override
    public String toString() {
        return this.myValue;
    }
    
    /**
     * Restores an obfuscated string constant.
     * 
     * @param encoded obfuscated text.
     * @return restored text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
