package com.tordanex.ext.drawing.highlight;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.ext.drawing.highlight.legend.HatchPatternField;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.utility.StringUtil;

import java.io.File;
import java.util.List;

/**
 * Static helpers of the highlighted drawings: where the drawing graphics are, the restriction to
 * the assets of a drawing, the highlight pattern of a record and the drawing of a drawing table
 * record.
 */
public final class HighLightUtilities {

    /** Flag that switches the processing paths of the highlight classes. */
    public static boolean checkFlag;

    /**
     * Separator between the folders of a URL path.
     */
    private static final char URL_PATH_SEPARATOR = '/';

    /**
     * Replaces the characters that a HTML5 id value may not contain.
     */
    private static final char HTML5_ID_REPLACEMENT = '_';

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private HighLightUtilities() throws InstantiationException {
    }

    /**
     * Gets the URL of the folder that holds the drawing graphics of the project of the current
     * context: its enterprise graphics folder in the web application, without a trailing
     * separator.
     *
     * @return URL of the folder
     */
    public static String getDrawingSourcePath() {
        final Context context = ContextStore.get();
        final File folder =
                new File(context.getWebAppPath(), context.getProject()
                    .getEnterpriseGraphicsFolder());
        String path = folder.toURI().toString();
        if (path.charAt(path.length() - 1) == URL_PATH_SEPARATOR) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Gets the restriction of a table to the records of a drawing: its drawing name field equals
     * the drawing name.
     *
     * @param tableDef the table
     * @param dwgName drawing name
     * @return SQL restriction, or null if the table has no drawing name field
     */
    public static String getDwgNameRestriction(final TableDef.Immutable tableDef,
            final String dwgName) {
        String restriction = null;
        final TordanexFieldDefBase.Immutable dwgNameFieldDef =
                tableDef.findTordanexTypeField(TordanexFieldType.DRAWING_NAME);
        if (dwgNameFieldDef != null) {
            restriction =
                    dwgNameFieldDef.fullName() + '='
                            + dwgNameFieldDef.formatSqlFieldValue(dwgName, true);
        }
        return restriction;
    }

    /**
     * Makes an asset id a valid HTML5 id value: HTML5 id values contain no white space.
     *
     * @param assetId asset id
     * @return the id value
     */
    public static String getValidHTML5IDVALUE(final String assetId) {
        final StringBuffer idValue = new StringBuffer(assetId.length());
        for (int i = 0; i < assetId.length(); i++) {
            final char character = assetId.charAt(i);
            if (Character.isWhitespace(character)) {
                idValue.append(HTML5_ID_REPLACEMENT);
            } else {
                idValue.append(character);
            }
        }
        return idValue.toString();
    }

    /**
     * Gets the highlight pattern of a record: the value of its highlight pattern field, or else
     * the default value of the field.
     *
     * @param record the record
     * @param hPatFieldDef the highlight pattern field
     * @return stored highlight pattern, or null if the record and the field have none
     */
    public static String getHPatternFieldDefaultValue(final DataRecord record,
            final HatchPatternField hPatFieldDef) {
        String hPatternValue = null;
        if (record.valueExists(hPatFieldDef.getFullName())) {
            hPatternValue = StringUtil.notNull(record.getValue(hPatFieldDef.getFullName()));
        }
        if (StringUtil.isNullOrEmpty(hPatternValue)) {
            final Object defaultValue = hPatFieldDef.getFieldDef().getDefaultValue();
            hPatternValue =
                    StringUtil.notNullOrEmpty(defaultValue) ? defaultValue.toString() : null;
        }
        return hPatternValue;
    }

    /**
     * Gets the drawing of a record of a drawing table: the value of the drawing name field of the
     * record whose primary key is the key value.
     *
     * @param drawingTableName the table
     * @param keyField primary key value of the record
     * @return drawing name, or null if there is no such record
     */
    public static String retrieveDrawingNameFromDrawingTable(final String drawingTableName,
            final String keyField) {
        final TableDef.ThreadSafe tableDef =
                ContextStore.get().getProject().loadTableDef(drawingTableName);
        final TordanexFieldDefBase.Immutable dwgNameFieldDef =
                tableDef.findTordanexTypeField(TordanexFieldType.DRAWING_NAME);
        final TordanexFieldDefBase.Immutable keyFieldDef =
                tableDef.getPrimaryKey().getLastField();

        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(drawingTableName, new String[] {
                        keyFieldDef.getName(), dwgNameFieldDef.getName() });
        dataSource.addRestriction(Restrictions.eq(drawingTableName, keyFieldDef.getName(),
            keyField));
        dataSource.setContext();

        String dwgName = null;
        final List<DataRecord> records = dataSource.getRecords();
        if (!records.isEmpty()) {
            dwgName = StringUtil.notNull(records.get(0).getValue(dwgNameFieldDef.fullName()));
        }
        return dwgName;
    }
}
