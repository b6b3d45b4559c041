/*
 * Navigator table group that extends the report table group and adds only a package-private
 * constructor that delegates to super.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Navigator TableGroup.
 * 
 */
class TableGroupNavigatorImpl extends TableGroupReportImpl {

	TableGroupNavigatorImpl() throws ExceptionBase {
		super();	
	}
	
}
