/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that holds child nodes, in order.
 */
public abstract class CompositeNode extends Node {

    /** The children, in document order. */
    final List<Node> children = new ArrayList<Node>();

    /**
     * @param document the document the node belongs to.
     */
    CompositeNode(final Document document) {
        super(document);
    }

    /**
     * Appends a node as the last child; a node that has a parent is first removed from it.
     *
     * @param newChild the node to append.
     * @return the appended node.
     */
    public Node appendChild(final Node newChild) {
        if (newChild.parent != null) {
            newChild.parent.removeChild(newChild);
        }
        this.children.add(newChild);
        newChild.parent = this;
        return newChild;
    }

    /**
     * Removes a child node.
     *
     * @param oldChild the child to remove.
     * @return the removed node.
     */
    public Node removeChild(final Node oldChild) {
        if (this.children.remove(oldChild)) {
            oldChild.parent = null;
        }
        return oldChild;
    }

    /**
     * @return the child nodes (a live view).
     */
    public NodeCollection getChildNodes() {
        return new NodeCollection(this.children);
    }

    /**
     * @return the first child, or null.
     */
    public Node getFirstChild() {
        return this.children.isEmpty() ? null : this.children.get(0);
    }

    /**
     * @return the last child, or null.
     */
    public Node getLastChild() {
        return this.children.isEmpty() ? null : this.children.get(this.children.size() - 1);
    }

    /**
     * Appends deep copies of the children of this node to another node.
     *
     * @param copy the node that receives the copies.
     * @param target the document of the copies.
     */
    void copyChildrenTo(final CompositeNode copy, final Document target) {
        for (final Node child : this.children) {
            copy.appendChild(child.copyTo(target));
        }
    }
}
