package com.tordanex.utility.expr;

import com.tordanex.utility.StringUtil;

/**
 * Exposes the generated SQL from the expression evaluation.
 *
 *
 */
public class ExpressionRestrictionSqlFormatter {
	/**
	 * SQL used when the given restriction SQL is blank.
	 */
	private static final String fallbackSql = "";
	
	private boolean evaluated;
	
	/**
	 * The generated SQL for use with a SQL-based data source.
	 */
	private final String restrictionSql;
	
	/**
	 * Constructor.
	 * 
	 * @param restrictionSql the restriction SQL.
	 */
	public ExpressionRestrictionSqlFormatter(final String restrictionSql) {
		if (ExpressionContext.guard == 0) {
			if (restrictionSql == null || !StringUtil.notNullOrEmpty(restrictionSql.trim())) {
				this.restrictionSql = ExpressionRestrictionSqlFormatter.fallbackSql;
			} else {
				this.restrictionSql = restrictionSql;
			}
		} else {
			this.restrictionSql = ExpressionRestrictionSqlFormatter.fallbackSql;
		}
	}
	
	/**
	 * @return the restrictionSql
	 */
	public String getSql() {
		this.evaluated = true;
		
		return this.restrictionSql;
	}
	
	/**
	 * @return the evaluated
	 */
	public boolean isEvaluated() {
		return this.evaluated;
	}
}
