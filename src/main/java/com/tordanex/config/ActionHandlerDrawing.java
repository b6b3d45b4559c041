package com.tordanex.config;

/**
 * Base class of the action handlers of drawings, such as {@link Find}.
 * <p>
 * Its one subclass uses no member of it.
 */
public class ActionHandlerDrawing {
}
