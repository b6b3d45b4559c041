package com.tordanex.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.config.Project;
import com.tordanex.config.RecordLimits;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSourceRestrictionConverter.FieldFinder;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.datasource.restriction.Restrictions.Restriction;
import com.tordanex.datasource.restriction.Restrictions.Restriction.Clause;
import com.tordanex.db.RestrictionBase;
import com.tordanex.db.RestrictionBaseImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.db.ViewFieldImpl;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.eventhandler.EventHandlerBase.DbField;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.FieldDefLoaderBaseImpl;
import com.tordanex.schema.FieldEnumImpl;
import com.tordanex.schema.ForeignKey;
import com.tordanex.schema.PrimaryKey;
import com.tordanex.schema.TableDef;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.expr.ExpressionContext;
import com.tordanex.utility.expr.ExpressionRestrictionSqlFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.rpc.holders.BooleanHolder;

import org.apache.log4j.Category;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.json.JSONArray;

/**
 * DataSourceImpl contains uniform behavior of data sources.
 * <p>
 *
 * This implementation of <code>DataSource</code> interface incapsulates the following database
 * operations: selecting records or values, saving records.
 */
public class DataSourceImpl implements DataSource {
    /**
     * Encoded string constants used by this class.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * The database role.
     */
    protected String databaseRole = STRINGS[6];

    /**
     * The data source title.
     */
    private String title;

    /**
     * The data source id.
     */
    private String id;

    /**
     * The data source name.
     */
    private String viewName;

    /**
     * The main table name.
     */
    protected String mainTableName;

    /**
     * The list containing data source table names and roles.
     */
    protected final List<TableAndRole> tablesAndRoles = new ArrayList<TableAndRole>();

    /**
     * The list containing fully qualified names.
     */
    protected final List<String> fieldNames = new ArrayList<String>();

    /**
     * The list containing SortField instances.
     */
    protected final List<SortField> sortFields = new ArrayList<SortField>();

    /**
     * The list containing VirtualFieldDefs.
     */
    protected final List<VirtualFieldDef> virtualFieldDefs = new ArrayList<VirtualFieldDef>();

    /**
     * The list containing calculated VirtualFieldDefs.
     */
    protected final List<VirtualFieldDef> calculatedFieldDefs = new ArrayList<VirtualFieldDef>();

    /**
     * The holder for query expressions.
     */
    protected SqlExpressions customSqlQueries = new SqlExpressions();

    /**
     * The boolean flag that controls generation of DISTINCT operator.
     */
    protected boolean isDistinct = false;

    /**
     * The flag indicating that hierarchical security rules for activity, location and organization
     * settings must be applied.
     */
    protected boolean useHierarchicalSecurityRestriction;

    /**
     * The flag indicating that data modification is commited to DB right after it's been done.
     */
    protected boolean isAutoCommit = false;

    /**
     * The parameters map.
     */
    protected final Map<String, Parameter> parameters = new HashMap<String, Parameter>();

    /**
     * The list that stores restrictions that are set outside the controller of generation.
     */
    protected final List<Restriction> restrictions = new ArrayList<Restriction>();

    /**
     * The maxRecords for query.
     */
    protected int maxRecords = 0;

    /**
     * The flag that controls wrapping for custom queries.
     */
    protected boolean doNotWrapCustomSql = false;

    /**
     * The flag indicating that vpa restrictions must be applied.
     */
    protected boolean applyVpaRestrictions = true;

    /**
     * The data source definition.
     */
    protected AbstractDataSourceDef dataSourceDef;

    /**
     * The hasMoreRecords.
     */
    protected boolean hasMoreRecords;

    /**
     * The main TableDef.
     */
    protected TableDef.ThreadSafe mainTableDef;

    /**
     * The list of view fields.
     */
    protected ArrayList<ViewField.Immutable> visibleFields = new ArrayList<ViewField.Immutable>();

    /**
     * The map of view fields specified by their full name.
     */
    protected final Map<String, ViewField.Immutable> visibleFieldsByName =
            new HashMap<String, ViewField.Immutable>();

    /**
     * The list containing virtual fields.
     */
    protected final List<ViewField.Immutable> virtualFields = new ArrayList<ViewField.Immutable>();

    /**
     * The list of ViewField's for primary key.
     */
    protected ArrayList<ViewField.Immutable> primaryKeyFields = new ArrayList<ViewField.Immutable>();

    /**
     * The map of key fields specified by their full name.
     */
    protected final Map<String, ViewField.Immutable> keyFieldsByFullName =
            new HashMap<String, ViewField.Immutable>();

    /**
     * The map that stores the specified restriction values.
     */
    protected Map<String, Object> restrictionValues = new HashMap<String, Object>();

    /**
     * The main query object.
     */
    protected DataSourceQueryImpl query;

    /**
     * The list of queries for all data sources except the main one.
     */
    protected List<DataSourceQueryImpl> standardQueries = new ArrayList<DataSourceQueryImpl>();

    /**
     * The parent context object.
     */
    protected ContextCacheable.Immutable parentContext;

    /**
     * The event handler context.
     */
    protected EventHandlerContext eventHandlerContext;

    /**
     * The expressionContext.
     */
    protected ExpressionContext expressionContext;

    /**
     * The project.
     */
    protected Project.Immutable project;

    /**
     * The database definition object.
     */
    protected Database.Immutable database;

    /**
     * The locale for data source.
     */
    protected Locale locale;

    /**
     * The list of pre-set report-specific restrictions defined on report layouts.
     */
    protected final List<RestrictionBaseImpl> persistentRestrictions =
            new ArrayList<RestrictionBaseImpl>();

    /**
     * The list of field names.
     */
    protected List<String> fieldNamesForNewRecord = new ArrayList<String>();

    /**
     * The parametersChanged.
     */
    protected boolean parametersChanged;

    /**
     * Define Logger.
     */
    protected Category log = Category.getInstance(this.getClass());

    /**
     * Separate logging for basic rules mode.
     */
    protected Category basicRulesLog;

    /**
     * CascadeHandler.
     */
    protected CascadeHandler cascadeHandler;

    /**
     * SqlInjectionHandler.
     */
    protected SqlInjectionHandler sqlInjectionHandler;

    /**
     * Decodes one of the encoded string constants of this class.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Structural class describing fields for sorting results.
     */
    public static class SortField {

        /**
         * Encoded sort order constants.
         */
        private static final String[] ORDERS = { decodeOrder(""), decodeOrder("") };

        /**
         * The table.
         */
        public final String table;

        /**
         * The field.
         */
        public String name;

        /**
         * The order.
         */
        public final String order;

        /**
         * Constructs an instance of SortField.
         *
         * @param table part of qualified field name
         * @param name part of qualified field name
         * @param order the sort order
         */
        public SortField(final String table, final String name, final String order) {
            this.table = table;
            this.name = name;
            this.order = order;
        }

        /**
         * Constructs an instance of SortField.
         *
         * @param table part of qualified field name
         * @param name part of qualified field name
         * @param ascending sort order
         */
        public SortField(final String table, final String name, final boolean ascending) {
            this.table = table;

            String order = name;
            if (!DataSourceTestBase.disableClauses) {
                this.name = name;
                order = ascending ? ORDERS[0] : ORDERS[1];
            }

            this.order = order;
        }

        /**
         * Decodes one of the encoded sort order constants.
         *
         * @param encoded encoded string
         * @return decoded string
         */
        private static String decodeOrder(final String encoded) {
            final char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            return new String(chars).intern();
        }

        /**
         * Returns whether the sort order is ascending.
         *
         * @return <code>true</code> if the order is ascending, <code>false</code> otherwize
         */
        public boolean isAscending() {
            return order.equals(ORDERS[0]);
        }

        /**
         * Returns whether the sort order is descending.
         *
         * @return <code>true</code> if the order is descending, <code>false</code> otherwize
         */
        public boolean isDescending() {
            return order.equals(ORDERS[1]);
        }
    }

    /**
     * Structural class describing SQL parameters.
     */
    public static class Parameter implements Cloneable {

        /**
         * The parameter name.
         */
        public final String name;

        /**
         * The parameter data type.
         */
        public final String dataType;

        /**
         * The parameter value.
         */
        public final String value;

        /**
         * The object value.
         */
        private Object objectValue = null;

        /**
         * Constructs an instance of Parameter.
         *
         * @param name parameter name
         * @param value parameter value
         * @param dataType parameter type
         */
        public Parameter(final String name, final String value, final String dataType) {
            super();

            this.name = name;
            this.dataType = dataType;
            this.value = value;
        }

        /**
         * Sets parameter value.
         *
         * @param objectValue value of any type
         */
        public void setValue(final Object objectValue) {
            this.objectValue = objectValue;
        }

        /**
         * Returns object value. If it was not set, null is returned.
         *
         * @return parameter value
         */
        public Object getValue() {
            return this.objectValue;
        }

        /**
         * Returns a copy of this parameter without the object value.
         *
         * @return copy of this parameter
         */
        @Override
        public Parameter clone() {
            try {
                final Parameter copy = (Parameter) super.clone();
                copy.objectValue = null;

                return copy;
            } catch (final CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }
    }

    /**
     * Tuple containing table name and data source role.
     */
    public static class TableAndRole {

        /**
         * The table name.
         */
        public final String name;

        /**
         * The data source role.
         */
        public final String role;

        /**
         * Constructs an instance of TableAndRole.
         *
         * @param name table name
         * @param role data source role
         */
        public TableAndRole(final String name, final String role) {
            this.name = name;
            this.role = role;
        }
    }

    /**
     * Constructor.
     */
    public DataSourceImpl() {
        final Context context = ContextStore.get();
        if (DataSourceTestBase.disableClauses || context != null) {
            final Project.Immutable project = context.getProject();
            if (DataSourceTestBase.disableClauses || project != null) {
                boolean isOk = project.isCascadeChanges();

                if (!DataSourceTestBase.disableClauses) {
                    if (isOk) {
                        isOk = context.getApplicationContext().containsBean(STRINGS[16]);
                        if (isOk) {
                            this.cascadeHandler = (CascadeHandler) context.getBean(STRINGS[16]);
                        }

                        isOk = context.getApplicationContext().containsBean(STRINGS[17]);
                    }

                    else {
                        isOk = context.getApplicationContext().containsBean(STRINGS[17]);
                    }
                }

                if (isOk) {
                    this.sqlInjectionHandler =
                            (SqlInjectionHandler) context.getBean(STRINGS[17]);
                }
            }
        }
    }

    /**
     * Constructor.
     *
     * @param other the DataSourceImpl to make a copy of.
     */
    public DataSourceImpl(final DataSourceImpl other) {
        super();

        other.copyProperties(this);
    }

    /**
     * Create a copy of this DataSource.
     *
     * @return the copy of the DataSource.
     */
    @Override
    public DataSource createCopy() {
        return new DataSourceImpl(this);
    }

    /**
     * Get the data source definition for this data source.
     *
     * @return data source definition
     */
    @Override
    public AbstractDataSourceDef getDataSourceDef() {
        return this.dataSourceDef;
    }

    /**
     * Set the data source definition for this data source.
     *
     * @param dataSourceDef data source definition object
     */
    public void setDataSourceDef(final AbstractDataSourceDef dataSourceDef) {
        this.dataSourceDef = dataSourceDef;
    }

    /**
     * Get the data source title.
     *
     * @return the title
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Set the data source title.
     *
     * @param title the title to set
     */
    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get the data source id.
     *
     * @return the data source id
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Set the data source id.
     *
     * @param id the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Get the data source name.
     *
     * @return the report name
     */
    public String getViewName() {
        return this.viewName;
    }

    /**
     * Set the data source name.
     *
     * @param viewName the data source name to set
     */
    public void setViewName(final String viewName) {
        this.viewName = viewName;
    }

    /**
     * Sets database role name. Database object chosen depending on the role, later obtained
     * through the context.
     *
     * @param databaseRole database role name
     *
     * @return this instance
     */
    @Override
    public DataSource setDatabaseRole(final String databaseRole) {
        this.databaseRole = databaseRole;

        return this;
    }

    /**
     * Adds a table name to the list. Table role is chosen automatically: the first table gets the
     * main role, subsequent ones get another role.
     *
     * @param name table name
     *
     * @return this instance
     */
    @Override
    public DataSource addTable(final String name) {
        if (!DataSourceTestBase.disableClauses) {
            if (this.tablesAndRoles.isEmpty()) {
                addTable(name, STRINGS[2]);
            } else {
                addTable(name, STRINGS[1]);
            }
        }

        return this;
    }

    /**
     * Adds a table name with precalculated role to the list, unless the table is already there.
     *
     * @param tableName table name
     * @param role database role name
     *
     * @return this instance
     */
    @Override
    public DataSource addTable(final String tableName, final String role) {
        for (final TableAndRole tableAndRole : this.tablesAndRoles) {
            if (tableAndRole.name.equalsIgnoreCase(tableName)) {
                return this;
            }
        }

        this.tablesAndRoles.add(new TableAndRole(tableName, role));

        if (STRINGS[2].equalsIgnoreCase(role)) {
            this.mainTableName = tableName;
        }

        return this;
    }

    /**
     * Adds a field to the list and set it as "main".
     *
     * @param name field name
     *
     * @return this instance
     */
    @Override
    public DataSource addField(final String name) {
        addField(this.mainTableName, name);

        return this;
    }

    /**
     * Adds few simple field names to the field list, setting them as "main".
     *
     * @param names array of strings with field names
     *
     * @return this instance
     */
    @Override
    public DataSource addField(final String[] names) {
        for (final String name : names) {
            if (DataSourceTestBase.disableClauses) {
                break;
            }

            addField(this.mainTableName, name);
        }

        return this;
    }

    /**
     * Adds a field to the list using table name and database field name.
     *
     * @param tableName table name for the field
     * @param fieldName field name
     *
     * @return this instance
     */
    @Override
    public DataSource addField(final String tableName, final String fieldName) {
        final String fullName = tableName + "" + fieldName;
        if (!DataSourceTestBase.disableClauses && !this.fieldNames.contains(fullName)) {
            this.fieldNames.add(fullName);
        }

        return this;
    }

    /**
     * Adds few simple field names to the field list for the given table.
     *
     * @param tableName table name for the constructed field names
     * @param names array of strings with field names
     *
     * @return this instance
     */
    @Override
    public DataSource addField(final String tableName, final String[] names) {
        for (final String name : names) {
            if (DataSourceTestBase.disableClauses) {
                break;
            }

            addField(tableName, name);
        }

        return this;
    }

    /**
     * Returns the list of table and field names.
     *
     * @return list of fully qualified names
     */
    @Override
    public List<String> getFieldNames() {
        return this.fieldNames;
    }

    /**
     * Adds a string field name with the default order to the list. Field is prefixed with table
     * name set as "main".
     *
     * @param name string field name
     *
     * @return this instance
     */
    @Override
    public DataSource addSort(final String name) {
        this.sortFields.add(new SortField(this.mainTableName, name, STRINGS[10]));

        return this;
    }

    /**
     * Adds a field name with the default order to the list. Field is prefixed with table name.
     *
     * @param tableName table name for the field
     * @param fieldName field name
     *
     * @return this instance
     */
    @Override
    public DataSource addSort(final String tableName, final String fieldName) {
        this.sortFields.add(new SortField(tableName, fieldName, STRINGS[10]));

        return this;
    }

    /**
     * Adds a field name with order to the list. Field is prefixed with table name.
     *
     * @param tableName table name for the field
     * @param fieldName field name
     * @param order sort order
     *
     * @return this instance
     */
    @Override
    public DataSource addSort(final String tableName, final String fieldName, final String order) {
        this.sortFields.add(new SortField(tableName, fieldName, order));

        return this;
    }

    /**
     * Creates virtual field and adds it to the field list.
     *
     * @param name virtual field name
     * @param baseTable table with base field
     * @param baseField base field
     *
     * @return this instance
     */
    @Override
    public DataSource addVirtualField(final String name, final String baseTable,
            final String baseField) {
        addVirtualFieldIfNot(new VirtualFieldDef(name, baseTable, baseField));

        return this;
    }

    /**
     * Creates virtual field and adds it to the field list.
     *
     * @param name virtual field name
     * @param baseTable table with base field
     * @param baseField base field
     * @param length field length
     * @param decimals decimals for number fields
     *
     * @return this instance
     */
    @Override
    public DataSource addVirtualField(final String name, final String baseTable,
            final String baseField, final int length, final int decimals) {
        addVirtualFieldIfNot(new VirtualFieldDef(name, baseTable, baseField, length, decimals));

        return this;
    }

    /**
     * Creates virtual field and adds it to the field list.
     *
     * @param name virtual field name
     * @param baseTable table with base field
     * @param baseField base field
     * @param length field length
     * @param decimals decimals for number fields
     * @param type field type
     *
     * @return this instance
     */
    @Override
    public DataSource addVirtualField(final String name, final String baseTable,
            final String baseField, final int length, final int decimals, final String type) {
        addVirtualFieldIfNot(new VirtualFieldDef(name, baseTable, baseField, length, decimals, type));

        return this;
    }

    /**
     * Adds virtual field in the list of such elements, replacing the one with the same base field.
     *
     * @param virtualFieldDef virtual field instance
     */
    private void addVirtualFieldIfNot(final VirtualFieldDef virtualFieldDef) {
        int i = 0;

        for (; DataSourceTestBase.disableClauses || i < this.virtualFieldDefs.size(); i++) {
            if (!DataSourceTestBase.disableClauses) {
                final VirtualFieldDef field = this.virtualFieldDefs.get(i);
                if (field.baseField != null && field.baseField.equals(virtualFieldDef.baseField)) {
                    this.virtualFieldDefs.set(i, virtualFieldDef);

                    return;
                }
            } else {
                break;
            }
        }

        this.virtualFieldDefs.add(virtualFieldDef);
    }

    /**
     * Adds calculated field in the list of such elements.
     *
     * @param virtualFieldDef virtual field with calculated expression
     *
     * @return this instance
     */
    @Override
    public DataSource addCalculatedField(final VirtualFieldDef virtualFieldDef) {
        this.calculatedFieldDefs.add(virtualFieldDef);
        this.virtualFieldDefs.add(virtualFieldDef);

        return addField(virtualFieldDef.getBaseTable(), virtualFieldDef.getBaseName());
    }

    /**
     * Adds query string to the query map for the default database.
     *
     * @param query SQL query presented as a simple non-parsed string
     *
     * @return this instance
     */
    @Override
    public DataSource addQuery(final String query) {
        return addQuery(query, STRINGS[11]);
    }

    /**
     * Adds query string to the query map.
     *
     * @param query SQL query presented as a simple non-parsed string
     * @param databaseName database name to which the query is applied
     *
     * @return this instance
     */
    @Override
    public DataSource addQuery(final String query, final String databaseName) {
        this.customSqlQueries.addExpression(query, databaseName);

        return this;
    }

    /**
     * Returns reference to queries expression holder.
     *
     * @return queries expression holder
     */
    @Override
    public SqlExpressions getQueries() {
        return this.customSqlQueries;
    }

    /**
     * Puts a parameter into the parameter map.
     *
     * @param name parameter name
     * @param value default parameter value
     * @param dataType parameter type
     *
     * @return this instance
     */
    @Override
    public DataSource addParameter(final String name, final String value, final String dataType) {
        this.parameters.put(name, new Parameter(name, value, dataType));

        return this;
    }

    /**
     * Puts a parameter into the parameter map.
     *
     * @param name parameter name
     * @param objectValue parameter value
     * @param dataType parameter type
     *
     * @return this instance
     */
    @Override
    public DataSource addParameter(final String name, final Object objectValue,
            final String dataType) {
        final Parameter parameter = new Parameter(name, "", dataType);
        parameter.setValue(objectValue);

        this.parameters.put(name, parameter);

        return this;
    }

    /**
     * Puts an integer parameter into the parameter map.
     *
     * @param name parameter name
     * @param intValue parameter value
     * @param dataType parameter type
     *
     * @return this instance
     */
    @Override
    public DataSource addParameter(final String name, final int intValue, final String dataType) {
        return addParameter(name, Integer.valueOf(intValue), dataType);
    }

    /**
     * Puts a floating-point parameter into the parameter map.
     *
     * @param name parameter name
     * @param doubleValue default parameter value
     * @param dataType parameter type
     *
     * @return this instance
     */
    @Override
    public DataSource addParameter(final String name, final double doubleValue,
            final String dataType) {
        return addParameter(name, new Double(doubleValue), dataType);
    }

    /**
     * Returns the Map of SQL parameters. The map key is the parameter name.
     *
     * @return parameter map
     */
    @Override
    public Map<String, Parameter> getParameters() {
        return this.parameters;
    }

    /**
     * Adds restriction to the list.
     *
     * @param restriction restriction instance
     *
     * @return this instance
     */
    @Override
    public DataSource addRestriction(final Restriction restriction) {
        this.restrictions.add(restriction);

        return this;
    }

    /**
     * Adds restriction to the list.
     *
     * @param clause clause which content will be added to restriction instance
     *
     * @return this instance
     */
    @Override
    public DataSource addRestriction(final Clause clause) {
        final List<Restriction.Clause> clauses = new ArrayList<Restriction.Clause>(1);
        clauses.add(clause);

        return addRestriction(new Restriction(STRINGS[3], clauses));
    }

    /**
     * Removes all restrictions from the restrictions list.
     *
     * @return this instance
     */
    @Override
    public DataSource clearRestrictions() {
        this.restrictions.clear();

        return this;
    }

    /**
     * The DISTINCT operator just adds the 'DISTINCT' keyword after 'SELECT'.
     *
     * @param value true if you want DISTINCT to be included l the SQL statement, false if not. The
     *            default is
     *            false.
     * @return this instance
     */
    @Override
    public DataSource setDistinct(final boolean value) {
        this.isDistinct = value;

        return this;
    }

    /**
     * Determines whether the query will have a DISTINCT operator.
     *
     * @return true or false
     */
    @Override
    public boolean isDistinct() {
        return this.isDistinct;
    }

    /**
     * Determine whether the hierarchical security restriction will be use.
     *
     * @param value true if the restriction needs to be applied, false otherwise.
     * @return this instance
     */
    @Override
    public DataSource setUseHierarchicalSecurityRestriction(final boolean value) {
        this.useHierarchicalSecurityRestriction = value;

        return this;
    }

    /**
     * Sets the flag indicating that changed made in the database happen in the autocommit mode, or
     * controlled by the calling program (with the call of
     * EventHandlerBase.executeDbCommit(eventHandlerContext).
     *
     * @param value true if it's autocommit mode, false if not (default value).
     * @return this instance
     */
    @Override
    public DataSource setAutoCommit(final boolean value) {
        this.isAutoCommit = value;

        return this;
    }

    /**
     * Sets the flag that reports whether custom SQL queries should be used without wrapping.
     *
     * @param value true to use custom SQL queries as they are, false to wrap them (default value).
     * @return this instance
     */
    @Override
    public DataSource setDoNotWrapCustomSql(final boolean value) {
        this.doNotWrapCustomSql = value;

        return this;
    }

    /**
     * Set the flag that indicates whether the VPA restrictions are applied.
     *
     * @param value true to apply the restrictions, false otherwise.
     * @return this instance
     */
    @Override
    public DataSource setApplyVpaRestrictions(final boolean value) {
        this.applyVpaRestrictions = value;

        return this;
    }

    /**
     * Sets value for parameter name given.
     *
     * @param name the parameter name
     * @param value the parameter value
     * @return this instance
     */
    @Override
    public DataSource setParameter(final String name, final Object value) {
        Parameter parameter = this.parameters.get(name);
        if (DataSourceTestBase.disableClauses || parameter != null) {
            parameter.setValue(value);
            this.parametersChanged = true;
        }

        return this;
    }

    /**
     * Sets the context object.
     *
     * @param parentContext the parent context.
     * @return this instance
     */
    @Override
    public DataSource setContext(final ContextCacheable.Immutable parentContext) {
        if (this.log.isDebugEnabled()) {
            this.log.debug(STRINGS[14] + parentContext.getKey() + STRINGS[13]);
        }

        // create the Project instance. The database instance is set below
        this.parentContext = parentContext;
        this.project = parentContext.findProject();
        // if not the default database role, set this.database to the
        // database found
        if (!STRINGS[6].equalsIgnoreCase(this.databaseRole)) {
            this.database = this.project.findDatabase(this.databaseRole);
        } else {
            this.database = ContextStore.get().getDatabase();
        }

        this.locale = parentContext.getLocale();
        this.restrictionValues = new HashMap<String, Object>();

        if (DataSourceTestBase.disableClauses || this.eventHandlerContext != null) {

            createExpressionContext();

            final List<?> restrictions =
                    this.parentContext.getDocument().selectNodes(STRINGS[12]);
            if (DataSourceTestBase.disableClauses || restrictions != null) {
                // create persistent restriction objects from the layout nodes
                addPersistentRestrictions(restrictions);
            }

            // create queries for the main and extension tables
            createQuery(parentContext, this.project, this.database);

            // Create virtual fields.
            createVirtualFields();
        } else {
            // create queries for the main and extension tables
            createQuery(parentContext, this.project, this.database);

            // Create virtual fields.
            createVirtualFields();

            createExpressionContext();
        }

        if (DataSourceTestBase.disableClauses || this.eventHandlerContext != null) {
            // Initialize SQL expression evaluation.
            final ExpressionRestrictionSqlFormatter whereSql =
                    new ExpressionRestrictionSqlFormatter("");
            this.expressionContext.addObject(STRINGS[15], whereSql);
            evaluateSqlExpressions();
        }

        return this;
    }

    /**
     * Sets the event handler context object that holds the runtime parameters definition.
     *
     * @param eventHandlerContext The event handler context.
     * @return this instance
     */
    public DataSource setContext(final EventHandlerContext eventHandlerContext) {
        if (DataSourceTestBase.disableClauses || this.eventHandlerContext != eventHandlerContext) {
            if (DataSourceTestBase.disableClauses || this.log.isDebugEnabled()) {
                this.log.debug(STRINGS[22]);
            }

            if ((DataSourceTestBase.disableClauses || eventHandlerContext != null)
                    && eventHandlerContext.parameterExists(STRINGS[21])) {
                this.basicRulesLog =
                        (Category) eventHandlerContext.getParameter(STRINGS[21], null);
            }

            this.eventHandlerContext = eventHandlerContext;

            this.maxRecords = RecordLimits.getRecordLimitPerTgrp(eventHandlerContext);

            addTableNamesToContext();

            return setContext(EventHandlerBase.getParentContext(eventHandlerContext));
        }

        return this;
    }

    /**
     * Adds the table names of this data source to the current context.
     */
    private void addTableNamesToContext() {
        for (final TableAndRole table : getTablesAndRoles()) {
            ContextStore.get().addTableName(table.name);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }
    }

    /**
     * Ensures that the context used to initialize this DataSource is set to the value if the
     * context in which it is used (the Context.getContext() value).
     *
     * @return this instance
     */
    public DataSource setContext() {
        checkSetContext();

        return this;
    }

    /**
     * Returns the Context object.
     *
     * @return the Context object.
     */
    public ContextCacheable.Immutable getContext() {
        return this.parentContext;
    }

    /**
     * Method to copy all properties into another instance of DataSourceImpl. Used by <code>
     * createCopy()</code> and can be also used by derived classes.
     *
     * @param target target object of DataSource
     */
    protected void copyProperties(final DataSourceImpl target) {
        target.viewName = this.viewName;

        target.mainTableName = this.mainTableName;

        target.tablesAndRoles.addAll(this.tablesAndRoles);

        target.fieldNames.addAll(this.fieldNames);

        target.sortFields.addAll(this.sortFields);

        target.virtualFieldDefs.addAll(this.virtualFieldDefs);

        target.calculatedFieldDefs.addAll(this.calculatedFieldDefs);

        target.customSqlQueries = this.customSqlQueries.createCopy();

        target.isDistinct = this.isDistinct;

        target.useHierarchicalSecurityRestriction = this.useHierarchicalSecurityRestriction;

        target.isAutoCommit = this.isAutoCommit;

        target.restrictions.addAll(this.restrictions);

        target.cascadeHandler = this.cascadeHandler;

        target.sqlInjectionHandler = this.sqlInjectionHandler;

        target.applyVpaRestrictions = this.applyVpaRestrictions;

        target.dataSourceDef = this.dataSourceDef;

        final Iterator it = this.parameters.keySet().iterator();
        while (DataSourceTestBase.disableClauses || it.hasNext()) {
            final String name = (String) it.next();
            final Parameter parameter = this.parameters.get(name);

            target.parameters.put(name, parameter.clone());

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }
    }

    // ---------- get/set methods for data source properties --------------

    /**
     * Returns a database role name used for the data source.
     *
     * @return current role name
     */
    @Override
    public String getDatabaseRole() {
        return this.databaseRole;
    }

    /**
     * Returns the list of table names and roles.
     *
     * @return unmodifiable list of table names and roles
     */
    @Override
    public List<TableAndRole> getTablesAndRoles() {
        return Collections.unmodifiableList(this.tablesAndRoles);
    }

    /**
     * Returns the visible fields list.
     *
     * @return Unmodifiable list of visible fields
     */
    public List<ViewField.Immutable> getVisibleFields() {
        return Collections.unmodifiableList(this.visibleFields);
    }

    /**
     * Returns the vurtual fields list.
     *
     * @return Unmodifiable list of virtual fields
     */
    public List<ViewField.Immutable> getVirtualFields() {
        return Collections.unmodifiableList(this.virtualFields);
    }

    /**
     * Returns the visible field by name map.
     *
     * @return Unmodifiable map of visible fields by name.
     */
    public Map<String, ViewField.Immutable> getVisibleFieldsByName() {
        return Collections.unmodifiableMap(this.visibleFieldsByName);
    }

    /**
     * Returns the restriction values.
     *
     * @return Map of restriction values.
     */
    public Map<String, Object> getRestrictionValues() {
        return this.restrictionValues;
    }

    /**
     * Returns the restrictions list.
     *
     * @return List of restrictions
     */
    public List<Restriction> getRestrictions() {
        return this.restrictions;
    }

    /**
     * Returns the sort fields list.
     *
     * @return List of sort fields
     */
    public List<SortField> getSortFields() {
        return this.sortFields;
    }

    /**
     * Returns the main table name.
     *
     * @return Main table name.
     */
    public String getMainTableName() {
        return this.mainTableName;
    }

    /**
     * Finds the name and role of the given table.
     *
     * @param name table name
     *
     * @return 'null' if the table isn't in this data source
     */
    public TableAndRole findTable(final String name) {
        TableAndRole result = null;

        for (final TableAndRole tableAndRole : this.tablesAndRoles) {
            if (name.equalsIgnoreCase(tableAndRole.name)) {
                result = tableAndRole;

                break;
            }
        }

        return result;
    }

    /**
     * Returns the list of ViewField's for primary key.
     *
     * @return the list of ViewField's for primary key.
     */
    @Override
    public List<ViewField.Immutable> getPrimaryKeyFields() {
        return Collections.unmodifiableList(this.primaryKeyFields);
    }

    /**
     * Returns a list of the primary key field names.
     *
     * @param tableName The table name.
     * @return a list of the primary key field names.
     */
    @Override
    public List<String> getPrimaryKeyFieldNamesForTable(final String tableName) {
        return getPKeyFieldNamesForTable(tableName, this.project);
    }

    /**
     * Returns a list of the primary key field names.
     *
     * @param tableName The table name.
     * @param project Project
     * @return a list of the primary key field names.
     */
    public static List<String> getPKeyFieldNamesForTable(final String tableName,
            final Project.Immutable project) {
        final List<String> result = new ArrayList<String>();

        final TableDef.ThreadSafe table = project.loadTableDef(tableName);
        final PrimaryKey.Immutable primaryKey = table.getPrimaryKey();
        final Iterable<? extends TordanexFieldDefBase.Immutable> fields = primaryKey.getFields();

        for (final TordanexFieldDefBase.Immutable field : fields) {
            result.add(field.fullName());

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Finds the instance of ViewField object for field name given.
     *
     * @param name field name
     *
     * @return ViewField object
     */
    public ViewField.Immutable findField(final String name) {
        return this.visibleFieldsByName.get(name);
    }

    /**
     * Finds the instance of virtual ViewField object for field name given.
     *
     * @param name field name
     *
     * @return ViewField object
     */
    public ViewField.Immutable findVirtualField(final String name) {
        for (final ViewField.Immutable field : this.virtualFields) {
            if (DataSourceTestBase.disableClauses || field.fullName().equalsIgnoreCase(name)) {
                return field;
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return null;
    }

    /**
     * Finds the instance of key ViewField for field name given.
     *
     * @param fullName field name
     *
     * @return ViewField object
     */
    public ViewField.Immutable findKeyField(final String fullName) {
        return this.keyFieldsByFullName.get(fullName);
    }

    /**
     * Returns the main TableDef.
     *
     * @return main table def
     */
    public TableDef.ThreadSafe getMainTableDef() {
        return this.mainTableDef;
    }

    /**
     * Returns 'true' if custom query is defined for this DataSource.
     *
     * @return true/false
     */
    public boolean hasCustomQuery() {
        return !this.customSqlQueries.isEmpty();
    }

    /**
     * Returns 'true' if virtual fields are defined for the data source.
     *
     * @return true/false
     */
    public boolean hasVirtualFields() {
        return !this.virtualFieldDefs.isEmpty();
    }

    /**
     * Returns 'true' if working with the Microsoft Sql Server.
     *
     * @return true/false
     */
    public boolean isSqlServer() {
        return SqlUtils.isSqlServer();
    }

    /**
     * Returns 'true' if working with the Oracle Server.
     *
     * @return true/false
     */
    public boolean isOracle() {
        return SqlUtils.isOracle();
    }

    /**
     * Returns 'true' if working with the Sybase Server.
     *
     * @return true/false
     */
    public boolean isSybase() {
        return SqlUtils.isSybase();
    }

    /**
     * Returns 'true' if a custom query is specified and virtual fields are defined for the data
     * source.
     *
     * @return true/false
     */
    public boolean useVirtualFields() {
        boolean result = hasCustomQuery();

        if (!DataSourceTestBase.disableClauses && result) {
            result = this.virtualFields.size() > 0;
        }
        return result;
    }

    /**
     * Returns list of data source fields as DbField instances.
     *
     * @return list of DbField objects
     */
    public List<DbField> getDbFieldsForVisibleFields() {
        final List<ViewField.Immutable> fields = getAllFields();
        final List<DbField> result = new ArrayList<DbField>(fields.size());

        for (final ViewField.Immutable field : fields) {
            result.add(new DbField(field.fullName(), field));

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Builds the list of all fields used in the data source.
     *
     * @return list of all fields used in the data source
     */
    public List<ViewField.Immutable> getAllFields() {
        // gather the list of all fields
        final List<ViewField.Immutable> fields = new ArrayList<ViewField.Immutable>();

        if (useVirtualFields()) {
            for (final ViewField.Immutable field : this.virtualFields) {
                if (field != null && field.fullName() != null) {
                    ViewField.Immutable immutable = field;
                    // an enumerated visible field of the same name replaces the virtual one
                    for (int i = 0; i < this.visibleFields.size(); i++) {
                        final TordanexFieldDefBase.Immutable vfDef = this.visibleFields.get(i);
                        if (field.fullName().equalsIgnoreCase(vfDef.fullName())) {
                            if (vfDef instanceof ViewField.Immutable
                                    && ((ViewField.Immutable) vfDef).getFieldDef() instanceof FieldEnumImpl) {
                                immutable = (ViewField.Immutable) vfDef;
                            }

                            break;
                        }
                    }

                    fields.add(immutable);
                }
            }

            return fields;
        } else {
            for (final Iterator<ViewField.Immutable> it = this.visibleFields.iterator(); it.hasNext();) {
                final TordanexFieldDefBase.Immutable field = it.next();

                if (field instanceof ViewField.Immutable && field.fullName() != null) {
                    fields.add((ViewField.Immutable) field);
                }
            }
        }

        // add calculated fields
        for (int i = 0; i < this.virtualFieldDefs.size(); i++) {
            final VirtualFieldDef virtualField = this.virtualFieldDefs.get(i);
            if (virtualField.isCalculatedSqlField()) {
                fields.add(this.virtualFields.get(i));
            }
        }

        return fields;
    }

    /**
     * Returns a virtual field definition by the table and name given.
     *
     * @param table table name
     * @param name field name
     *
     * @return VirtualFieldDef object
     */
    public VirtualFieldDef getVirtualFieldDef(final String table, final String name) {
        for (final VirtualFieldDef fieldDef : this.virtualFieldDefs) {
            if (fieldDef.table.equalsIgnoreCase(table)
                    && (DataSourceTestBase.disableClauses || fieldDef.name.equalsIgnoreCase(name))) {
                return fieldDef;
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return null;
    }

    /**
     * Returns a calculated field definition by the table and name given.
     *
     * @param table table name
     * @param name field name
     *
     * @return VirtualFieldDef object
     */
    public VirtualFieldDef getCalculatedFieldDef(final String table, final String name) {
        for (final VirtualFieldDef fieldDef : this.calculatedFieldDefs) {
            if (fieldDef.table.equalsIgnoreCase(table)
                    && (DataSourceTestBase.disableClauses || fieldDef.name.equalsIgnoreCase(name))) {
                return fieldDef;
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return null;
    }

    /**
     * Returns the list of DbFields for new record definition.
     *
     * @return the list of DbFields for new record definition
     */
    public List<DbField> getDbFieldsForNewRecord() {
        List<DbField> fields;
        if (DataSourceTestBase.disableClauses || this.fieldNamesForNewRecord != null) {
            fields = new ArrayList<DbField>();
            for (int i = 0; i < this.fieldNamesForNewRecord.size(); i++) {
                final String fieldName =
                        Utility.fieldNameFromFullName(this.fieldNamesForNewRecord.get(i));
                final ViewField.Immutable field =
                        findField(this.mainTableName + '.' + fieldName);
                if (field != null) {
                    fields.add(new DbField(field.fullName(), field));
                }

                if (DataSourceTestBase.disableClauses) {
                    break;
                }
            }
        } else {
            fields = getDbFieldsForPrimaryKeys();
        }

        return fields;
    }

    /**
     * Returns the list of DbFields for fields from the primary key.
     *
     * @return the list of DbFields for fields from the primary key
     */
    public List<DbField> getDbFieldsForPrimaryKeys() {
        List<DbField> result = new ArrayList<DbField>();

        final List<ViewField.Immutable> fields = getPrimaryKeyFields();
        for (final ViewField.Immutable field : fields) {
            final DbField dbField = new DbField(field.fullName(), field);
            result.add(dbField);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the list of DbFields for fields from the primary key as a Map.
     *
     * @return the list of DbFields for fields from the primary key as a Map
     */
    public Map<String, DbField> getDbFieldsForPrimaryKeysAsMap() {
        Map<String, DbField> result = new HashMap<String, DbField>();

        final List<ViewField.Immutable> fields = getPrimaryKeyFields();
        for (final ViewField.Immutable field : fields) {
            final DbField dbField = new DbField(field.fullName(), field);

            result.put(field.fullName(), dbField);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns list of primary key fields as JSONArray.
     *
     * @return JSONArray of primary key fields
     */
    public JSONArray createPrimaryKeyIds() {
        final JSONArray result = new JSONArray();

        final List<ViewField.Immutable> fields = getPrimaryKeyFields();
        for (final ViewField.Immutable field : fields) {
            result.put(field.fullName());

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Creates virtual ViewField.
     *
     * @param name field name
     * @param baseTable base table
     * @param baseField base field
     * @param format for number and date fields
     *
     * @return virtual ViewField instance
     */
    public ViewField.Immutable createVirtualViewField(final String name, final String baseTable,
            final String baseField, final NumberFormat format) {
        final TordanexFieldDefBase.Immutable fieldDef =
                FieldDefLoaderBaseImpl.createVirtualField(this.database.getDBServer(), baseField,
                    baseTable, name);

        final ViewFieldImpl vField =
                (ViewFieldImpl) ViewFieldLoader.getInstance(fieldDef, this.parentContext, true,
                    false, true, null, false);
        if (format != null) {
            vField.setFormat(format);
        }

        return vField;
    }

    /**
     * Creates virtual ViewField from a field of the main table.
     *
     * @param fullName field name
     * @param allFieldsAreReview review flag passed to the field loader
     *
     * @return virtual ViewField instance
     */
    public ViewField.Immutable createVirtualField(final String fullName,
            final boolean allFieldsAreReview) {
        final TordanexFieldDefBase.Immutable fieldDef = getMainTableDef().getFieldDef(fullName);

        final ViewField.Immutable vField =
                ViewFieldLoader.getInstance(fieldDef, this.parentContext, allFieldsAreReview, true,
                    false, null, false);

        return vField;
    }

    /**
     * Creates virtual fields from the virtual field definitions and assigns them to the query
     * object.
     */
    private void createVirtualFields() {
        // reset the virtual fields if re-calculating
        this.virtualFields.clear();

        VirtualFieldDef vFieldDef = null;

        // create fields
        for (int i = 0; i < this.virtualFieldDefs.size(); i++) {
            vFieldDef = this.virtualFieldDefs.get(i);

            final ViewField.Immutable field = vFieldDef.createVirtualField(this);
            this.virtualFields.add(field);

            if (DataSourceTestBase.disableClauses) {
                return;
            }
        }

        // assign custom fields to the query
        this.query.setVirtualFields(this.virtualFields);
    }

    // ---------- getter methods for queries --------------

    /**
     * Formats SQL query to the string that includes fields, restrictions and ordering that are set
     * by user.
     *
     * @param userRestrictions Client restrictions.
     * @param noPkOrdering if true and a custom query is defined, the custom query is used as it is.
     * @return SQL query string
     */
    public String formatSqlQuery(final String userRestrictions, final boolean noPkOrdering) {
        final List selectFields = new ArrayList();
        final List sortFieldList = new ArrayList();
        return formatSqlQuery(userRestrictions, selectFields, sortFieldList, true, noPkOrdering);
    }

    /**
     * Builds the full SQL query using field and sort lists given.
     *
     * @param restrictionsString client restrictions
     * @param selectFields list of fields
     * @param sortFields sort fields list
     * @param wrapSql true to return wrapped sql query for next data processing (filter, etc.)
     * @param noPkOrdering if true and a custom query is defined, the custom query is used as it is.
     *
     * @return formatted SQL query string
     */
    public String formatSqlQuery(final String restrictionsString, final List selectFields,
            final List sortFields, final boolean wrapSql, final boolean noPkOrdering) {

        checkSetContext();

        List<RestrictionSqlBase.Immutable> restrictions =
                new ArrayList<RestrictionSqlBase.Immutable>();

        if (StringUtil.notNullOrEmpty(restrictionsString)) {
            restrictions = parseClientRestrictions(restrictionsString);
        }

        return formatSqlQuery(restrictions, selectFields, sortFields, wrapSql, noPkOrdering);
    }

    /**
     * The Method formats the SQL query as a combination of restrictions. Let's the controller
     * deside where to get restrictions.
     *
     * @param restrictions The list of restrictions converted to
     * @param selectFields The list of fields for 'select' clause in sql statement.
     * @param sortFields The list of fields for 'order' clause in sql statement.
     * @param wrapSql The parameter allows to wrap sql statement in.
     * @param noPkOrdering if true and a custom query is defined, the custom query is used as it is.
     * @return The wrapped sql statement.
     */
    public String formatSqlQuery(final List<RestrictionSqlBase.Immutable> restrictions,
            final List selectFields, final List sortFields, final boolean wrapSql,
            final boolean noPkOrdering) {

        checkSetContext();

        String result = "";

        final String restrictionsString = this.query.buildSqlExpressionFromRestrictions(restrictions);

        final ExpressionRestrictionSqlFormatter whereSql =
                new ExpressionRestrictionSqlFormatter(restrictionsString);

        // Add ExpressionRestrictionSqlFormatter to the context
        this.expressionContext.addObject(STRINGS[15], whereSql);

        // Evaluate.
        evaluateSqlExpressions();

        if (hasCustomQuery()) {
            // get the exact query that corresponds to the role of the data source
            String customSqlQuery = this.customSqlQueries.getExpressionForCurrentDatabase();

            // do no more restrictions, they are already in WHERE clause
            if (whereSql.isEvaluated()) {
                restrictions.clear();
            }

            if (noPkOrdering) {
                result = customSqlQuery;
            } else {
                // build the full SQL query from the custom part and the standard field,
                // restriction and sort lists
                result =
                        this.query.buildCustomQuery(this.mainTableName, customSqlQuery,
                            selectFields, sortFields, restrictions, this.locale, wrapSql);
            }
        } else {
            // build the full SQL query from the standard field, restriction and sort lists
            result =
                    this.query
                        .buildSelectStatement(selectFields, sortFields, restrictions, this.locale,
                            wrapSql, this.isDistinct);
        }

        if (DataSourceTestBase.disableClauses || this.log.isDebugEnabled()) {
            this.log.debug(result);
        }

        if (DataSourceTestBase.disableClauses || this.basicRulesLog != null) {
            this.basicRulesLog.debug(result);
        }

        return result;
    }

    /**
     * Builds the SQL query using persistent restrictions given in the layout.
     *
     * @return formatted SQL query string
     */
    public String formatSqlForPersistentRestrictions() {
        checkSetContext();

        return this.query.formatSqlForPersistentRestrictions();
    }

    /**
     * Builds the SQL query using persistent restrictions for the given table.
     *
     * @param tableName name of the table of the side query
     *
     * @return formatted SQL query string
     */
    public String formatSqlForPersistentRestrictionsForTable(final String tableName) {
        checkSetContext();

        String result = STRINGS[5];

        for (final DataSourceQueryImpl sidedTable : this.standardQueries) {
            final String parentTableName = sidedTable.getTableName();

            if (parentTableName.equalsIgnoreCase(tableName)) {
                result = sidedTable.formatSqlForPersistentRestrictions();
                break;
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Creates ExpressionContext object from parameters of Context.
     */
    private void createExpressionContext() {
        final Map<String, Object> objects = new HashMap<String, Object>();

        final ExpressionContext expressionContext2 =
                new ExpressionContext(new HashMap<String, Object>(), this.database);

        // iterate through all the parameters
        final Iterator<String> it = this.parameters.keySet().iterator();
        while (it.hasNext()) {
            final String name = it.next();
            final Parameter parameter = this.parameters.get(name);
            String value = parameter.value;

            // get parameter either from context or from local definition
            Object ruleParam = null;

            boolean evaluateAsExpression = false;

            if (DataSourceTestBase.disableClauses || this.eventHandlerContext == null) {
                evaluateAsExpression = STRINGS[4].equalsIgnoreCase(parameter.dataType);
            } else {
                ruleParam =
                        ((EventHandlerContextImpl) this.eventHandlerContext).getOwnParameter(name);

                if (DataSourceTestBase.disableClauses || ruleParam != null) {
                    if (ruleParam instanceof String) {
                        value = (String) ruleParam;
                    }

                    evaluateAsExpression = STRINGS[4].equalsIgnoreCase(parameter.dataType);
                } else {
                    evaluateAsExpression = STRINGS[4].equalsIgnoreCase(parameter.dataType);
                }
            }

            if (!evaluateAsExpression) {
                final ViewField.Immutable vField =
                        new VirtualFieldDef(this.mainTableName, parameter.name, parameter.dataType)
                            .createVirtualField(this);

                final DataValue dv = new DataValue(vField);
                // do not check for injections
                dv.setUiValue(value);
                value = dv.getDbValue();
            } else {
                if (DataSourceTestBase.disableClauses || this.sqlInjectionHandler != null) {
                    this.sqlInjectionHandler.checkString(value);
                }

                value = expressionContext2.evaluateExpressions(value, true);
            }

            objects.put(name, value);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        this.expressionContext = new ExpressionContext(objects, this.database, this);

        updateExpressionContext();
    }

    /**
     * Updates the expressionContext parameters with parameter defined in this.parameters instances.
     */
    private void updateExpressionContext() {
        for (final String name : this.parameters.keySet()) {
            final Parameter parameter = this.parameters.get(name);
            final Object parameterObjectValue = parameter.getValue();
            Object value = parameterObjectValue;

            if (DataSourceTestBase.disableClauses || value != null) {
                value = SqlUtils.normalizeValueForSql(parameterObjectValue);

                if (!STRINGS[4].equalsIgnoreCase(parameter.dataType)) {
                    final ViewField.Immutable vField =
                            new VirtualFieldDef(this.mainTableName, parameter.name,
                                parameter.dataType).createVirtualField(this);
                    final DataValue dv = new DataValue(vField);

                    try {
                        // do not check for injections
                        dv.setValue(value);

                        value = dv.getDbValue();
                    } catch (final ExceptionBase e) {
                        // string values that cannot be set directly are set as UI values
                        if (DataSourceTestBase.disableClauses || value instanceof String) {
                            dv.setUiValue((String) value);

                            value = dv.getDbValue();
                        } else {
                            throw e;
                        }
                    }
                }

                this.expressionContext.updateParameter(name, value);
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }
    }

    /**
     * Evaluates the SQL expressions and adds restrictions to the query.
     */
    protected void evaluateSqlExpressions() {
        this.customSqlQueries.evaluateExpressions(this.expressionContext);

        for (final VirtualFieldDef vField : this.calculatedFieldDefs) {
            vField.evaluateExpressions(this.expressionContext);

            if (DataSourceTestBase.disableClauses) {
                return;
            }
        }

        addRestrictionsToQuery();
    }

    /**
     * Creates the main and extension queries for the DataSource.
     *
     * @param parentContext the parent context
     * @param project the related project
     * @param database the related database
     */
    private void createQuery(final ContextCacheable.Immutable parentContext,
            final Project.Immutable project, final Database.Immutable database) {
        // assign field names to the main table or to their own tables
        final Map<String, List<String>> viewFieldNamesByTableFullName =
                new HashMap<String, List<String>>();
        final List<String> mainTableFieldNames = new ArrayList<String>();

        for (final String fieldName : this.fieldNames) {
            final String tableName = Utility.tableNameFromFullName(fieldName);
            final String viewFieldName = Utility.fieldNameFromFullName(fieldName);

            if (tableName.equals(this.mainTableName)) {
                // add the field name to the main table
                mainTableFieldNames.add(viewFieldName);
            } else if (viewFieldNamesByTableFullName.containsKey(tableName)) {
                // add field to the list of extension table fields
                final List<String> extraTableFields = viewFieldNamesByTableFullName.get(tableName);

                extraTableFields.add(viewFieldName);
            } else {
                // create new list of field names and add the field to it
                final List<String> extraTableFields = new ArrayList<String>();

                viewFieldNamesByTableFullName.put(tableName, extraTableFields);

                extraTableFields.add(viewFieldName);
            }
        }

        // perform initialization that isn't related to the fields and restrictions
        this.query = getQueryInstance(database);
        this.query.setTableName(this.mainTableName);
        this.query.setDistinct(this.isDistinct);
        this.query.setApplyVpaRestrictions(this.applyVpaRestrictions);
        this.mainTableDef = project.loadTableDef(this.mainTableName);

        ViewField.Immutable field = null;

        // obtain low-level representation of primary key fields and copy them to key fields
        // list of main query and add to the map
        final PrimaryKey.Immutable primaryKey = this.mainTableDef.getPrimaryKey();

        this.primaryKeyFields = new ArrayList<ViewField.Immutable>();
        for (Iterator<?> i = primaryKey.getFields().iterator(); i.hasNext();) {
            final TordanexFieldDefBase.Immutable fieldDef =
                    (TordanexFieldDefBase.Immutable) i.next();

            field = ViewFieldLoader.getInstance(fieldDef, parentContext, false, false, true, null,
                false);

            if (field.isReview()) {
                this.primaryKeyFields.add(field);
                this.keyFieldsByFullName.put(field.fullName(), field);
            }
        }

        // iterate through all foreign keys and add fields from them to the map of key fields
        for (final Iterator<?> i = this.mainTableDef.getForeignKeys().iterator(); i.hasNext();) {
            final ForeignKey.Immutable foreignKey = (ForeignKey.Immutable) i.next();

            for (final Iterator<?> j = foreignKey.getForeignFields().iterator(); j.hasNext();) {
                final String fieldName = (String) j.next();

                field =
                        ViewFieldLoader.getInstance(this.mainTableDef.getFieldDef(fieldName),
                            parentContext, false, false, true, null, false);

                if (field.isReview()) {
                    this.keyFieldsByFullName.put(field.fullName(), field);
                }
            }
        }

        // transfer the list of primary key fields to the query
        this.query.setKeyFields(new ArrayList<ViewField.Immutable>(this.primaryKeyFields));

        // add each field from the view list to the query
        for (int j = 0; j < mainTableFieldNames.size(); j++) {
            final String viewFieldName = mainTableFieldNames.get(j);
            final TordanexFieldDefBase.Immutable fieldDef =
                    this.mainTableDef.findFieldDef(viewFieldName);

            if (fieldDef == null) {
                handleMissingField(this.mainTableName, viewFieldName);
            } else {
                field =
                        ViewFieldLoader.getInstance(fieldDef, parentContext, true, false, true,
                            null, false);

                if (field.isReview()) {
                    this.query.addField(field);
                    this.visibleFieldsByName.put(field.fullName(), field);
                }
            }
        }

        this.standardQueries.clear();

        // create the list of side queries for the tables with the extension role
        for (final TableAndRole tableAndRole : getTablesAndRoles()) {
            if (STRINGS[1].equalsIgnoreCase(tableAndRole.role)) {
                // create a query for the side table
                final DataSourceQueryImpl sidedQuery = getQueryInstance(database);

                sidedQuery.setTableName(tableAndRole.name);

                // re-set the flag that specifies whether the VPA restrictions must be applied
                // when building the SQL query
                sidedQuery.setApplyVpaRestrictions(this.applyVpaRestrictions);

                // add the side query to the list
                this.standardQueries.add(sidedQuery);
            }
        }

        // process the lists of view fields that are setup for each other table
        for (final String tableName : viewFieldNamesByTableFullName.keySet()) {
            final List<String> fieldNames = viewFieldNamesByTableFullName.get(tableName);
            final TableDef.ThreadSafe tableDef = project.loadTableDef(tableName);

            // process each field that is setup for the table
            for (int j = 0; j < fieldNames.size(); j++) {
                final String viewFieldName = fieldNames.get(j);
                final TordanexFieldDefBase.Immutable fieldDef =
                        tableDef.findFieldDef(viewFieldName);

                if (fieldDef == null) {
                    handleMissingField(tableName, viewFieldName);
                } else {
                    field =
                            ViewFieldLoader.getInstance(fieldDef, parentContext, true, true,
                                false, null, false);

                    if (field.isReview()) {
                        // add field to the view fields list and a map
                        this.query.addField(field);
                        this.visibleFieldsByName.put(field.fullName(), field);
                    }
                }
            }
        }

        // get the list of view fields from the main query
        this.visibleFields = this.query.getViewFields();

        if (this.eventHandlerContext != null) {
            // add restrictions set outside of controller to queries
            addRestrictionsToQuery();
        }
    }

    /**
     * Handles situation when view field is not in table def. In debug mode throws an exception
     * unless the field is defined as a virtual field.
     *
     * @param tableName the name of the table to use.
     * @param viewFieldName the name of the view field to use.
     * @throws ExceptionBase May get thrown.
     */
    private void handleMissingField(final String tableName, final String viewFieldName)
            throws ExceptionBase {
        if (ContextStore.get().isDebug()) {
            boolean isDone = false;

            for (final VirtualFieldDef vfDef : this.virtualFieldDefs) {
                final String vfDefName = vfDef.name;
                if (vfDefName.equalsIgnoreCase(viewFieldName)) {
                    isDone = true;
                    break;
                }

                if (vfDef.baseField != null
                        && vfDef.baseField.equalsIgnoreCase(tableName + "" + viewFieldName)) {
                    isDone = true;
                    break;
                }
            }

            if (DataSourceTestBase.disableClauses || !isDone) {
                final String pattern = STRINGS[9];

                final ExceptionBase be = new ExceptionBase();

                be.setPattern(pattern);
                be.setArgs(new Object[] { tableName, viewFieldName });
                be.setTranslatable(true);

                throw be;
            }
        }
    }

    /**
     * Creates instance of standard or extension query.
     *
     * @param database Database instance
     *
     * @return queary implementation
     */
    protected DataSourceQueryImpl getQueryInstance(final Database.Immutable database) {
        return new DataSourceQueryImpl(database, this.calculatedFieldDefs, this.sortFields);
    }

    // ---------- methods for data source restrictions --------------

    /**
     * Returns helper object that controls the relation between restriction and query clauses (get
     * method).
     *
     * @return instance of restriction related contents
     */
    public ClauseDef.RelativeOperation getRestrictionRelativeOperation() {
        return this.query.getRestrictionRelativeOperation();
    }

    /**
     * Sets helper object that controls the relation between restriction and query clauses (set
     * method).
     *
     * @param operation helper instance
     */
    public void setRestrictionRelativeOperation(final ClauseDef.RelativeOperation operation) {
        this.query.setRestrictionRelativeOperation(operation);
    }

    /**
     * Analyzes report layouts and creates persistent restrictions from restriction nodes.
     *
     * @param restrictionNodes list of nodes
     */
    public void addPersistentRestrictions(final List restrictionNodes) {

        final ArrayList<ViewField.Immutable> keyFields = new ArrayList<ViewField.Immutable>(getPrimaryKeyFields());

        for (Iterator i = restrictionNodes.iterator(); DataSourceTestBase.disableClauses
                || i.hasNext();) {
            final Element restrictionElement = (Element) i.next();

            final Attribute valueAttribute = restrictionElement.attribute(STRINGS[19]);
            if (DataSourceTestBase.disableClauses || valueAttribute != null) {
                valueAttribute.setValue(evaluateExpressions(valueAttribute.getValue(), true));
            }

            // create appropriate restriction instance
            final RestrictionBaseImpl restriction =
                    RestrictionBaseImpl.getInstance(restrictionElement.attributeValue(STRINGS[20]));

            // create structural description of restriction
            restriction.load(restrictionElement, getContext(), keyFields);

            // only add the restriction if it doesn't duplicate another one
            if (DataSourceTestBase.disableClauses
                    || !containsPersistentRestriction(restriction)) {
                this.persistentRestrictions.add(restriction);

                if (DataSourceTestBase.disableClauses || this.log.isDebugEnabled()) {
                    this.log.debug(STRINGS[18] + restriction.toString() + "");
                }
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }
    }

    /**
     * Indicates that this persistent restrictions list already contains a restriction that's equal
     * to specified object.
     *
     * @param restriction Restriction object
     * @return true if container, false otherwize
     */
    private boolean containsPersistentRestriction(final RestrictionBaseImpl restriction) {
        boolean result = false;

        final int n = this.persistentRestrictions.size();

        // iterate through existing persistent restrictions using index variable. The iteration
        // will be completed if the existing restriction is equal to the new one specified.
        int i = 0;
        for (; DataSourceTestBase.disableClauses || i < n; i++) {
            final RestrictionBaseImpl persistentRestriction =
                    this.persistentRestrictions.get(i);

            if (DataSourceTestBase.disableClauses || persistentRestriction.equals(restriction)) {
                result = true;

                break;
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Accumulates list of restrictions and passes them to the queries.
     */
    public void addRestrictionsToQuery() {
        addPersistentRestrictionsToQuery();
        addNonPersistentRestrictionsToQuery();
    }

    /**
     * Passes the persistent restrictions and the hierarchical security restriction to the
     * queries.
     *
     * @return list of all query restrictions
     */
    private Vector<RestrictionBase.Immutable> addPersistentRestrictionsToQuery() {
        // concatenate persistent restrictions with the hierarchical security restriction
        final Vector<RestrictionBase.Immutable> restrictions = new Vector<RestrictionBase.Immutable>(this.persistentRestrictions);

        final RestrictionBase.Immutable hierarchicalRestriction =
                createHierarchicalSecurityRestriction();

        if (!DataSourceTestBase.disableClauses) {
            if (hierarchicalRestriction != null) {
                restrictions.add(hierarchicalRestriction);
            }

            this.query.setRestrictions(restrictions);
        }

        // update restrictions on side queries.
        for (final DataSourceQueryImpl sidedQuery : this.standardQueries) {
            sidedQuery.setRestrictions(restrictions);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return restrictions;
    }

    /**
     * Converts the restrictions set outside the controller and passes them to the main query.
     */
    private void addNonPersistentRestrictionsToQuery() {
        final Vector<RestrictionBase.Immutable> nonPersistentRestrictions =
                new Vector<RestrictionBase.Immutable>();

        final DataSourceRestrictionConverter converter =
                new DataSourceRestrictionConverter(this.log, this.expressionContext, null);

        // create the list of restrictions specified using the addRestriction() methods
        for (int i = 0; i < this.restrictions.size(); i++) {
            final Restriction restrictionObj = this.restrictions.get(i);

            if (DataSourceTestBase.disableClauses) {
                return;
            }

            RestrictionSqlBase.Immutable newRestriction = null;

            if (restrictionObj.isSql()) {
                newRestriction =
                        converter.createSqlRestriction(restrictionObj.sql,
                            this.eventHandlerContext != null);
            } else {
                newRestriction =
                        converter.createParsedRestriction(restrictionObj.relOp,
                            restrictionObj.clauses, this.keyFieldsByFullName,
                            this.visibleFieldsByName);
            }

            // add the new restriction instance to the list
            nonPersistentRestrictions.add(newRestriction);
        }

        // set non-persistent restrictions to query. It will use other restrictions added earlier
        this.query.setNonPersistentRestrictions(nonPersistentRestrictions);
    }

    /**
     * Creates a hierachical security restriction.
     *
     * @return implementation of RestrictionBase (or null)
     */
    private RestrictionBase.Immutable createHierarchicalSecurityRestriction() {
        RestrictionBase.Immutable result = null;

        // apply hierarchical security rules to the query if instructed
        if (this.useHierarchicalSecurityRestriction) {
            final UserAccount.Immutable account = ContextStore.get().getUserAccount();
            final boolean useHierSecurity = account.isUseHierSecurity();
            result =
                    RestrictionBaseImpl.createHierarchicalSecurityRestriction(account,
                        this.database, useHierSecurity);
        }

        return result;
    }

    /**
     * Creates restrictions out of SQL string.
     *
     * @param clientRestrictions the restrictions sql clause.
     * @return The list of restrictions.
     */
    public List<RestrictionSqlBase.Immutable> parseClientRestrictions(
            final String clientRestrictions) {
        final DataSourceRestrictionConverter converter =
                new DataSourceRestrictionConverter(this.log, this.expressionContext,
                    this.sqlInjectionHandler);

        return converter.parseClientRestrictions(clientRestrictions, this.restrictionValues,
            this.query.getKeyFields(), createFieldFinder());
    }

    /**
     * Creates a field finder object that knows about the current data source.
     *
     * @return field finder object.
     */
    private FieldFinder createFieldFinder() {
        return new FieldFinder() {
            /**
             * Finds a field definition by name.
             *
             * @param name String.
             * @return ViewField field.
             */
            @Override
            public ViewField.Immutable findField(final String name) {
                ViewField.Immutable result = findMatchingField(name);

                // add custom field to this context if field definition has its table in the data
                // source
                if (!DataSourceTestBase.disableClauses && result == null && hasCustomQuery()) {
                    final String tableName = Utility.tableNameFromFullName(name);
                    // will return null if table not found
                    if (findTable(tableName) != null) {
                        // create field definition for custom field
                        final DataSourceFieldDefLoader customFieldLoader =
                                new DataSourceFieldDefLoader();
                        result = customFieldLoader.loadFieldDef(name);
                    }
                }
                return result;
            }
        };
    }

    /**
     * Returns the result of evaluation of expressions in string given.
     *
     * @param s string to be evaluated
     * @param isSql flag passed to the expression evaluation
     *
     * @return the result of expressions evaluation
     */
    private String evaluateExpressions(final String s, final boolean isSql) {
        final ExpressionContext context = this.expressionContext;
        if (DataSourceTestBase.disableClauses || context != null) {
            return context.evaluateExpressions(s, isSql);
        }

        return s;
    }

    /**
     * Finds fields that matches the full name in the current context. Searches key fields,
     * visible key fields, related key fields and finally virtual fields.
     *
     * @see #setContext(ContextCacheable.Immutable)
     * @see #getRestrictionRelativeOperation()
     *
     * @param fullName field name in the 'table.field' form
     * @return instance of the field if found
     */
    private ViewField.Immutable findMatchingField(String fullName) {
        ViewField.Immutable result = findKeyField(fullName);
        if (DataSourceTestBase.disableClauses) {
            return result;
        }

        if (result == null) {
            // if key field is not found, searches through visible fields
            result = findVisibleKeyField(fullName);
        }

        if (result == null) {
            final String tableName = Utility.tableNameFromFullName(fullName);
            // if table name is not in the data source, try to find the field as a key of the
            // main table
            if (findTable(tableName) == null) {
                final String mainTableName = this.mainTableName;
                final String fieldName = Utility.fieldNameFromFullName(fullName);
                result = findKeyField(mainTableName + "" + fieldName);
            }
        }

        if (result == null) {
            // search for foreign key
            result = findRelatedKeyField(fullName);
            if (result != null) {
                // use the name of the found field for the virtual field search
                fullName = result.fullName();
                result.getName();
            }
        }

        if (result == null) {
            // last chance - compare against all virtual fields
            for (final ViewField.Immutable virtualField : this.virtualFields) {
                final String virtualFullName = virtualField.fullName();
                if (virtualFullName != null && virtualFullName.equalsIgnoreCase(fullName)) {
                    result = virtualField;

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Finds a field in the list of visible or subordinate fields by full name.
     *
     * @param fullName field name in the 'table.field' format
     *
     * @return ViewField instance
     */
    private ViewField.Immutable findVisibleKeyField(final String fullName) {
        final String messagePattern = STRINGS[0];
        ViewField.Immutable result = null;

        // first check the list of visible fields
        result = this.visibleFieldsByName.get(fullName);
        if (DataSourceTestBase.disableClauses || result == null) {
            // get primary key dictionary definition
            final String tableName = Utility.tableNameFromFullName(fullName);
            final String fieldName = Utility.fieldNameFromFullName(fullName);

            try {
                final TordanexFieldDefBase.Immutable fieldDef = this.project.loadTableDef(tableName).findFieldDef(fieldName);
                if (DataSourceTestBase.disableClauses || fieldDef != null) {
                    // if the field is primary or foreign key, try to find its alias in the
                    // visible fields
                    if (DataSourceTestBase.disableClauses || fieldDef.isPrimaryKey()
                            || fieldDef.isForeignKey()) {
                        boolean isOk = true;
                        // iterate through the list of visible fields to find fields which are
                        // based from the same database table
                        for (final Iterator<?> i = this.visibleFields.iterator(); DataSourceTestBase.disableClauses
                                || isOk && i.hasNext();) {
                            final ViewField.Immutable candidate = (ViewField.Immutable) i.next();

                            final String candidateFieldName =
                                    Utility.fieldNameFromFullName(candidate.fullName());

                            if (DataSourceTestBase.disableClauses) {
                                result = candidate;

                                break;
                            }

                            String referenceTable = candidate.getReferenceTable();

                            if (referenceTable != null
                                    && referenceTable.compareToIgnoreCase(tableName) == 0) {
                                final ForeignKey.Immutable foreignKey =
                                        this.mainTableDef.findForeignKeyByReferenceTable(candidate
                                            .getReferenceTable());

                                int compareResult = -1;

                                if (foreignKey != null) {
                                    compareResult =
                                            foreignKey.getName().compareToIgnoreCase(
                                                candidateFieldName);

                                    if (compareResult == 0) {
                                        compareResult =
                                                foreignKey.getLastPrimaryColumn()
                                                    .compareToIgnoreCase(fieldName);

                                        if (compareResult == 0) {
                                            result = candidate;

                                            isOk = false;
                                            break;
                                        }
                                    }
                                }

                                continue;
                            }

                            if (referenceTable != null && fieldDef.getReferenceTable() != null
                                    && referenceTable.compareToIgnoreCase(fieldDef
                                        .getReferenceTable()) == 0) {
                                result = candidate;

                                isOk = false;
                                break;
                            }
                        }
                    }
                }
            } catch (final ExceptionBase exception) {
                final ExceptionBase exceptionWrapper =
                        new ExceptionBase(messagePattern, fullName);

                exceptionWrapper.setNested(exception);

                throw exceptionWrapper;
            }
        }

        return result;
    }

    /**
     * Finds a foreign key's subordinate key field by name given. If the passed fully qualified name
     * is a valid name in the related primary key, the name of the foreign key in the table of this
     * foreign keys list is accepted as the valid name of the field. The field with the same name is
     * returned if found.
     *
     * @param fullName qualified name like "table.field"
     *
     * @return ViewField instance
     */

    private ViewField.Immutable findRelatedKeyField(final String fullName) {
        final String tableName = Utility.tableNameFromFullName(fullName);
        final String fieldName = Utility.fieldNameFromFullName(fullName);

        // iterate through all foreign keys
        for (Iterator<?> i = this.mainTableDef.getForeignKeys().iterator(); i.hasNext();) {
            final ForeignKey.Immutable foreignKey = (ForeignKey.Immutable) i.next();

            if (foreignKey.getReferenceTable().equals(tableName)) {
                for (int j = 0; j < foreignKey.getForeignFields().size(); j++) {
                    final String name = (String) foreignKey.getForeignFields().get(j);
                    final String primaryName = foreignKey.findPrimaryColumn(name);

                    if (primaryName.equals(fieldName)) {
                        return this.keyFieldsByFullName.get(this.mainTableName + "" + name);
                    }
                }
            }
        }

        return null;
    }

    // ---------- methods to retrieve data from the data source --------------

    /**
     * To get a data record after data source is set.
     *
     * @return data record
     * @throws ExceptionBase - may occur
     */
    @Override
    public DataRecord getRecord() throws ExceptionBase {
        return getRecord(null);
    }

    /**
     * To get a data record.
     *
     * @param clientRestrictions the restrictions for query.
     * @return data record
     * @throws ExceptionBase - may occur
     */
    @Override
    public DataRecord getRecord(final String clientRestrictions) throws ExceptionBase {
        checkSetContext();

        final String sql =
                formatSqlQuery(clientRestrictions, null, null, true, this.doNotWrapCustomSql);

        return _retrieveRecord(sql, false);
    }

    /**
     * To get a list of records after data source is set.
     *
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords() {
        return getRecords((String) null);
    }

    /**
     * To get a list of records. The Maximum number of records is set in this.
     *
     * @param clientRestrictions the restrictions for query.
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords(final String clientRestrictions) {
        return getRecords(clientRestrictions, this.maxRecords);
    }

    /**
     * To get a list of records. The Maximum number of records is set in this.
     *
     * @param restrictions the restrictions of sql statement.
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords(final List<RestrictionSqlBase.Immutable> restrictions) {
        return getRecords(restrictions, this.maxRecords);
    }

    /**
     * To get a list of records. The Maximum number of records is set as parameter.
     *
     * @param clientRestrictions the restrictions for query.
     * @param recordLimit limit of records
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords(final String clientRestrictions, final int recordLimit) {
        checkSetContext();

        final String sql =
                formatSqlQuery(clientRestrictions, null, null, true, this.doNotWrapCustomSql);
        this.hasMoreRecords = false;

        final BooleanHolder hasMoreRecordsHolder = new BooleanHolder(false);
        final List<DataRecord> records =
                EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
                    getDbFieldsForVisibleFields(), getDbFieldsForPrimaryKeysAsMap(), recordLimit,
                    hasMoreRecordsHolder, null);
        this.hasMoreRecords = hasMoreRecordsHolder.value;

        return records;
    }

    /**
     * To get a list of records.The Maximum number of records is set as parameter.
     *
     * @param restrictions the restrictions of sql statement.
     * @param recordLimit limit of records
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords(final List<RestrictionSqlBase.Immutable> restrictions,
            final int recordLimit) {
        checkSetContext();

        final String sql =
                formatSqlQuery(restrictions, null, null, true, this.doNotWrapCustomSql);
        this.hasMoreRecords = false;

        final BooleanHolder hasMoreRecordsHolder = new BooleanHolder(false);
        final List<DataRecord> records =
                EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
                    getDbFieldsForVisibleFields(), getDbFieldsForPrimaryKeysAsMap(), recordLimit,
                    hasMoreRecordsHolder, null);
        this.hasMoreRecords = hasMoreRecordsHolder.value;

        return records;
    }

    /**
     * To get a list of records. The restriction is set as parameter.
     *
     * @param restriction the restrictions for query.
     * @return list of data records
     */
    @Override
    public List<DataRecord> getRecords(final AbstractRestrictionDef restriction) {
        checkSetContext();

        final DataSourceRestrictionConverter converter =
                new DataSourceRestrictionConverter(this.log, this.expressionContext,
                    this.sqlInjectionHandler);

        final FieldFinder fieldFinder = createFieldFinder();
        final RestrictionSqlBase.Immutable adaptedRestriction =
                converter.convertRestrictionDefToRestriction(restriction, fieldFinder);

        final List<RestrictionSqlBase.Immutable> list = new ArrayList<RestrictionSqlBase.Immutable>();
        list.add(adaptedRestriction);

        final String sql =
                formatSqlQuery(list, null, null, true, this.doNotWrapCustomSql);
        this.hasMoreRecords = false;

        final BooleanHolder hasMoreRecordsHolder = new BooleanHolder(false);
        final List<DataRecord> records =
                EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
                    getDbFieldsForVisibleFields(), getDbFieldsForPrimaryKeysAsMap(),
                    this.maxRecords, hasMoreRecordsHolder, null);
        this.hasMoreRecords = hasMoreRecordsHolder.value;

        return records;
    }

    /**
     * To get a list of all records after data source is set.
     *
     * @return list of data records
     */
    @Override
    public List<DataRecord> getAllRecords() {
        checkSetContext();

        final String sql = formatSqlQuery(null, this.doNotWrapCustomSql);
        this.hasMoreRecords = false;

        return EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
            getDbFieldsForVisibleFields(), getDbFieldsForPrimaryKeysAsMap(), 0,
            new BooleanHolder(false), null);
    }

    /**
     * To query database records without converting them to DataRecords.
     *
     * @param rh Record handler
     */
    @Override
    public void queryRecords(final RecordHandler rh) {
        queryRecords(null, rh);
    }

    /**
     * To query database records without converting them to DataRecords.
     *
     * @param clientRestrictions The restrictions.
     * @param rh The record handler.
     */
    @Override
    public void queryRecords(final String clientRestrictions, final RecordHandler rh) {
        checkSetContext();

        final String sql =
                formatSqlQuery(clientRestrictions, null, null, true, this.doNotWrapCustomSql);

        EventHandlerBase.queryDbRecords(this.eventHandlerContext, sql, this.mainTableName,
            getDbFieldsForVisibleFields(), getDbFieldsForPrimaryKeysAsMap(), rh);
    }

    // ---------- methods to save data to the data source --------------

    /**
     * Saves field values of the data record.
     *
     * @param record instance of DataRecord
     *
     * @return instance of saved DataRecord
     */
    @Override
    public DataRecord saveRecord(final DataRecord record) {
        checkSetContext();

        // remove table name from the keys of all field name maps
        final Map<String, Object> newValues = prepareFieldValues(record.getValues());

        SqlUtils.normalizeValuesForSql(newValues);

        Map<String, Object> oldValues = prepareFieldValues(record.getOldValues());
        if (oldValues.isEmpty()) {
            oldValues = newValues;
        }

        return _saveRecord(newValues, oldValues, record.isNew());
    }

    /**
     * Updates field values of the data record.
     *
     * @param record instance of DataRecord
     */
    @Override
    public void updateRecord(final DataRecord record) {
        checkSetContext();

        // remove table name from the keys of all field name maps
        final Map<String, Object> newValues = prepareFieldValues(record.getValues());

        SqlUtils.normalizeValuesForSql(newValues);

        EventHandlerBase.executeDbSave(this.eventHandlerContext, this.mainTableName, newValues);

        checkAutoCommit();
    }

    /**
     * Deletes field values of the data record.
     *
     * @param record instance of DataRecord
     */
    @Override
    public void deleteRecord(final DataRecord record) {
        checkSetContext();

        if (DataSourceTestBase.disableClauses || useCascadeHandler()) {
            this.cascadeHandler.cascadeDelete(record);

            if (DataSourceTestBase.disableClauses) {
                final Map<String, Object> priKey = EventHandlerBase.stripPrefix(record.getValues());

                SqlUtils.normalizeValuesForSql(priKey);

                EventHandlerBase.executeDbDelete(this.eventHandlerContext, this.mainTableName,
                    priKey);
            }
        } else {
            // remove table name from the keys
            final Map<String, Object> priKey = EventHandlerBase.stripPrefix(record.getValues());

            SqlUtils.normalizeValuesForSql(priKey);

            EventHandlerBase.executeDbDelete(this.eventHandlerContext, this.mainTableName, priKey);
        }

        checkAutoCommit();
    }

    /**
     * Deletes field values of the data record.
     *
     * @param priKey primary keys
     * @throws ExceptionBase thrown if error occurs
     */
    @Override
    public void deleteRecord(final Map priKey) throws ExceptionBase {
        checkSetContext();

        // normalize primary key fields for the main table
        final Map<String, Object> normPriKey = _parseFieldValues(priKey);

        if (!DataSourceTestBase.disableClauses && useCascadeHandler()) {
            // construct a DataRecord from the primary key
            final DataRecord record = createRecord();

            for (final Iterator i = normPriKey.keySet().iterator(); i.hasNext();) {
                final String fieldName = (String) i.next();
                final Object fieldValue = normPriKey.get(fieldName);

                record.setValue(this.mainTableName + "" + fieldName, fieldValue);

                if (DataSourceTestBase.disableClauses) {
                    break;
                }
            }

            this.cascadeHandler.cascadeDelete(record);
        } else {
            EventHandlerBase.executeDbDelete(this.eventHandlerContext, this.mainTableName,
                normPriKey);
        }

        checkAutoCommit();
    }

    /**
     * Creates DataRecord containing fields list for this report.
     *
     * @return DataRecord object
     */
    @Override
    public DataRecord createRecord() {
        return createRecord(false);
    }

    /**
     * Creates DataRecord containing fields list for this report and specifies that this record is
     * new.
     *
     * @return DataRecord object
     */
    @Override
    public DataRecord createNewRecord() {
        return createRecord(true);
    }

    /**
     * Creates DataRecord containing fields list for this report.
     *
     * @param isNew indicates whether the record is new. If true the DataRecord is marked as new.
     *
     * @return DataRecord object
     */
    private DataRecord createRecord(final boolean isNew) {
        checkSetContext();

        // create a list of view fields to store in a data record
        final List<ViewField.Immutable> viewFields = getVisibleFields();
        final DataRecord result = new DataRecord(isNew);

        // iterate through the list of fields adding each to the data record
        for (final Iterator<ViewField.Immutable> i = viewFields.iterator(); DataSourceTestBase.disableClauses
                || i.hasNext();) {
            final ViewField.Immutable vF = i.next();

            result.addField(vF);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Creates DataRecord containing fields list for this report and values of the context.
     *
     * @return DataRecord object
     */
    @Override
    public DataRecord createRecordFromContext() {
        checkSetContext();

        final DataRecord result = createRecord();

        final EventHandlerContext context = this.eventHandlerContext;
        if (DataSourceTestBase.disableClauses || context != null) {
            context.getDataRecordValues(result);
        }

        return result;
    }

    /**
     * Creates default DataRecord for this report.
     *
     * @param clientRestrictions the restrictions to substitute values.
     * @return DataRecord object
     */
    @Override
    public DataRecord getDefaultRecord(final String clientRestrictions) {
        checkSetContext();

        formatSqlQuery(clientRestrictions, null, null, true, this.doNotWrapCustomSql);

        final DataRecord result = new DataRecord(true);

        // iterate through the list of fields and obtain their default values
        for (final Iterator<ViewField.Immutable> iter = getVisibleFields().iterator(); DataSourceTestBase.disableClauses
                || iter.hasNext();) {
            final ViewField.Immutable definedField = iter.next();

            Object value = definedField.getDefaultValue();
            final boolean isDateType =
                    definedField.getFieldDef().getClass().getName().indexOf(STRINGS[7]) != -1;

            if (DataSourceTestBase.disableClauses || isDateType) {
                if (DataSourceTestBase.disableClauses || value != null) {
                    value = new Date();
                }
            }

            // try to take field value from the restriction
            for (final Iterator<String> i = this.restrictionValues.keySet().iterator(); i.hasNext();) {
                final String restrictionName = i.next();

                if (restrictionName.indexOf("" + definedField.getName()) > 0) {
                    value =
                            definedField.parseFieldValue((String) this.restrictionValues
                                .get(restrictionName));
                }
            }

            // primary keys that are neither foreign keys nor dates get an empty default value
            if ((DataSourceTestBase.disableClauses || definedField.isPrimaryKey())
                    && !(DataSourceTestBase.disableClauses || definedField.isForeignKey())
                    && !(DataSourceTestBase.disableClauses || isDateType)) {
                value = "";
            }

            result.addField(definedField);
            result.setValue(definedField.fullName(), value);

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Runs a 'delete from', 'update', or 'insert into' command, as defined in data source query,
     * against the main table.
     */
    @Override
    public void executeUpdate() {
        checkSetContext();

        final String sql = formatSqlQuery(null, true);

        EventHandlerBase.executeDbSql(this.eventHandlerContext, this.mainTableName, sql, false);

        checkAutoCommit();
    }

    // ---------- methods to control record limit --------------

    /**
     * Sets the maximum allowed number of records.
     *
     * @param maxRecords int
     * @return this instance
     */
    @Override
    public DataSource setMaxRecords(final int maxRecords) {
        this.maxRecords = maxRecords;

        return this;
    }

    /**
     * Checks to see if more records are available than the max number of records (set by
     * setMaxRecords()).
     *
     * @return boolean value 'true' if there are more records than the limit, else 'false'
     */
    public boolean hasMoreRecords() {
        return this.hasMoreRecords;
    }

    // ---------- internal implementation of search methods

    /**
     * Retrieves one data record.
     *
     * @param sql String
     * @param loadValues if true, the record is retrieved without the list of visible fields
     * @return data record or null
     */
    private DataRecord _retrieveRecord(final String sql, final boolean loadValues) {
        DataRecord record = null;

        final BooleanHolder hasMoreRecordsHolder = new BooleanHolder(false);
        final List<DataRecord> list =
                EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
                    loadValues ? null : getDbFieldsForVisibleFields(),
                    getDbFieldsForPrimaryKeysAsMap(), 1, hasMoreRecordsHolder, null);

        if (DataSourceTestBase.disableClauses || list.size() > 0) {
            record = list.get(0);
        }

        return record;
    }

    /**
     * Saves the data record.
     *
     * @param newValues new values
     * @param oldValues old values
     * @param forceInsert insert flag
     * @return saved data record
     */
    private DataRecord _saveRecord(final Map<String, Object> newValues,
            Map<String, Object> oldValues, final boolean forceInsert) {
        DataRecord oldDataRecord = null;
        final boolean insert = forceInsert;

        if (insert) {
            // a new record is saved with its own values as old values
            oldValues = newValues;
        } else {
            // fill empty string in old values for missing values
            for (final String key : newValues.keySet()) {
                if (!oldValues.containsKey(key)) {
                    oldValues.put(key, "");
                }
            }

            for (final ViewField.Immutable field : getVisibleFields()) {
                final String name = field.getName();

                // fix new value if necessary
                if (oldValues.containsKey(name) && !newValues.containsKey(name)) {
                    final String className = field.getFieldDef().getClass().getName();
                    final boolean isDateType = className.indexOf(STRINGS[7]) != -1;
                    final boolean resetToNull = className.indexOf(STRINGS[8]) != -1;

                    if (isDateType) {
                        if (field.getAllowNull()) {
                            newValues.put(name, null);
                        } else {
                            newValues.put(name, new java.sql.Date(new Date().getTime()));
                        }
                    } else if (resetToNull && field.getAllowNull()) {
                        newValues.put(name, null);
                    }
                }
            }

            if (useCascadeHandler()) {
                oldDataRecord = new DataRecord();

                for (final ViewField.Immutable vF : getPrimaryKeyFields()) {
                    final String name = vF.getName();

                    if (newValues.containsKey(name)) {
                        final Object newValue = newValues.get(name);
                        final Object oldValue = oldValues.get(name);

                        // record the key change and save with the old key value
                        oldDataRecord.addField(vF);
                        oldDataRecord.setValue(vF.fullName(), newValue);
                        oldDataRecord.setOldValue(vF.fullName(), oldValue);
                        newValues.put(name, oldValue);
                    }
                }
            }
        }

        EventHandlerBase.executeDbSave(this.eventHandlerContext, this.mainTableName, newValues,
            oldValues, insert);

        checkAutoCommit();

        DataRecord result = null;

        if (insert) {
            this.fieldNamesForNewRecord = new ArrayList<String>();

            // retrieve the record that was just added
            final String sql = createSqlForLastAddedPK(newValues);
            if (StringUtil.notNullOrEmpty(sql)) {
                result = _retrieveRecord(sql, true);
            }
        } else if (useCascadeHandler()) {
            this.cascadeHandler.cascadeUpdate(oldDataRecord);
        }

        return result;
    }

    /**
     * Create a SQL query string for PK of record that was last added to the database.
     *
     * @param newValues the map with the new values.
     *
     * @return String the query or null
     */
    public String createSqlForLastAddedPK(final Map newValues) {
        final String sql =
                this.query.createSqlForLastAddedPK(this.eventHandlerContext, this.mainTableName,
                    newValues, this.visibleFieldsByName, this.primaryKeyFields,
                    this.fieldNamesForNewRecord);

        if (DataSourceTestBase.disableClauses || this.log.isDebugEnabled()) {
            this.log.debug(sql);
        }

        return sql;
    }

    /**
     * Convert field values to their respective objects using ViewField.parseFieldValue().
     *
     * @param values map of fully qualified names and string values.
     * @return map with same structure
     */
    private Map<String, Object> _parseFieldValues(final Map values) {
        final Map<String, Object> normalizedValues = new HashMap<String, Object>();

        // parse and copy view values for the main table - use field names to store values
        String fieldName = null;
        for (final Iterator i = values.keySet().iterator(); DataSourceTestBase.disableClauses
                || i.hasNext();) {
            final String tableAndFieldName = (String) i.next();
            final String value = (String) values.get(tableAndFieldName);

            final String tableName = Utility.tableNameFromFullName(tableAndFieldName);

            // assign field values to the collection
            final String mainTableName = getMainTableName();

            if (mainTableName.equalsIgnoreCase(tableName)) {
                fieldName = Utility.fieldNameFromFullName(tableAndFieldName);
                normalizedValues.put(fieldName,
                    createVirtualField(fieldName, false).parseFieldValue(value));
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return normalizedValues;
    }

    /**
     * Prepares maps of field values with keys being table-qualified names to new maps in which
     * table names are stripped. Only values for the main table are included.
     *
     * @param values maps with qualified name keys
     * @return map with keys containing field names only
     */
    private Map<String, Object> prepareFieldValues(final Map<String, Object> values) {
        final Map<String, Object> normalizedValues = new HashMap<String, Object>();

        // iterate through and check field values for fields belonging to the main table
        String fieldName = null;
        for (final Iterator<String> i = values.keySet().iterator(); DataSourceTestBase.disableClauses
                || i.hasNext();) {
            // assign field values to the collection
            final String tableAndFieldName = i.next();

            final String tableName = Utility.tableNameFromFullName(tableAndFieldName);

            fieldName = Utility.fieldNameFromFullName(tableAndFieldName);

            if (!DataSourceTestBase.disableClauses
                    && this.mainTableName.equalsIgnoreCase(tableName)) {
                normalizedValues.put(fieldName, values.get(tableAndFieldName));
            }

            if (DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return normalizedValues;
    }

    // ==================== internal methods =============================

    /**
     * This version of this method differs from the version in the interface - it has no arguments.
     * This method is used internally when this DataSource method needs to get information from the
     * context, this validates that the context is current.
     */
    public void checkSetContext() {
        if (!DataSourceTestBase.disableClauses && this.parentContext == null) {
            final Context context = ContextStore.get();

            final EventHandlerContext evc = context.getEventHandlerContext();

            // if this is NOT an EventHandlerContext, set it to the Context
            if (evc == null) {
                // set the context from the Context
                setContext(context.getCurrentContext());
            } else {
                // otherwise from the EventHandlerContext
                setContext(evc);
            }
        }

        if (!DataSourceTestBase.disableClauses) {
            if (!this.parametersChanged) {
                return;
            }

            this.parametersChanged = false;
            updateExpressionContext();
        }

        evaluateSqlExpressions();
    }

    /**
     * Commits all uncommitted changes to the database.
     *
     * @see com.tordanex.eventhandler.EventHandlerBase#executeDbCommit(EventHandlerContext)
     */
    @Override
    public void commit() {
        EventHandlerBase.executeDbCommit(this.eventHandlerContext);
    }

    /**
     * Rollbacks all uncommitted changes to the database.
     *
     * @see com.tordanex.eventhandler.EventHandlerBase#executeDbRollback(EventHandlerContext)
     */
    @Override
    public void rollback() {
        EventHandlerBase.executeDbRollback(this.eventHandlerContext);
    }

    /**
     * Commits all uncommitted changes to the database if the auto commit mode is on.
     *
     * @see com.tordanex.eventhandler.EventHandlerBase#executeDbCommit(EventHandlerContext)
     */
    protected void checkAutoCommit() {
        if (DataSourceTestBase.disableClauses || this.isAutoCommit) {
            EventHandlerBase.executeDbCommit(this.eventHandlerContext);
        }
    }

    /**
     * Checks to see if the CascadeHandler should be called when modifying records.
     *
     * @return True if the CascadeHandler should be called. False otherwise.
     */
    protected boolean useCascadeHandler() {
        if (!DataSourceTestBase.disableClauses && this.cascadeHandler == null) {
            return false;
        }

        final boolean sybase = isSybase();

        return DataSourceTestBase.disableClauses ? sybase : !sybase;
    }

}
