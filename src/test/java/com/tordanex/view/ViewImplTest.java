/*
 * Tests the XSL path of ViewImpl. The first test loads a view with a title and an empty data
 * source and generates its XML for XSL. It checks that this is a new document that carries the
 * title, then transforms it with a temporary stylesheet into HTML. The second test adds an empty
 * table group as a context, so generation runs through the table group's XML generator and stops
 * with an InvalidXPathException. H2Project then checks the exception's stack for the class and
 * method named there.
 */
package com.tordanex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.tordanex.config.H2Project;
import com.tordanex.controller.Message;
import com.tordanex.view.tablegroup.TableGroupImpl;
import com.tordanex.view.tablegroup.datasource.DataSourceLoaderBase;
import com.tordanex.view.tablegroup.xmlgenerator.XmlGeneratorImpl;

import java.io.File;
import java.io.FileWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.InvalidXPathException;
import org.junit.Test;

/**
 * Job 19, the XSL path of a view: the XML for XSL generated from the view and its table groups,
 * transformed by an XSL file.
 */
public class ViewImplTest {

    @Test
    public void generatesXmlForXslAndTransformsIt() throws Exception {
        final ViewImpl view = new ViewImpl();
        view.copyContent(DocumentHelper.parseText("<view title='Rooms'><dataSource/></view>")
            .getRootElement());

        final XmlForXsl docForXsl = view.generateForXSL(new Message(null, null, null));
        // The generated root is a copy, not the view's own node.
        assertNotSame(view.getNode(), docForXsl.getDocument().getRootElement());
        assertEquals("Rooms", docForXsl.getDocument().getRootElement().attributeValue("title"));

        final File xsl = File.createTempFile("view", ".xsl");
        // The temporary file is removed when the JVM exits.
        xsl.deleteOnExit();
        final FileWriter writer = new FileWriter(xsl);
        // The template matches the /view root and writes its title attribute into h1, so the
        // result is expected to be "Rooms".
        writer.write("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/view'><html><h1><xsl:value-of select='@title'/></h1></html>"
            + "</xsl:template></xsl:stylesheet>");
        // Closing flushes the text before applyXsl reads the file by its path.
        writer.close();
        final Document html = view.applyXsl(docForXsl.getDocument(), xsl.getPath());
        assertEquals("Rooms", html.valueOf("/html/h1"));
    }

    /** A table group of the view generates its XML through its generator, which first reads its
     * data source: the main-table XPath is blank (DataSourceLoaderBase.java:75). */
    @Test
    public void tableGroupGeneratorStopsAtBlankMainTablePath() throws Exception {
        final ViewImpl view = new ViewImpl();
        view.copyContent(DocumentHelper.parseText("<view><tableGroup/></view>").getRootElement());
        final TableGroupImpl tableGroup = new TableGroupImpl();
        // load binds the table group to the tableGroup element, and addContext makes
        // generateForXSL visit it.
        view.load(tableGroup, view.getNode().element("tableGroup"));
        view.addContext(tableGroup);
        try {
            view.generateForXSL(new Message(null, null, null));
            fail("generated without a data source");
        } catch (final InvalidXPathException e) {
            H2Project.assertStopsAt(e, DataSourceLoaderBase.class, 75);
            H2Project.assertPasses(e, XmlGeneratorImpl.class, "retrieveRecords");
        }
    }
}
