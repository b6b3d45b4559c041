package com.tordanex.view.navigation;

import org.apache.log4j.Logger;

/**
 * Inserts a page divider in a list of AbstractNavigationBlock, where the view will split the
 * following blocks to a new page.
 *
 */
public class NavigationPageDivider extends AbstractNavigationBlock {
    /**
     * Log to help us with debugging.
     */
    protected Logger log = Logger.getLogger(NavigationPageDivider.class);

    /**
     * The page title.
     */
    private String title;

    /**
     * Background shading property.
     */
    private String backgroundShading;

    /**
     * Encoded texts used by toString.
     */
    private static final String[] TEXTS = { decode(""), decode("") };

    /**
     * Constructor.
     */
    public NavigationPageDivider() {
        super();

        setBlockType(NavigationBlockType.DIVIDER);
    }

    /**
     * Decodes an encoded text with the repeating key of this class.
     *
     * @param encoded the encoded text.
     * @return the decoded text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param divtitle the title
     */
    public void setTitle(final String divtitle) {
        this.title = divtitle;
    }

    public String getDisplayTitle() {
        return this.title.toUpperCase();
    }

    /**
     * @return backgroundShading
     */
    public String getBackgroundShading() {
        return this.backgroundShading;
    }

    /**
     * @param backgShading the backgroundShading to set
     */
    public void setBackgroundShading(final String backgShading) {
        this.backgroundShading = backgShading;
    }

    @Override
    public String toString() {
        String returnStr = TEXTS[0] + this.title;

        if (this.backgroundShading != null) {
            returnStr += TEXTS[1] + getBackgroundShading();
        }

        returnStr += "\n";

        return returnStr;
    }
}
