/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The picture of a shape: PNG, JPEG, GIF, BMP (read with ImageIO) or EMF (its header gives the
 * size). Pixels are taken at 96 per inch.
 */
public class ImageData {

    /** Picture formats. */
    enum Format {
        /** PNG. */
        PNG,
        /** JPEG. */
        JPEG,
        /** GIF. */
        GIF,
        /** BMP. */
        BMP,
        /** Enhanced metafile. */
        EMF
    }

    /** The picture bytes, null until set. */
    private byte[] imageBytes;

    /** The format of the picture. */
    private Format format;

    /** The size of the picture. */
    private ImageSize imageSize = new ImageSize(0, 0);

    /**
     * Sets the picture from a stream; the stream is read to its end (not closed).
     *
     * @param stream the picture.
     * @throws Exception if the picture cannot be read or its format is not known.
     */
    public void setImage(final InputStream stream) throws Exception {
        setImageBytes(Document.readAll(stream));
    }

    /**
     * Sets the picture.
     *
     * @param imageBytes the picture.
     * @throws Exception if the picture format is not known.
     */
    public void setImageBytes(final byte[] imageBytes) throws Exception {
        final Format imageFormat = detectFormat(imageBytes);
        if (imageFormat == null) {
            throw new IllegalArgumentException(String.valueOf(imageBytes.length));
        }
        if (imageFormat == Format.EMF) {
            this.imageSize = emfSize(imageBytes);
        } else {
            final BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
            if (image == null) {
                throw new IOException(imageFormat.toString());
            }
            this.imageSize = new ImageSize(image.getWidth() * 0.75, image.getHeight() * 0.75);
        }
        this.imageBytes = imageBytes;
        this.format = imageFormat;
    }

    /**
     * @return the picture bytes, or null.
     */
    public byte[] getImageBytes() {
        return this.imageBytes;
    }

    /**
     * @return true if a picture has been set.
     */
    public boolean hasImage() {
        return this.imageBytes != null;
    }

    /**
     * @return the size of the picture.
     */
    public ImageSize getImageSize() {
        return this.imageSize;
    }

    /**
     * @return the format of the picture, null if none has been set.
     */
    Format getFormat() {
        return this.format;
    }

    /**
     * Recognises the format from the first bytes.
     *
     * @param b the picture.
     * @return the format, or null.
     */
    private static Format detectFormat(final byte[] b) {
        if (b.length > 44 && (b[0] & 0xff) == 1 && b[1] == 0 && b[2] == 0 && b[3] == 0
                && b[40] == ' ' && b[41] == 'E' && b[42] == 'M' && b[43] == 'F') {
            return Format.EMF;
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return Format.PNG;
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return Format.JPEG;
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return Format.GIF;
        }
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') {
            return Format.BMP;
        }
        return null;
    }

    /**
     * The size of an enhanced metafile from its header: the frame, in 1/100 mm.
     *
     * @param b the metafile.
     * @return the size.
     */
    private static ImageSize emfSize(final byte[] b) {
        final double frameWidthMm = (readInt(b, 32) - readInt(b, 24)) / 100.0;
        final double frameHeightMm = (readInt(b, 36) - readInt(b, 28)) / 100.0;
        return new ImageSize(frameWidthMm / 25.4 * 72, frameHeightMm / 25.4 * 72);
    }

    /**
     * @param b bytes.
     * @param offset offset of a little-endian 32-bit integer.
     * @return the integer.
     */
    private static int readInt(final byte[] b, final int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }
}
