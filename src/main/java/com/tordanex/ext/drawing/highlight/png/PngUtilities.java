package com.tordanex.ext.drawing.highlight.png;

import com.tordanex.ext.drawing.highlight.drawing.HighlightImage;
import com.tordanex.utility.ExceptionBase;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Holds helper methods for highlight PNG drawing symbol generation.
 * 
 */
public final class PngUtilities {
    /** Flag read by process. */
    public static boolean instrumented;

    /** Format name used to look up the image writer. */
    private static final String writerFormatName;

    static {
        final char[] s = "".toCharArray();
        for (int i = 0, l = s.length; i < l; ++i) {
            s[i] ^= (char) (i % 5 == 0 ? 2 : i % 5 == 1 ? 24 : i % 5 == 2 ? 56 : i % 5 == 3 ? 49 : 85);
        }
        writerFormatName = new String(s).intern();
    }

    /**
     * Instantiates a new png utilities.
     * 
     * @throws InstantiationException the instantiation exception
     */
    private PngUtilities() throws InstantiationException {
    }

    /**
     * Gets the PNG metadata: the default metadata of the writer for the image, with a pHYs chunk
     * of the resolution in pixels per meter. (The JDK's own PNG metadata class is not exported on
     * Java 9 and later; the metadata tree of the standard API sets the same chunk.)
     * 
     * @param writer the PNG image writer
     * @param image the image
     * @param dpi number of pixels per unit
     * @return the PNG metadata
     * @throws IIOInvalidTreeException if the writer does not take the chunk
     */
    private static IIOMetadata getPNGMetadate(final ImageWriter writer, final BufferedImage image,
            final int dpi) throws IIOInvalidTreeException {

        final IIOMetadata pngMetadata =
                writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        final IIOMetadataNode physicalDimensions = new IIOMetadataNode("pHYs");
        physicalDimensions.setAttribute("pixelsPerUnitXAxis", Integer.toString(dpi));
        physicalDimensions.setAttribute("pixelsPerUnitYAxis", Integer.toString(dpi));
        physicalDimensions.setAttribute("unitSpecifier", "meter");
        final String formatName = pngMetadata.getNativeMetadataFormatName();
        final IIOMetadataNode root = new IIOMetadataNode(formatName);
        root.appendChild(physicalDimensions);
        pngMetadata.mergeTree(formatName, root);
        return pngMetadata;
    }

    /**
     * Process printable to generate PNG data in stream.
     * 
     * @param bos stream to out data into
     * @param printable output printable
     * @param dpi number of pixels per unit
     */
    public static void process(final OutputStream bos, final HighlightImage printable,
            final int dpi) {
        ImageWriter writer = null;

        try {

            final Dimension d = printable.getSize();

            final BufferedImage capture = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = capture.createGraphics();
            printable.print(g);

            final Iterator<?> writersIt = ImageIO.getImageWritersByFormatName(writerFormatName);
            writer = (ImageWriter) writersIt.next();

            final IIOMetadata pngMetadata = getPNGMetadate(writer, capture, dpi);

            final IIOImage image = new IIOImage(capture, null, pngMetadata);
            final ImageOutputStream ios;
            ios = ImageIO.createImageOutputStream(bos);
            writer.setOutput(ios);
            writer.write(image);
            writer.dispose();
            ios.close();
            bos.close();

        } catch (final IOException e) {
            throw new ExceptionBase();
        } catch (final OutOfMemoryError e) {
            throw new ExceptionBase();
        } finally {
            if (!instrumented) {
                if (writer != null) {
                    writer.dispose();
                }
            } else {
                writer.dispose();
            }
        }
        if (instrumented) {
            ExceptionBase.counter += 1;
        }
    }
}
