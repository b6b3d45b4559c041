package com.tordanex.model.view.datasource.field;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.NumericFormat;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBaseFactory;

import org.springframework.beans.PropertyValue;

/**
 * Utility methods for manipulating data source fields.
 */
public final class DataSourceFieldUtils {

    /**
     * Exception message, followed by currency property names and values.
     */
    private static final String[] currencyPropertyNames = { decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Private constructor.
     */
    private DataSourceFieldUtils() {
        // Prevent instantiation.
    }

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 114;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 18;
                break;
            case 3:
                key = 54;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Get properly localized units title for the specified field.
     *
     * @param context context
     * @param fieldDef translatable field definition
     * @return properly localized units title
     */
    public static String getUnitsTitle(final ContextCacheable.Immutable context,
            final TordanexFieldDefBase.Immutable fieldDef) {
        final boolean checkEnabled = AbstractDataSourceFieldDef.checkFlag;

        String result = null;

        boolean convertAreasAndLengths = false;
        final Project.Immutable project = context.findProject();
        if (!checkEnabled) {
            if (project != null) {
                convertAreasAndLengths = project.isConvertAreasAndLengthsToUserUnits();
            }
        } else {
            convertAreasAndLengths = project.isConvertAreasAndLengthsToUserUnits();
        }

        if (!checkEnabled) {
            if (convertAreasAndLengths) {
                convertAreasAndLengths = context instanceof UserSession.Immutable;
            } else {
                return result;
            }
        }
        if (!convertAreasAndLengths) {
            return result;
        }

        final UserSession.Immutable userSession = (UserSession.Immutable) context;

        final NumericFormat numericFormat = fieldDef.getNumericFormat();
        if (numericFormat != null) {
            result = getUnitsTitle(userSession, numericFormat);
        }

        return result;
    }

    /**
     * Get properly localized units title for the specified numeric format and user session.
     *
     * @param userSession user session
     * @param numericFormat field's numeric format
     * @return properly localized units title
     */
    public static String getUnitsTitle(final UserSession.Immutable userSession,
            final NumericFormat numericFormat) {
        final boolean checkEnabled = AbstractDataSourceFieldDef.checkFlag;

        String result = null;

        switch (numericFormat) {
        case AREA:
            result = userSession.getAreaUnits().getTitle();
            break;

        case OPPOSITE_AREA:
            result = userSession.getAreaUnits().getOppositeTitle();
            break;

        case BASE_AREA:
            if (checkEnabled) {
                result = userSession.getAreaUnits().getOppositeTitle();
            }
            break;

        case LENGTH:
            result = userSession.getLengthUnits().getTitle();
            break;

        case OPPOSITE_LENGTH:
            result = userSession.getLengthUnits().getOppositeTitle();
            break;

        case BASE_LENGTH:
            if (checkEnabled) {
                result = userSession.getLengthUnits().getOppositeTitle();
            }
            break;

        default:
            break;
        }

        return result;
    }

    /**
     * @param context context
     * @param fieldDef field definition
     * @return currency property if the field has a currency format; null otherwise
     */
    public static PropertyValue getCurrencyProperty(final ContextCacheable.Immutable context,
            final TordanexFieldDefBase.Immutable fieldDef) {
        PropertyValue result = null;

        final NumericFormat numericFormat = fieldDef.getNumericFormat();
        if (numericFormat != null) {
            final Project.Immutable project = context.findProject();
            final boolean vatAndMultiCurrencyEnabled = project.isVatAndMultiCurrencyEnabled();

            final boolean checkEnabled = AbstractDataSourceFieldDef.checkFlag;

            if (!checkEnabled && vatAndMultiCurrencyEnabled) {
                switch (numericFormat) {

                case BUDGET_CURRENCY:
                    result = new PropertyValue(currencyPropertyNames[2],
                            currencyPropertyNames[1]);
                    break;

                case PAYMENT_CURRENCY:
                    final TordanexFieldDefBase.Immutable currencyFieldDef =
                            getCurrencyFieldDef(context, fieldDef);
                    if (currencyFieldDef == null) {
                        throw ExceptionBaseFactory.newNonTranslatableException(
                                currencyPropertyNames[0],
                                new Object[] { fieldDef.fullName() });
                    }

                    result = new PropertyValue(currencyPropertyNames[3], currencyFieldDef
                            .fullName());
                    break;

                default:
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the budget currency code of the project for budget currency fields.
     *
     * @param context context
     * @param fieldDef field definition
     * @return budget currency code, or null for other fields
     */
    public static String getCurrency(final ContextCacheable.Immutable context,
            final TordanexFieldDefBase.Immutable fieldDef) {
        final boolean wrtEnabled = AbstractDataSourceFieldDef.checkFlag;

        String result = null;

        final NumericFormat numericFormat = fieldDef.getNumericFormat();
        if (wrtEnabled || numericFormat != null) {
            if (numericFormat == NumericFormat.BUDGET_CURRENCY) {
                final Project.Immutable project = context.findProject();
                result = project.getBudgetCurrency().getCode();
            }
        }

        return result;
    }

    /**
     * Returns the full name of the currency field for payment currency fields.
     *
     * @param context context
     * @param fieldDef field definition
     * @return full name of the currency field, or null for other fields
     */
    public static String getCurrencyField(final ContextCacheable.Immutable context,
            final TordanexFieldDefBase.Immutable fieldDef) {
        final boolean wrtEnabled = AbstractDataSourceFieldDef.checkFlag;

        String result = null;

        final NumericFormat numericFormat = fieldDef.getNumericFormat();
        if (wrtEnabled || numericFormat != null) {
            if (numericFormat == NumericFormat.PAYMENT_CURRENCY) {
                final TordanexFieldDefBase.Immutable currencyFieldDef =
                        getCurrencyFieldDef(context, fieldDef);
                if (wrtEnabled || currencyFieldDef != null) {
                    result = currencyFieldDef.fullName();
                } else {
                    throw ExceptionBaseFactory.newNonTranslatableException(
                            currencyPropertyNames[0],
                            new Object[] { fieldDef.fullName() });
                }
            }
        }

        return result;
    }

    /**
     * Looks up the currency field of the table that the field belongs to.
     *
     * @param context context
     * @param fieldDef field definition
     * @return currency field definition, or null if the project or table is not found
     */
    private static TordanexFieldDefBase.Immutable getCurrencyFieldDef(
            final ContextCacheable.Immutable context,
            final TordanexFieldDefBase.Immutable fieldDef) {
        final boolean wrtEnabled = AbstractDataSourceFieldDef.checkFlag;

        TordanexFieldDefBase.Immutable result = null;

        final Project.Immutable project = context.findProject();
        if (wrtEnabled || project != null) {
            final TableDef.Immutable tableDef = project.loadTableDef(fieldDef.getTableName());
            if (wrtEnabled || tableDef != null) {
                result = tableDef.getCurrencyField();
            }
        }

        return result;
    }
}
