/*
 * Hands a data source the event handler context built from the context currently held in
 * ContextStore.
 */
package com.tordanex.context.utility;

import com.tordanex.datasource.DataSource;

/**
 * DataSourceContextTemplate.
 *
 */
public class DataSourceContextTemplate {

    /** Prepare DataSource Context. */
    public static void prepareDataSourceContext(final DataSource dataSource) {
        // Needs a stored context with a database and user session, or Spring's Assert throws
        // IllegalArgumentException.
        dataSource.setContext(EventHandlerContextTemplate.prepareEventHandlerContext());
    }
}
