/*
 * Builds a FieldDef DTO from an immutable schema field definition. It copies the plain properties,
 * reads headings from a view field loaded for the current context, and decides editability from
 * the user's groups. The one-argument toDTO takes locale and user account from ContextStore and
 * passes them to the three-argument form. Editability compares the field's edit group with each
 * user group directly, by prefix, and through '%' wildcard patterns. A chain of instanceof checks
 * then adds enum values, a mask or the memo flag, and rejects any field kind it does not list.
 */
package com.tordanex.model.schema.converter;

import com.tordanex.context.ContextStore;
import com.tordanex.db.ViewField;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.model.schema.EnumObjectToDisplay;
import com.tordanex.model.schema.FieldDef;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.FieldDateTimeImpl;
import com.tordanex.schema.FieldDocumentImpl;
import com.tordanex.schema.FieldEnumImpl;
import com.tordanex.schema.FieldHighlightPatternImpl;
import com.tordanex.schema.FieldJavaDateImpl;
import com.tordanex.schema.FieldJavaDoubleImpl;
import com.tordanex.schema.FieldJavaFloatImpl;
import com.tordanex.schema.FieldJavaIntegerImpl;
import com.tordanex.schema.FieldJavaStringImpl;
import com.tordanex.schema.FieldJavaTimeImpl;
import com.tordanex.schema.FieldJavaTimestampImpl;
import com.tordanex.schema.FieldMaskImpl;
import com.tordanex.schema.FieldMultilineImpl;
import com.tordanex.schema.FieldNumberImpl;
import com.tordanex.schema.FieldStringImpl;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Convert from field definition model to FieldDef.
 *
 *
 */
public class FieldDefConverter {

    /**
     * Logger var.
     */
    protected static final Category logger =
            Category.getInstance(FieldDefConverter.class.getName());

    /**
     * error message.
     */
    private static final String errorMessage = "";

    /**
     * wildcard.
     */
    private static String WILDCARD = "";

    /**
     * wildcard character.
     */
    private static char WILDCARD_CHARACTER = '%';

    /**
     * Convert Field definition model to FieldDef DTO.
     *
     * @param def field definition
     * @return FieldDef
     *
     * @throws ExceptionBase if the field type is not supported.
     */
    public static FieldDef toDTO(final TordanexFieldDefBase.Immutable def)
            throws ExceptionBase {

        // Both the locale and the user account come from the same ContextStore, so this overload
        // only works where that store has a current context.
        return toDTO(def, ContextStore.get().getLocale(), ContextStore.get().getUserAccount());

    }

    /**
     * Convert Field definition model to FieldDef DTO.
     *
     * @param def field definition
     * @param locale locale
     * @param userAccount userAccount
     * @return FieldDef
     *
     * @throws ExceptionBase if the field type is not supported.
     */
    public static FieldDef toDTO(final TordanexFieldDefBase.Immutable def, final Locale locale,
            final UserAccount.Immutable userAccount) throws ExceptionBase {

        // The DTO starts from the field and table names, and the setters below copy values one to
        // one from the definition.
        FieldDef fieldDef = new FieldDef(def.getName(), def.getTableName());
        fieldDef.setAllowNull(def.getAllowNull());
        fieldDef.setAutoNumber(def.isAutoNumber());
        fieldDef.setDecimals(def.getDecimals());
        fieldDef.setDefaultValue(def.getDefaultValue());
        fieldDef.setDisplaySizeHeading(def.getDisplaySizeHeading());
        fieldDef.setDisplaySizeNoHeading(def.getDisplaySizeNoHeading());
        fieldDef.setSize(def.getSize());
        // The data type comes from the definition's Java type, not from its field class; see
        // getDataTypeFromJavaType.
        fieldDef.setDataType(getDataTypeFromJavaType(def));

        // The multi-line and single-line headings are read from this view field rather than from
        // def.
        final ViewField.Immutable viewField =
                ViewFieldLoader.getInstance(def, ContextStore.get().getCurrentContext(), false,
                    false, true, null, false);

        fieldDef.setMultiLineHeadings((String[]) viewField.getMultiLineHeadings(locale).toArray(
            new String[def.getMultiLineHeadings(locale).size()]));
        fieldDef.setSingleLineHeading(viewField.getSingleLineHeading());

        final ListWrapper.Immutable userGroups = userAccount.getGroups();

        final String editGroup = def.getEditGroup();
        // The conditions short-circuit in order. A field with no edit group is editable by
        // everyone; otherwise any one matching user group is enough. For example, edit group "HR"
        // with user groups ["FIN", "HR-ADMIN"] passes on the prefix test.
        if (editGroup == null
                || userGroups.contains(editGroup)
                || userGroups.contains(WILDCARD)
                || fieldGroupIsPrefixOfUserGroup(editGroup, userGroups)
                || fieldGroupIsSubstringOfUserGroup(editGroup, userGroups)) {

            fieldDef.setCanEdit(true);
        }
        else {
            fieldDef.setCanEdit(false);
        }

        fieldDef.setPrimaryKey(def.isPrimaryKey());
        fieldDef.setForeignKey(def.isForeignKey());
        fieldDef.setReferenceTable(def.getReferenceTable());
        fieldDef.setPrimaryKeyIndex(def.getPrimaryKeyIndex());
        // Memo starts false and is turned on only by the multi-line branch below.
        fieldDef.setMemo(false);
        fieldDef.setTordanexType(def.getTordanexFieldType());
        fieldDef.setAssetTextIndex(def.getAssetTextIndex());
        fieldDef.setFormatting(def.getFormatting());

        // Only the first matching branch runs, so the order of these checks decides which extra
        // data a definition gets.
        if (def instanceof FieldEnumImpl) {
            // Each entry is a Vector pair: element 0 is the stored value and element 1 is its
            // display text for the given locale.
            final ArrayList<Vector<Object>> enumValues =
                    ((FieldEnumImpl) def).getValues(locale);
            final int numberOfValues = enumValues.size();
            final List<EnumObjectToDisplay> enumList = new ArrayList<EnumObjectToDisplay>();

            for (int i = 0; i < numberOfValues; i++) {
                final Vector enumPair = enumValues.get(i);
                final EnumObjectToDisplay enumObjectToDisplay = new EnumObjectToDisplay();

                enumObjectToDisplay.setObjectValue(enumPair.elementAt(0));
                // The display element is cast to String, so a non-String label throws
                // ClassCastException here.
                enumObjectToDisplay.setDisplayValue((String) enumPair.elementAt(1));
                enumList.add(enumObjectToDisplay);
            }

            fieldDef.setEnumObjectToDisplay(enumList);
        }
        else if (def instanceof FieldMaskImpl) {
            fieldDef.setMask(((FieldMaskImpl) def).getMask());
        }
        else if (def instanceof FieldMultilineImpl) {
            fieldDef.setMemo(true);
        }
        else if (def instanceof FieldStringImpl) {
            // do nothing
        }
        else if (def instanceof FieldNumberImpl) {
            // do nothing
        }
        else if (def instanceof FieldDateTimeImpl) {
            // do nothing
        }
        else if (def instanceof FieldHighlightPatternImpl) {
            // do nothing
        }
        else if (def instanceof FieldDocumentImpl) {
            // do nothing
        }
        else {
            // Any definition class not named above fails the whole conversion instead of returning
            // a partial DTO.
            throw new ExceptionBase(errorMessage);
        }

        return fieldDef;

    }

    /**
     * Get DataType From Tordanex Schema Java Type.
     *
     * @param def def
     * @return DataType
     */
    private static AbstractViewFieldDef.DataType getDataTypeFromJavaType(final
            TordanexFieldDefBase.Immutable def) {

        // STRING is the fallback, so a Java type matching none of the checks below, or a null one,
        // maps to STRING.
        AbstractViewFieldDef.DataType dataType = AbstractViewFieldDef.DataType.STRING;

        if (def.getJavaType() instanceof FieldJavaStringImpl) {
            return dataType;
        }

        if (def.getJavaType() instanceof FieldJavaDateImpl) {
            dataType = AbstractViewFieldDef.DataType.DATE;

            return dataType;
        }

        if (def.getJavaType() instanceof FieldJavaTimeImpl) {
            dataType = AbstractViewFieldDef.DataType.TIME;

            return dataType;
        }

        if (def.getJavaType() instanceof FieldJavaTimestampImpl) {
            dataType = AbstractViewFieldDef.DataType.TIMESTAMP;

            return dataType;
        }

        if (def.getJavaType() instanceof FieldJavaDoubleImpl) {
            dataType = AbstractViewFieldDef.DataType.DOUBLE;

            return dataType;
        }

        if (def.getJavaType() instanceof FieldJavaFloatImpl) {
            dataType = AbstractViewFieldDef.DataType.FLOAT;

            return dataType;
        }

        // INTEGER is the last check, so it falls through to the shared return instead of returning
        // early.
        if (def.getJavaType() instanceof FieldJavaIntegerImpl) {
            dataType = AbstractViewFieldDef.DataType.INTEGER;
        }

        return dataType;
    }

    /**
     * Check if one of the members of the input list has fieldGroup as it's prefix.
     *
     * @param fieldGroup fieldGroup
     * @param userGroups userGroups
     * @return if a field is a prefix of a user group.
     */
    private static boolean fieldGroupIsPrefixOfUserGroup(final String fieldGroup,
            final ListWrapper.Immutable userGroups) {

        boolean isPrefix = false;
        // Matches when a user group starts with the field's edit group. For example, edit group
        // "SALES" matches user group "SALES-EU", but not "EU-SALES".
        for (String userGroup : (ListWrapper.Immutable<String>) userGroups) {
            isPrefix = userGroup.startsWith(fieldGroup);
            if (isPrefix) {
                isPrefix = true;
                break;
            }
        }

        return isPrefix;
    }

    /**
     * Check if one of the members of the input list matches fieldGroup, where the user group
     * may carry the wildcard at its start, its end or both.
     *
     * @param fieldGroup fieldGroup
     * @param userGroups userGroups
     * @return if fieldGroup matches a user group
     */
    private static boolean fieldGroupIsSubstringOfUserGroup(final String fieldGroup,
            final ListWrapper.Immutable userGroups) {

        boolean isSubstring = false;
        for (String userGroup : (ListWrapper.Immutable<String>) userGroups) {

            boolean suffixfound = false;

            // A group shaped like "%ACC%" grants access when the edit group contains "ACC". Edit
            // group "FINACCT" matches because indexOf("ACC") is 3.
            if (userGroup.charAt(0) == WILDCARD_CHARACTER && userGroup.length() > 1) {
                if (userGroup.charAt(userGroup.length() - 1) == WILDCARD_CHARACTER) { // value like
                                                                                      // %*% -
                                                                                      // checks in
                                                                                      // group
                    suffixfound =
                            fieldGroup.indexOf(userGroup.substring(1, userGroup.length() - 1)) >= 0;

                    if (suffixfound) {
                        isSubstring = true;
                        break;
                    }
                }
            }

            // A group that starts with '%' is treated as a suffix pattern. For example, "%ADMIN"
            // matches edit group "SYSADMIN" because it ends with "ADMIN".
            if (userGroup.indexOf(WILDCARD_CHARACTER) == 0) { // checks suffix
                suffixfound = fieldGroup.endsWith(userGroup.substring(1));

                if (suffixfound) {
                    isSubstring = true;
                    break;
                }
            }

            // A group whose first '%' is its last character is treated as a prefix pattern. For
            // example, "FIN%" matches edit group "FINANCE" because it starts with "FIN".
            if (userGroup.indexOf(WILDCARD_CHARACTER) == userGroup.length() - 1) { // checks prefix
                suffixfound =
                        fieldGroup.startsWith(userGroup.substring(0, userGroup.length() - 1));

                if (suffixfound) {
                    isSubstring = true;
                    break;
                }
            }
        }

        // Returns false when no user group matches any of the three pattern forms.
        return isSubstring;

    }

}
