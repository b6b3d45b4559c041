/*
 * Title bar table group that overrides onAction to attach routing data to the incoming message
 * before handing it to the inherited onActionRoute. It takes the user session key, picks one of
 * two context name and function pairs depending on whether a ControllerViewDefImpl context is
 * found, and builds the target. Its string constants come from a static array decoded once at
 * class load.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextCacheable;
import com.tordanex.context.ContextStore;
import com.tordanex.controller.ControllerViewDefImpl;
import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;

import org.dom4j.Document;

/**
 * 
 * Implements TableGroupViewTitleBar.
 * 
 */
class TableGroupViewTitleBarImpl extends TableGroupImpl {

    TableGroupViewTitleBarImpl() throws ExceptionBase {
        super();
    }

    /**
     * Receive message and process it.
     * 
     * @param message query message.
     * @return response document.
     * @throws ExceptionBase 
     */
    @Override
    public Document onAction(final Message message) throws ExceptionBase {
        // get contextKey from UserSession
        ContextCacheable.Immutable userSession = ContextStore.get().getUserSession();
        String contextKey = null;
        if (userSession != null) {
            contextKey =
                    userSession.getKey();
        }
        String tsFunction = null;
        String contextName = null;
        // When no ControllerViewDefImpl context is found, this context is exposed as a controller
        // parameter and an XPath value read from its document is copied onto the action.
        if (this.getContext().findContext(ControllerViewDefImpl.class) == null) {
            message.getControllerParameters().put(titleBarStrings[3], this.getContext());
            String xpath = this.getContext().getDocument().valueOf(titleBarStrings[2]);
            message.getAction().addAttribute(titleBarStrings[1], xpath);
            contextName = titleBarStrings[4];
            tsFunction = titleBarStrings[0];
        } else {
            // Otherwise the action gets no extra attribute, and only the alternate context name
            // and function are used.
            contextName = titleBarStrings[6];
            tsFunction = titleBarStrings[5];
        }

        // This runs before onActionRoute so that the routed message already carries the target
        // built here; contextKey is null when there is no user session.
        this.createTarget(
            message.getAction(), contextName, contextKey, tsFunction, null);
        return this.onActionRoute(message);
    }

    private static final String[] titleBarStrings;
    static {
        titleBarStrings = new String[] {decode(""), decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")};
    }

    /**
     * Decodes an XOR-masked string constant.
     * 
     * @param encoded masked string.
     * @return decoded, interned string.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by position, so index 7 gives 7 % 5 = 2 and key
            // 87; applying XOR again with the same key restores the original char.
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance for equal content.
        return new String(chars).intern();
    }
}
