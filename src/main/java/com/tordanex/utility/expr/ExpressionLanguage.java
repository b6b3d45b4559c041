package com.tordanex.utility.expr;

import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.text.StringHelper;
import com.tordanex.view.compiler.ViewToJspCompiler;

import java.util.LinkedHashMap;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.OgnlRuntime;
import ognl.SimpleNode;

import org.dom4j.Element;

/**
 * <p>
 * Provides expression evaluation.
 * </p>
 */

public final class ExpressionLanguage {
    
    /**
     * Start delimiter of OGNL expressions.
     */
    public static final String EXPRESSION_START_OGNL = decode(decodeChars(""));
    
    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")) };
    public static final String ELEMENT = decode(decodeChars(""));
    public static final String USER_ACCOUNT = decode(decodeChars(""));
    // Expression objects declaration and their parameters list (property name, xpath value and
    // current level for evaluation)
    static final Object[][] EXPRESSION_OBJECTS_PARAMS =
            new Object[][] {
                    {
                            decode(decodeChars("")),
                            decode(decodeChars("")),
                            new Integer(2) },
                    {
                            decode(decodeChars("")),
                            decode(decodeChars("")),
                            new Integer(2) },
                    {
                            decode(decodeChars("")),
                            decode(decodeChars("")),
                            new Integer(3) } };
    
    static {
        // Register XPath accessors, needed for accessing Elements.
        OgnlRuntime.setPropertyAccessor(Object.class, new XmlPropertyAccessor());
        OgnlRuntime.setMethodAccessor(ExpressionObject.class, new XmlMethodAccessor());
    }
    
    /**
     * Constructs a <code>ExpressionLanguage</code>.
     * 
     * @throws InstantiationException if object of this class is created.
     */
    private ExpressionLanguage() throws InstantiationException {
        throw new InstantiationException(
            ExpressionLanguage.strings[0]);
    }
    
    /**
     * Evaluates expression and replaces in in string, if is a valid expression.
     * 
     * @param expression The expression to be evaluated.
     * @param parameters table of parameters and entity values used to resolve
     * @param user user account to use.
     * @return the value of the expression (the Map key element to be extracted later)
     * @throws ExceptionBase when the expression cannot be evaluated.
     */
    public static String evaluateExpressions(final String expression, final Map parameters,
            final UserAccount.Immutable user) throws ExceptionBase {
        return evaluateExpressions(expression, parameters, null, user, null, null);
    }
    
    /**
     * Evaluates expression and replaces in in string, if is a valid expression.
     * 
     * @param expression The expression to be evaluated.
     * @param parameters table of parameters and entity values used to resolve
     * @param innerElement the "current element".
     * @param userAccount user account to get current userName & roles from.
     * @return the value of the expression (the Map key element to be extracted later)
     * @throws ExceptionBase when the expression cannot be evaluated.
     */
    public static String evaluateExpressions(final String expression, final Map parameters,
            final Element innerElement, final UserAccount.Immutable userAccount)
            throws ExceptionBase {
        return evaluateExpressions(expression, parameters, innerElement, userAccount, null, null);
    }
    
    /**
     * Evaluates expression and replaces in in string, if is a valid expression.
     * 
     * @param expression The expression to be evaluated.
     * @param parameters table of parameters and entity values used to resolve
     * @param innerElement the "current element".
     * @param userAccount user account to get current userName & roles from.
     * @param targetPropertyName target property name.
     * @param targetXpathExpression parent xpath of the target property.
     * @return the value of the expression (the Map key element to be extracted later)
     * @throws ExceptionBase when the expression cannot be evaluated.
     */
    @SuppressWarnings("unchecked")
    public static String evaluateExpressions(final String expression, final Map parameters,
            final Element innerElement, final UserAccount.Immutable userAccount,
            final String targetPropertyName, final String targetXpathExpression)
            throws ExceptionBase {
        final String notNullExpression = StringUtil.notNull(expression);
        String stringExpression = expression;
        if (!notNullExpression.equals("") && // $NON-NLS-1$
                notNullExpression.indexOf(ViewToJspCompiler.getExpressionStartJsp()) != -1) {
            
            // Create OGNL context and store the list of parameters
            final OgnlContext context =
                    (OgnlContext) Ognl.createDefaultContext(null);
            if (innerElement != null) {
                context.put(ExpressionLanguage.ELEMENT, innerElement);
            }
            context.put(ExpressionLanguage.USER_ACCOUNT, userAccount);
            
            try {
                // Get the expresion and provides the parsing results
                
                final String expr =
                        StringHelper.replaceAll(expression,
                            ViewToJspCompiler.getExpressionStartJsp(), ExpressionLanguage.EXPRESSION_START_OGNL);
                final SimpleNode expressionNode =
                        (SimpleNode) Ognl.parseExpression(expr);
                
                // Add the Expression objects declaration to the list of parameter objects
                ExpressionObject root = (ExpressionObject) parameters.get(strings[2]);
                if (root == null) {
                    root = new ExpressionObject(-1);
                    root.setCurrentLevel(1);
                    for (final Object[] param : EXPRESSION_OBJECTS_PARAMS) {
                        final ExpressionObject expObject = new ExpressionObject((Integer) param[2]);
                        expObject.setPropertyName((String) param[0]);
                        expObject.setParentXpath((String) param[1]);
                        expObject.setCurrentLevel(2);
                        
                        root.getProperties().put(expObject.getPropertyName(), expObject);
                    }
                    parameters.put(strings[2], root);
                }
                
                // add the ExpressionObject for the target property to the root ExpressionObject
                final String propertyName = StringUtil.notNull(targetPropertyName);
                if (!propertyName.equals("")) {
                    final ExpressionObject keyObject = new ExpressionObject(3);
                    keyObject.setPropertyName(targetPropertyName);
                    keyObject.setParentXpath(targetXpathExpression);
                    keyObject.setCurrentLevel(2);
                    root.getProperties().put(keyObject.getPropertyName(), keyObject);
                }
                
                // Get the properties values
                final Object obj =
                        Ognl.getValue(expressionNode, context, root);
                
                final LinkedHashMap valueMap = (LinkedHashMap) obj;
                // Get a value
                try {
                    stringExpression = valueMap.keySet().toArray()[0].toString();
                } catch (final Exception e) {
                    // This exception is rethrown in order to provide a single set of exceptions.
                    throw new OgnlException();
                }
            } catch (final OgnlException e) {
                final ExceptionBase exceptionBase = new ExceptionBase();
                exceptionBase.setPattern(strings[1]);
                exceptionBase.setTranslatable(true);
                exceptionBase.setNested(e);
                exceptionBase.setArgs(new Object[] { expression });
                throw exceptionBase;
                
            } catch (final ExceptionNodeNotFound expressionNodeNotFound) {
                // Return expression unchanged.
                stringExpression = expression;
            }
        }
        
        return stringExpression;
    }

    /**
     * Prepares an encoded constant for decoding.
     */
    private static char[] decodeChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    /**
     * Decodes an encoded constant.
     */
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
