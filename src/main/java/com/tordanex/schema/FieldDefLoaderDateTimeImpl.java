package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.Map;

/**
 * Loader of field definitions that contain date-time information.
 * 
 * 
 */
class FieldDefLoaderDateTimeImpl extends FieldDefLoaderBaseImpl {
    
    /**
     * Row value that marks the default value as current, and the field name suffix under which it
     * is looked up.
     */
    private static final String[] lookupKeys = {"", ""};
    
    /**
     * Default constructor.
     * 
     */
    public FieldDefLoaderDateTimeImpl() {
        super();
    }
    
    /**
     * Create Field object.
     * 
     * @param fieldName field name.
     * @return Field definition object.
     */
    @Override
    public TordanexFieldDefBaseImpl createObject(final String fieldName) {
        return new FieldDateTimeImpl(fieldName);
    }
    
    /**
     * Initialize the field definition information.
     * 
     * @param fieldDef field definition
     * @param fieldName field name
     * @param resultRow row result
     * @param localizedTableHashtable the hash of table names to localized table name
     * @param localizedFieldHashtable the hash of table and field names to localized field names
     * @throws ExceptionBase if the data cannot be loaded from the table
     */
    @Override
    public void load(final TordanexFieldDefBaseImpl fieldDef, final String fieldName,
            final Record.Immutable resultRow, final Map localizedTableHashtable,
            final Map localizedFieldHashtable) throws ExceptionBase {
        
        super.load(fieldDef, fieldName, resultRow, localizedTableHashtable, localizedFieldHashtable);
        
        final FieldDateTimeImpl fieldDateTimeDef = (FieldDateTimeImpl) fieldDef;
        
        // set default information
        if (fieldDef.getSqlType() == 9) {
            fieldDateTimeDef.setDate(true);
            fieldDef.setSize(8);
            
        } else {
            fieldDef.setSize(10);
        }
        fieldDef.setDisplaySizeNoHeading(fieldDef.getSize());
        
        if (StringUtil.notNull((String) resultRow.findFieldValue(fieldName + "" + lookupKeys[1]))
            .equals(lookupKeys[0])) {
            fieldDateTimeDef.setDefaultValueCurrent(true);
        }
    }
}
