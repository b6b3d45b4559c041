package com.tordanex.controller;

import com.tordanex.config.ContextCacheable;

/**
 * Facade interfaces of the Controller: the context below a user session that processes the
 * session's action messages ({@link ContextCacheable.Immutable#onAction(Message)}) and is the
 * superior of the views that the session opens (their context key is the controller's key).
 */
public interface Controller {

    /**
     * Thread safe interface of the Controller, the one the user session holds.
     */
    interface ThreadSafe extends ContextCacheable.ThreadSafe {
    }
}
