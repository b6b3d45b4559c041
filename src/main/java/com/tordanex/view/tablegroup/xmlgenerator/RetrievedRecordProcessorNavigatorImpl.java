/*
 * Report processing, reused unchanged under its own type for navigator views.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

class RetrievedRecordProcessorNavigatorImpl
        extends RetrievedRecordProcessorReportImpl {
}
