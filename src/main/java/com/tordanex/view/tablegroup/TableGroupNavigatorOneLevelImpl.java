/*
 * One-level navigator table group, a sibling of the navigator under the report table group, adding
 * only a delegating constructor.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements one-level Navigator TableGroup.
 * 
 */
class TableGroupNavigatorOneLevelImpl extends TableGroupReportImpl {

	TableGroupNavigatorOneLevelImpl() throws ExceptionBase {
		super();	
	}
	
}
