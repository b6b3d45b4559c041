/*
 * Holds a restriction as a list of ClauseDef objects, filled through the constructors, the
 * addClause overloads or setClauses. clone gives the copy a new list of cloned clauses, so editing
 * one object leaves the other alone. registerChildren links every clause back to this restriction.
 * afterPropertiesSet only checks that the list is not null.
 */
package com.tordanex.model.view.datasource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 
 * ParsedRestrictionDef is used for parsed queries
 * 
 * 
 */
public class ParsedRestrictionDef extends AbstractRestrictionDef {

	private List<ClauseDef> clauses = new ArrayList<ClauseDef>();

	@Override
	public Object clone() { 
		ParsedRestrictionDef obj = (ParsedRestrictionDef)super.clone();
		// The list is null only after setClauses(null), and the copy then keeps whatever
		// super.clone left in the field.
		if (clauses!=null) {
			obj.clauses = new ArrayList<ClauseDef>();
			for (ClauseDef clause : clauses) {
				obj.clauses.add((ClauseDef)clause.clone());
			}
		}
		obj.afterClone();
		return obj;
	}

	
	public ParsedRestrictionDef(List<ClauseDef> clauses) {
		// addAll copies the elements into the field's own list, so later changes to the caller's
		// list are not seen here.
		this.clauses.addAll(clauses);
	}

	public ParsedRestrictionDef() {
		
	}
	
	public void addClause(ClauseDef clause) {
		this.clauses.add(clause);
	}

	
	public void addClause(String tableName, String fieldName, Object value, ClauseDef.Operation op) {
		addClause(new ClauseDef(tableName, fieldName, value, op));
	}
	
	
	public void addClause(String tableName, String fieldName, Object value, ClauseDef.Operation op, ClauseDef.RelativeOperation relativeop) {
		addClause(new ClauseDef(tableName, fieldName, value, op, relativeop));
	}


	/**
	 * @return the clauses 
	 */
	public List<ClauseDef> getClauses() {
		// Returns the live list, so a caller can change the clauses without addClause.
		return clauses;
	}

	
	@Override
	public String toString() {
		return super.toString() + "|" + clauses; 
	}
	
	
	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(clauses);

		super.afterPropertiesSet();
	}
	
	
	@Override
	public void registerChildren() {  
		for(ClauseDef obj : clauses) {
			obj.registerWithParent(this);
		}
	}

	/**
	 * @param clauses the clauses to set
	 */
	public void setClauses(List<ClauseDef> clauses) {
		// Unlike the list constructor, this keeps the caller's list itself, so changes made
		// through either reference are shared.
		this.clauses = clauses;
	}
}
