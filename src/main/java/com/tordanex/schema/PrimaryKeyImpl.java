package com.tordanex.schema;

import com.tordanex.utility.ListWrapper;

public class PrimaryKeyImpl implements PrimaryKey.Immutable {
    
    /** Appended by toString for auto-number keys; stored XOR-encoded. */
    private static final String autoNumberMarker = decode("");
    
    /**
     * Decodes an XOR-encoded string.
     *
     * @param encoded the encoded text.
     * @return the decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructor.
     *
     * @param fields1 key fields.
     * @param isAutoNumber1 whether the key is auto-numbered.
     */
    public PrimaryKeyImpl(
            final ListWrapper.Immutable<TordanexFieldDefBase.Immutable> fields1,
            final boolean isAutoNumber1) {
        
        super();
        this.fields = fields1;
        this.isAutoNumber = isAutoNumber1;

    }
    
    /**
     * Is auto-increment type.
     *
     * @return the autoNumberKey.
     */
    @Override
    public boolean isAutoNumber() {
        return this.isAutoNumber;
    }
    
    /** Keys count. */
    @Override
    public int getCount() {
        return this.fields.size();
    }
    
    /** Fields. */
    @Override
    public ListWrapper.Immutable<TordanexFieldDefBase.Immutable> getFields() {
        return this.fields;
    }
    
    /**
     * Examine if this primary key has a field with the specified fieldName.
     *
     * @param fieldName name of field to search.
     * @param excludeInSearch true to skip the last field in the list.
     * @return whether the table def has a field with the specified name and if the field is the
     *         last field of the primary key.
     */
    @Override
    public boolean containsField(final String fieldName, final boolean excludeInSearch) {
        boolean result = false;
        ListWrapper.Immutable<TordanexFieldDefBase.Immutable> source = null;
        if (excludeInSearch) {
            source = fieldsExceptLast();
        } else {
            source = this.fields;
        }
        
        for (final TordanexFieldDefBase.Immutable field : source) {
            if (field.getName().equals(fieldName)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Getter for lastField.
     *
     * @return the lastField.
     */
    @Override
    public TordanexFieldDefBase.Immutable getLastField() {
        return this.fields.get(this.fields.size() - 1);
    }
    
    /*
     * Retrieves the fields of this primary key except the last one.
     */
    private ListWrapper.Immutable<TordanexFieldDefBase.Immutable> fieldsExceptLast() {
        return this.fields.subList(0, this.fields.size() - 1);
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        String result = super.toString();
        
        result += "" + this.fields;
        
        result += this.isAutoNumber ? autoNumberMarker : "";
        
        return result;
    }
    
    /** Key fields. */
    private final ListWrapper.Immutable<TordanexFieldDefBase.Immutable> fields;
    
    /** Does this primary key field consist of autonumber field only? */
    private final boolean isAutoNumber;
    
}
