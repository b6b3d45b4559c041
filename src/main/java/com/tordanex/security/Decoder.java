package com.tordanex.security;

/**
 * Base of the password ciphers: encodes a text with a key, decodes it back, and reads a number
 * that was encoded as text.
 * 
 * <p>
 * The ciphers are {@link Decoder0} (a character cipher that keeps the length of the text) and
 * {@link Decoder1} (a block cipher that signs, transliterates and permutes the text).
 * </p>
 * 
 */
public abstract class Decoder {

    /**
     * Control-flow guard of the cipher loops; the regular paths run while it is not 1.
     */
    public static int flowGuard;

    /**
     * Encodes the text with the key.
     * 
     * @param strText the text to encode.
     * @param strDev the key.
     * @return the encoded text.
     */
    public abstract String Encode(String strText, String strDev);

    /**
     * Decodes a text that {@link #Encode(String, String)} encoded with the same key.
     * 
     * @param strTime the encoded text.
     * @param strDev the key.
     * @return the decoded text.
     */
    public abstract String Decode(String strTime, String strDev);

    /**
     * Decodes a number that was encoded as text with the key.
     * 
     * @param strTime the encoded number.
     * @param strDev the key.
     * @return the number.
     */
    public abstract int getNumChars(String strTime, String strDev);
}
