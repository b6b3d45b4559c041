package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.db.ViewField;
import com.tordanex.schema.Field;
import com.tordanex.schema.VisitorField;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import org.dom4j.Element;

/**
 * 
 * <p>
 *  Visitor for a Field. Populates an Element with record data.
 * </p>
 *
 */
class VisitorFieldToRecordElement extends VisitorField implements com.tordanex.utility.ThreadLocal {
	/**
	 * Target element that receives one attribute per visited field; it must be set before any
	 * field is visited.
	 */
	Element elementRecord;
    
    /**
     * Source record whose attributes are copied. It is required in legacy mode. Otherwise, when it
     * is null, the field's own value is formatted instead.
     */
    Element elementRecordFrom;
    
    /**
     * These flags choose full or short field names independently: one for the lookup key in the
     * source record, one for the output attribute name.
     */
    boolean fieldFullNameIn = true, fieldFullNameOut = true;

	@Override
	public boolean visitField(final Field.Immutable field) {
        String fieldId = field.getFieldFullName();
        if(! fieldFullNameIn) {
            fieldId = Utility.fieldNameFromFullName(field.getFieldFullName());
        }
        // The field definition must be a ViewField, or this cast throws ClassCastException.
        final ViewField.Immutable viewField = (ViewField.Immutable)field.getFieldDef();
        String role = null;
        role = viewField.getRole();  // null means just have data value without role
        String fieldNameOut = role; // role null means use fieldFullName as attribute
        // Outside legacy mode a role replaces both the lookup key and the output name. Without a
        // role, the output name follows fieldFullNameOut and the key follows fieldFullNameIn.
        if( ! XmlGeneratorLoaderBase.legacyMode) {
            if(role == null) {
                fieldNameOut = fieldFullNameOut ? field.getFieldFullName() : Utility.fieldNameFromFullName(field.getFieldFullName());
            } else {
                fieldId = role;  //  use field role for id
                fieldNameOut = role; //  use field role for id
            }
        } else {
            // In legacy mode the role is always the lookup key, and through the initial assignment
            // it is also the output name.
            fieldId = role;  //  use field role for id
        }
		String fieldValue = null;
		if( XmlGeneratorLoaderBase.legacyMode) {
            fieldValue = StringUtil.notNull(elementRecordFrom.attributeValue(fieldId));            
		} else {
            if(elementRecordFrom == null) {
                fieldValue = viewField.formatFieldValue(field.getValue());                
            } else {
                fieldValue = StringUtil.notNull(elementRecordFrom.attributeValue(fieldId));
            }
		}
        elementRecord.addAttribute(fieldNameOut, fieldValue);
		return true;
	}
}
