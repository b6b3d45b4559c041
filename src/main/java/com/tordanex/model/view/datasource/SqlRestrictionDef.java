/*
 * Wraps one QueryDef as a restriction. clone gives the copy its own QueryDef clone,
 * afterPropertiesSet requires a QueryDef to be set, and registerChildren registers it with this
 * restriction.
 */
package com.tordanex.model.view.datasource;

import org.springframework.util.Assert;

/**
 * 
 * SqlRestrictionDef is used for raw-sql queries
 * 
 */
public class SqlRestrictionDef extends AbstractRestrictionDef {
	
	private QueryDef queryDef;
	
	public SqlRestrictionDef() {
		
	}




	public SqlRestrictionDef(QueryDef queryDef) {
		this.queryDef = queryDef;
	}


	@Override
	public Object clone() { 
		SqlRestrictionDef obj = (SqlRestrictionDef)super.clone();
		if (queryDef!=null) {
			obj.queryDef = (QueryDef)queryDef.clone();
		}
		obj.afterClone();
		return obj;
	}
	
	
	@Override
	public String toString() {
		return super.toString() + "|" + queryDef; 
	}
	

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(queryDef);

		super.afterPropertiesSet();
	}

	
	@Override
	public void registerChildren() {   
		// queryDef is used without a null check, so this relies on afterPropertiesSet having
		// already confirmed it is set.
		queryDef.registerWithParent(this);
	}
	
	
	/**
	 * @return the queryDef 
	 */
	public QueryDef getQueryDef() {
		return queryDef;
	}


	/**
	 * @param queryDef the queryDef to set
	 */
	public void setQueryDef(QueryDef queryDef) {
		this.queryDef = queryDef;
	}
}
