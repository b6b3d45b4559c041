package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;

import java.text.Format;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Public interface TordanexFieldDefBase.
 *
 *
 */
public interface TordanexFieldDefBase {
    /**
     * Public immutable interface extends FieldDefBase.Immutable.
     *
     *
     */
    public interface Immutable extends FieldDefBase.Immutable {

        /**
         * get formating.
         *
         * @return Formatting
         */
        public Formatting getFormatting();

        /**
         * isDrawingDriven.
         *
         * @return boolean
         */
        public boolean isDrawingDriven();

        /**
         * isCalculated.
         *
         * @return boolean
         */
        public boolean isCalculated();

        /**
         * isCurrency.
         *
         * @return boolean
         */
        public boolean isCurrency();

        /**
         * isHighlightPattern.
         *
         * @return boolean
         */
        public boolean isHighlightPattern();

        /**
         * isDocument.
         *
         * @return boolean
         */
        public boolean isDocument();

        /**
         * isBlob.
         *
         * @return boolean
         */
        public boolean isBlob();

        /**
         * isQuestionnaire.
         *
         * @return boolean
         */
        public boolean isQuestionnaire();

        /**
         * get localized field name.
         *
         * @param locale current locale
         * @return String
         */
        public String getFieldName(Locale locale);

        /**
         * getTranslatableFieldNames.
         *
         * @return Hashtable
         */
        public Hashtable getTranslatableFieldNames();

        /**
         * getSingleLineHeading.
         *
         * @return String
         */
        public String getSingleLineHeading();

        /**
         * getMultiLineHeadings.
         *
         * @param locale current locale
         * @return Vector
         */
        public Vector getMultiLineHeadings(Locale locale);

        /**
         * multiLineHeadingsToString.
         *
         * @param locale current locale
         * @return String
         */
        public String multiLineHeadingsToString(Locale locale);

        /**
         * getAllMultiLineHeadings.
         *
         * @return Map
         */
        public Map getAllMultiLineHeadings();

        /**
         * getReviewGroup.
         *
         * @return String
         */
        public String getReviewGroup();

        /**
         * getEditGroup.
         *
         * @return String
         */
        public String getEditGroup();

        /**
         * getDisplaySizeHeading.
         *
         * @return int
         */
        public int getDisplaySizeHeading();

        /**
         * getDisplaySizeNoHeading.
         *
         * @return int
         */
        public int getDisplaySizeNoHeading();

        /**
         *
         * format Sql Field Value.
         *
         * @param value the value need to convert
         * @param quoteStrings boolean
         * @return String
         * @throws ExceptionBase exception
         */
        public String formatSqlFieldValue(Object value, boolean quoteStrings) throws ExceptionBase;

        /**
         * parse Sql Field Value.
         *
         * @param value field value
         * @return Object
         * @throws ExceptionBase exception
         */
        public Object parseSqlFieldValue(String value) throws ExceptionBase;

        /**
         * parse field value with format.
         *
         * @param value field value
         * @param format Format
         * @return Object
         * @throws ExceptionBase exception
         */
        public Object parseFieldValue(String value, Format format) throws ExceptionBase;

        /**
         * format field value with format.
         *
         * @param value field value
         * @param format Format
         * @param quoteStrings stringQuoter
         * @param locale current locale
         * @return String
         * @throws ExceptionBase exception
         */
        public String formatFieldValue(Object value, Format format, boolean quoteStrings, Locale locale)
                throws ExceptionBase;

        /**
         * prepare Format.
         *
         * @param contextConfig ContextCacheable
         * @param create boolean
         * @return Format
         * @throws ExceptionBase exception
         */
        public Format prepareFormat(ContextCacheable.Immutable contextConfig, boolean create) throws ExceptionBase;

        /**
         * prepare Sql Format.
         *
         * @param immutableConfig ConfigJdbc
         * @return Format
         */
        public Format prepareSqlFormat(ConfigJdbc.Immutable immutableConfig);

        /**
         * prepare Sql Function.
         *
         * @param immutableConfig ConfigJdbc
         * @return String
         */
        public String prepareSqlFunction(ConfigJdbc.Immutable immutableConfig);

        /**
         * get TordanexFieldType.
         *
         * @return TordanexFieldType
         */
        public TordanexFieldType getTordanexFieldType();

        /**
         * get NumericFormat.
         *
         * @return NumericFormat
         */
        public NumericFormat getNumericFormat();

        /**
         * get FormatEnum.
         *
         * @return int
         */
        public int getFormatEnum();

        /**
         * get FormatAsString.
         *
         * @return String
         */
        public String getFormatAsString();

        /**
         * getJavaType.
         *
         * @return FieldJavaTypeBaseImpl
         */
        public FieldJavaTypeBaseImpl getJavaType();

        /**
         * getSqlFormat.
         *
         * @return Format
         */
        public Format getSqlFormat();

        /**
         * getSqlFunction.
         *
         * @return String
         */
        public String getSqlFunction();

        /**
         * isReadOnly.
         *
         * @return boolean
         */
        public boolean isReadOnly();

        /**
         * getXml.
         *
         * @return Xml
         */
        public Xml.Immutable getXml();

        /**
         * convert Default Value.
         *
         * @param value default value
         * @return Object
         */
        public Object convertDefaultValue(String value);

        /**
         * getAssetTextIndex.
         *
         * @return int
         */
        public int getAssetTextIndex();

    }
}
