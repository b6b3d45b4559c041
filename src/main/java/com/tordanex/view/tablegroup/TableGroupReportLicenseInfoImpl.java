/*
 * License info report table group that extends TableGroupImpl directly, not the report table
 * group, and only delegates construction.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Report License Info TableGroup.
 * 
 */
class TableGroupReportLicenseInfoImpl extends TableGroupImpl {

	TableGroupReportLicenseInfoImpl() throws ExceptionBase {
		super();	
	}
	
}
