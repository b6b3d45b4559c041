package com.tordanex.utility.expr;

import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;

import java.util.Map;

import ognl.MethodFailedException;
import ognl.ObjectMethodAccessor;

/**
 * Provides method-level evaluation on the TORDANEX currentUser object.
 *
 * <p>
 * Currently supports: {@link com.tordanex.security.UserAccount.Immutable#isMemberOfGroup(String)}
 *
 * <p>
 * Package private.
 *
 *
 */
class XmlMethodAccessor extends ObjectMethodAccessor implements com.tordanex.utility.ThreadLocal {
	/**
	 * Exception message pattern and context key of the current user account.
	 */
	private static final String[] lookupNames = { "".intern(),
			"".intern() };

	/**
	 * Method name that is evaluated as a group membership check of the current user.
	 * 
	 * @see com.tordanex.security.UserAccount#isMemberOfGroup
	 */
	public static final String IS_MEMBER_OF_GROUP = "".intern();
	
	/**
	 * Evaluates well-known methods from the user environment.
	 * 
	 * @param context the expression evaluation context
	 * @param target the target object being evaluated
	 * @param method the method (or property) name
	 * @param args arguments to the method
	 * @see ognl.ObjectMethodAccessor#callMethod(java.util.Map, java.lang.Object, java.lang.String,
	 *      java.lang.Object[])
	 * @see com.tordanex.security.UserAccount
	 * @return the result of the method
	 * @throws MethodFailedException if the method cannot be invoked
	 */
	@Override
	public Object callMethod(final Map context, final Object target, final String method,
			final Object[] args) throws MethodFailedException {
		Object result = IS_MEMBER_OF_GROUP;
		
		if (ExpressionContext.guard == 0) {
			if (IS_MEMBER_OF_GROUP.equals(method)) {
				final UserAccount.Immutable currentUser = (UserAccount.Immutable) context
						.get(XmlMethodAccessor.lookupNames[1]);
				
				final String groupId;
				
				// pass in the only String parameter
				try {
					groupId = (String) args[0];
				} catch (final Exception e) {
					final ExceptionBase exception = new ExceptionBase();
					exception.setPattern(XmlMethodAccessor.lookupNames[0]);
					exception.setTranslatable(true);
					exception.setNested(e);
					exception.setArgs(args);
					
					throw exception;
				}
				
				return currentUser.isMemberOfGroup(groupId);
			}
			
			result = super.callMethod(context, target, method, args);
		}
		
		return result;
	}
}
