package com.tordanex.context;

/**
 * Default {@link Session}: holds the session id.
 */
public class SessionImpl implements Session {

    /**
     * Session id; null until an HTTP session is set on the context.
     */
    private String id;

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    public void setId(final String id) {
        this.id = id;
    }
}
