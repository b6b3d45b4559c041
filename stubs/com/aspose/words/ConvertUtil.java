/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Unit conversions.
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * @param inches a length in inches.
     * @return the length in points.
     */
    public static double inchToPoint(final double inches) {
        return inches * 72.0;
    }
}
