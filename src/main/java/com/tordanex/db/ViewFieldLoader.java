package com.tordanex.db;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.FieldDefLoaderBaseImpl;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;

import java.util.Locale;

import org.dom4j.Element;

/**
 * ViewFieldLoader class.
 *
 */
public class ViewFieldLoader extends ClassCreator {

    /**
     * Attribute names and value written by save.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    /**
     * Decodes an XOR-obfuscated string constant.
     *
     * @param encoded String, obfuscated text
     * @return String, decoded and interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // ----------------------- factory method --------------------------------

    /**
     * Factory to return new ViewField instances.
     *
     * @param fieldDef TordanexFieldDef
     * @param context context
     * @param localizedFormat boolean, using localized format
     * @param requiredFlag required flag
     * @param dataSourceReadOnlyFlag boolean, when false the field is read only
     * @param role user role
     * @param overrideReadOnly override readonly
     *
     * @return ViewField
     *
     * @throws ExceptionBase if the object cannot be created
     */
    public static ViewField.Immutable getInstance(
            final TordanexFieldDefBase.Immutable fieldDef, final ContextCacheable.Immutable context,
            final boolean localizedFormat, final boolean requiredFlag,
            final boolean dataSourceReadOnlyFlag, final String role,
            final boolean overrideReadOnly) throws ExceptionBase {
        boolean review;
        boolean edit;
        final ViewFieldImpl viewField = new ViewFieldImpl();
        // set the fieldDef
        viewField.setFieldDef(fieldDef);
        viewField.setContext(context);
        viewField.setLocalizedFormat(localizedFormat);
        if (context != null) {
            final UserSession.Immutable userSession = context.findUserSession();
            if (userSession != null) {
                final UserAccount.Immutable userAccount = userSession.getUserAccount();
                edit = userAccount.isMemberOfGroup(viewField.fieldDef.getEditGroup());
                viewField.setEdit(edit);
                review = edit ? true : userAccount.isMemberOfGroup(viewField.fieldDef.getReviewGroup());
                viewField.setReview(review);
            }
        }
        // prepare the format
        viewField.setFormat(viewField.prepareFormat(context, localizedFormat));
        viewField.setReadOnly(ViewFieldLoader.determineReadOnly(viewField,
            dataSourceReadOnlyFlag, overrideReadOnly));
        viewField.setRequired(ViewFieldLoader.determineIsRequired(requiredFlag, fieldDef));
        viewField.setRole(role);
        return viewField;
    }

    /**
     * Determine is read only.
     *
     * @param viewField ViewFieldImpl
     * @param dataSourceReadOnlyFlag boolean, when false the field is read only
     * @param overrideReadOnly override readonly
     *
     * @return boolean
     */
    private static boolean determineReadOnly(final ViewField.Immutable viewField,
            final boolean dataSourceReadOnlyFlag, final boolean overrideReadOnly) {
        boolean readOnly = false;
        // the field is read only if the user cannot edit it, or the data source flag
        // is not set, or the field definition is read only, or read only is overridden
        if (!viewField.isEdit() || !dataSourceReadOnlyFlag
                || viewField.getFieldDef().isReadOnly() || overrideReadOnly) {
            readOnly = true;
        }
        return readOnly;
    }

    /**
     * Determine whether the field is required.
     *
     * @param requiredFlag boolean, required flag
     * @param fieldDef TordanexFieldDef
     *
     * @return boolean
     */
    private static boolean determineIsRequired(final boolean requiredFlag,
            final TordanexFieldDefBase.Immutable fieldDef) {
        boolean required = false;
        // determine whether the field is required based on the following logic:
        // - is alwaysRequired (use case: view field was created in a view file)
        // - or, the field is not nullable and has no default value, OR
        // - the field is a primary key
        // - auto number fields are not required by the last two rules
        if (requiredFlag) {
            required = true;
        } else if (!fieldDef.getAllowNull() && !fieldDef.isAutoNumber()
                && fieldDef.getDefaultValue() == null) {
            required = true;
        } else if (fieldDef.isPrimaryKey() && !fieldDef.isAutoNumber()) {
            required = true;
        }
        return required;
    }

    /**
     * Save an ViewField to xml.
     *
     * @param viewField ViewField to save
     * @param parentElement Element
     * @param role security role
     *
     * @throws ExceptionBase if the field cannot be saved
     */
    public static void save(final ViewField.Immutable viewField, final Element parentElement,
            final String role) throws ExceptionBase {

        final FieldDefLoaderBaseImpl fieldDefLoader =
                FieldDefLoaderBaseImpl.getInstance(viewField
                    .getFieldDef());

        final ContextCacheable.Immutable context = viewField.getContext();

        final Locale locale = context == null ? null : context.getLocale();

        // save the field definition
        fieldDefLoader.save(viewField.getFieldDef(), parentElement, role, locale);

        if (viewField.isRequired()) {
            parentElement.addAttribute(STRINGS[0], STRINGS[1]);
        }
        if (viewField.isReadOnly()) {
            parentElement.addAttribute(STRINGS[2], STRINGS[1]);
        }
    }
}
