package com.tordanex.ext.report;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.utility.StringUtil;

/**
 * Localized text of the operations of restriction clauses, as printed in reports: the SQL text of
 * an operation, translated by the localized strings of this class for the locale of the user.
 */
public final class LocalizedClauseOperations {

    /**
     * Prevent construction.
     */
    private LocalizedClauseOperations() {
        // static methods only
    }

    /**
     * Returns the localized text of a comparison operation.
     *
     * @param operator the SQL operator or the name of the operation.
     * @return the localized SQL text of the operation; an operator that is not known is returned as
     *         it is.
     */
    public static String getLocalizedOperator(final String operator) {
        final ClauseDef.Operation operation = ClauseDef.Operation.fromString(operator);
        if (operation == null) {
            return StringUtil.notNull(operator);
        }
        return localize(operation.toString());
    }

    /**
     * Returns the localized text of a relative operation (AND, OR and the bracket operations).
     *
     * @param relativeOperator the SQL text or the name of the relative operation.
     * @return the localized SQL text of the relative operation; an operator that is not known is
     *         returned as it is.
     */
    public static String getLocalizedRelativeOperation(final String relativeOperator) {
        final ClauseDef.RelativeOperation operation =
                ClauseDef.RelativeOperation.fromString(relativeOperator);
        if (operation == null) {
            return StringUtil.notNull(relativeOperator);
        }
        return localize(operation.toString());
    }

    /**
     * @param text a text.
     * @return the text localized for the user.
     */
    private static String localize(final String text) {
        final Context context = ContextStore.get();
        return EventHandlerBase.localizeString(context.getCurrentContext(), text,
            LocalizedClauseOperations.class.getName());
    }
}
