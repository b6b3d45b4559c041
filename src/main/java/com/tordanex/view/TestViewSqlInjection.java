/*
 * Integration test that wraps itself in a ViewFixture, set up before each test from the first
 * fixture name and torn down before the base class. The test generates a document for XSL from the
 * third name and checks that the second name selects a node under its root.
 */
package com.tordanex.view;

import com.tordanex.fixture.IntegrationTestBase;
import com.tordanex.fixture.ViewFixture;

import junit.framework.Assert;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * View Test.
 */
public class TestViewSqlInjection extends IntegrationTestBase {

    private static final String[] fixtureNames = {
            "".intern(),
            "".intern(),
            "".intern()};

    ViewFixture fixture;

    /** {@inheritDoc} */
    @Override
    public void onSetUp() throws Exception {
        super.onSetUp();

        this.fixture = new ViewFixture(this);
        this.fixture.setFileName(fixtureNames[0]);
        this.fixture.init(null);
        this.fixture.setUp();
    }

    /** {@inheritDoc} */
    @Override
    public void onTearDown() {
        this.fixture.tearDown();
        super.onTearDown();
    }

    /**
     * Test.
     */
    public void test1() {
        final Document doc =
                this.fixture.generateForXsl(this.getClass(), fixtureNames[2], null);

        Assert.assertNotNull(doc);

        // dom4j returns null when no node matches, so this assertion fails if the node is absent.
        Assert.assertNotNull((Element) doc.getRootElement().selectSingleNode(fixtureNames[1]));
    }
}
