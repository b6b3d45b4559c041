package com.tordanex.view.tablegroup;

import java.util.Iterator;

/**
 * 
 * Interface definition for a visitable element. It has methods to accept and coordinate
 * iteration with a Visitor.
 * 
 */
public interface Visitable {
    boolean accept(Visitor visitor);

    /**
     * 
     * Default implementation for a Visitable whose accept() has only a visitor as argument.
     *
     * 
     */
    public class Default implements Visitable {
        public Iterator getChildren() {
            return null;
        }

        public boolean accept(final Visitor visitor) {
            boolean exit = false;
            boolean b = visitor.visitEnter(this);
            if (b) {
                // Call visitor's standard 'visit' entry point; its result is not used.
                visitor.visit(this);
                // if visitChildren() returns false, skip the children
                b = visitor.visitChildren();
                if (b) {
                    // stop iterating as soon as a child returns false
                    for (final Iterator i = getChildren(); (i != null) && i.hasNext() && !exit;) {
                        final Visitable element = (Visitable) i.next();
                        if (!element.accept(visitor)) {
                            exit = true;
                        }
                    }
                }
            }
            b = visitor.visitLeave(this);
            return b;
        }
    }

}
