/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.util.List;

/**
 * The child nodes of a composite node (a live view of them).
 */
public class NodeCollection {

    /** The nodes. */
    private final List<Node> nodes;

    /**
     * @param nodes the nodes viewed.
     */
    NodeCollection(final List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * @return the nodes as an array.
     */
    public Node[] toArray() {
        return this.nodes.toArray(new Node[this.nodes.size()]);
    }
}
