/*
 * Report table group, a TableGroupImpl subtype that the navigator variants build on; its
 * constructor only calls super.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Report TableGroup.
 * 
 */
class TableGroupReportImpl extends TableGroupImpl {

	TableGroupReportImpl() throws ExceptionBase {
		super();	
	}
	
}
