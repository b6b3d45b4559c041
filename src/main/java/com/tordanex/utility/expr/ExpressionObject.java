package com.tordanex.utility.expr;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores information about intermediate evaluation results.
 *
 * <p>
 * Package private.
 *
 *
 */
class ExpressionObject implements com.tordanex.utility.ThreadLocal {
	private int currentLevel;
	
	private int levels;
	
	private boolean needsSeparator = false;
	
	private String parentXpath = "";
	
	/**
	 * Cache of child object child(ren) and properties.
	 */
	private Map properties = new HashMap();
	
	private String propertyName;
	
	/**
	 * Constructor with initial properties.
	 * 
	 * @param levels depth of child lookup
	 */
	ExpressionObject(final int levels) {
		this.setLevels(levels);
	}
	
	/**
	 * Assembles a property elements's XPath.
	 * 
	 * @param propertyName the name of the property
	 * 
	 * @return the assembled XPath
	 */
	public String assembleXpath(final String propertyName) {
		String xpath = getParentXpath();
		
		int currentTreeLevel = getCurrentLevel();
		
		if (ExpressionContext.guard == 0) {
			if (currentTreeLevel <= 1) {
				return xpath;
			}
			
			currentTreeLevel = isNeedsSeparator() ? 1 : 0;
		}
		
		if (currentTreeLevel != 0) {
			xpath += '/';
		}
		
		xpath += propertyName;
		
		return xpath;
	}
	
	/**
	 * @return the currentLevel
	 */
	public int getCurrentLevel() {
		return this.currentLevel;
	}

	/**
	 * @return the levels
	 */
	public int getLevels() {
		return this.levels;
	}

	/**
	 * @return the parentXpath
	 */
	public String getParentXpath() {
		return this.parentXpath;
	}

	/**
	 * @return the properties
	 */
	public Map getProperties() {
		return this.properties;
	}

	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return this.propertyName;
	}

	/**
	 * @return the needsSeparator
	 */
	public boolean isNeedsSeparator() {
		return needsSeparator;
	}

	/**
	 * @param currentLevel the currentLevel to set
	 */
	public void setCurrentLevel(final int currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * @param levels the levels to set
	 */
	public void setLevels(final int levels) {
		this.levels = levels;
	}

	/**
	 * @param needsSeparator the needsSeparator to set
	 */
	public void setNeedsSeparator(final boolean needsSeparator) {
		this.needsSeparator = needsSeparator;
	}

	/**
	 * @param parentXpath the parentXpath to set
	 */
	public void setParentXpath(final String parentXpath) {
		this.parentXpath = parentXpath;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(final Map properties) {
		this.properties = properties;
	}

	/**
	 * @param propertyName the propertyName to set
	 */
	public void setPropertyName(final String propertyName) {
		this.propertyName = propertyName;
	}
}
