package com.tordanex.context;

/**
 * Session information of a {@link Context}: the id of the HTTP session the context serves, or null
 * outside an HTTP session.
 */
public interface Session {

    /**
     * @return the session id, or null.
     */
    String getId();

    /**
     * @param id the session id to set, or null.
     */
    void setId(String id);
}
