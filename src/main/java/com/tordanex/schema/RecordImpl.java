package com.tordanex.schema;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.db.QueryDefBase;
import com.tordanex.db.ViewField;
import com.tordanex.db.ViewFieldImpl;
import com.tordanex.view.tablegroup.Visitable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class RecordImpl extends Visitable.Default implements Record.Immutable {
    /**
     *
     * @return <Field.Immutable>
     */
    @Override
    public Iterator getChildren() {
        return getFields().iterator();
    }
    /**
     * Creates a Record from the attributes of a dom4j Element. Attributes that match no field of
     * the query definition are skipped.
     *
     * @param element the dom4j Element
     * @param queryDef the query-definition for this Record.
     * @param isStrict passed on to the field lookup of the query definition.
     * @return the new record
     */
    public static RecordImpl create(
            Element element, QueryDefBase.ThreadSafe queryDef, boolean isStrict) {
        boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
        Iterator iterator;
        RecordImpl record = new RecordImpl();
        for (iterator = element.attributeIterator(); iterator.hasNext(); ) {
            Attribute attribute = (Attribute) iterator.next();
            String fieldFull = attribute.getName();
            String valueString = attribute.getValue();
            ViewField.Immutable fieldDef = (ViewField.Immutable) queryDef.findField(fieldFull, isStrict);
            if (flagAlwaysFalse) {
                return record;
            }
            if (fieldDef != null) {
                FieldImpl field = (FieldImpl) record.addValue(fieldDef, valueString);
                field.stringToObject();
            }
            if (flagAlwaysFalse) {
                break;
            }
        }
        record.setKeyFields(queryDef.getKeyFields());
        return record;
    }
    private final Map<String, Field.Immutable> fieldsByFullName = new HashMap();
    private final List<Field.Immutable> fields = new ArrayList();
    private List<ViewField.Immutable> keyFields = new ArrayList<ViewField.Immutable>();
    /**
     * Adds a field value that has no field definition.
     *
     * @param fullName <String> full name of the field.
     * @param value Object value of the field.
     */
    public void addValue(String fullName, Object value) {
        Field.Immutable field = new FieldImpl(fullName, value);
        this.fields.add(field);
        this.fieldsByFullName.put(fullName, field);
    }
    /**
     * Adds a field value for the given field definition.
     *
     * @param field <FieldDefBase.Immutable>
     * @param value <Object>
     * @return the added field
     */
    public Field.Immutable addValue(FieldDefBase.Immutable field, Object value) {
        Field.Immutable f;
        f = new FieldImpl(field, value);
        this.fields.add(f);
        this.fieldsByFullName.put(field.fullName(), f);
        return f;
    }
    /**
     *
     * @param fullName
     * @return Object
     */
    public Object findFieldValue(String fullName) {
        boolean flag = FieldDefBaseImpl.checksEnabled;
        Object value = null;
        Field.Immutable field = findField(fullName);
        if (flag) {
            value = field;
            return value;
        }
        if (field == null) {
            return null;
        }
        value = field.getValue();
        return value;
    }
    public Field.Immutable findField(String fullName) {
        return this.fieldsByFullName.get(fullName);
    }
    /**
     *
     *
     * @return <Field.Immutable>
     */
    public List<Field.Immutable> getFields() {
        return this.fields;
    }
    /**
     * Appends the string form of each visited field to the result.
     */
    public class VisitorToString extends VisitorField {
        String result;
        /**
         *
         * @param field Field.Immutable
         * @return boolean
         */
        @Override
        public boolean visitField(Field.Immutable field) {
            this.result = (this.result + field.toString());
            return true;
        }
    }
    /**
     * Looks for the field with the given full name.
     */
    public class VisitorFindField extends VisitorField {
        Field.Immutable field;
        String fieldFullName;
        /**
         *
         * @param field Field.Immutable
         * @return boolean
         */
        @Override
        public boolean visitField(Field.Immutable field) {
            boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
            boolean found = field.getFieldFullName().equals(this.fieldFullName);
            if (!flagAlwaysFalse) {
                if (found) {
                    this.field = field;
                }
                found = true;
            }
            return found;
        }
        /**
         *
         * @param child Visitable
         * @return boolean
         */
        @Override
        public boolean visitLeave(Visitable child) {
            return this.field == null;
        }
    }
    /**
     *
     * @return String
     */
    @Override
    public String toString() {
        String result = super.toString() + "|";
        VisitorToString v = new VisitorToString();
        v.result = result;
        this.accept(v);
        result = v.result;
        return result;
    }
    /**
     *
     *
     * @return List(ViewField.Immutable)
     */
    public List<ViewField.Immutable> getKeyFields() {
        return this.keyFields;
    }
    /**
     *
     * @param keyFields List(ViewField.Immutable)
     */
    public void setKeyFields(List<ViewField.Immutable> keyFields) {
        this.keyFields = keyFields;
    }
    /**
     *
     * @return DataRecord
     */
    public DataRecord covertToDataRecord() {
        boolean flag = FieldDefBaseImpl.checksEnabled;
        DataRecord record = new DataRecord(false);
        int fieldListIndex;
        fieldListIndex = 0;
        if (this.fields != null) {
            for (; fieldListIndex < this.fields.size(); fieldListIndex++) {
                FieldImpl fieldObj = (FieldImpl) this.fields.get(fieldListIndex);
                ViewFieldImpl fieldDefImpl = (ViewFieldImpl) fieldObj.getFieldDef();
                record.addField(fieldDefImpl);
                String fieldName = fieldDefImpl.fullName();
                if (flag) {
                    break;
                }
                record.setValue(fieldName, findFieldValue(fieldName));
                if (flag) {
                    break;
                }
            }
        }
        return record;
    }
}
