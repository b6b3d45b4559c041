package com.tordanex.utility.expr;

import com.tordanex.config.Database;
import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.text.StringHelper;
import com.tordanex.view.compiler.ViewToJspCompiler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.SimpleNode;

/**
 * <p>
 * Provides context to be used during Ognl expression evaluation.
 * </p>
 * 
 * 
 */
public class ExpressionContext {
    
    /**
     * Guard flag read by the expression classes; it stays 0 unless a caller sets it.
     */
    static int guard;
    
    /**
     * Cache of parsed expressions.
     */
    static Map<String, SimpleNode> expressions = new ConcurrentHashMap<String, SimpleNode>();
    
    /**
     * OgnlDefaultContext.
     */
    OgnlContext ognlContext;

    /**
     * OGNL root object, usually a Map containing all objects under their property names,
     * e.g. root.put( constants[2], parameters ).
     */
    Map root;

    /**
     * ExpressionContext constructor.
     * 
     * @param parameters Map - expression parameters.
     * @param database database schema.
     */
    public ExpressionContext(final Map parameters, final Database.Immutable database) {
        this(parameters, database, null);
    }
    
    /**
     * ExpressionContext constructor.
     * 
     * @param parameters Map - expression parameters.
     * @param database database schema.
     * @param dataSource data source used by the SQL formatter.
     */
    public ExpressionContext(final Map parameters, final Database.Immutable database,
            final DataSource dataSource) {
        this.ognlContext = (OgnlContext) Ognl.createDefaultContext(null);
        this.root = new HashMap();

        this.root.put(constants[2], parameters);
        final Context context = ContextStore.get();
        if (context == null) {
            return;
        }
        this.root.put(constants[4], context.getUser());
        final Project.Immutable project = context.getProject();
        if (project != null) {
            this.root.put(constants[7], project);
            this.root.put(constants[8], project.getActivityParameterManager()
                .getAllParameters());
        }
        
        if (database != null) {
            final ExpressionSqlFormatter formatter =
                    new ExpressionSqlFormatter(database, dataSource);
            this.root.put(constants[5], formatter);
        }
        final Locale locale = ContextStore.get().getLocale();
        this.root.put(constants[6], ExpressionDateTimeFormatterFactory.getFormatter(locale));
    }
    
    /**
     * Add Object to the OGNL root.
     * 
     * @param nameParam The name of the object.
     * @param objectParam The object.
     */
    public void addObject(final String nameParam, final Object objectParam) {
        this.root.put(nameParam, objectParam);
    }
    
    /**
     * Update a parameter stored in the parameters map of the OGNL root.
     * 
     * @param parameterName Name of the parameter to update.
     * @param value New value.
     */
    @SuppressWarnings("unchecked")
    public void updateParameter(final String parameterName, final Object value) {
        final Map parameters = (Map) this.root.get(constants[2]);
        parameters.put(parameterName, value);
    }
    
    /**
     * Evaluates all expressions from the starting and ending delimiters.
     * 
     * @param input input string containing expressions
     * @param isSqlString encode result in SQL literal
     * @return string with expressions evaluated
     */
    public String evaluateExpressions(final String input, final boolean isSqlString) {
        String string = input;
        if (StringUtil.notNullOrEmpty(input) && !input.contains(constants[3])) {
            
            if (input.indexOf(ViewToJspCompiler.getExpressionStartJsp()) != -1) {
                // Evaluate JSP expressions
                String newString = string;
                int startIndex =
                        newString.indexOf(ViewToJspCompiler.getExpressionStartJsp());
                while (startIndex != -1) {
                    startIndex =
                            newString.indexOf(ViewToJspCompiler.getExpressionStartJsp());
                    if (startIndex == -1) {
                        break;
                    }
                    final int endIndex = newString.indexOf("", startIndex);
                    final String stringWithEval =
                            evaluateExpression(newString, startIndex, endIndex, isSqlString);
                    
                    if (stringWithEval.equalsIgnoreCase(newString)) {
                        break;
                    }
                    newString = stringWithEval;
                }
                string = newString;
            }
            
            if (string.indexOf(ViewToJspCompiler.getExpressionStartAxvw()) != -1) {
                // Evaluate AXVW expressions
                String newString = string;
                int startIndex =
                        newString.indexOf(ViewToJspCompiler.getExpressionStartAxvw());
                while (startIndex != -1) {
                    startIndex =
                            newString.indexOf(ViewToJspCompiler.getExpressionStartAxvw());
                    if (startIndex == -1) {
                        break;
                    }
                    final int endIndex = newString.indexOf("", startIndex);
                    final String stringWithEval =
                            evaluateExpression(newString, startIndex, endIndex, isSqlString);
                    
                    if (stringWithEval.equalsIgnoreCase(newString)) {
                        break;
                    }
                    newString = stringWithEval;
                }
                string = newString;
            }
        }
        
        return string;
    }
    
    /**
     * Evaluate a string expression.
     * 
     * @param source input string
     * @param startIndex index of expression starting pattern
     * @param endIndex index of expression ending pattern
     * @param formatResult format the result in a SQL literal
     * @return source with the expression replaced by its value, or the source unchanged
     */
    private String evaluateExpression(final String source, final int startIndex,
            final int endIndex, final boolean formatResult) {
        final String expressionString = source.substring(startIndex + 2, endIndex);
        // wrapped expression
        final String exprString =
                ViewToJspCompiler.getExpressionStartJsp() + expressionString + "";
        
        String stringWithEval = evaluateExpression(exprString);
        String result = source;
        if (stringWithEval != null && !stringWithEval.equals(exprString)) {
            if (formatResult && expressionString.equals(constants[1])) {
                final String formattedString = Utility.sqlrMakeLiteral(stringWithEval);
                stringWithEval = formattedString.substring(1, formattedString.length() - 1);
            }
            
            result =
                    source.substring(0, startIndex) + stringWithEval
                            + source.substring(endIndex + 1);
        }
        return result;
    }
    
    /**
     * Evaluate an expression.
     * 
     * @param expression expression to evaluate
     * @return expression evaluated
     */
    public String evaluateExpression(final String expression) throws ExceptionBase {
        String result = expression;
        try {
            // Get expression
            final String expr =
                    StringHelper.replaceAll(expression,
                        ViewToJspCompiler.getExpressionStartJsp(), constants[0]);
            
            final SimpleNode expressionNode = getExpression(expr);
            
            // Get evaluated values in a Map
            final Map valueMap =
                    (Map) Ognl.getValue(expressionNode, this.ognlContext, this.root);
            
            // Get first value and replace expression with it
            try {
                result = valueMap.keySet().iterator().next().toString();
            } catch (final Exception e) {
                // This exception is rethrown in order to provide a single set of exceptions.
                throw new OgnlException();
            }
            
        } catch (final OgnlException e) {
            // Keep same expression string.
        } catch (final ExceptionNodeNotFound expressionNodeNotFound) {
            // Keep same expression string.
        }
        
        return result;
    }

    /**
     * Get a cached compiled expression.
     * 
     * @param expr expression
     * @return compiled SimpleNode
     */
    private SimpleNode getExpression(final String expr) throws OgnlException {
        SimpleNode expressionNode = expressions.get(expr);
        if (expressionNode == null) {
            expressionNode = (SimpleNode) Ognl.parseExpression(expr);
            expressions.put(expr, expressionNode);
        }
        return expressionNode;
    }

    private static final String[] constants = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    /**
     * Decodes an encoded constant string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
