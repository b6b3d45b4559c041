package com.tordanex.ext.drawing.highlight.legend;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageUtilities;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.Utility;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers of the drawing legends: the highlight pattern field of a data source, the key
 * values of a legend record, the legend image files and the shape of a legend image.
 */
public final class LegendUtilities {

    /** Flag that switches the processing paths of the legend generator. */
    public static boolean alternateMode;

    /**
     * Separator between the parts of a legend image file name.
     */
    private static final char FILE_NAME_SEPARATOR = '-';

    /**
     * Separator before the extension of a file name.
     */
    private static final char EXTENSION_SEPARATOR = '.';

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private LegendUtilities() throws InstantiationException {
    }

    /**
     * Finds the highlight pattern field among the fields of a data source.
     *
     * @param fieldNames full names of the fields of the data source
     * @return the first highlight pattern field, or null if there is none
     */
    public static HatchPatternField getHPatFieldDef(final List<String> fieldNames) {
        HatchPatternField hPatFieldDef = null;
        for (final String fieldName : fieldNames) {
            final TableDef.ThreadSafe tableDef =
                    ContextStore.get().getProject()
                        .loadTableDef(Utility.tableNameFromFullName(fieldName));
            final TordanexFieldDefBase.Immutable fieldDef =
                    tableDef.findFieldDef(Utility.fieldNameFromFullName(fieldName));
            if (fieldDef != null && fieldDef.isHighlightPattern()) {
                hPatFieldDef = new HatchPatternField(fieldDef);
                break;
            }
        }
        return hPatFieldDef;
    }

    /**
     * Gets the key values of a record: the values of the primary key fields of a table, as a JSON
     * array. The key values identify the legend entry of the record, and an asset by the primary
     * key of its table.
     *
     * @param dataSource data source of the record
     * @param record the record
     * @param tableDef the table whose primary key is read
     * @return the key values
     */
    public static String getLegendKeyValues(final DataSource dataSource, final DataRecord record,
            final TableDef.ThreadSafe tableDef) {
        final JSONArray keyValues = new JSONArray();
        for (final String fieldName : dataSource.getPrimaryKeyFieldNamesForTable(tableDef
            .getName())) {
            if (record.valueExists(fieldName)) {
                keyValues.put(record.getNeutralValue(fieldName));
            }
        }
        return keyValues.toString();
    }

    /**
     * Gets the file name of a legend image: in the directory, named after the table and a hash of
     * the key values and the highlight pattern, with the image format as its extension.
     *
     * @param directoryPath directory of the legend images
     * @param tableName table of the legend records
     * @param pksHash key values of the legend record
     * @param hPatternValue stored highlight pattern of the legend record
     * @param format image format
     * @return file name
     */
    public static String getLegendImageFileName(final String directoryPath,
            final String tableName, final String pksHash, final String hPatternValue,
            final String format) {
        final String name =
                tableName + FILE_NAME_SEPARATOR
                        + Integer.toHexString((pksHash + hPatternValue).hashCode())
                        + EXTENSION_SEPARATOR + format.toLowerCase();
        return new File(directoryPath, name).getPath();
    }

    /**
     * Gets the highlight assets of a legend image: one rectangular asset that fills the image,
     * with the key of the legend value.
     *
     * @param width image width
     * @param height image height
     * @return highlight assets
     */
    public static JSONObject getLegendJson(final int width, final int height) {
        final JSONObject start = new JSONObject();
        start.put(HighlightImageUtilities.DECODED_STRINGS[0], 0);
        start.put(HighlightImageUtilities.DECODED_STRINGS[1], 0);
        start.put(HighlightImageUtilities.SWFGRAPHIC_TYPE, HighlightImageUtilities.SWFGRAPHIC_LINE);
        start.put(HighlightImageUtilities.SWFGRAPHIC_ENDX, 0);
        start.put(HighlightImageUtilities.SWFGRAPHIC_ENDY, 0);

        final JSONArray shape = new JSONArray();
        shape.put(start);
        shape.put(getLine(width, 0));
        shape.put(getLine(width, height));
        shape.put(getLine(0, height));

        final JSONObject legendAsset = new JSONObject();
        legendAsset.put(HighlightImageUtilities.DECODED_STRINGS[3], shape);
        legendAsset.put(HighlightImageUtilities.DECODED_STRINGS[4], new JSONArray(
            LegendGenerator.legendStrings[1]));

        final JSONArray assets = new JSONArray();
        assets.put(legendAsset);

        final JSONObject legendJson = new JSONObject();
        legendJson.put(HighlightImageUtilities.DECODED_STRINGS[2], assets);
        return legendJson;
    }

    /**
     * Gets a line segment of a shape.
     *
     * @param endX end point x
     * @param endY end point y
     * @return line segment
     */
    private static JSONObject getLine(final int endX, final int endY) {
        final JSONObject line = new JSONObject();
        line.put(HighlightImageUtilities.SWFGRAPHIC_TYPE, HighlightImageUtilities.SWFGRAPHIC_LINE);
        line.put(HighlightImageUtilities.SWFGRAPHIC_ENDX, endX);
        line.put(HighlightImageUtilities.SWFGRAPHIC_ENDY, endY);
        return line;
    }
}
