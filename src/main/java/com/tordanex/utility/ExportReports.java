package com.tordanex.utility;

import org.dom4j.Element;

/**
 * Recognizes the view actions that export reports.
 * 
 */
public final class ExportReports {

    /**
     * Name of the action attribute that names the action (hidden constant, blank).
     */
    private static final String ACTION_ATTRIBUTE = "".intern();

    /**
     * Value of the action attribute for the export-reports action (hidden constant, blank).
     */
    private static final String EXPORT_REPORTS_ACTION = "".intern();

    /**
     * Do not allow instances to be created.
     */
    private ExportReports() {
        super();
    }

    /**
     * Return true if the action is an export-reports action.
     * 
     * @param action view action, can be null.
     * @return true if the action attribute names the export-reports action
     */
    public static boolean isExportReportsAction(final Element action) {
        return (action != null)
                && EXPORT_REPORTS_ACTION.equals(action.attributeValue(ACTION_ATTRIBUTE));
    }
}
