package com.tordanex.schema;

/**
 * Loader of document field definitions.
 * 
 * 
 */
class FieldDefLoaderDocumentImpl extends FieldDefLoaderBaseImpl {
    
    /**
     * Default constructor.
     * 
     */
    public FieldDefLoaderDocumentImpl() {
        super();
    }
    
    /**
     * Create document field definition object.
     * 
     * @param fieldName fieldName
     * @return Field definition object.
     */
    @Override
    public TordanexFieldDefBaseImpl createObject(final String fieldName) {
        return new FieldDocumentImpl(fieldName);
    }
}
