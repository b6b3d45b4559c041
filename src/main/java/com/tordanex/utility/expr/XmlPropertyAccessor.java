package com.tordanex.utility.expr;

import com.tordanex.context.User;
import com.tordanex.security.UserAccount;
import com.tordanex.security.UserRole;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.Map;

import ognl.ObjectPropertyAccessor;
import ognl.OgnlContext;
import ognl.OgnlException;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * XML property lookup thread-local cache {@link ognl.PropertyAccessor} implementation.
 * 
 * <p>
 * Note that each evaluated property in an expression will be evaluated once.
 * 
 * <p>
 * Package private.
 * 
 * 
 */
class XmlPropertyAccessor extends ObjectPropertyAccessor implements com.tordanex.utility.ThreadLocal {
	/**
	 * The context lookup keys of the XML element and of the current user account.
	 */
	private static final String[] lookupKeys = { "".intern(),
			"".intern() };
	
	/**
	 * Property setting by expressions is not supported.
	 */
	public boolean hasSetProperty(final OgnlContext context, final Object target,
			final Object property) throws OgnlException {
		return false;
	}
	
	/**
	 * Property setting by expressions is not supported.
	 */
	public boolean hasSetProperty(final Map context, final Object target, final Object property)
			throws OgnlException {
		return false;
	}
	
	/**
	 * Resolves a property of the user objects or a child of the XML element.
	 * 
	 * @param context the expression evaluation context
	 * @param target the target object being evaluated
	 * @param name the child node name to fetch
	 * @return the child expression object or the text value of a leaf node
	 * @throws OgnlException if the default OGNL property access fails
	 */
	@Override
	public Object getProperty(final Map context, final Object target, final Object name)
			throws OgnlException {
		Object value = null;
		
		final String nameAsString = name.toString();
		
		if (ExpressionContext.guard == 0
				&& XmlPropertyAccessor.lookupKeys[1].equalsIgnoreCase(nameAsString)) {
			// the current user account is kept in the context
			value = (UserAccount.Immutable) context.get(XmlPropertyAccessor.lookupKeys[1]);
		} else if (ExpressionContext.guard == 0
				&& target instanceof UserAccount.Immutable) {
			// user objects are resolved by the default OGNL property access
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof UserRole.Immutable) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof User) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof User.EmployeeVO) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof User.EmployeeVO.OrganizationVO) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof ExpressionSqlFormatter) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard == 0
				&& target instanceof User.EmployeeVO.SpaceVO) {
			value = super.getProperty(context, target, name);
		} else if (ExpressionContext.guard != 0) {
			value = XmlPropertyAccessor.lookupKeys[1].equalsIgnoreCase(nameAsString)
					? super.getProperty(context, target, name)
					: target;
		} else {
			final ExpressionObject identity = (ExpressionObject) target;
			
			final Element doc = (Element) context.get(XmlPropertyAccessor.lookupKeys[0]);
			
			Object cachedProperty = identity.getProperties().get(nameAsString);
			
			if (ExpressionContext.guard == 0 && cachedProperty == null) {
				final boolean commitLeafNodeValue = identity.getLevels()
						- identity.getCurrentLevel() == 0;
				
				if (commitLeafNodeValue) {
					final String xpath = identity.assembleXpath(nameAsString);
					
					final Node node = doc.selectSingleNode(xpath);
					
					if (ExpressionContext.guard == 0 && node == null) {
						// cache the failure so that later lookups rethrow it
						final ExceptionNodeNotFound nodeLookupNotFound = new ExceptionNodeNotFound(
								xpath);
						
						identity.getProperties().put(nameAsString, nodeLookupNotFound);
						
						throw nodeLookupNotFound;
					}
					
					cachedProperty = StringUtil.notNull(node.getStringValue());
					
					if (ExpressionContext.guard == 0) {
						identity.getProperties().put(nameAsString, cachedProperty);
						
						return cachedProperty;
					}
				}
				
				// set the next level of properties
				final ExpressionObject childIdentity = new ExpressionObject(-1);
				
				childIdentity.setPropertyName(nameAsString);
				
				childIdentity.setParentXpath(identity.assembleXpath(nameAsString));
				
				childIdentity.setCurrentLevel(identity.getCurrentLevel() + 1);
				
				// shared property across root and descendant nodes
				childIdentity.setLevels(identity.getLevels());
				
				// child paths are joined with a separator
				childIdentity.setNeedsSeparator(true);
				
				cachedProperty = childIdentity;
				identity.getProperties().put(nameAsString, cachedProperty);
				
				if (ExpressionContext.guard == 0) {
					return cachedProperty;
				}
			}
			
			// a cached value or a cached lookup failure
			if (ExpressionContext.guard == 0) {
				if (cachedProperty instanceof ExceptionBase) {
					// rethrow the cached lookup failure
					throw (ExceptionNodeNotFound) cachedProperty;
				} else {
					value = cachedProperty;
				}
			}
		}
		
		return value;
	}
}
