/*
 * JUnit test that builds a small view holding one data source, one reference field and one Oracle
 * query, validates it, deep-clones it, and checks that the copy matches the original yet can be
 * changed without altering it. The static block fills a table of test strings once per class load,
 * and the test method reads them by index. Indexes 5, 2, 3, 7, 1, 0 and 4 feed the original
 * structure, and index 6 is the value later written into the cloned query.
 */
package com.tordanex.model.view.form;

import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.DataSourceDef;
import com.tordanex.model.view.datasource.QueryDef;
import com.tordanex.model.view.datasource.SqlDialect;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;

import junit.framework.TestCase;

/**
 * 
 * Test deep cloning.
 */
public class TestClone extends TestCase {

    /**
     * Test strings.
     */
    private static final String[] TEST_STRINGS;

    // the test strings are stored encoded and decoded at class load
    static {
        final String[] strings = { "", "", "", "", "", "", "", "" };
        for (int n = 0; n < strings.length; n++) {
            final char[] chars = strings[n].toCharArray();
            // Each character is XORed with a key chosen by its position modulo five, so characters
            // 0 and 5 share a key, as do 1 and 6, and the result is interned.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        TEST_STRINGS = strings;
    }

    /** {@inheritDoc} */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /** {@inheritDoc} */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Test deep cloning.
     * 
     * @throws Exception
     */
    public final void testClone() throws Exception {

        final ViewDef viewDef = new ViewDef();
        viewDef.setTitle(new TranslatableItemImpl(TestClone.TEST_STRINGS[5]));
        viewDef.setAbsoluteFilePath(TestClone.TEST_STRINGS[2]);

        final DataSourceDef ds1 = new DataSourceDef();
        ds1.setTitle(new TranslatableItemImpl(TestClone.TEST_STRINGS[3]));
        ds1.setId(TestClone.TEST_STRINGS[7]);
        ds1.setMainTableName(TestClone.TEST_STRINGS[1]);

        // add a field to the data source
        final ReferenceFieldDef serverFieldDef =
                new ReferenceFieldDef(TestClone.TEST_STRINGS[0]);
        ds1.addFieldDef(serverFieldDef);
        // add the data source to the view
        viewDef.getDataSourceDefs().add(ds1);

        // add a query to the view data source
        final QueryDef q1 = new QueryDef();
        q1.setDialect(SqlDialect.ORACLE);
        q1.setSql(TestClone.TEST_STRINGS[4]);
        ds1.getQueryDefs().add(q1);

        // Runs the view's check that its panel list is non-null, then the inherited checks, so the
        // view is validated before it is cloned.
        viewDef.afterPropertiesSet();

        // clone it
        final ViewDef clone = (ViewDef) viewDef.clone();
        // exercise all data structures
        final AbstractDataSourceDef clonedDS1 = (AbstractDataSourceDef) clone.getDataSourceDefs().get(0);
        assertNotNull(clonedDS1);

        // Takes the first query of the cloned data source; the view holds only one, so this must
        // be the copy of q1.
        final QueryDef clonedQ1 = clonedDS1.getQueryDefs().iterator().next();
        assertNotNull(clonedQ1);

        // check that values are equal
        assertTrue(clone != viewDef);
        // Distinct instances of the same class with equal title, table name and SQL show that the
        // clone copied the values rather than starting empty.
        assertTrue(clone.getClass() == viewDef.getClass());
        assertEquals(clone.getTitle().getTranslatedString(), viewDef.getTitle().getTranslatedString());
        assertEquals(clonedDS1.getMainTableName(), ds1.getMainTableName());
        assertEquals(clonedQ1.getSql(), q1.getSql());

        // change cloned data, ensure we are not changing original data
        clonedQ1.setDialect(SqlDialect.SQL_SERVER);
        // Changing the cloned query tests depth: if the clone shared q1, the dialect and SQL
        // checks that follow would fail.
        clonedQ1.setSql(TestClone.TEST_STRINGS[6]);
        // check that the original is unchanged
        assertTrue(q1.getDialect().equals(SqlDialect.ORACLE));
        assertTrue(q1.getSql().equals(TestClone.TEST_STRINGS[4]));
    }

}
