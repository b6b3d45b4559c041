/*
 * Marks SQL-calculated fields that belong to a grouping data source.
 */
package com.tordanex.model.view.datasource.grouping;

import com.tordanex.model.view.datasource.field.CalculatedSqlFieldDef;

public class GroupingCalculatedSqlFieldDef extends CalculatedSqlFieldDef {
}
