package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;
import org.dom4j.Element;

/**
 * Loader of field definitions: creates the field definition object of a kind of field and fills
 * it from a row of the field list of the data dictionary. The subclasses load the number,
 * date-time, string and document fields. The loader also saves a field definition to XML and
 * creates virtual field definitions (fields of no table of the data dictionary).
 * <p>
 * Row values are read under the name <code>dictionary table + "" + column</code>, the full field
 * names of the rows.
 */
public class FieldDefLoaderBaseImpl {

    /**
     * Logger.
     */
    protected static final Category logger =
            Category.getInstance(FieldDefLoaderBaseImpl.class.getName());

    /**
     * Columns of the field list read by this loader: [0] SQL type, [1] size, [2] null allowed, [3]
     * position in the primary key, [4] default value, [5] reference table, [6] field type, [7]
     * formatting, [8] multi-line heading, [9] single-line heading, [10] edit group, [11] review
     * group, [12] validate data, [13] asset text index. Hidden: no constant of the tree names them.
     */
    private static final String[] columnNames =
            { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Attributes written by {@link #save}: [0] field name, [1] table name, [2] role, [3] heading,
     * [4] data type, [5] size, [6] decimals, [7] formatting. Hidden: no constant of the tree names
     * them.
     */
    private static final String[] attributeNames = { "", "", "", "", "", "", "", "" };

    /**
     * Line breaks that separate the lines of a multi-line heading.
     */
    private static final String HEADING_LINE_BREAKS = "\r\n";

    /**
     * Default constructor.
     */
    public FieldDefLoaderBaseImpl() {
    }

    /**
     * Returns the loader of the kind of the given field definition.
     *
     * @param fieldDef field definition
     * @return the loader that loads and saves field definitions of its kind
     */
    public static FieldDefLoaderBaseImpl getInstance(final TordanexFieldDefBase.Immutable fieldDef) {
        FieldDefLoaderBaseImpl loader;
        if (fieldDef instanceof FieldNumberImpl) {
            loader = new FieldDefLoaderNumberImpl();
        } else if (fieldDef instanceof FieldDateTimeImpl) {
            loader = new FieldDefLoaderDateTimeImpl();
        } else if (fieldDef instanceof FieldDocumentImpl) {
            loader = new FieldDefLoaderDocumentImpl();
        } else if (fieldDef instanceof FieldMultilineImpl) {
            loader = new FieldDefLoaderMultiline();
        } else if (fieldDef instanceof FieldHighlightPatternImpl) {
            loader = new FieldDefLoaderHighlightPattern();
        } else if (fieldDef instanceof FieldStringImpl) {
            loader = new FieldDefLoaderStringImpl();
        } else {
            loader = new FieldDefLoaderBaseImpl();
        }
        return loader;
    }

    /**
     * Returns the loader for a row of the field list: by field type (documents, highlight
     * patterns), then by SQL type (numbers, dates and times), then by formatting (multi-line and
     * memo text); strings otherwise.
     *
     * @param tableName name of the field list table
     * @param row row of the field list
     * @return the loader of the field of the row
     */
    static FieldDefLoaderBaseImpl getInstance(final String tableName, final Record.Immutable row) {
        final int sqlType = intValue(row, tableName, 0);
        final TordanexFieldType fieldType = TordanexFieldType.get(intValue(row, tableName, 6));
        final int formatting = intValue(row, tableName, 7);
        return getInstance(sqlType, fieldType, formatting);
    }

    /**
     * Returns the loader for the given SQL type, field type and formatting.
     *
     * @param sqlType SQL type
     * @param fieldType field type
     * @param formatting number of the formatting
     * @return the loader
     */
    private static FieldDefLoaderBaseImpl getInstance(final int sqlType,
            final TordanexFieldType fieldType, final int formatting) {
        FieldDefLoaderBaseImpl loader;
        if (fieldType == TordanexFieldType.DOCUMENT) {
            loader = new FieldDefLoaderDocumentImpl();
        } else if (fieldType == TordanexFieldType.HIGHLIGHT_PATTERN
                || fieldType == TordanexFieldType.HIGHLIGHT_PATTERN_ACAD
                || fieldType == TordanexFieldType.HIGHLIGHT_PATTERN_ACAD_EXT) {
            loader = new FieldDefLoaderHighlightPattern();
        } else {
            switch (sqlType) {
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    loader = new FieldDefLoaderNumberImpl();
                    break;
                case 9:
                case 10:
                case 11:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    loader = new FieldDefLoaderDateTimeImpl();
                    break;
                default:
                    if (formatting == Constants.kFldFormatMultiLine
                            || formatting == Constants.kFldFormatMemo) {
                        loader = new FieldDefLoaderMultiline();
                    } else {
                        loader = new FieldDefLoaderStringImpl();
                    }
                    break;
            }
        }
        return loader;
    }

    /**
     * Creates a virtual field definition: a field of no table of the data dictionary, typed by the
     * Java class of its values, with the SQL format and function of the database.
     *
     * @param dbServer database server of the field
     * @param javaClassName name of the Java class of the field values
     * @param fieldName field name
     * @param tableName table name, or null
     * @return the field definition
     */
    public static TordanexFieldDefBase.Immutable createVirtualField(
            final DbServer.Immutable dbServer, final String javaClassName, final String fieldName,
            final String tableName) {
        final int sqlType = FieldJavaTypeBaseImpl.toSqlType(javaClassName);
        final TordanexFieldDefBaseImpl fieldDef =
                getInstance(sqlType, TordanexFieldType.NONE, Formatting.AnyChar.getCode())
                    .createObject(fieldName);
        fieldDef.setTableName(tableName);
        fieldDef.setSqlType(sqlType);
        fieldDef.setJavaType(FieldJavaTypeBaseImpl.getInstance(sqlType, fieldDef));
        if (fieldDef instanceof FieldDateTimeImpl) {
            ((FieldDateTimeImpl) fieldDef).setDate(sqlType == 9);
        }
        prepareForDatabase(fieldDef, dbServer.getConfigJDBC());
        return fieldDef;
    }

    /**
     * Prepares the SQL format and functions of a field definition for the database and converts
     * its default value from the dictionary text to the field's Java type.
     *
     * @param fieldDef field definition
     * @param jdbcConfig JDBC configuration of the database
     */
    static void prepareForDatabase(final TordanexFieldDefBaseImpl fieldDef,
            final ConfigJdbc.Immutable jdbcConfig) {
        fieldDef.setSqlFormat(fieldDef.prepareSqlFormat(jdbcConfig));
        fieldDef.setSqlFunction(fieldDef.prepareSqlFunction(jdbcConfig));
        fieldDef.setSqlTimeStampFunctions(jdbcConfig);
        if (fieldDef.getDefaultValue() instanceof String) {
            fieldDef.setDefaultValue(fieldDef.convertDefaultValue((String) fieldDef
                .getDefaultValue()));
        }
    }

    /**
     * Create the field definition object.
     *
     * @param fieldName field name
     * @return field definition object
     */
    public TordanexFieldDefBaseImpl createObject(final String fieldName) {
        return new TordanexFieldDefBaseImpl(fieldName);
    }

    /**
     * Initialize the field definition from a row of the field list: SQL type (and Java type),
     * size, null allowed, primary key, auto-number or default value (as text), reference table,
     * field type, formatting, headings, edit and review groups, validation and asset text index.
     *
     * @param fieldDef field definition
     * @param tableName name of the field list table, the prefix of the row's field names
     * @param resultRow row of the field list
     * @param localizedTableHashtable the hash of table names to localized table names
     * @param localizedFieldHashtable the hash of field full names to localized field names
     * @throws ExceptionBase if the row cannot be read
     */
    public void load(final TordanexFieldDefBaseImpl fieldDef, final String tableName,
            final Record.Immutable resultRow, final Map localizedTableHashtable,
            final Map localizedFieldHashtable) throws ExceptionBase {
        fieldDef.setSqlType(intValue(resultRow, tableName, 0));
        fieldDef.setJavaType(FieldJavaTypeBaseImpl.getInstance(fieldDef.getSqlType(), fieldDef));
        fieldDef.setBlob(fieldDef.getSqlType() == Types.BLOB
                || fieldDef.getSqlType() == Types.LONGVARBINARY);
        fieldDef.setSize(intValue(resultRow, tableName, 1));
        fieldDef.setAllowNull(intValue(resultRow, tableName, 2) != 0);
        fieldDef.setPrimaryKeyIndex(intValue(resultRow, tableName, 3));

        // the default value is either the auto-number marker or a value, kept as text until the
        // SQL format of the field is known
        final String defaultValue = stringValue(resultRow, tableName, 4);
        if (StringUtil.notNullOrEmpty(defaultValue)) {
            if (defaultValue.equals(Constants.pszAutoIncrement)) {
                fieldDef.setAutoNumber(true);
            } else {
                fieldDef.setDefaultValue(defaultValue);
            }
        }

        final String referenceTable = stringValue(resultRow, tableName, 5);
        if (StringUtil.notNullOrEmpty(referenceTable)) {
            fieldDef.setForeignKey(true);
            fieldDef.setReferenceTable(referenceTable);
        }

        fieldDef.setTordanexFieldType(TordanexFieldType.get(intValue(resultRow, tableName, 6)));
        fieldDef.setFormat(intValue(resultRow, tableName, 7));

        // headings: the lines of the multi-line heading, under the default locale
        final Vector lines = toLines(stringValue(resultRow, tableName, 8));
        final Map multiLineHeadings = new HashMap();
        multiLineHeadings.put(Utility.localeToString(null), lines);
        fieldDef.setMultiLineHeadings(multiLineHeadings);
        int headingWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            headingWidth = Math.max(headingWidth, ((String) lines.elementAt(i)).length());
        }
        fieldDef.setDisplaySizeHeading(Math.max(headingWidth, fieldDef.getSize()));
        fieldDef.setSingleLineHeading(stringValue(resultRow, tableName, 9));

        fieldDef.setEditGroup(nullIfEmpty(stringValue(resultRow, tableName, 10)));
        fieldDef.setReviewGroup(nullIfEmpty(stringValue(resultRow, tableName, 11)));
        if (resultRow.findFieldValue(tableName + "" + columnNames[12]) != null) {
            fieldDef.setValidateData(intValue(resultRow, tableName, 12) != 0);
        }
        fieldDef.setAssetTextIndex(intValue(resultRow, tableName, 13));

        if (localizedFieldHashtable != null) {
            final Object localizedNames = localizedFieldHashtable.get(fieldDef.fullName());
            if (localizedNames instanceof Hashtable) {
                fieldDef.setTranslatableFieldNames((Hashtable) localizedNames);
            }
        }
    }

    /**
     * Save the field definition as attributes of the XML element: name, table, role, heading in
     * the locale, data type, size, decimals and formatting.
     *
     * @param fieldDef field definition
     * @param element element that receives the attributes
     * @param role role of the field in the view (the main table name), or null
     * @param locale locale of the heading
     * @throws ExceptionBase if the field definition cannot be saved
     */
    public void save(final TordanexFieldDefBase.Immutable fieldDef, final Element element,
            final String role, final Locale locale) throws ExceptionBase {
        element.addAttribute(attributeNames[0], fieldDef.getName());
        element.addAttribute(attributeNames[1], fieldDef.getTableName());
        if (role != null) {
            element.addAttribute(attributeNames[2], role);
        }
        element.addAttribute(attributeNames[3], fieldDef.multiLineHeadingsToString(locale));
        element.addAttribute(attributeNames[4], fieldDef.getJavaType().toDataType().toString());
        element.addAttribute(attributeNames[5], String.valueOf(fieldDef.getSize()));
        element.addAttribute(attributeNames[6], String.valueOf(fieldDef.getDecimals()));
        element.addAttribute(attributeNames[7], fieldDef.getFormatAsString());
    }

    /**
     * Reads a number of a row.
     *
     * @param row row of the field list
     * @param tableName name of the field list table
     * @param column index of the column in {@link #columnNames}
     * @return the number; 0 for no value
     */
    private static int intValue(final Record.Immutable row, final String tableName,
            final int column) {
        final Object value = row.findFieldValue(tableName + "" + columnNames[column]);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    /**
     * Reads a text of a row.
     *
     * @param row row of the field list
     * @param tableName name of the field list table
     * @param column index of the column in {@link #columnNames}
     * @return the trimmed text; empty for no value
     */
    private static String stringValue(final Record.Immutable row, final String tableName,
            final int column) {
        return StringUtil.notNull(row.findFieldValue(tableName + "" + columnNames[column])).trim();
    }

    /**
     * @param value a text
     * @return the text, or null if it is empty
     */
    private static String nullIfEmpty(final String value) {
        return value.length() == 0 ? null : value;
    }

    /**
     * Splits a multi-line heading into its lines.
     *
     * @param heading multi-line heading
     * @return the non-empty lines
     */
    private static Vector toLines(final String heading) {
        final Vector lines = new Vector();
        final StringTokenizer tokenizer = new StringTokenizer(heading, HEADING_LINE_BREAKS);
        while (tokenizer.hasMoreTokens()) {
            final String line = tokenizer.nextToken().trim();
            if (line.length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Loader of multi-line (memo) text fields.
     */
    static class FieldDefLoaderMultiline extends FieldDefLoaderStringImpl {
        /**
         * Create the multi-line field definition object.
         *
         * @param fieldName field name
         * @return field definition object
         */
        @Override
        public TordanexFieldDefBaseImpl createObject(final String fieldName) {
            return new FieldMultilineImpl(fieldName);
        }
    }

    /**
     * Loader of highlight pattern fields.
     */
    static class FieldDefLoaderHighlightPattern extends FieldDefLoaderBaseImpl {
        /**
         * Create the highlight pattern field definition object.
         *
         * @param fieldName field name
         * @return field definition object
         */
        @Override
        public TordanexFieldDefBaseImpl createObject(final String fieldName) {
            return new FieldHighlightPatternImpl(fieldName);
        }
    }
}
