package com.tordanex.view.navigation;

import java.util.Locale;

/**
 * Helpers of the navigation view.
 */
public final class NavigationViewContext {

    /**
     * No instances.
     */
    private NavigationViewContext() {
    }

    /**
     * Get the identifier of a navigation element from its title, for use as an id in the page: the
     * words of the title in lower case, without characters other than letters and digits, joined
     * with '-'.
     * 
     * @param title title of the element.
     * @return the identifier; empty for a null title.
     */
    public static String getIdentifier(final String title) {
        final StringBuilder identifier = new StringBuilder();
        if (title == null) {
            return "";
        }
        final String[] words = title.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (final String word : words) {
            final StringBuilder cleanWord = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                if (Character.isLetterOrDigit(word.charAt(i))) {
                    cleanWord.append(word.charAt(i));
                }
            }
            if (cleanWord.length() == 0) {
                continue;
            }
            if (identifier.length() > 0) {
                identifier.append('-');
            }
            identifier.append(cleanWord);
        }
        return identifier.toString();
    }
}
