/*
 * Defines a data source whose field definitions are checked when it is initialised:
 * afterPropertiesSet walks getFieldDefs and stops on any grouping or calculated formula field
 * before handing over to the parent's check. clone reuses the parent's copy and then calls
 * afterClone on the new object.
 */
package com.tordanex.model.view.datasource;

import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingFormulaFieldDef;

import org.springframework.util.Assert;

/**
 * 
 * DataSourceDef defines a typical data source abstraction
 * 
 */
public class DataSourceDef extends AbstractDataSourceDef {
	
	@Override
	public Object clone() { 
		DataSourceDef obj = (DataSourceDef)super.clone();
		// afterClone runs on the copy, not on this instance.
		obj.afterClone();
		return obj;
	}
	
	/**
	 * Rejects grouping and calculated formula fields, which this data source cannot hold.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		for (final AbstractDataSourceFieldDef fieldDef : getFieldDefs()) {
			final boolean isUnparsedFormula = ((fieldDef instanceof GroupingFormulaFieldDef) || (fieldDef instanceof CalculatedFormulaFieldDef));
			// Assert.isTrue throws IllegalArgumentException on the first rejected field, so later
			// fields and super.afterPropertiesSet are never reached.
			Assert.isTrue(!isUnparsedFormula, assertionMessages[1] + fieldDef.getFullName() + assertionMessages[0]);
		}
		super.afterPropertiesSet();
	}

	/**
	 * Static initialisers run in text order, so this array exists before the block below rewrites
	 * each entry in place.
	 */
	private static final String[] assertionMessages = new String[]{"".intern(),"".intern()};
	static {
		final int t = assertionMessages.length;
		final char[][] cs=new char[t][];
		
		cs[0] = "".toCharArray();		
		cs[1] = "".toCharArray();
		
		// each string is XOR-decoded with a five-value repeating key
		for(int i = 0;i < t ;i++){ 
			for (int j = 0,n = cs[i].length; j < n;j++){
				int k;
				switch (j % 5) {
					case 0: k = 88; break;
					case 1: k = 78; break;
					case 2: k = 98; break;
					case 3: k = 71; break;
					default: k = 37; break;
				}
				cs[i][j]^=k;
			} 
			assertionMessages[i]=new String(cs[i]).intern();
		}
	}	
	
}
