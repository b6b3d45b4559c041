package com.tordanex.view.compiler;

/**
 * Compiler of view files (.axvw) into JSP pages. Holds the delimiters of the expressions in view
 * files and in JSP pages.
 */
public final class ViewToJspCompiler {

    /**
     * Start delimiters of expressions: [0] in JSP pages, [1] in view files. They are hidden (blank)
     * in the given code; they are not known here and stay blank.
     */
    private static final String[] EXPRESSION_STARTS = { "".intern(), "".intern() };

    /**
     * No instances.
     */
    private ViewToJspCompiler() {
    }

    /**
     * @return the start delimiter of an expression in a JSP page.
     */
    public static String getExpressionStartJsp() {
        return EXPRESSION_STARTS[0];
    }

    /**
     * @return the start delimiter of an expression in a view file.
     */
    public static String getExpressionStartAxvw() {
        return EXPRESSION_STARTS[1];
    }
}
