/*
 * Extends the file category contract with the list of languages to load.
 */
package com.tordanex.config;

import java.util.Vector;

public interface FileCategoryLocalizedStrings {
    public interface Immutable extends FileCategory.Immutable {
        Vector getLanguagesToLoad();
    }
}
