/*
 * Chooses and drives the loader that builds a table group's data source from a view element. The
 * static getInstance maps a type string to a loader subclass, and each subclass differs only in
 * which DataSourceBaseImpl subclass createObject returns. The instance getInstance creates that
 * object, binds it to the table group, and load fills in the main table and the read and update
 * sides. The loader's type also selects the read loader, and the query definition that comes back
 * from the read loader goes to the update loader, so the read side must be prepared before the
 * update side.
 */
package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ClassCreator;
import com.tordanex.db.QueryDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import org.dom4j.Element;

public class DataSourceLoaderBase extends ClassCreator {

    public static DataSourceLoaderBase getInstance(final String type)
            throws ExceptionBase {
        DataSourceLoaderBase dataSourceLoader = null;
        // The do-while(false) only gives break a target: each break skips to the plain base loader
        // below, matched subclass types return early, and a null type throws NullPointerException
        // at the first equals.
        do {
            if (type.equals("")) {
                break;
            }
            if (type.equals(typeLiterals[6])) {
                break;
            }
            if (type.equals(typeLiterals[3])) {
                break;
            }
            if (type.equals(typeLiterals[4])) {
                dataSourceLoader = new DataSourceLoaderCrosstab();
                dataSourceLoader.setType(type);
                return dataSourceLoader;
            }
            if (type.equals(typeLiterals[5])) {
                dataSourceLoader = new DataSourceLoaderDrawing();
                dataSourceLoader.setType(type);
                return dataSourceLoader;
            }
            if (type.equals(typeLiterals[2])) {
                dataSourceLoader = new DataSourceLoaderNavigator();
                dataSourceLoader.setType(type);
                return dataSourceLoader;
            }
            if (type.equals(typeLiterals[0])) {
                dataSourceLoader = new DataSourceLoaderDocument();
                dataSourceLoader.setType(type);
                return dataSourceLoader;
            }
            // Any type not matched above is rejected, with typeLiterals[1] and the offending type
            // passed to the exception.
            throw new ExceptionBase(typeLiterals[1], type);
        } while (false);

        dataSourceLoader = new DataSourceLoaderBase();
        dataSourceLoader.setType(type);
        return dataSourceLoader;
    }

    public DataSourceBaseImpl getInstance(
            final TableGroup.Immutable tableGroup,
            final Element viewElement) throws ExceptionBase {
        final DataSourceBaseImpl dataSource = createObject();

        // createObject may return null, as the document loader's does; then no context is set,
        // load returns early, and the caller receives null.
        if (dataSource != null) {
            dataSource.setContext(tableGroup);
        }

        load(dataSource, tableGroup, viewElement);

        return dataSource;
    }

    public DataSourceBaseImpl createObject() {
        return new DataSourceBaseImpl();
    }

    protected void load(
            final DataSourceBaseImpl dataSource,
            final TableGroup.Immutable tableGroup,
            final Element viewElement) throws ExceptionBase {
        // The main table is read before the null check, so viewElement must be non-null even when
        // no data source was created.
        final String requestedMainTable = viewElement.valueOf(typeLiterals[7]);
        if (dataSource == null) {
            return;
        }
        dataSource.setMainTable(requestedMainTable);

        prepareDataSources(dataSource, tableGroup, viewElement, requestedMainTable);
    }

    protected void prepareDataSources(final DataSourceBaseImpl dataSource,
            final TableGroup.Immutable tableGroup, final Element viewElement,
            final String requestedMainTable) {
        // The read loader is looked up by this loader's own type string.
        final DataSourceReadLoaderBase dataSourceReadLoader =
            DataSourceReadLoaderBase.getInstance(this.getType());
        final DataSourceReadBaseImpl dataSourceRead =
            dataSourceReadLoader.getInstance(tableGroup, viewElement,
                requestedMainTable);
        // The read loader's load returns the query definition that the update loader is built
        // from, so this step must come before setDataSourceUpdate.
        final QueryDef.ThreadSafe queryDef =
            dataSourceReadLoader.load(dataSourceRead, tableGroup, viewElement, requestedMainTable);

        dataSource.setDataSourceRead(dataSourceRead);

        dataSource.setDataSourceUpdate(DataSourceUpdateLoader.getInstance(tableGroup, queryDef));

    }

    /**
     * Set by the static getInstance right after construction and read by prepareDataSources to
     * pick the read loader.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    private static final String[] typeLiterals =
        new String[] { new String(
            "")
            .intern(), new String("")
            .intern(), new String(
                "")
                .intern(), new String(
            "")
            .intern(), new String(
                "")
                .intern(), new String(
            "")
            .intern(), new String(
                "")
                .intern(), new String(
            "")
            .intern() };
};
