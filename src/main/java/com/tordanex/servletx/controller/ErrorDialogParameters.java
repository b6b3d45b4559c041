package com.tordanex.servletx.controller;

public class ErrorDialogParameters extends DialogParameters {
    private final static String defaultTitle = decode("");

    /**
     * 
     * @param message String
     */
    public ErrorDialogParameters(final String message) {
        super(message);
    }

    /**
     * 
     * @param message String
     * @param details String
     */
    public ErrorDialogParameters(final String message, final String details) {
        super(message, details);
        this.initTitle();
    }

    /**
     * Reverses the XOR encoding of a stored text.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(final int index) {
        switch (index % 5) {
            case 0:
                return 111;
            case 1:
                return 41;
            case 2:
                return 34;
            case 3:
                return 56;
            default:
                return 108;
        }
    }

    public void initTitle() {
        this.setTitle(defaultTitle);
    }

}
