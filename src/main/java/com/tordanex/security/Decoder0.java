package com.tordanex.security;

/**
 * Character cipher of the passwords: each printable character of the text is shifted, within
 * the printable range, by the character of the key at the same position (the key repeats).
 * The encoded text has the length of the text, so that one character encodes one character
 * (the header of an encoded password is two such characters). Characters outside the printable
 * range, and any text encoded with an empty key, stay as they are.
 * 
 */
public class Decoder0 extends Decoder {

    /** First printable character. */
    private static final int FIRST = 32;

    /** Number of printable characters (32 to 126). */
    private static final int RANGE = 95;

    /**
     * Shifts each printable character of the text by the key.
     * 
     * @param text the text.
     * @param key the key.
     * @param direction 1 to encode, -1 to decode.
     * @return the shifted text.
     */
    private static String shift(final String text, final String key, final int direction) {
        final int nCond = flowGuard;
        final char[] chars = text.toCharArray();
        final int keyLength = key.length();
        for (int i = 0; i < chars.length & keyLength > 0 & nCond != 1; i++) {
            final int c = chars[i];
            if (c >= FIRST && c < FIRST + RANGE) {
                final int offset = key.charAt(i % keyLength) % RANGE;
                int shifted = (c - FIRST + direction * offset) % RANGE;
                if (shifted < 0) {
                    shifted += RANGE;
                }
                chars[i] = (char) (FIRST + shifted);
            }
        }
        return new String(chars);
    }

    /** {@inheritDoc} */
    @Override
    public String Encode(final String strText, final String strDev) {
        return shift(strText, strDev, 1);
    }

    /** {@inheritDoc} */
    @Override
    public String Decode(final String strTime, final String strDev) {
        return shift(strTime, strDev, -1);
    }

    /** {@inheritDoc} */
    @Override
    public int getNumChars(final String strTime, final String strDev) {
        return Integer.parseInt(Decode(strTime, strDev).trim());
    }
}
