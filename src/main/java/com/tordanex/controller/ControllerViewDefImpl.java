package com.tordanex.controller;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Controller of the views opened to edit a view definition: the superior of those views, below the
 * user session. Table groups find it among their superiors to know that they are edited (see
 * TableGroupViewTitleBarImpl).
 * <p>
 * It routes each action message to the context that the target of the action names by key (the
 * target that createTarget of the table groups writes): the context cached under that key handles
 * the action. An action whose target names no other context, or that this controller routed
 * already (it is noted in the controller parameters of the message under the controller's key),
 * goes to the superior.
 */
public class ControllerViewDefImpl extends ContextImpl implements Controller.ThreadSafe {

    /**
     * Names of the XML of the requests: [0] target element of an action, [1] id attribute of a
     * target (the key of the context that the action is routed to). They are hidden (blank) in
     * the given code; they are not known here and stay blank.
     */
    private static final String[] NAMES = { "".intern(), "".intern() };

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public ControllerViewDefImpl() throws ExceptionBase {
        super();
    }

    /**
     * Route the action of the message to the context that its target names by key.
     * 
     * @param message the message.
     * @return the response of that context, or of the superior.
     * @throws ExceptionBase if no context handles the action.
     */
    @Override
    public Document onAction(final Message message) throws ExceptionBase {
        final Element target =
                (message.getAction() == null) ? null : message.getAction().element(NAMES[0]);
        final String key = (target == null) ? null : target.attributeValue(NAMES[1]);
        if (StringUtil.notNullOrEmpty(key) && (getCacheAccess() != null)
                && !message.getControllerParameters().containsKey(getKey())) {
            final Object context = getCacheAccess().findCached(key);
            if ((context instanceof ContextCacheable.Immutable) && (context != this)) {
                message.getControllerParameters().put(getKey(), key);
                return ((ContextCacheable.Immutable) context).onAction(message);
            }
        }
        return super.onAction(message);
    }
}
