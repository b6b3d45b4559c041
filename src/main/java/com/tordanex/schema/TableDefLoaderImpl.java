package com.tordanex.schema;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextImpl;
import com.tordanex.config.Database;
import com.tordanex.db.QueryDefImpl;
import com.tordanex.db.RecordsPersistenceImpl;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListImpl;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Loads table definitions from the data dictionary of a database: the table list (columns
 * {@link Constants#afmTblsColumns}) and the field list (columns {@link Constants#afmFldsColumns}).
 * The dictionary tables themselves are defined by {@link Constants}, not by the dictionary; the
 * first column of each is read as the table name and the second of the field list as the field
 * name.
 * <p>
 * As a ClassCreator it loads the TableDefImpl that the cache creates for a table name (the name of
 * the parameters) in the schema database (the context of the parameters). It also prepares the
 * queries of the table list and of the security groups.
 */
public class TableDefLoaderImpl extends ClassCreator {

    /**
     * Names of the dictionary tables: [0] the table list, [1] the field list, [2] the security
     * groups. Hidden: no constant of the tree names them.
     */
    private static final String[] dictionaryTableNames = { "", "", "" };

    /**
     * Columns of the table list read for a table: [0] SQL view flag, [1] heading. Hidden: no
     * constant of the tree names them.
     */
    private static final String[] tableColumnNames = { "", "" };

    /**
     * The database whose data dictionary is read.
     */
    private Database.Immutable database;

    /**
     * The enabled languages (language elements of the configuration).
     */
    private List languages;

    /**
     * Default constructor.
     */
    public TableDefLoaderImpl() {
    }

    /**
     * @param database the database whose data dictionary is read
     */
    public void setDatabase(final Database.Immutable database) {
        this.database = database;
    }

    /**
     * @return the database whose data dictionary is read
     */
    public Database.Immutable getDatabase() {
        return this.database;
    }

    /**
     * @param languages the enabled languages (language elements of the configuration)
     */
    public void setLanguages(final List languages) {
        this.languages = languages;
    }

    /**
     * @return the enabled languages
     */
    public List getLanguages() {
        return this.languages;
    }

    /**
     * Prepares the given records persistence to read the table list.
     *
     * @param records records persistence to prepare
     * @param locale locale of the records
     * @return the prepared records persistence
     * @throws ExceptionBase if the query cannot be prepared
     */
    public RecordsPersistenceImpl prepareRecordBaseTables(final RecordsPersistenceImpl records,
            final Locale locale) throws ExceptionBase {
        final List<TordanexFieldDefBase.Immutable> fields =
                createDictionaryFields(dictionaryTableNames[0], Constants.afmTblsColumns);
        return prepareRecords(records, dictionaryTableNames[0], fields, locale);
    }

    /**
     * Prepares a records persistence that reads the security groups (all fields of their table).
     *
     * @param locale locale of the records
     * @return the prepared records persistence
     * @throws ExceptionBase if the table of the security groups cannot be loaded
     */
    public RecordsPersistenceImpl prepareRecordsSecurityGroups(final Locale locale)
            throws ExceptionBase {
        final TableDef.ThreadSafe tableDef =
                this.database.findProject().loadTableDef(dictionaryTableNames[2]);
        final List<TordanexFieldDefBase.Immutable> fields =
                new ArrayList<TordanexFieldDefBase.Immutable>();
        for (final TordanexFieldDefBase.Immutable field : tableDef.getFieldsList()) {
            fields.add(field);
        }
        return prepareRecords(new RecordsPersistenceImpl(), tableDef.getName(), fields, locale);
    }

    /**
     * Loads the table definition created by the cache: applies the parameters, then loads the
     * definition from the data dictionary of the database of the parameters.
     *
     * @param context the table definition (TableDefImpl)
     * @param parameters its parameters: the table name and the schema database
     */
    @Override
    public void applyParametersAndLoad(final ContextImpl context,
            final ClassCreatorParameters parameters) {
        super.applyParametersAndLoad(context, parameters);
        if (this.database == null) {
            this.database = (Database.Immutable) parameters.getContext();
        }
        loadTableDef((TableDefImpl) context);
    }

    /**
     * Loads the definition of a table from the data dictionary: its table list row, its fields
     * (each by the loader of its kind) and its primary key.
     *
     * @param tableDef the table definition, named after its table
     * @throws ExceptionBase if the table is not in the data dictionary or cannot be read
     */
    private void loadTableDef(final TableDefImpl tableDef) throws ExceptionBase {
        final String tableName = tableDef.getName();
        final ConfigJdbc.Immutable jdbcConfig = this.database.getDBServer().getConfigJDBC();

        // the table list row of the table
        final String tablesTable = dictionaryTableNames[0];
        final List<TordanexFieldDefBase.Immutable> tableFields =
                createDictionaryFields(tablesTable, Constants.afmTblsColumns);
        final List<Record.Immutable> tableRows =
                retrieveRows(tablesTable, tableFields, tableFields.get(0).getName(), tableName);
        if (tableRows.isEmpty()) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setArgs(new Object[] { tableName });
            throw exception;
        }
        final Record.Immutable tableRow = tableRows.get(0);

        tableDef.setNameForSql(tableName);
        final Object sqlView = tableRow.findFieldValue(tablesTable + "" + tableColumnNames[0]);
        tableDef.setIsSQLView(sqlView instanceof Number && ((Number) sqlView).intValue() != 0);
        final String heading =
                StringUtil.notNull(tableRow.findFieldValue(tablesTable + "" + tableColumnNames[1]))
                    .trim();
        if (heading.length() > 0) {
            tableDef.getLocalizedHeadings().put(Utility.localeToString(null), heading);
        }

        // the field list rows of the table
        final String fieldsTable = dictionaryTableNames[1];
        final List<TordanexFieldDefBase.Immutable> fieldFields =
                createDictionaryFields(fieldsTable, Constants.afmFldsColumns);
        final String fieldNameColumn = fieldFields.get(1).fullName();
        final Map localizedTables = new Hashtable();
        final Map localizedFields = new Hashtable();
        final List<TordanexFieldDefBase.Immutable> primaryKeyFields =
                new ArrayList<TordanexFieldDefBase.Immutable>();
        boolean autoNumber = false;
        for (final Record.Immutable row : retrieveRows(fieldsTable, fieldFields, fieldFields.get(0)
            .getName(), tableName)) {
            final String fieldName = StringUtil.notNull(row.findFieldValue(fieldNameColumn)).trim();
            final FieldDefLoaderBaseImpl loader =
                    FieldDefLoaderBaseImpl.getInstance(fieldsTable, row);
            final TordanexFieldDefBaseImpl fieldDef = loader.createObject(fieldName);
            fieldDef.setTableName(tableName);
            loader.load(fieldDef, fieldsTable, row, localizedTables, localizedFields);
            FieldDefLoaderBaseImpl.prepareForDatabase(fieldDef, jdbcConfig);
            tableDef.addFieldDef(fieldDef);

            if (fieldDef.isPrimaryKey()) {
                primaryKeyFields.add(fieldDef);
                autoNumber = autoNumber || fieldDef.isAutoNumber();
            }
        }

        // the primary key, in key order
        Collections.sort(primaryKeyFields, new Comparator<TordanexFieldDefBase.Immutable>() {
            public int compare(final TordanexFieldDefBase.Immutable first,
                    final TordanexFieldDefBase.Immutable second) {
                return first.getPrimaryKeyIndex() - second.getPrimaryKeyIndex();
            }
        });
        tableDef.setPrimaryKey(new PrimaryKeyImpl(
            new ListImpl<TordanexFieldDefBase.Immutable>(primaryKeyFields), autoNumber));
        tableDef.setIsAutoNumber(autoNumber);

    }

    /**
     * Creates the field definitions of a dictionary table from its columns in {@link Constants}
     * (name and SQL type), in column order.
     *
     * @param tableName name of the dictionary table
     * @param columns columns of the dictionary table
     * @return the field definitions
     */
    private List<TordanexFieldDefBase.Immutable> createDictionaryFields(final String tableName,
            final Object[][] columns) {
        final List<TordanexFieldDefBase.Immutable> fields =
                new ArrayList<TordanexFieldDefBase.Immutable>();
        for (final Object[] column : columns) {
            fields.add(new TordanexFieldDefBaseImpl((String) column[0], tableName,
                ((Integer) column[1]).intValue()));
        }
        return fields;
    }

    /**
     * Reads the rows of a dictionary table whose key column has the given value.
     *
     * @param tableName name of the dictionary table
     * @param fields field definitions of the dictionary table
     * @param keyColumn name of the key column
     * @param keyValue value of the key column
     * @return the rows
     * @throws ExceptionBase if the rows cannot be read
     */
    private List<Record.Immutable> retrieveRows(final String tableName,
            final List<TordanexFieldDefBase.Immutable> fields, final String keyColumn,
            final String keyValue) throws ExceptionBase {
        final RecordsPersistenceImpl records =
                prepareRecords(new RecordsPersistenceImpl(), tableName, fields, null);

        final RestrictionParsedImpl restriction = new RestrictionParsedImpl();
        restriction.addClause(tableName, keyColumn, keyValue);
        final Vector<RestrictionSqlBase.Immutable> restrictions =
                new Vector<RestrictionSqlBase.Immutable>();
        restrictions.add((RestrictionSqlBase.Immutable) restriction);

        return records.searchAndRetrieve(false, null, restrictions, null, 0, 0, null)
            .getRecordset().getRecords();
    }

    /**
     * Prepares a records persistence to read the given fields of a table of the database.
     *
     * @param records records persistence to prepare
     * @param tableName table name
     * @param fields field definitions to read
     * @param locale locale of the records
     * @return the prepared records persistence
     */
    private RecordsPersistenceImpl prepareRecords(final RecordsPersistenceImpl records,
            final String tableName, final List<TordanexFieldDefBase.Immutable> fields,
            final Locale locale) {
        final TableDefImpl tableDef = new TableDefImpl(tableName);
        tableDef.setContext(this.database);
        for (final TordanexFieldDefBase.Immutable field : fields) {
            tableDef.addFieldDef(field);
        }

        final QueryDefImpl queryDef = new QueryDefImpl(this.database, tableName);
        queryDef.setTableDef(tableDef);
        for (final TordanexFieldDefBase.Immutable field : fields) {
            queryDef.getViewFields().add(
                ViewFieldLoader.getInstance(field, this.database, false, false, true, null, false));
        }

        records.setDatabase(this.database);
        records.setLocale(locale);
        records.setQueryDef(queryDef);
        return records;
    }
}
