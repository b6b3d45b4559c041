package com.tordanex.view.analysis;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.db.ViewField;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mondrian.olap.Cell;
import mondrian.olap.Cube;
import mondrian.olap.Dimension;
import mondrian.olap.Member;
import mondrian.olap.Query;
import mondrian.olap.Result;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Connection of a table group to the OLAP engine: runs the analysis (MDX) query of the table group
 * and returns its result as retrieved records ({@link MdxResult}).
 * <p>
 * The cube has the measures of the table group's MDX configuration and one or two dimensions: the
 * row dimension and, optionally, the column dimension. They are the dimensions selected by the
 * request, or else those of the configuration. The cells are aggregated over the records of the
 * data database that match the restriction of the request, and each dimension gets a member that
 * stands for all its members (the totals).
 * <p>
 * Without a column dimension the measures lie along the columns, one cell per measure. With a
 * column dimension the members of that dimension lie along the columns, and each cell holds all
 * measures: its measures member names them and its value holds their values, joined with the
 * separator of nested values.
 */
public class MdxConnection implements com.tordanex.utility.ThreadLocal {

    /**
     * Hidden names: [0] separator of nested measure names and values, [1] name of the member that
     * stands for all members of a dimension. They are hidden (blank) in the given code; they are
     * not known here and stay blank.
     */
    private static final String[] NAMES = { "".intern(), "".intern() };

    /**
     * Aggregate function of a measure that names none.
     */
    private static final String DEFAULT_AGGREGATE = "SUM";

    /** Logger. */
    private final Logger logger = Logger.getLogger(MdxConnection.class);

    /** Node of the table group. */
    private final Element tableGroupNode;

    /** Key fields of the table group's data source. */
    private final ArrayList keyFields;

    /** View fields of the table group's data source (ViewField.Immutable). */
    private final ArrayList viewFields;

    /** Context of the data source. */
    private final ContextCacheable.Immutable context;

    /** MDX configuration of the table group. */
    private final MdxConfiguration configuration;

    /**
     * Constructor.
     * 
     * @param tableGroupNode node of the table group.
     * @param keyFields key fields of the data source.
     * @param viewFields view fields of the data source.
     * @param context context of the data source.
     */
    public MdxConnection(final Element tableGroupNode, final ArrayList keyFields,
            final ArrayList viewFields, final ContextCacheable.Immutable context) {
        this.tableGroupNode = tableGroupNode;
        this.keyFields = keyFields;
        this.viewFields = viewFields;
        this.context = context;
        this.configuration = new MdxConfiguration(tableGroupNode);
    }

    /**
     * @return the MDX configuration of the table group.
     */
    public MdxConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * @return the node of the table group.
     */
    public Element getTableGroupNode() {
        return this.tableGroupNode;
    }

    /**
     * Run the analysis query of the table group.
     * 
     * @param whereClause SQL restriction of the records (without WHERE), or null for all records.
     * @param selectedNodes dimension elements selected by the request, the row dimension first; if
     *            empty, the dimensions of the configuration are used.
     * @return MdxResult with the records of the cells.
     * @throws ExceptionBase if there is no dimension or measure, or the query fails.
     */
    public RetrievedRecords.Immutable executeQuery(final String whereClause, final List selectedNodes)
            throws ExceptionBase {
        final List dimensionElements =
                ((selectedNodes != null) && !selectedNodes.isEmpty()) ? selectedNodes
                        : this.configuration.getDimensions();
        if (dimensionElements.isEmpty()) {
            throw new ExceptionBase(null, "MDX: no dimension");
        }
        final ViewField.Immutable rowField =
                findViewField(MdxConfiguration.getName((Element) dimensionElements.get(0)));
        final ViewField.Immutable columnField =
                (dimensionElements.size() > 1) ? findViewField(MdxConfiguration
                    .getName((Element) dimensionElements.get(1))) : null;
        final boolean hasColumnDimension = columnField != null;

        // measures
        final Map measureFieldsByName = new HashMap();
        final ArrayList measureFields = new ArrayList();
        final List measureNames = new ArrayList();
        final List aggregates = new ArrayList();
        for (final Iterator it = this.configuration.getMeasures().iterator(); it.hasNext();) {
            final Element measure = (Element) it.next();
            final String name = MdxConfiguration.getName(measure);
            final ViewField.Immutable field = findViewField(name);
            measureFieldsByName.put(name, field);
            measureFields.add(field);
            measureNames.add(name);
            final String aggregate = MdxConfiguration.getAggregateFunction(measure);
            aggregates.add(StringUtil.notNullOrEmpty(aggregate) ? aggregate : DEFAULT_AGGREGATE);
        }
        if (measureFields.isEmpty()) {
            throw new ExceptionBase(null, "MDX: no measure");
        }

        final Database.Immutable database =
                this.context.findDatabase(DatabaseRole.DATA.toString());
        final List allFields = new ArrayList(measureFields);
        allFields.add(rowField);
        if (hasColumnDimension) {
            allFields.add(columnField);
        }
        final String from = fromClause(allFields);

        // aggregate the cells, the totals of each dimension and the grand total
        final List rowGroup = new ArrayList();
        rowGroup.add(rowField);
        final Map rowCells = aggregate(database, from, whereClause, rowGroup, measureFields, aggregates);
        final Map cells = new HashMap();
        final Map rowTotals = new HashMap();
        final Map columnCells = new HashMap();
        Map grandTotal;
        if (hasColumnDimension) {
            final List bothGroup = new ArrayList(rowGroup);
            bothGroup.add(columnField);
            cells.putAll(aggregate(database, from, whereClause, bothGroup, measureFields, aggregates));
            rowTotals.putAll(rowCells);
            final List columnGroup = new ArrayList();
            columnGroup.add(columnField);
            columnCells.putAll(aggregate(database, from, whereClause, columnGroup, measureFields,
                aggregates));
        } else {
            cells.putAll(rowCells);
        }
        grandTotal =
                aggregate(database, from, whereClause, new ArrayList(), measureFields, aggregates);

        // members
        final List rowMembers = members(rowCells.keySet(), 0);
        final List columnMembers =
                hasColumnDimension ? members(columnCells.keySet(), 0) : new ArrayList();

        // the cube and its result
        final Dimension measuresDimension = new Dimension(null);
        final Dimension rowDimension = new Dimension(rowField.fullName());
        final Dimension columnDimension =
                hasColumnDimension ? new Dimension(columnField.fullName()) : null;
        final Dimension[] dimensions =
                hasColumnDimension ? new Dimension[] { measuresDimension, rowDimension,
                        columnDimension } : new Dimension[] { measuresDimension, rowDimension };
        final Result result = new Result(new Query(new Cube(dimensions)));
        final MdxResult mdxResult =
                new MdxResult(this, this.configuration, result, measureFieldsByName, measureFields,
                    this.keyFields, whereClause,
                    String.valueOf(this.context.findProject().getDatabaseEngineType()));

        final int rowCount = rowMembers.size() + 1;
        final int columnCount = hasColumnDimension ? columnMembers.size() + 1 : measureNames.size();
        // fill the cells
        for (int row = 0; row < rowCount; row++) {
            final boolean isRowAll = row == rowMembers.size();
            final Object rowValue = isRowAll ? null : rowMembers.get(row);
            final Member rowMember = member(rowValue, isRowAll);
            for (int column = 0; column < columnCount; column++) {
                final Map contextMembers = new HashMap();
                contextMembers.put(rowDimension, rowMember);
                Object value;
                if (hasColumnDimension) {
                    final boolean isColumnAll = column == columnMembers.size();
                    final Object columnValue = isColumnAll ? null : columnMembers.get(column);
                    contextMembers.put(columnDimension, member(columnValue, isColumnAll));
                    Object[] values;
                    if (isRowAll && isColumnAll) {
                        values = (Object[]) grandTotal.get(new ArrayList());
                    } else if (isRowAll) {
                        values = (Object[]) columnCells.get(key(columnValue));
                    } else if (isColumnAll) {
                        values = (Object[]) rowTotals.get(key(rowValue));
                    } else {
                        values = (Object[]) cells.get(key(rowValue, columnValue));
                    }
                    contextMembers.put(measuresDimension,
                        new Member(join(measureNames.toArray()), false));
                    value = join(values);
                } else {
                    final Object[] values =
                            (Object[]) (isRowAll ? grandTotal.get(new ArrayList()) : cells
                                .get(key(rowValue)));
                    contextMembers.put(measuresDimension,
                        new Member((String) measureNames.get(column), false));
                    value = (values == null) ? null : values[column];
                }
                result.setCell(new int[] { column, row }, new Cell(value, contextMembers));
            }
        }

        // the records
        for (int row = 0; row < rowCount; row++) {
            final boolean isRowAll = row == rowMembers.size();
            final String rowName = member(isRowAll ? null : rowMembers.get(row), isRowAll).getName();
            mdxResult.addRowDimensionMember(rowName, isRowAll);
            for (int column = 0; column < columnCount; column++) {
                String columnName;
                boolean isColumnAll = false;
                if (hasColumnDimension) {
                    isColumnAll = column == columnMembers.size();
                    columnName =
                            member(isColumnAll ? null : columnMembers.get(column), isColumnAll)
                                .getName();
                } else {
                    columnName = (String) measureNames.get(column);
                }
                if (row == 0) {
                    mdxResult.addColumnDimensionMember(columnName, isColumnAll);
                }
                mdxResult.addMeasureValue(column, columnName, isColumnAll, row, rowName, isRowAll,
                    hasColumnDimension);
            }
        }
        mdxResult.createRetrievedRecords();
        return mdxResult;
    }

    /**
     * Find the view field of the given full name.
     * 
     * @param fullName full field name.
     * @return the view field.
     * @throws ExceptionBase if the data source has no such field.
     */
    private ViewField.Immutable findViewField(final String fullName) throws ExceptionBase {
        for (final Iterator it = this.viewFields.iterator(); it.hasNext();) {
            final ViewField.Immutable field = (ViewField.Immutable) it.next();
            if (field.fullName().equals(fullName)) {
                return field;
            }
        }
        throw new ExceptionBase(null, "MDX: no field", fullName);
    }

    /**
     * FROM clause over the tables of the given fields.
     * 
     * @param fields view fields.
     * @return the table names, comma separated.
     */
    private static String fromClause(final List fields) {
        final Set tables = new LinkedHashSet();
        for (final Iterator it = fields.iterator(); it.hasNext();) {
            tables.add(((ViewField.Immutable) it.next()).getTableName());
        }
        final StringBuilder from = new StringBuilder();
        for (final Iterator it = tables.iterator(); it.hasNext();) {
            if (from.length() > 0) {
                from.append(", ");
            }
            from.append(it.next());
        }
        return from.toString();
    }

    /**
     * Aggregate the measures over the records, grouped by the given fields.
     * 
     * @param database data database.
     * @param from FROM clause.
     * @param whereClause restriction, or null.
     * @param groupFields fields to group by (may be empty for a grand total).
     * @param measureFields measure fields.
     * @param aggregates aggregate function of each measure.
     * @return Map of the measure values (Object[]) by the values of the group fields (List), in
     *         the order of the group values.
     * @throws ExceptionBase if the query fails.
     */
    private Map aggregate(final Database.Immutable database, final String from,
            final String whereClause, final List groupFields, final List measureFields,
            final List aggregates) throws ExceptionBase {
        final StringBuilder groups = new StringBuilder();
        for (final Iterator it = groupFields.iterator(); it.hasNext();) {
            if (groups.length() > 0) {
                groups.append(", ");
            }
            groups.append(((ViewField.Immutable) it.next()).fullName());
        }
        final StringBuilder sql = new StringBuilder("SELECT ");
        if (groups.length() > 0) {
            sql.append(groups).append(", ");
        }
        for (int i = 0; i < measureFields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(aggregates.get(i)).append('(')
                .append(((ViewField.Immutable) measureFields.get(i)).fullName()).append(')');
        }
        sql.append(" FROM ").append(from);
        if (StringUtil.notNullOrEmpty(whereClause)) {
            sql.append(" WHERE ").append(whereClause);
        }
        if (groups.length() > 0) {
            sql.append(" GROUP BY ").append(groups).append(" ORDER BY ").append(groups);
        }
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(sql);
        }
        final Map values = new LinkedHashMap();
        try {
            final Connection connection = database.getDataSource().getConnection();
            try {
                final Statement statement = connection.createStatement();
                try {
                    final ResultSet resultSet = statement.executeQuery(sql.toString());
                    while (resultSet.next()) {
                        final List key = new ArrayList();
                        for (int i = 0; i < groupFields.size(); i++) {
                            key.add(resultSet.getObject(i + 1));
                        }
                        final Object[] measures = new Object[measureFields.size()];
                        for (int i = 0; i < measures.length; i++) {
                            measures[i] = resultSet.getObject(groupFields.size() + i + 1);
                        }
                        values.put(key, measures);
                    }
                    resultSet.close();
                } finally {
                    statement.close();
                }
            } finally {
                connection.close();
            }
        } catch (final SQLException e) {
            throw new ExceptionBase(null, sql.toString(), e);
        }
        return values;
    }

    /**
     * The values at the given index of the group keys, in their order, without duplicates.
     * 
     * @param keys group keys (List).
     * @param index index of the group field.
     * @return List of values.
     */
    private static List members(final Set keys, final int index) {
        final Set members = new LinkedHashSet();
        for (final Iterator it = keys.iterator(); it.hasNext();) {
            members.add(((List) it.next()).get(index));
        }
        return new ArrayList(members);
    }

    /**
     * The member of a dimension value.
     * 
     * @param value value of the dimension field, or null for the member of all members.
     * @param isAll true for the member that stands for all members.
     * @return the member.
     */
    private static Member member(final Object value, final boolean isAll) {
        return new Member(isAll ? NAMES[1] : StringUtil.notNull(value), isAll);
    }

    /**
     * Group key of one value.
     * 
     * @param value group value.
     * @return key
     */
    private static List key(final Object value) {
        final List key = new ArrayList();
        key.add(value);
        return key;
    }

    /**
     * Group key of two values.
     * 
     * @param first first group value.
     * @param second second group value.
     * @return key
     */
    private static List key(final Object first, final Object second) {
        final List key = key(first);
        key.add(second);
        return key;
    }

    /**
     * Join values with the separator of nested values.
     * 
     * @param values values, or null.
     * @return the joined values; empty for null.
     */
    private static String join(final Object[] values) {
        final StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    joined.append(NAMES[0]);
                }
                joined.append(StringUtil.notNull(values[i]));
            }
        }
        return joined.toString();
    }
}
