package com.tordanex.ext.importexport.importer;

import com.tordanex.config.Database;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.db.QueryDefLoader;
import com.tordanex.db.RecordPersistenceImplDT;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.Formatting;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers methods for specific import operations.
 *
 *
 */
public final class ImportHelper {
    /**
     * Constant: message template.
     */
    private static final String[] exceptionMessages = { "".intern(), "".intern(), "".intern(),
            "".intern() };

    /**
     * Constructor: define new constructor to block default public one.
     * @throws InstantiationException - instantiation exception.
     */
    private ImportHelper() throws InstantiationException {
        throw new InstantiationException(exceptionMessages[0] + this.getClass().getName()
                + exceptionMessages[1]);
    }

    /**
     * Prepare the primary key field values of a record. Values are trimmed at the end and
     * upper-cased where the field formatting requires it. An auto-number key field without a value
     * ends the preparation and the values collected so far are returned.
     * @param tableName - table name.
     * @param recordValues - map {record values}.
     * @return map {field name , field value} of formatted primary key field values
     */
    public static Map<String, Object> preparePkFieldValues(final String tableName,
            final Map<String, Object> recordValues) {
        final Map<String, Object> result = new HashMap<String, Object>();
        for (final TordanexFieldDefBase.Immutable field : TransferFields
            .checkValidTableName(tableName).getPrimaryKey().getFields()) {
            Object pkValue = recordValues.get(field.getName());

            if (field.isAutoNumber()) {
                if (!StringUtil.notNullOrEmpty(pkValue)) {
                    return result;
                }
            }

            if (pkValue == null) {
                throw new ExceptionBase(exceptionMessages[2]);
            }

            pkValue = StringUtils.stripEnd(pkValue.toString(), null);

            final Formatting formatting = field.getFormatting();
            if (formatting.isUpper()) {
                pkValue = pkValue.toString().toUpperCase();
                result.put(field.getName(), pkValue);
            } else {
                result.put(field.getName(), pkValue);
            }
        }
        return result;
    }

    /**
     * Create named RecordPersistence.
     * @param tableName - table name.
     * @param fieldNames - list of field names, to limit the query definition.
     * @return new RecordPersistence
     */
    public static RecordPersistenceImplDT createDTRecordPersistence(final String tableName,
            final List<String> fieldNames) {
        final RecordPersistenceImplDT result = new RecordPersistenceImplDT();
        result.setDatabase(ImportHelper.getDatabase());
        result.setQueryDef(QueryDefLoader.getInstanceFromFields(ContextStore.get()
            .getCurrentContext(), ImportHelper.getDatabase(), fieldNames.iterator(), tableName,
            false));
        return result;
    }

    /**
     * Get data database.
     * @return data database
     */
    public static Database.Immutable getDatabase() {
        Database.Immutable result = null;

        Context ctx = ContextStore.get();

        if (ctx == null) {
            result = ContextStore.get().getCurrentContext()
                .findDatabase(DatabaseRole.DATA.toString());
        } else {
            result = ContextStore.get().getDatabase();

        }

        return result;
    }

    /**
     * Get converted values for <code>valuesMap</code> using <code>tableName</code>
     * @param tableName - table name.
     * @param valuesMap - field values.
     * @return valuesMap - field names with values applied to data type specific format
     */
    public static Map<String, Object> retrieveConvertedValuesMap(final String tableName,
            final Map<String, Object> valuesMap) {
        final List<String> fieldNames = getFieldNamesFromMap(valuesMap);
        final RecordPersistenceImplDT rp = RecordPersistenceImplDT.create(tableName, fieldNames);
        Map<String, Object> result = null;
        try {
            result = rp.convertFieldTypes(valuesMap);
        } catch (final ExceptionBase e) {
            throw e;
        }

        return result;
    }

    /**
     * Get field names from values map.
     * @param valuesMap - field values.
     * @return field names
     */
    public static List<String> getFieldNamesFromMap(final Map<String, Object> valuesMap) {
        final List<String> result = new ArrayList<String>(valuesMap.keySet());

        if (result.size() < 1) {
            throw new ExceptionBase(exceptionMessages[3]);
        }
        return result;
    }

}
