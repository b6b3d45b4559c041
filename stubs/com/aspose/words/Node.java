/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Base class of all nodes of a document. A node belongs to one document and, once appended, has one
 * parent.
 */
public abstract class Node {

    /** The document the node belongs to; null only for a document itself. */
    private final Document document;

    /** The parent node, null while the node is not appended. */
    CompositeNode parent;

    /**
     * @param document the document the node belongs to.
     */
    Node(final Document document) {
        this.document = document;
    }

    /**
     * @return the document the node belongs to.
     */
    public Document getDocument() {
        return this.document;
    }

    /**
     * @return the parent node, or null.
     */
    public CompositeNode getParentNode() {
        return this.parent;
    }

    /**
     * Removes the node from its parent; does nothing if it has none.
     */
    public void remove() {
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    /**
     * Deep copy of the node (with its children) that belongs to the given document.
     *
     * @param target the document of the copy.
     * @return the copy, not appended.
     */
    abstract Node copyTo(Document target);
}
