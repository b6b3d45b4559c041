/*
 * Wraps a table field definition for use in a view, adding per-view state that the definition does
 * not hold: review and edit permission flags, a display format, a localization flag, a context,
 * read-only and required flags, and a role. Nearly every schema query (headings, types, keys, SQL
 * formatting, parsing) is forwarded unchanged to the wrapped definition returned by getFieldDef().
 * getMultiLineHeadings and the formatting and parsing overloads without an explicit format also
 * draw on this object's own stored context or format. The field definition must be set before any
 * forwarding method runs, and the context must be set before the one-argument formatFieldValue
 * runs.
 */
package com.tordanex.db;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.model.config.UnitsTitleFactory;
import com.tordanex.model.view.datasource.field.DataSourceFieldUtils;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.FieldJavaTypeBaseImpl;
import com.tordanex.schema.Formatting;
import com.tordanex.schema.NumericFormat;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;

import java.text.Format;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ViewFieldImpl implements ViewField.Immutable {

    /**
     * The wrapped definition that every forwarding method reads through getFieldDef(); while it is
     * null, each of those methods throws NullPointerException.
     */
    protected TordanexFieldDefBase.Immutable fieldDef;

    /**
     * Stored independently of the definition's review group; stays false until setReview is
     * called, and nothing here derives it from group membership.
     */
    private boolean review = false;

    private boolean edit = false;

    /**
     * Display format used by the parse and format overloads that take no explicit Format; it stays
     * null until setFormat is called, so those overloads pass null to the definition.
     */
    private Format format;

    /**
     * Passed as the localization flag by the one-argument formatFieldValue; the two-argument SQL
     * formatter does not read it.
     */
    private boolean localizedFormat;

    /**
     * Supplies the locale for the one-argument formatFieldValue and the context for the units
     * title looked up in getMultiLineHeadings; it may be null, and nothing here checks it.
     */
    private ContextCacheable.Immutable context;

    /**
     * Kept separately from any read-only setting on the definition; this class only stores and
     * reports it and never combines the two.
     */
    private boolean readOnly = false;

    private boolean required = false;

    /**
     * Only stored, returned and printed by toString; no other method here reads it.
     */
    private String role;

    /**
     * Flag texts appended by {@link #toString()}.
     */
    private static final String[] STRINGS =
            { decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Decodes an XOR-obfuscated string constant.
     *
     * @param encoded String, obfuscated text
     * @return String, decoded and interned text
     */
    private static String decode(final String encoded) {
        // The characters are changed in a copy, so the argument string itself is never modified.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the character position modulo 5, so the key sequence repeats
            // every five characters; the first and sixth characters use the same key.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 114;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this loop twice returns the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one shared instance for equal texts, so every result equal to an
        // existing interned string is the same object.
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReview(final boolean review) {
        this.review = review;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReview() {
        return this.review;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEdit(final boolean edit) {
        this.edit = edit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEdit() {
        return this.edit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFormat(final Format format) {
        this.format = format;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Format getFormat() {
        return this.format;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocalizedFormat(final boolean localizedFormat) {
        this.localizedFormat = localizedFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLocalizedFormat() {
        return this.localizedFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContextCacheable.Immutable getContext() {
        return this.context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContext(final ContextCacheable.Immutable context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String multiLineHeadingsToString(final Locale locale) {
        // Forwards to the definition unchanged; unlike getMultiLineHeadings, no units title is
        // added here.
        return getFieldDef().multiLineHeadingsToString(locale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Formatting getFormatting() {
        return getFieldDef().getFormatting();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDrawingDriven() {
        return getFieldDef().isDrawingDriven();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCalculated() {
        return getFieldDef().isCalculated();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCurrency() {
        return getFieldDef().isCurrency();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHighlightPattern() {
        return getFieldDef().isHighlightPattern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDocument() {
        return getFieldDef().isDocument();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isQuestionnaire() {
        return getFieldDef().isQuestionnaire();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBlob() {
        return getFieldDef().isBlob();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSingleLineHeading() {
        return getFieldDef().getSingleLineHeading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector getMultiLineHeadings(final Locale locale) {
        // Copies the definition's headings into a new Vector so that the removal and addition
        // below never change the list held by the definition.
        final Vector multiLineHeadings =
                new Vector(getFieldDef().getMultiLineHeadings(locale));

        // An empty heading list is returned as an empty copy, and the units title is then never
        // looked up.
        if (multiLineHeadings.size() > 0) {
            // Uses the stored context, which may be null; how a null context is handled is left to
            // DataSourceFieldUtils.
            final String unitsTitle = getUnitsTitle(this.context);

            final String lastElement =
                    (String) multiLineHeadings
                        .lastElement();
            // do not override - remove/add only if needed
            if (unitsTitle != null) {
                // Replaces a trailing units title instead of stacking a second one. For example,
                // headings [Name, X] where X is a supported units title, with unitsTitle Y, become
                // [Name, Y]; if X is not supported, the result is [Name, X, Y].
                if (UnitsTitleFactory.isSupportedUnitsTitle(lastElement)) {
                    multiLineHeadings
                        .remove(multiLineHeadings.size() - 1);
                }
                // Reached only when a units title exists, so a null title leaves the copied
                // headings exactly as the definition gave them.
                multiLineHeadings.add(unitsTitle);
            }
        }
        return multiLineHeadings;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getAllMultiLineHeadings() {
        return getFieldDef().getAllMultiLineHeadings();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReviewGroup() {
        return getFieldDef().getReviewGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEditGroup() {
        return getFieldDef().getEditGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDisplaySizeHeading() {
        return getFieldDef().getDisplaySizeHeading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDisplaySizeNoHeading() {
        return getFieldDef().getDisplaySizeNoHeading();
    }

    /**
     * Retrieves field name.
     *
     * @param locale locale for a given user
     * @return String, field name in selected language
     */
    @Override
    public String getFieldName(final Locale locale) {
        return getFieldDef().getFieldName(locale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Hashtable getTranslatableFieldNames() {
        return getFieldDef().getTranslatableFieldNames();
    }

    /**
     * Retrieves db formatted string representing field value always localized.
     *
     * @param value Object, field value
     * @throws ExceptionBase if the value cannot be parsed
     * @return String, field value in sql format
     */
    @Override
    public String formatSqlFieldValue(final Object value, final boolean localized)
            throws ExceptionBase {
        return getFieldDef().formatSqlFieldValue(value, true);
    }

    /**
     * Parses a field value from its sql string representation.
     *
     * @param sqlValue String, an input to parse
     * @throws ExceptionBase if the value cannot be parsed
     * @return Object, parsed field value
     */
    @Override
    public Object parseSqlFieldValue(final String sqlValue) throws ExceptionBase {
        return getFieldDef().parseSqlFieldValue(sqlValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object parseFieldValue(final String value) throws ExceptionBase {
        // Parses with the stored format, so a format set later through setFormat changes the
        // result of this overload but not of the two-argument one.
        return getFieldDef().parseFieldValue(value, getFormat());
    }

    /**
     * Parses a field value using the given format.
     *
     * @param value String, an input to parse
     * @param format2 Format, format to be used
     * @throws ExceptionBase if the value cannot be parsed
     * @return Object, parsed field value
     */
    @Override
    public Object parseFieldValue(final String value, final Format format2)
            throws ExceptionBase {
        // The given format is used in place of the stored one, and the stored format is not
        // changed.
        return getFieldDef().parseFieldValue(value, format2);
    }

    /**
     * Retrieves displayable string formatted field value using the given format.
     *
     * @param value Object, field value
     * @param format2 Format, format to be used
     * @param localizedFormatFlag boolean, using localized format
     * @param locale locale of user
     * @throws ExceptionBase if the value cannot be formatted
     * @return String, field value formatted according to format
     */
    @Override
    public String formatFieldValue(final Object value, final Format format2,
            final boolean localizedFormatFlag, final Locale locale)
            throws ExceptionBase {
        return getFieldDef().formatFieldValue(value, format2, localizedFormatFlag,
            locale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatFieldValue(final Object value) throws ExceptionBase {
        // Reads the locale from the stored context, so calling this with no context set throws
        // NullPointerException before the definition is reached.
        return getFieldDef().formatFieldValue(value, getFormat(), isLocalizedFormat(),
            getContext().getLocale());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context2,
            final boolean localized) {
        // Builds a format from the given context but does not store it; a caller must pass the
        // result to setFormat for the one-argument parse and format methods to use it.
        return getFieldDef().prepareFormat(context2, localized);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable configJdbc) {
        return getFieldDef().prepareSqlFormat(configJdbc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String prepareSqlFunction(final ConfigJdbc.Immutable configJdbc) {
        return getFieldDef().prepareSqlFunction(configJdbc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TordanexFieldType getTordanexFieldType() {
        return getFieldDef().getTordanexFieldType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumericFormat getNumericFormat() {
        return getFieldDef().getNumericFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getFormatEnum() {
        return getFieldDef().getFormatEnum();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormatAsString() {
        return getFieldDef().getFormatAsString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldJavaTypeBaseImpl getJavaType() {
        return getFieldDef().getJavaType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Format getSqlFormat() {
        return getFieldDef().getSqlFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSqlFunction() {
        return getFieldDef().getSqlFunction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCharType() {
        return getFieldDef().isCharType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean IsNumType() {
        return getFieldDef().IsNumType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDateTimeType() {
        return getFieldDef().isDateTimeType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final Object obj) {
        // The argument is passed to the definition as it is, so this object orders exactly as its
        // wrapped definition does.
        return getFieldDef().compareTo(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return getFieldDef().getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPrimaryKey() {
        return getFieldDef().isPrimaryKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPrimaryKeyIndex() {
        return getFieldDef().getPrimaryKeyIndex();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isForeignKey() {
        return getFieldDef().isForeignKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getForeignTable() {
        return getFieldDef().getForeignTable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector getForeignFields() {
        return getFieldDef().getForeignFields();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize() {
        return getFieldDef().getSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDecimals() {
        return getFieldDef().getDecimals();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getAllowNull() {
        return getFieldDef().getAllowNull();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String fullName() {
        return getFieldDef().fullName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAutoNumber() {
        return getFieldDef().isAutoNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        return getFieldDef().getTableName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSqlType() {
        return getFieldDef().getSqlType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReferenceTable() {
        return getFieldDef().getReferenceTable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getDefaultValue() {
        return getFieldDef().getDefaultValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValidateData() {
        return getFieldDef().isValidateData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Xml.Immutable getXml() {
        return getFieldDef().getXml();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReadOnly() {
        // Reports only the flag set through setReadOnly and does not consult the definition's own
        // read-only setting.
        return this.readOnly;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRequired() {
        return this.required;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequired(final boolean required) {
        this.required = required;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TordanexFieldDefBase.Immutable getFieldDef() {
        // Every forwarding method reads the definition through this getter, so all forwarded
        // answers come from this one field.
        return this.fieldDef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFieldDef(final TordanexFieldDefBase.Immutable fieldDef) {
        // Replacing the definition changes every forwarded answer at once, but the stored flags
        // and format built for the old definition are not recomputed.
        this.fieldDef = fieldDef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertDefaultValue(final String defaultValue) {
        return getFieldDef().convertDefaultValue(defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAssetTextIndex() {
        return getFieldDef().getAssetTextIndex();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUnitsTitle(final ContextCacheable.Immutable context) {
        // Uses the context given as the argument, not the stored one; getMultiLineHeadings passes
        // the stored context.
        return DataSourceFieldUtils.getUnitsTitle(context, getFieldDef());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The role, definition and format are always included and appear as "null" when unset,
        // while each boolean flag adds its text only when that flag is true.
        return super.toString() + "" + this.role + "" + this.fieldDef + ""
                + (this.localizedFormat ? STRINGS[3] : "") + ""
                + this.format + "" + (this.edit ? STRINGS[1] : "") + ""
                + (this.readOnly ? STRINGS[0] : "") + ""
                + (this.required ? STRINGS[4] : "") + ""
                + (this.review ? STRINGS[2] : "");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRole() {
        // Returns the value most recently given to setRole, or null if it was never set.
        return this.role;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRole(final String role) {
        this.role = role;
    }
}
