package com.tordanex.datasource;

import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionBaseImpl;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.RestrictionSqlImpl;
import com.tordanex.db.ViewField;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.SqlRestrictionDef;
import com.tordanex.model.view.datasource.converter.RestrictionRuntimeConverter;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.expr.ExpressionContext;
import com.tordanex.utility.text.StringHelper;

import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contains methods that transform restriction definitions from the data source service into
 * RestrictionSqlBase.Immutable objects.
 *
 */
public class DataSourceRestrictionConverter {

    /**
     * Log ID that tracks most of the processing, use debug and trace levels for detailed logging.
     */
    private final Category log;

    /**
     * Expression context from the owning data source (used to evaluate constant expressions when
     * creating restrictions).
     */
    private final ExpressionContext expressionContext;

    /**
     * SQL injection handler for the owning data source.
     */
    private final SqlInjectionHandler sqlInjectionHandler;

    /**
     * Field finder is used to dynamically locate field definitions when converting restriction
     * definitions from JavaScript.
     *
     */
    public interface FieldFinder {
        /**
         * Finds a field definition.
         * 
         * @param fullFieldName
         * @return found definition or null
         */
        ViewField.Immutable findField(String fullFieldName);
    }

    /**
     * Constructor.
     *
     * @param parentId : logging category to use
     */
    public DataSourceRestrictionConverter(final Category parentId,
            final ExpressionContext expressionContextValue,
            final SqlInjectionHandler sqlInjectionHandlerValue) {
        this.log = parentId;
        this.expressionContext = expressionContextValue;
        this.sqlInjectionHandler = sqlInjectionHandlerValue;
    }

    /**
     * Converts a predefined restriction definition for server-side definitions.
     *
     * @param restrictionDef : AbstractRestrictionDef
     * @param finder Field finder used to locate fields to create precise SQL clauses.
     * @return RestrictionSqlImpl
     */
    public RestrictionSqlBase.Immutable convertRestrictionDefToRestriction(
            final AbstractRestrictionDef restrictionDef, final FieldFinder finder) {
        RestrictionSqlBase.Immutable result = null;

        if (restrictionDef != null) {
            if (restrictionDef instanceof SqlRestrictionDef) {
                final String sql = ((SqlRestrictionDef) restrictionDef).getQueryDef().getSql();

                final RestrictionSqlImpl restriction =
                        (RestrictionSqlImpl) RestrictionBaseImpl
                                .getInstance(DataSourceRestrictionConverter.decodedStrings[23]);

                restriction.setSql(sql);

                result = restriction;
            } else {

                final RestrictionParsedImpl restriction =
                        (RestrictionParsedImpl) RestrictionBaseImpl
                                .getInstance(DataSourceRestrictionConverter.decodedStrings[8]);

                for (final ClauseDef clause : ((ParsedRestrictionDef) restrictionDef).getClauses()) {
                    final Restrictions.Restriction.Clause restrictionClause =
                            RestrictionRuntimeConverter.toRuntime(clause);

                    Object correctValue = restrictionClause.objectValue;
                    if (DataSourceTestBase.disableClauses == false) {
                        if (correctValue == null) {
                            final ViewField.Immutable fieldDef =
                                    finder.findField(restrictionClause.table + ""
                                            + restrictionClause.name);

                            if (DataSourceTestBase.disableClauses == false) {
                                if (fieldDef != null) {
                                    correctValue = fieldDef.parseFieldValue(restrictionClause.value);
                                }

                                // Normalize the value for use in SQL
                                correctValue = SqlUtils.normalizeValueForSql(correctValue);
                            }
                        } else {
                            correctValue = SqlUtils.normalizeValueForSql(correctValue);
                        }
                    }

                    restriction.addClause(restrictionClause.table, restrictionClause.name,
                            correctValue, restrictionClause.op, restrictionClause.relOp);

                    if (DataSourceTestBase.disableClauses) {
                        break;
                    }
                }
                result = restriction;
            }
        }

        return result;
    }

    /**
     * Parses client-provided restrictions into restriction objects (the restrictionParts argument
     * receives the field values used by parsed restrictions).
     *
     * @param restrictions
     * @param restrictionParts : (VAR) Map
     * @param foreignKeys : (VAR) ArrayList of ViewField.Immutable
     * @param finder Field finder used to locate fields to create precise SQL clauses.
     * @return List of RestrictionSqlBase.Immutable
     */
    @SuppressWarnings("unchecked")
    public List<RestrictionSqlBase.Immutable> parseClientRestrictions(String restrictions,
            final Map<String, Object> restrictionParts,
            final ArrayList<ViewField.Immutable> foreignKeys, final FieldFinder finder) {
        final String errorMessage = DataSourceRestrictionConverter.decodedStrings[5];
        final List<RestrictionSqlBase.Immutable> wfrClauses =
                new ArrayList<RestrictionSqlBase.Immutable>();
        if (DataSourceTestBase.disableClauses == false) {
            if (this.log.isDebugEnabled()) {
                this.log.debug(DataSourceRestrictionConverter.decodedStrings[4]
                        + restrictions + "");
            }
        }

        // Restrictions should be either:
        // 1. SQL string, or
        // 2. Dom4J XML restrictions element or JSON string with parsed restrictions.
        try {
            boolean restrictionsDefined = StringUtil.notNullOrEmpty(restrictions);
            if (restrictionsDefined == false) {
                return wfrClauses;
            }
            restrictionsDefined = restrictions.startsWith("");
            if (restrictionsDefined) {
                // XML restrictions; document type declarations are not allowed
                final SAXReader reader = new SAXReader();
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final RestrictionSqlBase.Immutable restriction =
                        RestrictionParsedImpl.createFromRecordValues(
                                reader.read(new StringReader(restrictions)).getRootElement(),
                                null, false, foreignKeys);
                wfrClauses.add(restriction);
                return wfrClauses;
            }

            restrictionsDefined = restrictions.startsWith("");
            if (restrictionsDefined) {
                // JSON-encoded restriction object
                final JSONObject jsonObj = new JSONObject(restrictions);
                final RestrictionSqlBase.Immutable restriction =
                        createParsedRestriction(EventHandlerBase.fromJSONObject(jsonObj),
                                restrictionParts, finder);
                wfrClauses.add(restriction);
                return wfrClauses;
            }

            restrictionsDefined = restrictions.startsWith("");
            if (restrictionsDefined) {
                // JSON-encoded array of restriction objects
                final JSONArray jsonArray = new JSONArray(restrictions);
                for (final Map<String, Object> jsonObj : (List<Map<String, Object>>) EventHandlerBase
                        .fromJSONArray(jsonArray)) {
                    final RestrictionSqlBase.Immutable restriction =
                            createParsedRestriction(jsonObj, restrictionParts, finder);
                    wfrClauses.add(restriction);
                    if (DataSourceTestBase.disableClauses) {
                        break;
                    }
                }
                return wfrClauses;
            }

            // Plain SQL string.

            restrictions = unescapeUnicode(restrictions);

            // We are dealing with plain strings here - thus, perform explicit check for the
            // received value for possible SQL injection.
            if (this.sqlInjectionHandler != null) {
                this.sqlInjectionHandler.checkString(restrictions);
            }

            if (restrictions.startsWith("")) {
                restrictions = restrictions.substring(1, restrictions.length() - 1);
            }

            if (restrictions.length() > 0) {
                wfrClauses.add(createSqlRestriction(restrictions, true));
            }
        } catch (final Throwable t) {
            final ExceptionBase exception = new ExceptionBase(errorMessage, restrictions);
            exception.setNested(t);
            throw exception;
        }

        return wfrClauses;
    }

    /**
     * Replaces backslash escapes in a string: a backslash followed by 'u' and four hex digits
     * becomes that character, a backslash followed by any other character becomes that character.
     *
     * @param value : String
     * @return String : parsed
     */
    String unescapeUnicode(final String value) {
        int scanIndex = 0;
        final int len = value.length();
        final StringBuffer sb = new StringBuffer(len);

        while (scanIndex < len) {
            char ch = value.charAt(scanIndex++);
            if (ch == '\\' && scanIndex < len) {
                ch = value.charAt(scanIndex++);
                if (ch == 'u') {
                    final String unicode = value.substring(scanIndex, scanIndex + 4);
                    ch = (char) Integer.parseInt(unicode, 16);
                    scanIndex += 4;
                }
            }

            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Creates an SQL restriction.
     *
     * @param sqlString : String
     * @param storeConsts : boolean
     * @return RestrictionSqlImpl
     */
    public RestrictionSqlBase.Immutable createSqlRestriction(final String sqlString,
            final boolean storeConsts) {
        // Resolve constants immediately.

        final String sql =
                evaluateExpressions(SqlExpressions.replaceXmlChars(sqlString), true);

        // Construct SQL restriction
        final RestrictionSqlImpl wfrClause = new RestrictionSqlImpl();
        wfrClause.setSql(sql);

        return wfrClause;
    }

    /**
     * Creates a parsed restriction from a list of clauses.
     *
     * @param defaultRelOp relational operator used for clauses that do not define one
     * @param clauses list of clauses
     * @param fkMap map logged when a field definition is not found
     * @param parentKeys map logged when a field definition is not found
     * @return RestrictionParsedImpl
     */
    public RestrictionSqlBase.Immutable createParsedRestriction(final String defaultRelOp,
            final List<Restrictions.Restriction.Clause> clauses,
            final Map<String, ViewField.Immutable> fkMap,
            final Map<String, ViewField.Immutable> parentKeys) {
        final RestrictionParsedImpl wfrClause = new RestrictionParsedImpl();
        wfrClause.setType(DataSourceRestrictionConverter.decodedStrings[8]);

        for (final Restrictions.Restriction.Clause clause : clauses) {
            final String fullFieldName = clause.table + "" + clause.name;

            final ViewField.Immutable fieldDef =
                    new DataSourceFieldDefLoader().loadFieldDef(clause.table, clause.name, false);
            if (fieldDef != null) {
                Object objValue = clause.objectValue;
                if (DataSourceTestBase.disableClauses == false) {
                    if (objValue == null) {
                        // Convert string to object, user defined field type.
                        final String stringValue = preprocessStringValue(clause.value, clause.op);
                        try {
                            objValue = parseProperClauseValue(fieldDef, stringValue, clause.op);
                        } catch (final Throwable t) {
                            // could not parse value - the value stays null
                        }
                    } else {
                        objValue = SqlUtils.normalizeValueForSql(objValue);
                    }
                    if (this.log.isDebugEnabled()) {
                        this.log.debug(DataSourceRestrictionConverter.decodedStrings[18]
                                + fullFieldName
                                + DataSourceRestrictionConverter.decodedStrings[19]
                                + clause.value
                                + DataSourceRestrictionConverter.decodedStrings[22] + objValue
                                + "");
                    }
                }

                // The clause's own relational operator overrides the default one; XML characters
                // in the operator are replaced.
                String relOp = defaultRelOp;
                String op = clause.relOp;
                if (DataSourceTestBase.disableClauses == false) {
                    if (StringUtil.notNullOrEmpty(op)) {
                        relOp = clause.relOp;
                    }
                    op = SqlExpressions.replaceXmlChars(clause.op);
                }
                wfrClause.addClause(clause.table, clause.name, objValue, op, relOp);
            } else if (this.log.isDebugEnabled()) {
                this.log.debug(DataSourceRestrictionConverter.decodedStrings[20]
                        + fullFieldName);
                Utility.logMap(DataSourceRestrictionConverter.decodedStrings[21], fkMap,
                        this.log, Priority.DEBUG);
                Utility.logMap(DataSourceRestrictionConverter.decodedStrings[17],
                        parentKeys, this.log, Priority.DEBUG);
            }
        }

        return wfrClause;
    }

    /**
     * Parse a value or a list of values, loaded from a string.
     *
     * @param valueString String or JSONArray of values
     * @return list of string values
     * @throws ParseException
     */
    private List<String> parseValueList(final String valueString) throws ParseException {
        final List<String> astrValues = new ArrayList<String>();

        if (valueString.startsWith("")) {
            final JSONArray jsonArray = new JSONArray(valueString);
            for (int i = 0; i < jsonArray.length(); i++) {
                final String strValue = (String) jsonArray.get(i);
                astrValues.add(strValue);
            }
        } else {
            astrValues.addAll(StringUtil.tokenizeString(valueString, ""));
        }

        return astrValues;
    }

    /**
     * Creates a parsed restriction from a JSON object.
     *
     * @param jsonObject restriction object
     * @param fkMap : (VAR) Map receiving the raw field values
     * @param finder Field finder used to locate fields to create precise SQL clauses.
     * @return RestrictionSqlBase.Immutable
     */
    public RestrictionSqlBase.Immutable createParsedRestriction(
            final Map<String, Object> jsonObject,
            final Map<String, Object> fkMap, final FieldFinder finder) {
        final String defaultRelOp = DataSourceRestrictionConverter.decodedStrings[16];
        final RestrictionParsedImpl wfrClause = new RestrictionParsedImpl();
        wfrClause.setType(DataSourceRestrictionConverter.decodedStrings[8]);

        final JSONArray jsonArray =
                (JSONArray) jsonObject.get(DataSourceRestrictionConverter.decodedStrings[12]);
        if (jsonArray != null) {
            String defaultFtsRelOp = defaultRelOp;
            if (jsonObject.containsKey(DataSourceRestrictionConverter.decodedStrings[7])) {
                defaultFtsRelOp =
                        (String) jsonObject.get(DataSourceRestrictionConverter.decodedStrings[7]);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject clause = jsonArray.getJSONObject(i);
                String fieldName =
                        clause.getString(DataSourceRestrictionConverter.decodedStrings[14]);
                String fieldValue =
                        clause.getString(DataSourceRestrictionConverter.decodedStrings[11]);
                final String op =
                        SqlExpressions.replaceXmlChars(clause
                                .getString(DataSourceRestrictionConverter.decodedStrings[10]));
                String relOp = defaultFtsRelOp;
                if (DataSourceTestBase.disableClauses == false) {
                    if (clause.has(DataSourceRestrictionConverter.decodedStrings[7])) {
                        relOp = clause.getString(DataSourceRestrictionConverter.decodedStrings[7]);
                    }
                    fieldValue = preprocessStringValue(fieldValue, op);
                }

                if (DataSourceTestBase.disableClauses == false) {
                    if (fieldName.contains("")) {

                        String tableName = Utility.tableNameFromFullName(fieldName);
                        String actualFieldName = Utility.fieldNameFromFullName(fieldName);
                        Object objValue = fieldValue;
                        List<Object> multipleValues = null;

                        if (op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[15])
                                || op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[9])) {
                            final JSONArray jsonArrayMultipleValues =
                                    clause.getJSONArray(DataSourceRestrictionConverter.decodedStrings[11]);
                            multipleValues = new ArrayList<Object>();
                            for (int j = 0; j < jsonArrayMultipleValues.length(); j++) {
                                multipleValues.add(jsonArrayMultipleValues.getString(j));
                            }
                        }

                        final ViewField.Immutable fieldDef = finder.findField(fieldName);
                        if (fieldDef == null) {
                            if (op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[15])
                                    || op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[9])) {
                                objValue = multipleValues;
                            }
                        } else {
                            tableName = fieldDef.getTableName();
                            actualFieldName = fieldDef.getName();
                            // Use the full field name as the key of the stored value and parse
                            // the value against the field type.
                            fieldName = fieldDef.fullName();
                            try {
                                if (op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[15]) == false
                                        && op.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[9]) == false) {
                                    objValue = fieldDef.parseFieldValue(fieldValue);
                                } else {
                                    for (int j = 0; j < multipleValues.size(); j++) {
                                        final Object parsedMultipleValue =
                                                fieldDef.parseFieldValue((String) multipleValues
                                                        .get(j));
                                        multipleValues.set(j, parsedMultipleValue);
                                    }
                                    objValue = multipleValues;
                                }
                            } catch (final Throwable t) {
                                // could not parse value - revert back to raw
                            }
                        }

                        wfrClause.addClause(tableName, actualFieldName, objValue, op, relOp);

                        // Store raw value in the old values map.
                        fkMap.put(fieldName, fieldValue);
                    }
                }
            }
            return wfrClause;
        }

        for (final String key : jsonObject.keySet()) {
            if (key.indexOf(DataSourceRestrictionConverter.decodedStrings[6]) == -1
                    && key.indexOf(DataSourceRestrictionConverter.decodedStrings[13]) == -1) {
                final Object objValue = jsonObject.get(key);
                // Save only simple values from the clause to restrictionParts
                if (objValue instanceof String) {
                    Object clauseValue = null;
                    final ViewField.Immutable fieldDef = finder.findField(key);

                    if (fieldDef != null) {
                        if (fieldDef.isPrimaryKey()) {
                            // Primary keys are stored in the restriction parts.
                            fkMap.put(key, objValue);
                            clauseValue =
                                    fieldDef.parseFieldValue(evaluateExpressions(
                                            (String) objValue, false));
                            wfrClause.addClause(fieldDef.getTableName(), fieldDef.getName(),
                                    clauseValue);
                        } else if (fieldDef.isForeignKey()) {
                            // Foreign keys are stored in the restriction parts too.
                            fkMap.put(key, objValue);
                            clauseValue =
                                    fieldDef.parseFieldValue(evaluateExpressions(
                                            (String) objValue, false));
                            wfrClause.addClause(fieldDef.getTableName(), fieldDef.getName(),
                                    clauseValue);
                        }
                    }
                }
            }
        }

        return wfrClause;
    }

    /**
     * Preprocess string value: evaluate expressions and strip the enclosing characters, etc.
     *
     * @param value string clause value
     * @param operator operator string
     * @return String : could be directly used as meta QSClause value.
     */
    private String preprocessStringValue(final String value, final String operator) {
        String currentvalue = value;

        if (DataSourceTestBase.disableClauses == false) {
            if (StringUtil.notNullOrEmpty(currentvalue) == false) {
                return currentvalue;
            }

            currentvalue = evaluateExpressions(currentvalue, false);

            boolean enclosed = currentvalue.startsWith("");
            if (enclosed) {
                enclosed = currentvalue.endsWith("");
                if (enclosed) {
                    currentvalue = currentvalue.substring(1, currentvalue.length() - 1);
                }
            }

            if (operator.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[0])) {
                if (currentvalue.indexOf("") == -1) {
                    currentvalue += "";
                }

                currentvalue =
                        StringHelper.replaceAll(
                                StringHelper.replaceAll(
                                        StringHelper.replaceAll(currentvalue,
                                                DataSourceRestrictionConverter.decodedStrings[1], ""),
                                        DataSourceRestrictionConverter.decodedStrings[2], ""),
                                DataSourceRestrictionConverter.decodedStrings[3], "");
            } else {
                currentvalue =
                        StringHelper.replaceAll(
                                StringHelper.replaceAll(
                                        StringHelper.replaceAll(currentvalue,
                                                DataSourceRestrictionConverter.decodedStrings[1], ""),
                                        DataSourceRestrictionConverter.decodedStrings[2], ""),
                                DataSourceRestrictionConverter.decodedStrings[3], "");
            }
        } else {

            currentvalue =
                    StringHelper.replaceAll(
                            StringHelper.replaceAll(
                                    StringHelper.replaceAll(currentvalue,
                                            DataSourceRestrictionConverter.decodedStrings[1], ""),
                                    DataSourceRestrictionConverter.decodedStrings[2], ""),
                            DataSourceRestrictionConverter.decodedStrings[3], "");

        }
        return currentvalue;
    }

    /**
     * Evaluates context-sensitive expressions (expressions depending on runtime context).
     *
     * @param value : String
     * @param dateAsOf : boolean passed to the expression context
     * @return String
     */
    private String evaluateExpressions(final String value, final boolean dateAsOf) {
        String evaluatedValue = null;
        if (this.expressionContext == null) {
            evaluatedValue = value;
        } else {
            evaluatedValue = this.expressionContext.evaluateExpressions(value, dateAsOf);
        }
        return evaluatedValue;
    }

    /**
     * Parse value to user defined field valid type.
     *
     * @param fieldDef field definition
     * @param objValue Object value for parsing
     * @param operator operator string
     * @return objValue
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    private Object parseProperClauseValue(final ViewField.Immutable fieldDef, Object objValue,
            final String operator) throws ParseException {
        if (operator.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[15])
                || operator.equalsIgnoreCase(DataSourceRestrictionConverter.decodedStrings[9])) {
            final List<String> values = parseValueList((String) objValue);
            final List<Object> multipleValues = new ArrayList<Object>();
            for (int j = 0; j < values.size(); j++) {
                multipleValues.add(fieldDef.parseFieldValue(values.get(j).trim()));
            }
            objValue = multipleValues;
        } else if (fieldDef.IsNumType() && !StringUtil.notNullOrEmpty((String) objValue)) {
            objValue = fieldDef.parseFieldValue("");
        } else if (fieldDef.isDateTimeType()) {
            if (!StringUtil.notNullOrEmpty((String) objValue)) {
                objValue = new Date();
            } else {
                objValue = fieldDef.parseFieldValue((String) objValue);
            }
        } else {
            objValue = fieldDef.parseFieldValue((String) objValue);
        }

        return objValue;
    }

    private static final String[] decodedStrings;

    static {
        final String[] strings = new String[24];

        strings[0] = decode("".toCharArray()).intern();

        strings[1] = decode("".toCharArray()).intern();

        strings[2] = decode("".toCharArray()).intern();

        strings[3] = decode("".toCharArray()).intern();

        strings[4] = decode("".toCharArray()).intern();

        strings[5] = decode("".toCharArray()).intern();

        strings[6] = decode("".toCharArray()).intern();

        strings[7] = decode("".toCharArray()).intern();

        strings[8] = decode("".toCharArray()).intern();

        strings[9] = decode("".toCharArray()).intern();

        strings[10] = decode("".toCharArray()).intern();

        strings[11] = decode("".toCharArray()).intern();

        strings[12] = decode("".toCharArray()).intern();

        strings[13] = decode("".toCharArray()).intern();

        strings[14] = decode("".toCharArray()).intern();

        strings[15] = decode("".toCharArray()).intern();

        strings[16] = decode("".toCharArray()).intern();

        strings[17] = decode("".toCharArray()).intern();

        strings[18] = decode("".toCharArray()).intern();

        strings[19] = decode("".toCharArray()).intern();

        strings[20] = decode("".toCharArray()).intern();

        strings[21] = decode("".toCharArray()).intern();

        strings[22] = decode("".toCharArray()).intern();

        strings[23] = decode("".toCharArray()).intern();

        decodedStrings = strings;
    }

    /**
     * XOR-decodes an encoded string with a repeating five-value key.
     *
     * @param value encoded characters, decoded in place
     * @return decoded string
     */
    private static String decode(final char[] value) {
        for (int index = 0, length = value.length; index < length; index++) {
            value[index] ^=
                    (((index) % 5 != 0) ? ((index) % 5 != 1) ? ((index) % 5 != 2) ? ((index) % 5 != 3)
                            ? 112 : 6 : 62
                            : 109 : 42);
        }
        return new String(value);
    }
}
