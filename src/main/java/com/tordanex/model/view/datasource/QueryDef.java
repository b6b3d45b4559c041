package com.tordanex.model.view.datasource;

import com.tordanex.model.AbstractModelObject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 
 * QueryDef declares an sql query together with the relevant sql dialect
 * 
 */
public class QueryDef extends AbstractModelObject implements InitializingBean, Cloneable {
	
	private String sql;
	private SqlDialect dialect = SqlDialect.GENERIC;
	

	public QueryDef() {
	}	
	
	public QueryDef(String sql, SqlDialect dialect) {
		this.sql = sql;
		this.dialect = dialect;
	}
	
	

	public QueryDef(String sql) {
		this.sql = sql;
	}
	

	  
	/**
	 * Returns a (deep) copy of this object.
	 */
	@Override
	public Object clone() { 
		QueryDef obj = (QueryDef)super.clone();
		obj.afterClone();
		return obj;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.hasLength(sql);
		Assert.notNull(dialect);
		
		super.afterPropertiesSet();
	}

	/**
	 * @return String representation of this object
	 */
	@Override
	public String toString() {
		return this.getClass().getName()+toStringSeparator+sql + "|" + dialect;
	}
	private static final String toStringSeparator;
	static {
		final char[] s="".toCharArray();
		// XOR-decoded with a five-value repeating key
		for(int i=0;i<s.length;i++) {
			int k;
			switch (i % 5) {
				case 0: k = 120; break;
				case 1: k = 33; break;
				case 2: k = 1; break;
				case 3: k = 101; break;
				default: k = 109; break;
			}
			s[i]^=k;
		}
		toStringSeparator = new String(s).intern();
	}
	
	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}


	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}


	/**
	 * @return the dialect
	 */
	public SqlDialect getDialect() {
		return dialect;
	}


	/**
	 * @param dialect the dialect to set
	 */
	public void setDialect(SqlDialect dialect) {
		this.dialect = dialect;
	}
	
	
}
