package com.tordanex.view.taghandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.utility.ExceptionBase;

import java.io.Writer;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * A view page rendered through the project's tags without a JSP engine: the view tag's body
 * holds one panel tag, driven on a mock page context the way the compiled JSP drives them.
 */
public class ViewSimpleTagTest {

    @After
    public void tearDown() {
        ContextStore.set(null);
    }

    /**
     * The outer view tag registers itself in the request and runs its body; the panel in it
     * stops before writing anything.
     */
    @Test
    public void rendersPanelInsideView() throws Exception {
        final MockHttpServletRequest request = new MockHttpServletRequest();
        final MockPageContext page = new MockPageContext(new MockServletContext(), request,
            new MockHttpServletResponse());
        final Context context = new Context();
        context.setRequest(request);
        ContextStore.set(context);

        final ViewSimpleTag view = new ViewSimpleTag();
        final PanelSimpleTag panel = new PanelSimpleTag();
        panel.setId("panelOne");
        panel.setType("html");
        panel.setHtmlContent("<b>body</b>");
        panel.setJspContext(page);
        view.setJspContext(page);
        view.setJspBody(new JspFragment() {
            @Override
            public void invoke(final Writer out) {
                panel.doTag();
            }

            @Override
            public JspContext getJspContext() {
                return page;
            }
        });
        try {
            view.doTag();
            fail("the panel read the view tag as its panel index");
        } catch (final ExceptionBase e) {
            // stops at a blank: the view tag is kept under the blank ViewSimpleTag.REQUEST_ATTRIBUTE
            // (ViewSimpleTag:29) and the panel index under the blank stringTable[139]; the panel
            // reads the view back as its index String (PanelSimpleTag:2029)
            assertTrue(e.getCause() instanceof ClassCastException);
            assertEquals("updatePanelIndex", e.getCause().getStackTrace()[0].getMethodName());
        }
        assertSame(view, page.getAttribute("", PageContext.REQUEST_SCOPE));
        assertEquals("", ((MockHttpServletResponse) page.getResponse()).getContentAsString());
    }
}
