/*
 * Renders the body of a panel tag that includes another view. With a frame, only the base class's
 * begin and end output is written. Without one, the method writes the panel's region details into
 * request scope and fetches the layout tag from request scope. It then includes the panel's file,
 * marking that file on the layout as the view in process while the include runs. The static keys
 * it uses are built once by decodeString.
 */
package com.tordanex.view.taghandler.render.panel;

import com.tordanex.utility.StringUtil;
import com.tordanex.view.taghandler.PanelSimpleTag;
import com.tordanex.view.taghandler.ViewSimpleTag;
import com.tordanex.view.taghandler.render.RenderingException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

/**
 * Renders panels that include another view.
 */
public class PanelRendererView extends PanelRendererBase {

    /**
     * Request-scope keys built at class load. Index 0 is where the layout tag is read, 1 is the
     * region key for layout-region panels, and 3 and 2 are the layout and region keys for panels
     * placed in another layout.
     */
    private static final String[] decodedStrings = { decodeString(""), decodeString(""),
            decodeString(""), decodeString("") };

    @Override
    public void renderBody(final PanelSimpleTag panel, final Appendable out) throws IOException {
        // A framed panel includes no view, so the layout lookup and recursion guard are skipped
        // entirely.
        if (panel.isUseFrame()) {
            renderBodyBegin(panel, out);
            
            renderBodyEnd(panel, out);
        } else {
            final JspContext context = panel.getPageContext();
            
            // link to the layout object
            ViewSimpleTag layout = null;
            // A layout region takes precedence over a layout. All three branches read the layout
            // from key 0 and differ only in which attributes they write first.
            if (StringUtil.notNullOrEmpty(panel.getLayoutRegion())) {
                // in a layout region
                context.setAttribute(decodedStrings[1], panel.getLayoutRegion(), PageContext.REQUEST_SCOPE);
                layout = (ViewSimpleTag) context.getAttribute(decodedStrings[0],
                    PageContext.REQUEST_SCOPE);
            } else if (panel.getLayout() != null) {
                // in another layout
                if (panel.getRegion() != null) {
                    // in a layout region
                    context.setAttribute(decodedStrings[3], panel.getLayout(),
                        PageContext.REQUEST_SCOPE);
                    // Layout and region are written only when a region is given; a layout alone
                    // writes nothing before the lookup.
                    context.setAttribute(decodedStrings[2], panel.getRegion(),
                        PageContext.REQUEST_SCOPE);
                }
                
                layout = (ViewSimpleTag) context.getAttribute(decodedStrings[0],
                    PageContext.REQUEST_SCOPE);
            } else {
                // in main layout
                layout = (ViewSimpleTag) context.getAttribute(decodedStrings[0],
                    PageContext.REQUEST_SCOPE);
            }
            
            // render other view
            final String pageFile = panel.getFile();
            // A null file leaves the body empty.
            if (pageFile != null) {
                // avoid infinite recursion (includes)
                if (layout.isAlreadyIncluding(pageFile)) {
                    // The file is already being included further up the chain, so stopping here
                    // prevents endless nested includes.
                    return;
                }
                
                // include the view and restore the ancestor
                // in process
                final String includedViewInProcess = layout.getIncludedViewInProcess();
                // The previous value is kept so nested includes unwind like a stack. For example,
                // while A is in process a panel includes B; B is marked, and once B finishes, A is
                // restored.
                layout.setIncludedViewInProcess(pageFile);
                try {
                    panel.includeExternalView(pageFile);
                } catch (final ServletException e) {
                    // Only ServletException is wrapped; an IOException from the include propagates
                    // as it is.
                    throw new RenderingException(e);
                }
                // Reached only when the include returns normally.
                layout.setIncludedViewInProcess(includedViewInProcess);
            }
        }
    }

    /**
     * Decode string.
     * 
     * @param str str
     * @return String
     */
    private static String decodeString(final String str) {
        // Each character is XORed with a key chosen by its index mod 5; index 7 gives 7 % 5 = 2,
        // so it uses key 1. Applying the same function twice returns the input. The result is
        // interned, so equal decoded strings share one instance.
        final char[] chars = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 105);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 29);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 1);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 5);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 86);
                break;
            }
        }
        return new String(chars).intern();
    }
    
}
