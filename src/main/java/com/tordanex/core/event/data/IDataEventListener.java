package com.tordanex.core.event.data;

import org.springframework.context.ApplicationListener;

/**
 * Interface to be implemented by data event listeners.
 *
 */
public interface IDataEventListener extends ApplicationListener {
    // empty body
}
