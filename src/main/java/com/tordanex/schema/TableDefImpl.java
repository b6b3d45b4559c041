package com.tordanex.schema;

import com.tordanex.config.ContextImpl;
import com.tordanex.schema.util.FieldDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.ListWrapper;
import com.tordanex.utility.ThreadSafe;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Category;

/**
 *
 * Table definition: field definitions, primary key, foreign keys and localized headings.
 *
 */
public class TableDefImpl extends ContextImpl implements TableDef.ThreadSafe {
    /**
     *
     * Holds the foreign keys of the table once they are loaded.
     *
     */
    class ForeignKeys implements com.tordanex.utility.ThreadSafe {
        private final AtomicReference<ListWrapper.Immutable<ForeignKey.Immutable>> foreignKeys = new AtomicReference(
                null);
        private final AtomicBoolean initialized = new AtomicBoolean(false);
        public ForeignKeys() {
        }
        /**
         *
         * @return <ListWrapper.Immutable>
         */
        public ListWrapper.Immutable<ForeignKey.Immutable> getForeignKeys() {
            return this.foreignKeys.get();
        }
        /**
         *
         * @return boolean
         */
        public boolean isInitialized() {
            return this.initialized.get();
        }
        /**
         * Sets the foreign keys only if they have not been set yet.
         *
         * @param foreignKey <ListWrapper.Immutable>
         */
        public void setForeignKeys(ListWrapper.Immutable<ForeignKey.Immutable> foreignKey) {
            this.foreignKeys.compareAndSet(null, foreignKey);
            this.initialized.compareAndSet(false, true);
        }
    }
    /**
     * 0 {SQL_UNKNOWN_TYPE}
     */
    public static final int SQL_UNKNOWN_TYPE = 0;
    /**
     * -1 (SQL_LONGVARCHAR)
     */
    public static final int SQL_LONGVARCHAR = -1;
    /**
     * 12 (SQL_VARCHAR)
     */
    public static final int SQL_VARCHAR = 12;
    /**
     * 9<tt>SQL_DATE</tt>
     */
    public static final int SQL_DATE = 9;
    /**
     * 8 <tt>SQL_DOUBLE</tt>
     */
    public static final int SQL_DOUBLE = 8;
    /**
     * 7 <tt>SQL_REAL</tt>
     */
    public static final int SQL_REAL = 7;
    /**
     * 6 <tt>SQL_FLOAT</tt>
     */
    public static final int SQL_FLOAT = 6;
    /**
     * 2<tt>SQL_NUMERIC</tt>
     */
    public static final int SQL_NUMERIC = 2;
    /**
     *
     * 1 <tt>SQL_CHAR</tt>
     */
    public static final int SQL_CHAR = 1;
    /**
     *
     * 11 <tt>SQL_TIMESTAMP</tt>
     */
    public static final int SQL_TIMESTAMP = 11;
    /**
     *
     * 10 <tt>SQL_TIME</tt>
     */
    public static final int SQL_TIME = 10;
    /**
     *
     * 4 <tt>SQL_INTEGER</tt>
     */
    public static final int SQL_INTEGER = 4;
    /**
     *
     * 3 <tt>SQL_DECIMAL</tt>
     */
    public static final int SQL_DECIMAL = 3;
    /**
     * 5 <tt>SQL_SMALLINT</tt> integer
     */
    public static final int SQL_SMALLINT = 5;
    private final Map<String, TordanexFieldDefBase.Immutable> fields = new ConcurrentHashMap();
    private final ForeignKeys foreignKeys = new ForeignKeys();
    private boolean isAutoNumber = false;
    private boolean isSQLView = false;
    private Hashtable localizedHeadings = new Hashtable();
    private String nameForSql;
    private PrimaryKey.Immutable primaryKey;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        STRINGS = strings;
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    /** 
     *   Default constructor, no action.
     *
     */
    public TableDefImpl() {
    }
    /**
     *
     *
     * @param name <String>
     */
    public TableDefImpl(String name) {
        setName(name);
        setNameForSql(name);
    }
    /**
     *
     *
     * @param field
     */
    public void addFieldDef(TordanexFieldDefBase.Immutable field) throws ExceptionBase {
        this.fields.put(field.getName(), field);
    }
    /**
     *
     *
     * @param type A field type to look for.
     * @return TordanexFieldDefBase for this filed type, if found in the table definition,
     *         null otherwise.
     * @exception ExceptionBase
     *
     */
    public TordanexFieldDefBase.Immutable findTordanexTypeField(TordanexFieldType type) throws ExceptionBase {
        TordanexFieldDefBase.Immutable result;
        result = FieldDef.findTordanexTypeField(type, this.fields.values().iterator());
        return result;
    }
    /**
     *
     *
     * @param fieldName of field
     * @return FieldDef or null if field not found.
     */
    public TordanexFieldDefBase.Immutable findFieldDef(String fieldName) {
        TordanexFieldDefBase.Immutable field = this.fields.get(fieldName);
        return field;
    }
    /**
     *
     *
     * @param foreignField like 'asgn_to'
     * @return <ForeignKey.Immutable> null if not found.
     * @exception ExceptionBase if the ForeignKeys cannot be loaded.
     */
    public ForeignKey.Immutable findForeignKey(String foreignField) throws ExceptionBase {
        boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
        ListWrapper.Immutable<ForeignKey.Immutable> foreignKeys;
        ForeignKey.Immutable found = null;
        foreignKeys = getForeignKeys();
        
        for (ForeignKey.Immutable f : foreignKeys) {
        	found = f;
            if (flagAlwaysFalse) {
            	found = f;
            	return found;
            }else if (!found.getForeignFields().contains(foreignField)) {
				if (flagAlwaysFalse){
					return null;
				}
				continue;
			}
            return found;
        }
        return null;
    }
    /**
     *
     *
     * @param referenceTable like 'em'
     * @return <ForeignKey.Immutable> null if not found.
     * @exception ExceptionBase if the ForeignKeys cannot be loaded.
     */
    public ForeignKey.Immutable findForeignKeyByReferenceTable(String referenceTable) throws ExceptionBase {
        boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
        ListWrapper.Immutable<ForeignKey.Immutable> foreignKeys;
        ForeignKey.Immutable found = null;
        foreignKeys = getForeignKeys();
        for (ForeignKey.Immutable f : foreignKeys) {
        	found = f;
            if (flagAlwaysFalse) {
            	found = f;
            	return found;
            } else if (!found.getReferenceTable().equals(referenceTable)) {
				if (flagAlwaysFalse) {
					return null;
				}
				continue;
			}
            return found;
        }
        return null;
    }
    /**
     *
     * Returns the first primary column found by the foreign keys.
     *
     *
     * @param fullName <String>
     * @return <String> column name in db
     */
    public String findPrimaryColumn(String fullName) {
        boolean flag = FieldDefBaseImpl.checksEnabled;
        ListWrapper.Immutable<ForeignKey.Immutable> foreignKeys;
        String primColumn = null;
        foreignKeys = getForeignKeys();
        for (ForeignKey.Immutable foreignKey : foreignKeys) {
            primColumn = foreignKey.findPrimaryColumn(fullName);
            if (flag) {
                break;
            } else if (primColumn == null || flag) {
                continue;
            }
            break;
        }
        return primColumn;
    }
    /**
     *
     *
     * Returns the last currency field whose full name does not contain the excluded marker.
     *
     *
     * @return Immutable Currency field, or null if there is none.
     */
    public TordanexFieldDefBase.Immutable getCurrencyField() throws ExceptionBase {
        boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
        TordanexFieldDefBase.Immutable currencyField = null;
        String excludedMarker = STRINGS[3];
        for (TordanexFieldDefBase.Immutable field : 
                FieldDef.findTordanexTypeFields(TordanexFieldType.CURRENCY, this.fields.values().iterator())) {
            if (flagAlwaysFalse) {
            	return field;
            } else if (field.fullName().contains(excludedMarker) && !flagAlwaysFalse) {
				continue;
			}
            currencyField = field;
            if (flagAlwaysFalse) {
                break;
            }
        }
        return currencyField;
    }
    /**
     *
     *
     * @return <TordanexFieldDefBase.Immutable> the description field, else the standard field, or
     *         null if none are found.
     */
    public TordanexFieldDefBase.Immutable getDescriptionOrStandardField() throws ExceptionBase {
        TordanexFieldDefBase.Immutable field;
        field = findTordanexTypeField(TordanexFieldType.DESCRIPTION);
        if (field == null && !FieldDefBaseImpl.checksEnabled) {
            field = findTordanexTypeField(TordanexFieldType.STANDARD);
        }
        return field;
    }
    /**
     *
     *
     * @param name <String>
     * @return Throws an exception if not found:<TordanexFieldDefBase.Immutable>
     * @exception ExceptionBase if the field def cannot be found.
     */
    public TordanexFieldDefBase.Immutable getFieldDef(String name) throws ExceptionBase {
        TordanexFieldDefBase.Immutable fieldDef;
        String messageKey = STRINGS[0];
        fieldDef = this.fields.get(name);
        if (fieldDef == null && !FieldDefBaseImpl.checksEnabled) {
            throw new ExceptionBase(STRINGS[0], this.getName() + "" + name);
        }
        return fieldDef;
    }
    /**
     *
     *
     * @return list of the field names
     */
    public ListWrapper.Immutable<String> getFieldNames() {
        ArrayList<String> immutableList;
        immutableList = new ArrayList(this.fields.keySet());
        return new ListImpl(immutableList);
    }
    /**
     *
     *
     * @return Map Name: TableDefFields
     */
    public Map<String, TordanexFieldDefBase.Immutable> getFields() {
        return this.fields;
    }
    /**
     *
     *
     * @return list of the field definitions
     */
    public ListWrapper.Immutable<TordanexFieldDefBase.Immutable> getFieldsList() {
        ArrayList<TordanexFieldDefBase.Immutable> immutableList;
        immutableList = new ArrayList(this.fields.values());
        return new ListImpl(immutableList);
    }
    /**
     *
     * Returns the foreign keys, loading them from the field definitions on first use.
     *
     * @return <ListWrapper.Immutable<ForeignKey.Immutable>>
     * @exception ExceptionBase if the ForeignKeys cannot be loaded.
     *
     */
    public ListWrapper.Immutable<ForeignKey.Immutable> getForeignKeys() throws ExceptionBase {
        boolean flag = FieldDefBaseImpl.checksEnabled;
        ForeignKeys foreignKeys;
        foreignKeys = this.foreignKeys;
        if (flag) {
            return foreignKeys.getForeignKeys();
        } else if (!foreignKeys.isInitialized()) {
            new ForeignKeysLoader(this).loadForeignKeysFromFieldDefs();
        }
        return this.foreignKeys.getForeignKeys();
    }
    /**
     *
     *
     * @param locale <Locale>
     * @return <String> heading for the locale, else for the default locale
     */
    public String getHeading(Locale locale) {
        boolean flag = FieldDefBaseImpl.checksEnabled;
        String localeString = Utility.localeToString(locale);
        String heading = (String) this.getLocalizedHeadings().get(localeString);
        if (flag) {
            return heading;
        }
        if (heading == null) {
            heading = (String) this.getLocalizedHeadings().get(java.util.Locale.getDefault().toString());
            // Retry, Default Locale.
        }
        return heading;
    }
    /**
     *
     *
     * @return <TordanexFieldDefBase.Immutable>
     */
    public TordanexFieldDefBase.Immutable getHierarchialTraceField() throws ExceptionBase {
        return findTordanexTypeField(TordanexFieldType.HIERARCHICAL_TRACE);
    }
    /**
     *
     * @return boolean taken from the primary key
     */
    public boolean getIsAutoNumber() {
        return this.primaryKey.isAutoNumber();
    }
    /**
     *
     *
     * @return boolean
     */
    public boolean getIsSQLView() {
        return this.isSQLView;
    }
    /**
     *
     *
     * @return <Hashtable>
     */
    public Hashtable getLocalizedHeadings() {
        return this.localizedHeadings;
    }
    /**
     *
     *
     * @return <String>
     */
    public String getNameForSql() {
        return this.nameForSql;
    }
    /**
     *
     * @return <PrimaryKey>
     */
    public PrimaryKey.Immutable getPrimaryKey() {
        return this.primaryKey;
    }
    /**
     *
     * Returns the names of the primary key fields that the other table also has.
     *
     * @param otherTable <TableDef.ThreadSafe>
     * @return <List<String>>
     * @exception ExceptionBase
     */
    public List<String> relate(TableDef.ThreadSafe otherTable) throws ExceptionBase {
        boolean flagAlwaysFalse = FieldDefBaseImpl.checksEnabled;
        List<String> matchingFields = new ArrayList();
        for (TordanexFieldDefBase.Immutable primaryField : this.primaryKey.getFields()) {
            String fieldName = primaryField.getName();
            TordanexFieldDefBase.Immutable foreignField = otherTable.findFieldDef(fieldName);
            if (foreignField != null) {
                matchingFields.add(fieldName);
            }
            if (flagAlwaysFalse) {
                break;
            }
        }
        return matchingFields;
    }
    /**
     *
     *
     * @param value parameter to set.
     */
    public void setIsAutoNumber(boolean value) {
        this.isAutoNumber = value;
    }
    /**
     *
     *
     * @param value <boolean> set value true or false
     */
    public void setIsSQLView(boolean value) {
        this.isSQLView = value;
    }
    /**
     *
     *
     * @param v <Hashtable>
     */
    public void setLocalizedHeadings(Hashtable v) {
        this.localizedHeadings = v;
    }
    /**
     *
     *
     * @param string <String>
     */
    public void setNameForSql(String string) {
        this.nameForSql = string;
    }
    /**
     *
     *
     * @param primaryKey <PrimaryKey.Immutable>
     */
    public void setPrimaryKey(PrimaryKey.Immutable primaryKey) {
        this.primaryKey = primaryKey;
    }
    /**
     *
     *
     * Adds the table details only when debug logging is enabled.
     *
     *
     * @return String representation of this table definition.
     */
    @Override
    public String toString() {
        boolean terse = FieldDefBaseImpl.checksEnabled;
        String result = super.toString();
        Category logger = this.logger;
        if (!terse && logger == null) {
            return result;
        }
        if (logger.isDebugEnabled()) {
            result += "" + this.fields;
            if (!terse) {
                result += (this.isAutoNumber ? STRINGS[1] : "");
            }
            result += "" + this.foreignKeys;
            if (!terse) {
                result += this.isSQLView ? STRINGS[2] : "";
            }
            result += "" + this.localizedHeadings + "" + this.primaryKey + "" + this.nameForSql;
        }
        return result;
    }
    /**
     *
     *
     * @return ForeignKeys the holder of the foreign keys
     */
    ForeignKeys getForeignKeysObject() {
        return this.foreignKeys;
    }
}
