/*
 * Base event for data changes that adds the acting user to the source and phase held by DataEvent;
 * RecordChangedEvent and SqlExecutedEvent extend it.
 */
package com.tordanex.core.event.data;

import com.tordanex.context.User;

public class DataChangeEvent extends DataEvent {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 368417955365430805L;

    /**
     * User context.
     */
    private final User user;

    public DataChangeEvent(final Object source, final User user, final BeforeOrAfter beforeOrAfter) {
        super(source, beforeOrAfter);

        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

}
