/*
 * Checks ChainedTranslatableItemImpl's assembled string under JUnit 3, which runs only methods
 * whose names begin with test.
 */
package com.tordanex.model.processor.translator;

import junit.framework.TestCase;

public class ChainedTranslatableItemImplTest extends TestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public final void NOtestClone() {
        fail("");
    }

    public final void NOtestToString() {
        fail("");
    }

    public final void testGetTranslatedString() {
        ChainedTranslatableItemImpl chainedTranslatableItemImpl = new ChainedTranslatableItemImpl();
        // The third key also becomes the default translated string, so each item here yields an
        // empty string.
        TranslatableItemImpl item1 = new TranslatableItemImpl(null, null, "");
        chainedTranslatableItemImpl.getTranslatableItems().add(item1);
        TranslatableItemImpl item2 = new TranslatableItemImpl(null, null, "");
        chainedTranslatableItemImpl.getTranslatableItems().add(item2);
        // In reverse order, item2's empty string comes first; item1's empty string then acts as a
        // MessageFormat pattern with no placeholder, so the result stays empty.
        assertEquals("", chainedTranslatableItemImpl.getTranslatedString());
    }

    public final void NOtestChainedTranslatableItemImpl() {
        fail("");
    }

    public final void NOtestGetTranslatableItems() {
        fail("");
    }

    public final void NOtestSetTranslatableItems() {
        fail("");
    }

}
