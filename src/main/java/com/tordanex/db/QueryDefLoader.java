package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Builds query definitions (QueryDefJoinImpl or QueryDefImpl) 
 * from XML and java objects.
 * 
 */
public class QueryDefLoader {

    // ****************************************************************
    // Names used to read the view elements
    // ****************************************************************

    private static final String tempPkAttribute;

    private static final String aliasAttribute;

    private static final String distinctAttribute;

    private static final String nameAttribute;

    private static final String showWarningAttribute;

    private static final String tableGroup;

    private static final String field;

    private static final String tableNameAttribute;

    private static final String tableBase;

    private static final String reviewKeyMessage;

    /**
     * 
     * Creates the query definition for the select-fields of a view element.
     * 
     * @param context The context
     * @param database The database
     * @param element The view element
     * @param isSummary The summary flag passed to the view fields
     * @return QueryDef.ThreadSafe
     */
    public static QueryDef.ThreadSafe getInstance(ContextCacheable.Immutable context, Database.Immutable database,
            Element element, boolean isSummary) {

        boolean isMultiTable = false;

        String tableName = element.getParent().valueOf(tableGroup);

        boolean distinct = StringUtil.toBoolean(element.getParent().valueOf(distinctAttribute));

        // --------------------------------
        // select-fields
        // --------------------------------
        List<ViewField.Immutable> vector = new Vector<ViewField.Immutable>();

        List<ViewField.Immutable> keys = new ArrayList<ViewField.Immutable>();

        // iterate through the select-fields

        for (Iterator<?> iter = element.selectNodes(field).iterator(); iter.hasNext();) {
            Element selectField = (Element) iter.next();

            String fieldName = selectField.attributeValue(nameAttribute);
            String fieldTableName = selectField.attributeValue(tableNameAttribute);
            boolean showWarOnEmpty = StringUtil.toBoolean(selectField.attributeValue(showWarningAttribute));

            boolean isTempPk = StringUtil.toBoolean(selectField.attributeValue(tempPkAttribute));

            String alias = selectField.attributeValue(aliasAttribute);

            if (!fieldTableName.equals(tableName)) {
                isMultiTable = true;
            }

            // get the field definition
            TordanexFieldDefBase.Immutable fieldDef = context.findProject().loadTableDef(fieldTableName).getFieldDef(
                    fieldName);

            // create view field
            ViewField.Immutable viewField = ViewFieldLoader.getInstance(fieldDef, context, isSummary, showWarOnEmpty,
                    fieldTableName.equals(tableName), alias, isTempPk);

            // add a key field for the selected field
            if (!fieldTableName.equals(tableBase)) {
                ViewField.Immutable key = ViewFieldLoader.getInstance(fieldDef, context, false, false, true, null,
                        false);

                keys.add(key);
            }

            // save the select-field element into the view field
            ViewFieldLoader.save(viewField, selectField, fieldTableName.equals(tableName) ? fieldTableName : null);

            if (viewField.isReview()) {
                vector.add(viewField);
            }

            // a primary key field must be a review field
            if (!viewField.isReview() && viewField.isPrimaryKey()) {
                ExceptionBase exception = new ExceptionBase();
                exception.setPattern(reviewKeyMessage);
                exception.setTranslatable(true);
                exception.setArgs(new Object[] { fieldName, fieldTableName });
                throw exception;
            }
        }

        // add all primary and foreign keys of the main table
        Map<String, TordanexFieldDefBase.Immutable> map = database.findProject().loadTableDef(tableName).getFields();
        for (Iterator<TordanexFieldDefBase.Immutable> iter = map.values().iterator(); iter.hasNext();) {
            TordanexFieldDefBase.Immutable fieldDef = iter.next();
            if (fieldDef.isPrimaryKey() || fieldDef.isForeignKey()) {
                ViewField.Immutable viewField = ViewFieldLoader.getInstance(fieldDef, context, false, false, true, null,
                        false);
                keys.add(viewField);
            }
        }

        QueryDefImplBase queryDef = null;

        // If this is multi-table view create QueryDefJoinImpl
        // otherwise create QueryDefImpl

        if (isMultiTable) {
            queryDef = new QueryDefJoinImpl();
        } else {
            queryDef = new QueryDefImpl();
        }

        queryDef.setDatabase(database);
        queryDef.setTableName(tableName);
        queryDef.setDistinct(distinct);
        queryDef.getViewFields().addAll(vector);
        queryDef.getKeyFields().addAll(keys);

        return (QueryDef.ThreadSafe) queryDef;
    }

    public static QueryDef.ThreadSafe getInstanceFromRecord(ContextCacheable.Immutable context,
            Database.Immutable database, Element recordElement, boolean isSummary) {

        String tableName = null;
        boolean distinct = false;

        // ---------------------
        // create view fields
        // ---------------------
        Vector<ViewField.Immutable> vector = new Vector<ViewField.Immutable>();

        // iterate through the attributes of the record
        for (Iterator<?> iter = recordElement.attributeIterator(); iter.hasNext();) {
            Attribute att = (Attribute) iter.next();

            String fullFieldName = att.getName();

            // load and add view field to the vector
            tableName = loadViewField(fullFieldName, tableName, database, context, isSummary, vector);
        }

        QueryDefImplBase queryDef = new QueryDefImpl();
        queryDef.setDatabase(database);
        queryDef.setTableName(tableName);
        queryDef.setDistinct(distinct);
        queryDef.getViewFields().addAll(vector);

        return (QueryDef.ThreadSafe) queryDef;
    }

    public static QueryDef.ThreadSafe getInstanceFromFields(ContextCacheable.Immutable context,
            Database.Immutable database, Iterator<?> iterator, String tableName, boolean isSummary) {

        boolean distinct = false;

        // create view fields
        Vector<ViewField.Immutable> vector = new Vector<ViewField.Immutable>();

        // iterate through the given field names
        for (Iterator<?> iter = iterator; iter.hasNext();) {

            // get the field name
            String fieldName = (String) iter.next();

            // get the full field name
            String fullFieldName = tableName + "" + fieldName;

            // load and add view field to the vector
            loadViewField(fullFieldName, tableName, database, context, isSummary, vector);
        }

        QueryDefImplBase queryDef = new QueryDefImpl();
        queryDef.setDatabase(database);
        queryDef.setTableName(tableName);
        queryDef.setDistinct(distinct);
        queryDef.getViewFields().addAll(vector);

        return (QueryDef.ThreadSafe) queryDef;
    }

    /**
     * 
     * Loads the view field for a full field name and adds it to the vector if it is a review field.
     * 
     * @param fullFieldName - field name from the record element
     * @param tableName - table name, or null to take the table of the first field
     * @param database The database
     * @param context The context
     * @param isSummary The summary flag passed to the view field
     * @param vector The view fields from the given element
     * @return Updated tableName [String]
     */
    public static String loadViewField(final String fullFieldName, final String tableName,
            final Database.Immutable database, final ContextCacheable.Immutable context, final boolean isSummary,
            final Vector<ViewField.Immutable> vector) {
        String retval = tableName;

        // get the table name
        String fieldTableName = Utility.tableNameFromFullName(fullFieldName);

        // if it is own table or first time through set it to
        if (retval == null) {
            retval = fieldTableName;
        } else if (!retval.equals(fieldTableName)) {
            return retval;
        }

        // get the field name
        String fieldName = Utility.fieldNameFromFullName(fullFieldName);

        // get the field definition
        TordanexFieldDefBase.Immutable fieldDef = database.findProject().loadTableDef(fieldTableName).getFieldDef(
                fieldName);

        // create view field
        ViewField.Immutable viewField = ViewFieldLoader.getInstance(fieldDef, context, isSummary, false, true, null,
                false);

        if (viewField.isReview()) {
            vector.add(viewField);
        }

        return retval;
    }

    // XORs each character with a key that repeats every five characters
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // static initializer
    static {
        tempPkAttribute = decode("");
        aliasAttribute = decode("");
        distinctAttribute = decode("");
        nameAttribute = decode("");
        showWarningAttribute = decode("");
        tableGroup = decode("");
        field = decode("");
        tableNameAttribute = decode("");
        tableBase = decode("");
        reviewKeyMessage = decode("");
    }

}
