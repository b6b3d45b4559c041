/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Types of shapes.
 */
public final class ShapeType {

    /** A picture. */
    public static final int IMAGE = 75;

    private ShapeType() {
    }
}
