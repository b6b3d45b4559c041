package com.tordanex.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.devtools.viewconverter.ViewConversionBase;
import com.tordanex.devtools.viewconverter.ViewConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ViewConverter (args: view file, web application root). main opens the conversion log at CONTEXT_ROOT/
 * WEBINF_LOG_DIR/CONVERSION_LOG_NAME; CONFIG_DIR and CONVERSION_LOG_NAME are blank, so ViewConverter:96 throws
 * FileNotFoundException. convertView, which main calls next, runs through the converter's own code.
 */
public class ViewConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testMainStopsConvertViewRuns() throws Exception {
        final File viewFile = this.folder.newFile("sample.axvw");
        final FileWriter writer = new FileWriter(viewFile);
        writer.write("<?xml version=\"1.0\"?>\n<!--before the view-->\n<view><title>t</title></view>\n");
        writer.close();
        try {
            ViewConverter.main(new String[] { viewFile.getPath(), this.folder.getRoot().getPath() });
            fail("main should stop at the conversion log");
        } catch (final FileNotFoundException expected) {
            assertEquals(1, this.folder.getRoot().list().length);
        }

        final ViewConverter converter = new ViewConverter();
        assertEquals(ViewConversionBase.RETURN_SUCCESS, converter.convertView(viewFile.getPath()));
        // the comment before the root is copied; the report's last row carries the file path
        assertTrue(converter.getConvertedDocumentRoot().asXML().contains("<!--before the view-->"));
        final Element reportRoot = converter.getReportDocumentRoot();
        final Element lastRow = (Element) reportRoot.elements().get(reportRoot.elements().size() - 1);
        assertTrue(lastRow.asXML().contains(viewFile.getPath()));

        assertEquals(ViewConversionBase.RETURN_MISSING_VIEW,
            new ViewConverter().convertView(new File(this.folder.getRoot(), "none.axvw").getPath()));
    }
}
