package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.QueryDef;
import com.tordanex.db.QueryDefLoader;
import com.tordanex.db.RestrictionBaseImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Element;

/**
 * Base of the loaders of the read part of table group data sources (DataSourceRead*): selects the
 * loader of a data source type, creates the data source and loads its query definition and its
 * persistent restrictions from the data source node.
 */
public abstract class DataSourceReadLoaderBase extends ClassCreator {

    /**
     * Names of the view files: [0] data source type of crosstabs, [1] of drawings, [2] of the child
     * data sources of drawings, [3] of navigators; [4] the element of the select-fields of a data
     * source node, [5] its summary attribute, [6] the restriction element of a data source node,
     * [7] the type attribute of a restriction element. They are hidden (blank) in the given code;
     * they are not known here and stay blank.
     */
    private static final String[] NAMES =
            { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern(), "".intern() };

    /**
     * Role of the database that the data source reads; the data database unless a loader sets
     * another.
     */
    private String databaseRole = DatabaseRole.DATA.toString();

    /**
     * View fields of the query definition loaded last (ViewField.Immutable).
     */
    protected ArrayList viewFields = new ArrayList();

    /**
     * Data source node given to the last {@link #load}.
     */
    private Element dataSourceNode;

    /**
     * Get the loader of the given data source type: the default loader for an empty type or a type
     * without a loader of its own.
     * 
     * @param type data source type.
     * @return DataSourceReadLoaderBase
     */
    public static DataSourceReadLoaderBase getInstance(final String type) {
        final String dataSourceType = StringUtil.notNull(type);
        if (dataSourceType.equals("")) {
            return new DataSourceReadLoader();
        }
        if (dataSourceType.equals(NAMES[0])) {
            return new DataSourceReadLoaderCrosstab();
        }
        if (dataSourceType.equals(NAMES[1])) {
            return new DataSourceReadLoaderDrawing();
        }
        if (dataSourceType.equals(NAMES[2])) {
            return new DataSourceReadLoaderDrawingChild();
        }
        if (dataSourceType.equals(NAMES[3])) {
            return new DataSourceReadLoaderNavigator();
        }
        return new DataSourceReadLoader();
    }

    /**
     * Create the data source of a table group; {@link #load} loads it.
     * 
     * @param tableGroup the table group, the context of the data source.
     * @param node the data source node.
     * @param translatableNames the requested main table.
     * @return the new data source.
     */
    public DataSourceReadBaseImpl getInstance(final TableGroup.Immutable tableGroup,
            final Element node, final String translatableNames) {
        final DataSourceReadBaseImpl dataSourceRead = createObject();
        dataSourceRead.setContext(tableGroup);
        dataSourceRead.setTableGroup(tableGroup);
        return dataSourceRead;
    }

    /**
     * Create the data source object of this loader.
     * 
     * @return the new data source.
     */
    public abstract DataSourceReadBaseImpl createObject();

    /**
     * Load the query definition of the data source from the select-fields of the node, on the
     * database of this loader's role, and the persistent restrictions of the data source.
     * 
     * @param dataSourceRead the data source created by {@link #getInstance}.
     * @param tableGroup the table group.
     * @param node the data source node.
     * @param translatableNames the requested main table.
     * @return the query definition, or null if the node has no select-fields.
     * @throws ExceptionBase if the query definition cannot be loaded.
     */
    protected QueryDef.ThreadSafe load(final DataSourceReadBaseImpl dataSourceRead,
            final TableGroup.Immutable tableGroup, final Element node,
            final String translatableNames) throws ExceptionBase {
        QueryDef.ThreadSafe queryDef = null;
        this.viewFields = new ArrayList();
        this.dataSourceNode = node;
        final Element selectFields = node.element(NAMES[4]);
        if (selectFields != null) {
            final Database.Immutable database = tableGroup.findDatabase(getDatabaseRole());
            queryDef =
                    QueryDefLoader.getInstance(tableGroup, database, selectFields,
                        StringUtil.toBoolean(node.attributeValue(NAMES[5])));
            this.viewFields.addAll(queryDef.getViewFields());
        }
        loadPersistentRestrictions(dataSourceRead);
        return queryDef;
    }

    /**
     * Load the restrictions stored in the data source node into the persistent restrictions of the
     * data source.
     * 
     * @param dataSourceRead the data source.
     * @throws ExceptionBase if a restriction cannot be loaded.
     */
    protected void loadPersistentRestrictions(final DataSourceReadBaseImpl dataSourceRead)
            throws ExceptionBase {
        loadPersistentRestrictions(dataSourceRead.getPersistentRestrictions(),
            this.dataSourceNode, NAMES[6], dataSourceRead.getContext(), this.viewFields);
    }

    /**
     * Load the restriction elements of the given name below the parent element: each becomes a
     * restriction of the type that it names.
     * 
     * @param restrictions to add the restrictions to.
     * @param parentElement element that holds the restriction elements.
     * @param elementName name of the restriction elements.
     * @param context context of the restrictions.
     * @param viewFields view fields that the restriction values are parsed with.
     * @throws ExceptionBase if a restriction cannot be loaded.
     */
    public static void loadPersistentRestrictions(final Vector restrictions,
            final Element parentElement, final String elementName,
            final ContextCacheable.Immutable context, final ArrayList viewFields)
            throws ExceptionBase {
        for (final Iterator it = parentElement.elementIterator(elementName); it.hasNext();) {
            final Element restrictionElement = (Element) it.next();
            final RestrictionBaseImpl restriction =
                    RestrictionBaseImpl.getInstance(restrictionElement.attributeValue(NAMES[7]));
            restriction.load(restrictionElement, context, viewFields);
            restrictions.add(restriction);
        }
    }

    /**
     * @return the role of the database that the data source reads.
     */
    public String getDatabaseRole() {
        return this.databaseRole;
    }

    /**
     * @param databaseRole the role of the database that the data source reads.
     */
    public void setDatabaseRole(final String databaseRole) {
        this.databaseRole = databaseRole;
    }
}
