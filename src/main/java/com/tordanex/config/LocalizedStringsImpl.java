package com.tordanex.config;

import com.tordanex.model.processor.translator.MessageSource;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.text.StringHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * LocalizedStringsImpl represents raw English strings and their translations to 
 * supported languages.
 */
public class LocalizedStringsImpl extends ContextImpl implements MessageSource {

    /**
     * HashMap of locales found and processed.
     */
    private HashMap locales = null;

    private LocalesToStringsImpl localesToStringsImpl = new LocalesToStringsImpl();

    /**
     * String prefix to identify strings that have not been localized.
     */
    public static final String STRING_NOT_FOUND_PREFIX = "";

    /**
     * Constructs LocalizedStringsImpl object.
     * 
     */
    public LocalizedStringsImpl() {
    }

    /** {@inheritDoc} */
    @Override
    public String loadLocalizedString(String tableName, String fieldName, String rawString,
            Locale locale, boolean care) {
        String localizedString;
        if (locale.equals(Locale.ENGLISH)) {
            localizedString = rawString;
        } else {
            localizedString = this.localesToStringsImpl.findLocalizedString(tableName, fieldName, rawString,
                locale);
            // fall back to the raw string when no translation is found
            if (!StringUtil.notNullOrEmpty(localizedString)) {
                localizedString = rawString;
                if (care && localizedString != null) {
                    localizedString = LocalizedStringsImpl.STRING_NOT_FOUND_PREFIX + localizedString;
                }
            }
        }
        return localizedString;
    }

    /**
     * Returns localesToStrings hashmap.
     * 
     * @return HashMap of locales found and processed
     */
    public HashMap getLocalesToStrings() {
        return this.localesToStringsImpl.getLocalesToStrings();
    }

    /**
     * Returns locales hashmap.
     * 
     * @return HashMap of locales found and processed
     */
    public HashMap getLocales() {
        return this.locales;
    }

    /**
     * Returns localesToStrings accelerator.
     * 
     * @return LocalesToStringsImpl accelerator
     */
    public LocalesToStringsImpl getLocalesToStringsImpl() {
        return this.localesToStringsImpl;
    }

    /**
     * Sets locales hashmap.
     * 
     * @param locales
     *            HashMap of locales
     */
    public void setLocales(HashMap locales) {
        this.locales = locales;
    }

    /**
     * Sets localesToStrings accelerator.
     * 
     * @param localesToStringsImpl
     *            LocalesToStringsImpl accelerator for fast localization if present
     */
    public void setLocalesToStringsImpl(LocalesToStringsImpl localesToStringsImpl) {
        this.localesToStringsImpl = localesToStringsImpl;
    }

    /**
     * Sets localesToStrings accelerator.
     * 
     * @param localesToStrings
     *            HashMap for fast localization if present
     */
    public void setLocalesToStrings(HashMap localesToStrings) {
        this.localesToStringsImpl.setLocalesToStrings(localesToStrings);
    }

  
    private static final String[] keyFragments = {
        /*
         * 0 */new String("".getBytes()),
        /*
         * 1 */new String("".getBytes()),
        /*
         * 2 */new String("".getBytes()), };
    
    public static String assembleKey(String tableName, String fieldName,
            String rawString) {
        return StringHelper.replaceAll(
                StringHelper.replaceAll(
                        StringHelper.replaceAll(
                                StringHelper.replaceAll(
                                        StringHelper.replaceAll(
                                                StringHelper.replaceAll(
                                                        (StringUtil
                                                                .notNull(tableName)
                                                                + StringUtil
                                                                        .notNull(fieldName) + StringUtil
                                                                .notNull(rawString))
                                                                .toLowerCase(),
                                                        new String(
                                                                "\t".getBytes()),
                                                        new String("".getBytes())),
                                                new String("\n".getBytes()),
                                                new String("".getBytes())),
                                        new String("\r".getBytes()),
                                        new String("".getBytes())),
                                keyFragments[1], new String("".getBytes())),
                        keyFragments[0], new String("".getBytes())),
                keyFragments[2], new String("".getBytes()));
    }
}
