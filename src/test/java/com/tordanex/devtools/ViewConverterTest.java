package com.tordanex.devtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.devtools.viewconverter.ViewConversionBase;
import com.tordanex.devtools.viewconverter.ViewConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ViewConverter as a command: args[0] is the view file, args[1] (optional) the web application root.
 * <p>
 * main opens the conversion log at CONTEXT_ROOT/WEBINF_LOG_DIR/CONVERSION_LOG_NAME; CONFIG_DIR and
 * CONVERSION_LOG_NAME are blank, so the path names a folder and ViewConverter:96 throws FileNotFoundException before
 * anything is written. The test checks that stop, then the conversion that main calls next, convertView, through the
 * converter's own code: the comment before the view's root element is copied into the converted document and the
 * report is closed with the file path by the view element handler.
 */
public class ViewConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File viewFile;

    @Before
    public void setUp() throws IOException {
        this.viewFile = this.folder.newFile("sample.axvw");
        final FileWriter writer = new FileWriter(this.viewFile);
        writer.write("<?xml version=\"1.0\"?>\n<!--before the view-->\n<view><title>t</title></view>\n");
        writer.close();
    }

    @Test
    public void mainStopsAtTheBlankConversionLogName() throws Exception {
        try {
            ViewConverter.main(new String[] { this.viewFile.getPath(), this.folder.getRoot().getPath() });
            fail("main should stop at the conversion log");
        } catch (final FileNotFoundException expected) {
            // the conversion log path built from blank constants names a folder
        }
        assertArrayEquals(new String[] { "sample.axvw" }, this.folder.getRoot().list());
    }

    @Test
    public void convertViewCopiesTheLeadingCommentAndClosesTheReport() throws Exception {
        final ViewConverter converter = new ViewConverter();

        assertEquals(ViewConversionBase.RETURN_SUCCESS, converter.convertView(this.viewFile.getPath()));

        boolean commentCopied = false;
        for (final Iterator nodes = converter.getConvertedDocumentRoot().nodeIterator(); nodes.hasNext();) {
            final Node node = (Node) nodes.next();
            if (node instanceof Comment && "before the view".equals(node.getText())) {
                commentCopied = true;
            }
        }
        assertTrue(commentCopied);

        final Element reportRoot = converter.getReportDocumentRoot();
        final Element lastRow = (Element) reportRoot.elements().get(reportRoot.elements().size() - 1);
        boolean closedWithPath = false;
        for (final Iterator atts = lastRow.attributeIterator(); atts.hasNext();) {
            if (this.viewFile.getPath().equals(((Attribute) atts.next()).getValue())) {
                closedWithPath = true;
            }
        }
        assertTrue(closedWithPath);
    }

    @Test
    public void convertViewReportsAMissingView() throws Exception {
        final ViewConverter converter = new ViewConverter();

        assertEquals(ViewConversionBase.RETURN_MISSING_VIEW,
            converter.convertView(new File(this.folder.getRoot(), "none.axvw").getPath()));
    }
}
