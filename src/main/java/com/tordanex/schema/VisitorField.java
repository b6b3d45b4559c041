package com.tordanex.schema;

import com.tordanex.view.tablegroup.Visitable;
import com.tordanex.view.tablegroup.Visitor;

/**
 * Visitor for the fields of a record. {@link #visit(Visitable)} hands each visited field to
 * {@link #visitField(Field.Immutable)}; other elements (the record itself) are passed over.
 */
public abstract class VisitorField extends Visitor.Default {

    /**
     * Dispatches a visited field to {@link #visitField(Field.Immutable)}.
     *
     * @param element visited element
     * @return result of visitField for a field, true for any other element
     */
    @Override
    public boolean visit(final Visitable element) {
        if (element instanceof Field.Immutable) {
            return visitField((Field.Immutable) element);
        }
        return true;
    }

    /**
     * Processes one field of the record.
     *
     * @param field visited field
     * @return true to continue with the next field
     */
    public abstract boolean visitField(Field.Immutable field);
}
