package com.tordanex.model.view.datasource;

import junit.framework.TestCase;

public class QueryDefTest extends TestCase {

	private final static String[] testStrings = new String[]{"".intern(),"".intern(),"".intern()};
	static {
		final int t = testStrings.length;
		final char[][] cs=new char[t][];
		
		cs[0] = "".toCharArray();		
		cs[1] = "".toCharArray();		
		cs[2] = "".toCharArray();
		
		// each string is XOR-decoded with a five-value repeating key
		for(int i = 0;i < t ;i++){ 
			for (int j = 0,n = cs[i].length; j < n;j++){
				int k;
				switch (j % 5) {
					case 0: k = 66; break;
					case 1: k = 80; break;
					case 2: k = 123; break;
					case 3: k = 67; break;
					default: k = 75; break;
				}
				cs[i][j]^=k;
			} 
			testStrings[i]=new String(cs[i]).intern();
		}
	}	

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();	
	}

	
	/* 
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#clone()}.
	 */
	public final void testClone() {
		QueryDef obj1 = new QueryDef();
		SqlDialect dialect = SqlDialect.ORACLE;
		obj1.setDialect(dialect);
		String sql = testStrings[2];
		obj1.setSql(sql);
		QueryDef obj2 = (QueryDef)obj1.clone();
		assertTrue(obj2!=obj1);
		assertTrue(obj2.getClass() == obj1.getClass());
		assertEquals(obj2.getDialect(), obj1.getDialect());
		assertEquals(obj2.getSql(), obj1.getSql());

		// changing the clone must leave the original unchanged
		obj2.setDialect(SqlDialect.SQL_SERVER);
		obj2.setSql(testStrings[1]);
		assertTrue(obj1.getDialect().equals(dialect));
		assertTrue(obj1.getSql().equals(sql));
	}
	



	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#QueryDef()}.
	 */
	public final void NOtestQueryDef() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#getSql()}.
	 */
	public final void NOtestGetSql() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#setSql(java.lang.String)}.
	 */
	public final void NOtestSetSql() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#getDialect()}.
	 */
	public final void NOtestGetDialect() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#setDialect(com.tordanex.model.view.datasource.SqlDialect)}.
	 */
	public final void NOtestSetDialect() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#QueryDef(java.lang.String, com.tordanex.model.view.datasource.SqlDialect)}.
	 */
	public final void NOtestQueryDefStringSqlDialect() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#QueryDef(java.lang.String)}.
	 */
	public final void NOtestQueryDefString() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#toString()}.
	 */
	public final void NOtestToString() {
		fail(testStrings[0]);
	}

	/**
	 * Test method for {@link com.tordanex.model.view.datasource.QueryDef#afterPropertiesSet()}.
	 */
	public final void NOtestAfterPropertiesSet() {
		fail(testStrings[0]);
	}
	
	
 
}
