package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;

import java.text.Format;

/**
 * Container for the view field interface.
 * 
 * A view field is a field definition as it is used in a view: it wraps the table field
 * definition and adds the per-view properties (review and edit rights of the user, format,
 * read-only and required flags, role) and the context in which the field is used.
 * 
 */
public interface ViewField {

    /**
     * Immutable view field interface. All field definition accessors are delegated to the wrapped
     * field definition.
     * 
     */
    public interface Immutable extends TordanexFieldDefBase.Immutable {

        /**
         * Sets whether the user may review (see) this field.
         * 
         * @param review true if the field can be reviewed
         */
        void setReview(boolean review);

        /**
         * Whether the user may review (see) this field.
         * 
         * @return true if the field can be reviewed
         */
        boolean isReview();

        /**
         * Sets whether the user may edit this field.
         * 
         * @param edit true if the field can be edited
         */
        void setEdit(boolean edit);

        /**
         * Whether the user may edit this field.
         * 
         * @return true if the field can be edited
         */
        boolean isEdit();

        /**
         * Sets the format used to format and parse the values of this field.
         * 
         * @param format the format
         */
        void setFormat(Format format);

        /**
         * Returns the format used to format and parse the values of this field.
         * 
         * @return the format
         */
        Format getFormat();

        /**
         * Sets whether the format of this field is localized.
         * 
         * @param localizedFormat true for a localized format
         */
        void setLocalizedFormat(boolean localizedFormat);

        /**
         * Whether the format of this field is localized.
         * 
         * @return true for a localized format
         */
        boolean isLocalizedFormat();

        /**
         * Returns the context in which this field is used.
         * 
         * @return the context
         */
        ContextCacheable.Immutable getContext();

        /**
         * Sets the context in which this field is used.
         * 
         * @param context the context
         */
        void setContext(ContextCacheable.Immutable context);

        /**
         * Parses a field value using the format of this view field.
         * 
         * @param value String, an input to parse
         * @return Object, parsed field value
         * @throws ExceptionBase if the value cannot be parsed
         */
        Object parseFieldValue(String value) throws ExceptionBase;

        /**
         * Formats a field value using the format, the localized format flag and the locale of
         * this view field.
         * 
         * @param value Object, field value
         * @return String, field value formatted for display
         * @throws ExceptionBase if the value cannot be formatted
         */
        String formatFieldValue(Object value) throws ExceptionBase;

        /**
         * Sets whether this field is read-only in the view.
         * 
         * @param readOnly true if the field is read-only
         */
        void setReadOnly(boolean readOnly);

        /**
         * Whether a value is required for this field in the view.
         * 
         * @return true if a value is required
         */
        boolean isRequired();

        /**
         * Sets whether a value is required for this field in the view.
         * 
         * @param required true if a value is required
         */
        void setRequired(boolean required);

        /**
         * Returns the wrapped table field definition.
         * 
         * @return the field definition
         */
        TordanexFieldDefBase.Immutable getFieldDef();

        /**
         * Sets the wrapped table field definition.
         * 
         * @param fieldDef the field definition
         */
        void setFieldDef(TordanexFieldDefBase.Immutable fieldDef);

        /**
         * Returns the localized title of the units of this field for the given context.
         * 
         * @param context the context (a user session)
         * @return the units title or null
         */
        String getUnitsTitle(ContextCacheable.Immutable context);

        /**
         * Returns the role of this field in the view.
         * 
         * @return the role
         */
        String getRole();

        /**
         * Sets the role of this field in the view.
         * 
         * @param role the role
         */
        void setRole(String role);
    }
}
