/*
 * Message box table group, a TableGroupImpl subtype whose package-private constructor only
 * delegates to super.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Message Box TableGroup.
 * 
 */
class TableGroupMessageBoxImpl extends TableGroupImpl {

	TableGroupMessageBoxImpl() throws ExceptionBase {
		super();	
	}
	
}
