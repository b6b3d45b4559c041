/*
 * Builds string field definitions: after the base loader fills the shared properties, load forces
 * the size to at least 1 and copies it to the display size.
 */
package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;

import java.util.Map;

class FieldDefLoaderStringImpl extends FieldDefLoaderBaseImpl {
    public FieldDefLoaderStringImpl() {
    }

    @Override
    public TordanexFieldDefBaseImpl createObject(final String name) {
        return new FieldStringImpl(name);
    }

    @Override
    public void load(final TordanexFieldDefBaseImpl abFieldDef, final String table_name,
            final Record.Immutable rec, final Map loaderCache, final Map loadOptions)
            throws ExceptionBase {
        super.load(abFieldDef, table_name, rec, loaderCache, loadOptions);

        // A size of zero or less becomes 1, so size 0 gives size 1 and display size 1.
        final int nSize = (abFieldDef.getSize() > 0) ? abFieldDef.getSize() : 1;
        abFieldDef.setSize(nSize);
        abFieldDef.setDisplaySizeNoHeading(nSize);
    }
}
