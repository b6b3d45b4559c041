package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.Xml;
import com.tordanex.utility.XmlImpl;

import java.sql.Date;
import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.springframework.util.Assert;

/**
 * Saves and returns the metadata of an LDM field.
 */
class TordanexFieldDefBaseImpl extends FieldDefBaseImpl implements TordanexFieldDefBase.Immutable {

    private TordanexFieldType tordanexFieldType = TordanexFieldType.NONE;

    private NumericFormat numericFormat;

    /**
     * getNumericFormat.
     * 
     * @return NumericFormat
     */
    public NumericFormat getNumericFormat() {
        return this.numericFormat;
    }

    /**
     * setNumericFormat.
     * 
     * @param numericFormat NumericFormat
     */
    public void setNumericFormat(NumericFormat numericFormat) {
        this.numericFormat = numericFormat;
    }

    private Map multiLineHeadings = new HashMap();

    private String singleLineHeading;

    private String reviewGroup;

    private String editGroup;

    private int displaySizeHeading = 0;

    private boolean blob = false;

    private int assetTextIndex = 0;

    /**
     * getAssetTextIndex.
     * 
     * @return int
     */
    public int getAssetTextIndex() {
        return this.assetTextIndex;
    }

    /**
     * setAssetTextIndex.
     * 
     * @param assetTextIndex assetTextIndex
     */
    public void setAssetTextIndex(int assetTextIndex) {
        this.assetTextIndex = assetTextIndex;
    }

    private int displaySizeNoHeading = 0;

    private Formatting formatting = Formatting.AnyChar;

    // localized field names keyed by locale string
    private Hashtable translatableFieldNames = null;

    TordanexFieldDefBaseImpl(String tableName) {
        super(tableName);
    }

    /**
     * Constructor for TordanexFieldDefBaseImpl.
     * 
     * @param tableName table name
     * @param fieldName field name
     * @param dataType data type
     */
    TordanexFieldDefBaseImpl(String tableName, String fieldName, int dataType) {
        super(tableName, fieldName, dataType);
        this.setJavaType(FieldJavaTypeBaseImpl.getInstance(dataType, this));
    }

    /**
     * Is this field drawing-driven?
     * 
     * @return boolean
     */
    public boolean isDrawingDriven() {
        if (this.tordanexFieldType == TordanexFieldType.DRAWING_NAME
                || this.tordanexFieldType == TordanexFieldType.E_HANDLE
                || this.tordanexFieldType == TordanexFieldType.AREA
                || this.tordanexFieldType == TordanexFieldType.STANDARD_AREA
                || this.tordanexFieldType == TordanexFieldType.LAYER
                || this.tordanexFieldType == TordanexFieldType.LENGTH) {

            return true;

        } else {
            return (false);
        }
    }

    /**
     * isCalculated.
     * 
     * @return boolean
     */
    public boolean isCalculated() {
        if (this.tordanexFieldType == TordanexFieldType.CALCULATED
                || this.tordanexFieldType == TordanexFieldType.CALCULATED_BARCODE
                || this.tordanexFieldType == TordanexFieldType.HIERARCHICAL_TRACE) {

            return true;

        } else {
            return (false);
        }
    }

    /**
     * isCurrency.
     * 
     * @return boolean
     */
    public boolean isCurrency() {
        return this.tordanexFieldType == TordanexFieldType.CURRENCY;
    }

    /**
     * Get the field name localized to a language given a locale or use the field's name.
     * * @param locale String
     * 
     * @return String
     */
    public String getFieldName(Locale locale) {
        String localName = null;
        if (locale != null) {
            if (this.getTranslatableFieldNames() != null) {
                localName = (String) this.getTranslatableFieldNames().get(locale.toString());
            }
        }

        localName = StringUtil.notNull(localName);
        if (localName.equals("")) {
            localName = this.getName();
        }

        return localName;
    }

    /**
     * Copy the field names from the field definition to this TordanexFieldDefBase object.
     * * @param translatableFieldNames HashTable
     */
    public void setTranslatableFieldNames(Hashtable translatableFieldNames) {
        this.translatableFieldNames = translatableFieldNames;
    }

    /**
     * Get the field names from the field definition.
     * 
     * @return Hashtable
     */
    public Hashtable getTranslatableFieldNames() {
        return this.translatableFieldNames;
    }

    /**
     * Is this value a native file name?
     * 
     * @return boolean
     */
    public boolean isFileName() {
        if (this.tordanexFieldType == TordanexFieldType.DRAWING_NAME
                || this.tordanexFieldType == TordanexFieldType.GRAPHIC
                || this.tordanexFieldType == TordanexFieldType.BLOCK) {

            return true;

        } else {
            return (false);
        }
    }

    /**
     * isHighlightPattern.
     * 
     * @return boolean
     */
    public boolean isHighlightPattern() {
        if (this.tordanexFieldType == TordanexFieldType.HIGHLIGHT_PATTERN
                || this.tordanexFieldType == TordanexFieldType.HIGHLIGHT_PATTERN_ACAD
                || this.tordanexFieldType == TordanexFieldType.HIGHLIGHT_PATTERN_ACAD_EXT) {

            return true;

        } else {
            return (false);
        }
    }

    /**
     * isDocument.
     * 
     * @return boolean
     */
    public boolean isDocument() {
        return this.tordanexFieldType == TordanexFieldType.DOCUMENT;
    }

    /**
     * isQuestionnaire.
     * 
     * @return boolean
     */
    public boolean isQuestionnaire() {
        return this.tordanexFieldType == TordanexFieldType.QUESIONNAIRE;
    }

    /**
     * Get the single-line name of this field.
     * * @return String
     */
    public String getSingleLineHeading() {
        return this.singleLineHeading;
    }

    /**
     * Get the string description of the field that will be displayed as the name in the browser.
     * 1st attempt: locale specific 2nd attempt: english (US)
     * * @param locale Locale
     * 
     * @return a vector of individual words forming an internationalized name
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Vector getMultiLineHeadings(Locale locale) {
        String localeStr = Utility.localeToString(locale);
        Vector strVector = (Vector) this.multiLineHeadings.get(localeStr);
        if (strVector == null) {
            localeStr = Locale.US.toString();
            strVector = (Vector) this.multiLineHeadings.get(localeStr);
            if (strVector == null) {
                if (this.multiLineHeadings.isEmpty()) {
                    strVector = new Vector();
                } else {
                    strVector = (Vector) this.multiLineHeadings.values().iterator().next();
                }
            }
        }

        return strVector;
    }

    /**
     * Convert the String vector to a string with each word separated by a single space
     * * @param locale Locale
     * 
     * @return String
     */
    public String multiLineHeadingsToString(Locale locale) {

        // in case no name is found
        StringBuffer allWordsBuffer = new StringBuffer();

        // otherwise return each name
        Vector names = getMultiLineHeadings(locale);
        boolean noSpaces = true;
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (noSpaces == false) {
                allWordsBuffer.append(" ");
            }
            noSpaces = false;

            allWordsBuffer.append(name);
        }

        return allWordsBuffer.toString();
    }

    /**
     * Get the map of Strings of heading names.
     * * @return map or words in the heading
     */
    public Map getAllMultiLineHeadings() {
        return this.multiLineHeadings;
    }

    /**
     * Get the review group.
     * * @return String
     */
    public String getReviewGroup() {
        return this.reviewGroup;
    }

    /**
     * Get the edit group.
     * * @return String
     */
    public String getEditGroup() {
        return this.editGroup;
    }

    /**
     * Get the size of the heading.
     * * @return int
     */
    public int getDisplaySizeHeading() {
        return this.displaySizeHeading;
    }

    /**
     * Get the size without the heading.
     * * @return int
     */
    public int getDisplaySizeNoHeading() {
        return this.displaySizeNoHeading;
    }

    /**
     * Formats a field value from its Java data type for use in a database update statement, such as
     * a literal value in a SELECT statement. Invokes formatSqlFieldValue() on the FieldJavaType
     * object.
     * * @param value object
     * 
     * @param stringQuoter String
     * @return String
     * @throws ExceptionBase exception
     */
    public String formatSqlFieldValue(Object value, boolean stringQuoter) throws ExceptionBase {
        // Get database-specific date/time/timestamp functions
        String result =
                this.getJavaType().formatSqlFieldValue(value, this.getSqlFormat(),
                    this.getSqlFunction(), this.getSqlTimeStampFieldFunction(),
                    this.getSqlTimeStampValueFunction(), stringQuoter);

        // file names are formatted in upper case
        if (this.isFileName()) {
            result = result.toUpperCase();
        }

        return result;
    }

    /**
     * Parses a literal date or time value from an SQLRetrievalResult.
     * * @param value object
     * 
     * @return Object
     * @throws ExceptionBase exception
     */
    public Object parseSqlFieldValue(String value) throws ExceptionBase {

        // convert the file name to lower case
        if (this.isFileName()) {
            String outStr = StringUtil.notNull(value);
            if (!outStr.equals("")) {
                value = value.toLowerCase();
            }

        }
        return this.getJavaType().parseSqlFieldValue(value, this.getSqlFormat());
    }

    /**
     * parse the literal value from a formatted value to an internal Java value. Date and time
     * values are parsed using the format defined in the field definition. Like other methods that
     * deal with dates and times, this method uses the JDBC format, not the Java reference
     * implementation format.
     * * @param value object
     * 
     * @param format Format
     * @return Object
     * @throws ExceptionBase exception
     */
    public Object parseFieldValue(String value, Format format) throws ExceptionBase {
        return this.getJavaType().parseFieldValue(value, format);
    }

    /**
     * format the value into a literal string. This method is opposite of parseFieldValue.
     * * @param value object
     * 
     * @param format Format
     * @param escapeHtml boolean
     * @param locale Locale
     * @return String
     * @throws ExceptionBase exception
     */
    public String formatFieldValue(Object value, Format format, boolean escapeHtml, Locale locale)
            throws ExceptionBase {
        return this.getJavaType().formatFieldValue(value, format, escapeHtml, locale);
    }

    /**
     * Prepares the display format of this field.
     * * @param contextConfig ContextCacheable.Immutable
     * 
     * @param createFormat boolean
     * @return Format
     */
    public Format prepareFormat(ContextCacheable.Immutable contextConfig, boolean createFormat) {
        return this.getJavaType().prepareFormat(contextConfig, createFormat);
    }

    /**
     * prepareSqlFormat.
     * * @param codesJdbc ConfigJdbc.Immutable
     * 
     * @return Format
     */
    public Format prepareSqlFormat(ConfigJdbc.Immutable codesJdbc) {
        return this.getJavaType().prepareSqlFormat(codesJdbc);
    }

    /**
     * prepareSqlFunction.
     * * @param config ConfigJdbc.Immutable
     * 
     * @return a database-specific function
     */
    public String prepareSqlFunction(ConfigJdbc.Immutable config) {
        return this.getJavaType().prepareSqlFunction(config);
    }

    /**
     * getTordanexFieldType.
     * 
     * @return the TordanexFieldType which indicates the Tordanex Java type for this field.
     */
    public TordanexFieldType getTordanexFieldType() {
        return this.tordanexFieldType;
    }

    /**
     * setDisplaySizeHeading.
     * * @param displaySizeHeading display size heading
     */
    public void setDisplaySizeHeading(int displaySizeHeading) {
        this.displaySizeHeading = displaySizeHeading;
    }

    /**
     * setDisplaySizeNoHeading.
     * * @param displaySizeNoHeading display size without header
     */
    public void setDisplaySizeNoHeading(int displaySizeNoHeading) {
        this.displaySizeNoHeading = displaySizeNoHeading;
    }

    /**
     * setEditeGroup.
     * * @param editGroup edit group
     */
    public void setEditGroup(String editGroup) {
        this.editGroup = editGroup;
    }

    /**
     * setMultiLineHeading.
     * * @param multiLineHeadings multi-line headings
     */
    public void setMultiLineHeadings(Map multiLineHeadings) {
        if (multiLineHeadings != null) {
            this.multiLineHeadings = multiLineHeadings;
        }
    }

    /**
     * setReviewGroup.
     * * @param reviewGroup review group
     */
    public void setReviewGroup(String reviewGroup) {
        this.reviewGroup = reviewGroup;
    }

    /**
     * setSingleLineHeading.
     * * @param singleLineHeading single line heading
     */
    public void setSingleLineHeading(String singleLineHeading) {
        this.singleLineHeading = singleLineHeading;
    }

    /**
     * setFormat.
     * * @param formatEnum formatting enum which indicate the type of data in the field
     */
    public void setFormat(int formatEnum) {
        this.formatting = Formatting.get(formatEnum);
    }

    /**
     * getFormatEnum.
     * 
     * @return indicates the type of data in the field
     */
    public int getFormatEnum() {
        return this.formatting.getCode();
    }

    /**
     * getFormatAsString.
     * 
     * @return indicates the type of data in the field as string
     */
    public String getFormatAsString() {
        return this.formatting.toString();
    }

    /**
     * setJavaType.
     * * @param javaType java type
     */
    public void setJavaType(FieldJavaTypeBaseImpl javaType) {
        this.javaType = javaType;
    }

    /**
     * getJavaType.
     * 
     * @return FieldJavaTypeBaseImpl
     */
    public FieldJavaTypeBaseImpl getJavaType() {
        return this.javaType;
    }

    /**
     * setSqlFormat.
     * * @param sqlFormat sql format
     */
    public void setSqlFormat(Format sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    /**
     * getSqlFormat.
     * 
     * @return Format
     */
    public Format getSqlFormat() {
        return this.sqlFormat;
    }

    /**
     * setSqlFunction.
     * * @param sqlFunction sql function
     */
    public void setSqlFunction(String sqlFunction) {
        this.sqlFunction = sqlFunction;
    }

    /**
     * setBlob.
     * * @param blob is a blob field
     */
    public void setBlob(boolean blob) {
        this.blob = blob;
    }

    /**
     * Associate the field definition with its Xml object.
     * * @param xml Xml
     */
    public void setXml(XmlImpl xml) {
        this.xml = xml;
    }

    /**
     * setSqlTimeStampFunctions.
     * * @param config ConfigJdbc.Immutable
     */
    public void setSqlTimeStampFunctions(ConfigJdbc.Immutable config) {
        this.sqlTimeStampFieldFunction = config.getTimeStampForFieldFunction();
        this.sqlTimeStampValueFunction = config.getTimeStampForValueFunction();
    }

    /**
     * getSqlFunction.
     * 
     * @return a database-specific function
     */
    public String getSqlFunction() {
        return this.sqlFunction;
    }

    /**
     * getSqlTimeStampFieldFunction.
     * 
     * @return a database-specific function
     */
    public String getSqlTimeStampFieldFunction() {
        return this.sqlTimeStampFieldFunction;
    }

    /**
     * getSqlTimeStampValueFunction.
     * 
     * @return a database-specific function
     */
    public String getSqlTimeStampValueFunction() {
        return this.sqlTimeStampValueFunction;
    }

    /**
     * isBlob.
     * 
     * @return boolean
     */
    public boolean isBlob() {
        return blob;
    }

    private FieldJavaTypeBaseImpl javaType;

    private Format sqlFormat;

    private String sqlFunction;

    /*
     * The following sqlTimeStampFieldFunction and sqlTimeStampValueFunction are set from the JDBC
     * configuration.
     */
    private String sqlTimeStampFieldFunction;

    private String sqlTimeStampValueFunction;

    private XmlImpl xml;

    /**
     * getXml.
     * 
     * @return the Xml object of this field
     */
    public Xml.Immutable getXml() {
        return this.xml;
    }

    /**
     * isReadOnly.
     * 
     * @return returns true if the field is not one that users should edit in a form because
     *         <p>
     *         1. it is auto-numbered; or
     *         <p>
     *         2. it is drawing-driven; or
     *         <p>
     *         3. it is calculated; or
     *         <p>
     *         4. it represents a highlight pattern.
     */
    public boolean isReadOnly() {
        return isAutoNumber() || isDrawingDriven() || isCalculated() || isHighlightPattern();
    }

    /**
     * toString.
     * * @return returns a string representation of this TordanexFieldDefBaseImpl object for
     * debugging
     */
    @Override
    public String toString() {
        String result = super.toString();
        result += "" + this.singleLineHeading;
        result += "" + this.multiLineHeadings;
        result += "" + this.javaType;
        result += "" + this.tordanexFieldType;
        result += "" + this.displaySizeHeading;
        result += "" + this.displaySizeNoHeading;
        result += "" + this.reviewGroup;
        result += "" + this.editGroup;
        result += "" + this.formatting;
        result += "" + this.sqlFormat;
        result += "" + this.sqlFunction;
        result += "" + this.sqlTimeStampFieldFunction;
        result += "" + this.sqlTimeStampValueFunction;

        return result;
    }

    /**
     * @param defaultValue
     *            the string to change to object
     * @return object
     */
    public Object convertDefaultValue(String defaultValue) {
        try {
            // Retrieve the default value
            Class field_class = this.getJavaType().getJavaType();
            if (field_class == Date.class) {
                String defaultString = StringUtil.notNull(defaultValue);
                if (defaultString.equals(TordanexFieldDefBaseImpl.textConstants[1])) {
                    return new SimpleDateFormat(TordanexFieldDefBaseImpl.textConstants[2])
                        .format(Utility.currentDate());
                }
            } else if (field_class == Time.class) {
                String defaultString = StringUtil.notNull(defaultValue);
                if (defaultString.equals(TordanexFieldDefBaseImpl.textConstants[1])) {
                    return Utility.sqlrRemoveLiteral(this.formatSqlFieldValue(Utility
                        .currentTime(), true));
                }
            }

            // Parse the default value
            return this.parseSqlFieldValue(defaultValue);
        } catch (Throwable t) {
            ExceptionBase ex = new ExceptionBase();
            ex.setOperation(TordanexFieldDefBaseImpl.textConstants[3]);
            ex.setArgs(new Object[] { defaultValue, this.getName(), this.getTableName() });
            throw ex;
        }
    }

    /**
     * Sets the TORDANEX field type; it must not be null.
     * 
     * @param format TordanexFieldType
     */
    public void setTordanexFieldType(TordanexFieldType format) {
        Assert.notNull(format, TordanexFieldDefBaseImpl.textConstants[0]);
        this.tordanexFieldType = format;
    }

    public Formatting getFormatting() {
        return this.formatting;
    }

    /**
     * Encoded message texts, decoded when the class is loaded.
     */
    private static final String[] textConstants = new String[] { decode(""), decode(""),
            decode(""), decode("") };

    /**
     * Decodes a text by XOR with a repeating five-character key.
     * 
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
