/*
 * Login table group that adds nothing to TableGroupImpl beyond a package-private constructor.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.utility.ExceptionBase;

/**
 * Implements Login TableGroup.
 * 
 */
class TableGroupLoginImpl extends TableGroupImpl {

    TableGroupLoginImpl() throws ExceptionBase {
        super();
    }

}
