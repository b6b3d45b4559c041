/*
 * Converts view data-source definitions between the design model and the runtime model, in both
 * directions. toRuntime picks the runtime implementation through createDataSource and copies the
 * scalar settings. It then adds either grouping fields (group-by and calculated) or regular and
 * calculated fields, followed by sorts, restrictions, per-dialect queries and parameters.
 * fromRuntime rebuilds a DataSourceDef from the runtime field names, restrictions, sorts, queries
 * and parameters. Virtual fields go through virtualFieldDefToVirtualField, and data types are
 * mapped to and from strings through the shared lookupStrings table.
 */
package com.tordanex.model.view.datasource.converter;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.VirtualFieldDef;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.DataSourceDef;
import com.tordanex.model.view.datasource.ParameterDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.QueryDef;
import com.tordanex.model.view.datasource.SqlDialect;
import com.tordanex.model.view.datasource.SqlRestrictionDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.CalculatedSqlFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.datasource.grouping.GroupingFormulaFieldDef;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Converter between DataSourceDef (design model) and DataSource (runtime model).
 *
 * DataSourceRuntimeConverter provides static methods for converting design model objects to runtime
 * objects and back.
 * </p>
 *
 */
public class DataSourceRuntimeConverter {
    /**
     * Flag read by RestrictionRuntimeConverter; false.
     */
    public static boolean runtimeFlag;

    /**
     * The code reads these constants by their position in lookupStrings, not by name, so
     * reordering that array changes sort senses, restriction relations and data-type mapping; this
     * one sits at index 0 and is used for descending sorts.
     */
    private static final String DESCENDING_STRING = "";

    /**
     * Index 1 in lookupStrings; toRuntime passes it as the relation of every
     * Restrictions.Restriction it builds from parsed clauses.
     */
    private static final String CLAUSE_RELATION_STRING = "";

    /**
     * Index 2 in lookupStrings, chosen in toRuntime when a SortFieldDef is ascending.
     */
    private static final String ASCENDING_STRING = "";

    /**
     * Index 3, paired with DataType.DATE in both dataTypeToString and stringToDataType.
     */
    private static final String DATE_STRING = "";

    /**
     * Index 4; dataTypeToString maps both FLOAT and DOUBLE to it, and stringToDataType never
     * returns FLOAT.
     */
    private static final String DOUBLE_STRING = "";

    /**
     * Index 5, paired with DataType.INTEGER in both type conversions.
     */
    private static final String INTEGER_STRING = "";

    /**
     * Index 6, paired with DataType.TIME in both type conversions.
     */
    private static final String TIME_STRING = "";

    /**
     * Index 7; createDataSource uses it directly by name, not through lookupStrings, as the
     * factory type for grouping definitions.
     */
    private static final String GROUPING_DATA_SOURCE_STRING = "";

    /**
     * Index 8; dataTypeToString returns it for STRING and for any type it does not list, including
     * null.
     */
    private static final String STRING_STRING = "";

    /**
     * String values looked up by index.
     */
    private static final String[] lookupStrings = {
            DESCENDING_STRING,
            CLAUSE_RELATION_STRING,
            ASCENDING_STRING,
            DATE_STRING,
            DOUBLE_STRING,
            INTEGER_STRING,
            TIME_STRING,
            GROUPING_DATA_SOURCE_STRING,
            STRING_STRING
        };

    /**
     * <p>
     * Perform a deep conversion of a runtime DataSource object into a design, DataSourceDef object.
     * </p>
     *
     * @param source runtime data source
     * @return DataSourceDef design object
     */
    public static DataSourceDef fromRuntime(DataSource source) {
        // The title is wrapped in a TranslatableItemImpl with only its third argument set, to the
        // runtime title string.
        final DataSourceDef dataSourceDef = new DataSourceDef();
        dataSourceDef.setId(source.getId());
        dataSourceDef.setTitle(new TranslatableItemImpl(null, null, source.getTitle()));
        dataSourceDef.setMainTableName(source.getMainTableName());

        // AFM fields
        for (final Iterator i = source.getFieldNames().iterator(); i.hasNext();) {
            final String fullName = (String) i.next();
            // Each runtime name is a full table-and-field name split into its two parts, and every
            // one becomes a ReferenceFieldDef.
            final String tableName = Utility.tableNameFromFullName(fullName);
            final String fieldName = Utility.fieldNameFromFullName(fullName);
            final AbstractDataSourceFieldDef field =
                    new ReferenceFieldDef(fieldName, tableName);
            dataSourceDef.addFieldDef(field);
        }

        // restrictions
        for (final Iterator i = source.getRestrictions().iterator(); i.hasNext();) {
            final Restrictions.Restriction restriction = (Restrictions.Restriction) i.next();
            // Restrictions are appended in the order the runtime list returns them, each converted
            // by RestrictionRuntimeConverter.
            dataSourceDef.getRestrictionDefs().add(RestrictionRuntimeConverter.fromRuntime(restriction));
        }

        // sort fields
        for (final Iterator i = source.getSortFields().iterator(); i.hasNext();) {
            final DataSourceImpl.SortField sf = (DataSourceImpl.SortField) i.next();
            dataSourceDef.getSortFieldDefs().add(SortFieldRuntimeConverter.fromRuntime(sf));
        }

        // SQL queries
        final Map expressions = source.getQueries().getExpressions();
        // Queries are keyed by dialect string; each key is parsed back with SqlDialect.fromString,
        // and QueryDefs follow the map's key order.
        for (final Iterator i = expressions.keySet().iterator(); i.hasNext();) {
            final String dialect = (String) i.next();
            final String sql = (String) expressions.get(dialect);
            dataSourceDef.getQueryDefs().add(
                new QueryDef(sql, SqlDialect.fromString(dialect)));
        }

        // parameters
        for (final Iterator i = source.getParameters().values().iterator(); i
            .hasNext();) {
            // Only the map values are read, so the parameter name comes from p.name and its type
            // string is parsed with ParameterType.fromString.
            final DataSourceImpl.Parameter p = (DataSourceImpl.Parameter) i.next();
            dataSourceDef.getParameterDefs().add(
                new ParameterDef(p.name, p.value, ParameterDef.ParameterType
                    .fromString(p.dataType)));
        }

        // Only id, title, main table, fields, restrictions, sorts, queries and parameters are set
        // here; distinct and the VPA flag are not copied back.
        return dataSourceDef;
    }

    /**
     * <p>
     * Perform a deep conversion of a design DataSourceDef object into a runtime DataSource object.
     * </p>
     *
     * @param def data source definition
     * @return DataSource runtime object
     */
    public static DataSource toRuntime(AbstractDataSourceDef def) {
        // The runtime class depends on the definition's class, and the grouping cast below relies
        // on createDataSource returning the grouping implementation for GroupingDataSourceDef.
        final DataSource result = createDataSource(def.getClass());

        result.setId(def.getId());
        if (def.getTitle() != null) {
            // With a null title the runtime title is left unset rather than set to null.
            result.setTitle(def.getTitle().getTranslatedString());
        }
        result.setDistinct(def.isDistinct());
        // The main table is registered first; each field loop below adds its own field's table as
        // well.
        result.addTable(def.getMainTableName());
        result.setApplyVpaRestrictions(def.getApplyVpaRestrictions());

        // The runtime object keeps a reference to the design definition it came from.
        result.setDataSourceDef(def);

        // A grouping definition skips getFieldDefs entirely; only its grouping and calculated
        // fields become runtime fields.
        if (def instanceof GroupingDataSourceDef) {

            GroupingDataSourceDef groupingDef = (GroupingDataSourceDef) def;
            DataSourceGroupingImpl groupingResult = (DataSourceGroupingImpl) result;

            // add group-by fields
            for (Iterator i = groupingDef.getGroupingFieldDefs().iterator(); i.hasNext();) {
                AbstractDataSourceFieldDef fieldDef = (AbstractDataSourceFieldDef) i.next();

                // Each group-by field's table is registered before the field itself is added.
                groupingResult.addTable(fieldDef.getTableName());

                if (fieldDef instanceof AbstractVirtualFieldDef) {
                    // Virtual group-by fields are converted to a VirtualFieldDef; plain ones are
                    // added by table and name with a null third argument.
                    groupingResult.addCalculatedGroupByField(virtualFieldDefToVirtualField((AbstractVirtualFieldDef) fieldDef));

                } else {
                    groupingResult.addGroupByField(fieldDef.getTableName(), fieldDef.getName(), null);
                }
            }

            // add calculated fields
            for (Iterator i = groupingDef.getCalculatedFieldDefs().iterator(); i.hasNext();) {
                // The cast assumes every calculated field def is an AbstractVirtualFieldDef; any
                // other type throws ClassCastException.
                groupingResult.addCalculatedField(virtualFieldDefToVirtualField((AbstractVirtualFieldDef) i.next()));
            }

            // done with grouping fields, move on to common stuff
        } else {
            // Non-grouping sources get their plain and virtual fields first, then calculated
            // fields.
            addRegularFields(result, def);

            // calculated fields
            for (Iterator i = def.getCalculatedFieldDefs().iterator(); i.hasNext();) {
                result.addCalculatedField(virtualFieldDefToVirtualField((AbstractVirtualFieldDef) i.next()));
            }
        }

        // sort fields
        for (Iterator i = def.getSortFieldDefs().iterator(); i.hasNext();) {
            SortFieldDef sortDef = (SortFieldDef) i.next();
            // Example: an ascending SortFieldDef passes lookupStrings[2] (ASCENDING_STRING) as the
            // sense; any other passes lookupStrings[0] (DESCENDING_STRING).
            String sense = sortDef.isAscending() ? lookupStrings[2] : lookupStrings[0];
            result.addSort(sortDef.getTableName(), sortDef.getName(), sense);
        }

        // restrictions
        for (Iterator i = def.getRestrictionDefs().iterator(); i.hasNext();) {
            AbstractRestrictionDef restrictionDef = (AbstractRestrictionDef) i.next();
            // Any restriction that is not a SqlRestrictionDef is treated as a ParsedRestrictionDef
            // in the else branch.
            boolean sql = (restrictionDef instanceof SqlRestrictionDef);

            if (sql) {
                SqlRestrictionDef srd = (SqlRestrictionDef) restrictionDef;
                // The SQL restriction carries only its query's raw SQL, with no dialect.
                result.addRestriction(Restrictions.sql(srd.getQueryDef().getSql()));

            } else {
                // All clauses of one parsed restriction are converted and wrapped together in a
                // single runtime Restriction, joined by lookupStrings[1].
                List clauses = new ArrayList();
                for (Iterator j = ((ParsedRestrictionDef) restrictionDef).getClauses().iterator(); j
                    .hasNext();) {
                    ClauseDef clause = (ClauseDef) j.next();
                    clauses.add(RestrictionRuntimeConverter.toRuntime(clause));
                }
                result.addRestriction(new Restrictions.Restriction(lookupStrings[1], clauses));
            }
        }

        // SQL queries
        for (Iterator i = def.getQueryDefs().iterator(); i.hasNext();) {
            QueryDef queryDef = (QueryDef) i.next();
            // The dialect is stored as its string form, the key that fromRuntime parses back with
            // SqlDialect.fromString.
            result.addQuery(queryDef.getSql(), queryDef.getDialect().toString());
        }

        // parameters
        for (Iterator i = def.getParameterDefs().iterator(); i.hasNext();) {
            ParameterDef parameterDef = (ParameterDef) i.next();
            String parameterName = parameterDef.getName();
            Object value = parameterDef.getValue();
            String dataType = parameterDef.getParameterType().toString();

            // The cast selects the String overload of addParameter at compile time; other values,
            // including null, go to the Object overload.
            if (value instanceof String) {
                result.addParameter(parameterName, (String) value, dataType);

            } else {
                result.addParameter(parameterName, value, dataType);
            }
        }

        return result;
    }

    /**
     * Returns the grouping runtime implementation when defClass is GroupingDataSourceDef or a
     * subclass; any other class gets the factory's type from the initial value below.
     */
    public static DataSource createDataSource(final Class defClass) {
        String type = "";

        if (GroupingDataSourceDef.class.isAssignableFrom(defClass)) {
            type = GROUPING_DATA_SOURCE_STRING;
        }
        return DataSourceFactory.createDataSource(type);

    }

    /**
     * Used only for non-grouping sources: virtual fields get a type string, size and decimals,
     * while plain fields are added by table and name.
     */
    private static void addRegularFields(DataSource result, AbstractDataSourceDef def) {
        for (Iterator i = def.getFieldDefs().iterator(); i.hasNext();) {
            AbstractDataSourceFieldDef fieldDef = (AbstractDataSourceFieldDef) i.next();
            result.addTable(fieldDef.getTableName());

            if (fieldDef instanceof AbstractVirtualFieldDef) {
                AbstractVirtualFieldDef virtualFieldDef = (AbstractVirtualFieldDef) fieldDef;
                result.addVirtualField(virtualFieldDef.getTableName(), virtualFieldDef.getName(),
                    dataTypeToString(virtualFieldDef.getDataType()), virtualFieldDef.getSize(),
                    virtualFieldDef.getDecimals());

            } else {
                result.addField(fieldDef.getTableName(), fieldDef.getName());
            }
        }
    }

    /**
     * Formula fields, grouping or calculated, take their SQL formula and their base field's full
     * name; a CalculatedSqlFieldDef has no single expression and uses its own full name as base;
     * any other subclass gets null for both.
     */
    public static VirtualFieldDef virtualFieldDefToVirtualField(AbstractVirtualFieldDef def) {

        String sqlExpression = null;
        String baseField = null;

        if (def instanceof GroupingFormulaFieldDef) {
            GroupingFormulaFieldDef gffDef = (GroupingFormulaFieldDef) def;
            sqlExpression = gffDef.getSqlFormula().toString();
            baseField = gffDef.getBaseField().getFullName();

        } else if (def instanceof CalculatedFormulaFieldDef) {
            CalculatedFormulaFieldDef cffDef = (CalculatedFormulaFieldDef) def;
            sqlExpression = cffDef.getSqlFormula().toString();
            baseField = cffDef.getBaseField().getFullName();

        } else if (def instanceof CalculatedSqlFieldDef) {
            CalculatedSqlFieldDef csfDef = (CalculatedSqlFieldDef) def;
            baseField = csfDef.getFullName();
        }

        VirtualFieldDef field =
                new VirtualFieldDef(def.getTableName(), def.getName(), dataTypeToString(def.getDataType()),
                    def.getSize(), def.getDecimals(), sqlExpression, baseField);

        if (def instanceof CalculatedSqlFieldDef) {
            // Dialect strings map to SQL; if two QueryDefs share a dialect, the later one replaces
            // the earlier in the map.
            Map expressions = new HashMap();
            CalculatedSqlFieldDef csfDef = (CalculatedSqlFieldDef) def;

            for (Iterator i = csfDef.getQueryDefs().iterator(); i.hasNext();) {
                QueryDef queryDef = (QueryDef) i.next();
                expressions.put(queryDef.getDialect().toString(), queryDef.getSql());
            }

            field.addSqlExpressions(expressions);
        }

        return field;
    }

    /*
     * Returns String equivalent of AbstractViewFieldDef.DataType. @param t DataType @return String
     * @see AbstractViewFieldDef.DataType
     */
    public static String dataTypeToString(AbstractViewFieldDef.DataType t) {
        // Starting from the STRING value makes null and unlisted types fall through to it.
        String result = lookupStrings[8];
        if (t == AbstractViewFieldDef.DataType.DATE) {
            result = lookupStrings[3];
        } else if (t == AbstractViewFieldDef.DataType.FLOAT) {
            result = lookupStrings[4];
        } else if (t == AbstractViewFieldDef.DataType.DOUBLE) {
            result = lookupStrings[4];
        } else if (t == AbstractViewFieldDef.DataType.INTEGER) {
            result = lookupStrings[5];
        } else if (t == AbstractViewFieldDef.DataType.TIME) {
            result = lookupStrings[6];
        } else if (t == AbstractViewFieldDef.DataType.STRING) {
            result = lookupStrings[8];
        }

        return result;
    }

    /*
     * Converts a String to an instance of AbstractViewFieldDef.DataType. @param s String @return
     * AbstractViewFieldDef.DataType @see AbstractViewFieldDef.DataType
     */
    public static AbstractViewFieldDef.DataType stringToDataType(String s) {
        // The comparison ignores case and the first match wins; unmatched input yields STRING, and
        // a null s throws NullPointerException at the first check.
        AbstractViewFieldDef.DataType result = AbstractViewFieldDef.DataType.STRING;

        if (s.equalsIgnoreCase(lookupStrings[3])) {
            result = AbstractViewFieldDef.DataType.DATE;
        } else if (s.equalsIgnoreCase(lookupStrings[4])) {
            result = AbstractViewFieldDef.DataType.DOUBLE;
        } else if (s.equalsIgnoreCase(lookupStrings[5])) {
            result = AbstractViewFieldDef.DataType.INTEGER;
        } else if (s.equalsIgnoreCase(lookupStrings[6])) {
            result = AbstractViewFieldDef.DataType.TIME;
        }

        return result;
    }
}
