package com.tordanex.model.processor.translator;

import java.util.Locale;

public interface MessageSource {

    /** Loads a localized messages taking into account the <code>&</code> prefix. */
    String loadLocalizedString(String key1, String key2, String key3, Locale locale,
        boolean useAndPrefixedMessage);

}
