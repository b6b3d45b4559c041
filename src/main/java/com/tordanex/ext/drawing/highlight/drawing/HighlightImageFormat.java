package com.tordanex.ext.drawing.highlight.drawing;

/**
 * Format of a generated highlight image. The name of a format is the extension of its files.
 */
public enum HighlightImageFormat {
    /** Enhanced metafile. */
    EMF,
    /** Portable network graphics. */
    PNG;

    /** Flag that switches the drawing paths of the highlight image classes. */
    public static boolean flag;

    /** Flag that switches the label paths of the highlight image utilities. */
    public static boolean alternateFlow;
}
