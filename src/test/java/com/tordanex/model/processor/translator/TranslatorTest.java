/*
 * Builds a LocalizedStringsImpl with one German entry, wires it into a Translator as its message
 * source, and checks a single translateAll call over a parent item and its child. The parent's
 * table name differs from the stored key in case and its text in whitespace, yet it is expected to
 * match under Locale.GERMANY through the "de" map. The child has no entry and still counts as
 * translated.
 */
package com.tordanex.model.processor.translator;

import com.tordanex.config.LocalizedStringsImpl;

import java.util.HashMap;
import java.util.Locale;

import junit.framework.TestCase;

/** Localized strings (job 4): the translator translates an item and its children from LocalizedStringsImpl. */
public class TranslatorTest extends TestCase {

    public void testTranslateAllFromLocalizedStrings() throws Exception {
        final HashMap<String, String> german = new HashMap<String, String>();
        // The stored key has a line break where the parent's text below has a tab, so the match is
        // expected to ignore the kind of whitespace as well as letter case.
        german.put(LocalizedStringsImpl.assembleKey("tbl_c", "col_d", "Standard\r\nRoom"), "Normraum");
        final HashMap<String, Object> localesToStrings = new HashMap<String, Object>();
        localesToStrings.put("de", german);
        final LocalizedStringsImpl strings = new LocalizedStringsImpl();
        strings.setLocalesToStrings(localesToStrings);
        final Translator translator = new Translator();
        translator.setMessageSource(strings);
        translator.afterPropertiesSet();

        final TranslatableItemImpl parent = new TranslatableItemImpl("TBL_C", "col_d", "STANDARD\tROOM");
        final TranslatableItemImpl child = new TranslatableItemImpl("tbl_c", "col_d", "Area");
        parent.getChildren().add(child);
        // A single call with the flag set to true is expected to translate the child added just
        // above as well.
        translator.translateAll(parent, Locale.GERMANY, true);

        // not evaluated for expressions: the marker is blank (ExpressionContext:129)
        assertEquals("Normraum", parent.getTranslatedString());
        assertTrue(child.isTranslated());
        // the prefix of a missing translation is blank (LocalizedStringsImpl.STRING_NOT_FOUND_PREFIX)
        assertEquals("Area", child.getTranslatedString());
        // No English map is set, so the lookup is expected to return the given text unchanged.
        assertEquals("Room", strings.loadLocalizedString("tbl_c", "col_d", "Room", Locale.ENGLISH, true));
    }
}
