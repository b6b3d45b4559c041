/*
 * Builds an Aspose Words document with a message paragraph and a blank 300 by 200 PNG, then saves
 * it as DOCX through DocxUtility. It reopens the file with POI XWPF to check that the paragraph
 * text is there and that the document holds exactly one picture.
 */
package com.tordanex.ext.report.docx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aspose.words.Document;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

/**
 * A chart image and a message written to DOCX through DocxUtility and opened with POI XWPF.
 */
public class DocxUtilityTest {

    @Test
    public void chartImageToDocx() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);

        final Document document = new Document();
        DocxUtility.insertMessage(0, document, "Occupancy chart", "NoSuchStyle");
        DocxUtility.insertImage(document, new ByteArrayInputStream(png.toByteArray()));
        final File dir = new File(System.getProperty("java.io.tmpdir"), "docx-t4");
        final File file = new File(dir, "chart.docx");
        // The output type is taken from the ".docx" extension string, and the folder argument is
        // the same temporary folder that holds the file.
        DocxUtility.saveDocument(document, file.getPath(), dir.getPath(),
            DocxUtility.OutputFileType.fromString(".docx"));

        final InputStream in = new FileInputStream(file);
        try {
            final XWPFDocument docx = new XWPFDocument(in);
            assertTrue(docx.getParagraphs().stream()
                .anyMatch(p -> p.getText().contains("Occupancy chart")));
            assertEquals(1, docx.getAllPictures().size());
        } finally {
            in.close();
            // The file is deleted only after its stream is closed, so it is not removed while
            // still open.
            file.delete();
        }
    }
}
