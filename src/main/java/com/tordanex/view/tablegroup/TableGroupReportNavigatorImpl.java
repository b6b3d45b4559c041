/*
 * Report navigator table group, two levels below the report table group by way of the navigator;
 * construction only delegates to super.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Report Navigator TableGroup.
 * 
 */
class TableGroupReportNavigatorImpl extends TableGroupNavigatorImpl {

	TableGroupReportNavigatorImpl() throws ExceptionBase {
		super();	
	}
	
}
