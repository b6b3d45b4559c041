package com.tordanex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.tordanex.controller.Message;

import java.io.File;
import java.io.FileWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/**
 * The XSL path of a view: the XML for XSL generated from the view, transformed by an XSL file.
 */
public class ViewImplTest {

    @Test
    public void generatesXmlForXslAndTransformsIt() throws Exception {
        final ViewImpl view = new ViewImpl();
        view.copyContent(DocumentHelper.parseText("<view title='Rooms'><dataSource/></view>")
            .getRootElement());

        final XmlForXsl docForXsl = view.generateForXSL(new Message(null, null, null));
        assertNotSame(view.getNode(), docForXsl.getDocument().getRootElement());
        assertEquals("Rooms", docForXsl.getDocument().getRootElement().attributeValue("title"));

        final File xsl = File.createTempFile("view", ".xsl");
        xsl.deleteOnExit();
        final FileWriter writer = new FileWriter(xsl);
        writer.write("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/view'><html><h1><xsl:value-of select='@title'/></h1></html>"
            + "</xsl:template></xsl:stylesheet>");
        writer.close();
        final Document html = view.applyXsl(docForXsl.getDocument(), xsl.getPath());
        assertEquals("Rooms", html.valueOf("/html/h1"));
    }
}
