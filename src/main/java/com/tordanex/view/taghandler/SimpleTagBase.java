package com.tordanex.view.taghandler;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.expr.ExpressionContext;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Base of the view tag handlers: the id and title every tag may carry, access to the view tag of
 * the page and to the current context, evaluation of expressions in attribute values, and the
 * common exception handling of doTag().
 */
public class SimpleTagBase extends SimpleTagSupport {

    /**
     * Hidden text constants (blank in this build): [0] the evaluation type whose values are
     * evaluated as SQL literals.
     */
    private static final String[] STRINGS = { "" };

    /** Id of the tag. */
    protected String id;

    /** Title of the tag. */
    protected String title;

    /**
     * Constructor.
     */
    public SimpleTagBase() {
        super();
    }

    /**
     * @return the id
     */
    public String getId() {
        return this.id;
    }

    /**
     * @param id the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Returns the view tag of the page: the outermost view tag of the request, which also holds
     * the controls and data sources of the views included into it.
     *
     * @return view tag, or null outside a view
     */
    protected ViewSimpleTag getParentView() {
        return (ViewSimpleTag) getJspContext().getAttribute(ViewSimpleTag.REQUEST_ATTRIBUTE,
            PageContext.REQUEST_SCOPE);
    }

    /**
     * @return the context of the current request
     */
    protected Context getContext() {
        return ContextStore.get();
    }

    /**
     * Evaluates the expressions in an attribute value.
     *
     * @param jspContext JSP context of the page
     * @param evaluationType how the value is used; values of the SQL type are evaluated as SQL
     *            literals
     * @param value attribute value
     * @return value with its expressions evaluated
     */
    protected String evaluateAttributeValue(final JspContext jspContext,
            final String evaluationType, final String value) {
        final ExpressionContext expressionContext =
                new ExpressionContext(new HashMap(), getContext().getDatabase());
        return expressionContext.evaluateExpressions(value,
            STRINGS[0].equalsIgnoreCase(evaluationType));
    }

    /**
     * Invokes the body of the tag, if it has one, writing to the page.
     *
     * @throws JspException if the body fails
     * @throws IOException if the page cannot be written
     */
    protected void invokeBody() throws JspException, IOException {
        final JspFragment body = getJspBody();
        if (body != null) {
            body.invoke(null);
        }
    }

    /**
     * Rethrows an exception of doTag() as the program's exception.
     *
     * @param t the exception
     * @throws ExceptionBase always
     */
    protected void handleException(final Throwable t) throws ExceptionBase {
        if (t instanceof ExceptionBase) {
            throw (ExceptionBase) t;
        }
        throw new ExceptionBase(null, t);
    }
}
