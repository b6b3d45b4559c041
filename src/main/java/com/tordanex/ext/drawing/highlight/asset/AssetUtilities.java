package com.tordanex.ext.drawing.highlight.asset;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.ViewField;
import com.tordanex.ext.drawing.highlight.AutoAssignedColors;
import com.tordanex.ext.drawing.highlight.HighLightUtilities;
import com.tordanex.ext.drawing.highlight.legend.HatchPatternField;
import com.tordanex.ext.drawing.highlight.legend.LegendUtilities;
import com.tordanex.schema.TableDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read the highlight patterns and the labels of the assets of a drawing from
 * the records of data sources. An asset is identified by the key values of its record (see
 * {@link LegendUtilities#getLegendKeyValues(DataSource, DataRecord, TableDef.ThreadSafe)}), the
 * form of the asset keys of the highlight assets.
 */
public final class AssetUtilities {

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private AssetUtilities() throws InstantiationException {
    }

    /**
     * Gets the highlight patterns of the assets of a data source: the value of the highlight
     * pattern field of each record, or else its default value, or else the pattern assigned
     * automatically to the key values of the highlight pattern table in the record.
     *
     * @param assetDataSource data source of the highlighted assets
     * @param restriction restriction of the records, or null
     * @param autoAssignedColors automatically assigned patterns
     * @return stored highlight patterns by asset key
     */
    public static Map<String, String> getAssetHighlighPatterns(final DataSource assetDataSource,
            final String restriction, final AutoAssignedColors autoAssignedColors) {
        final Map<String, String> highlightPatterns = new HashMap<String, String>();

        final HatchPatternField hPatFieldDef =
                LegendUtilities.getHPatFieldDef(assetDataSource.getFieldNames());
        if (hPatFieldDef != null) {
            assetDataSource.setContext();
            final TableDef.ThreadSafe assetTableDef = assetDataSource.getMainTableDef();
            final TableDef.ThreadSafe hPatTableDef =
                    ContextStore.get().getProject().loadTableDef(hPatFieldDef.getTableName());

            for (final DataRecord record : assetDataSource.getRecords(restriction)) {
                String hPatternValue =
                        HighLightUtilities.getHPatternFieldDefaultValue(record, hPatFieldDef);
                if (hPatternValue == null && autoAssignedColors != null) {
                    hPatternValue =
                            autoAssignedColors.getAutoAssignedHPatValue(LegendUtilities
                                .getLegendKeyValues(assetDataSource, record, hPatTableDef));
                }
                if (hPatternValue != null) {
                    highlightPatterns.put(LegendUtilities.getLegendKeyValues(assetDataSource,
                        record, assetTableDef), hPatternValue);
                }
            }
        }

        return highlightPatterns;
    }

    /**
     * Gets the labels of the assets of a data source: the values of the visible fields of each
     * record, one line per field. The assets are those of the first asset table of the data
     * source, or else of its main table.
     *
     * @param labelDataSource data source of the labels
     * @param restriction restriction of the records, or null
     * @param assetTables asset tables of the report, or null
     * @return label lines by asset key
     */
    public static Map<String, List<String>> getAssetLabels(final DataSource labelDataSource,
            final String restriction, final List<String> assetTables) {
        final Map<String, List<String>> assetLabels = new HashMap<String, List<String>>();

        labelDataSource.setContext();
        String assetTableName = labelDataSource.getMainTableName();
        if (assetTables != null) {
            for (final String tableName : assetTables) {
                if (labelDataSource.findTable(tableName) != null) {
                    assetTableName = tableName;
                    break;
                }
            }
        }
        final TableDef.ThreadSafe assetTableDef =
                ContextStore.get().getProject().loadTableDef(assetTableName);

        final List<ViewField.Immutable> visibleFields = labelDataSource.getVisibleFields();
        for (final DataRecord record : labelDataSource.getRecords(restriction)) {
            final List<String> lines = new ArrayList<String>();
            for (final ViewField.Immutable field : visibleFields) {
                final DataValue value = record.findField(field.fullName());
                if (value != null) {
                    lines.add(value.getLocalizedValue());
                }
            }
            assetLabels.put(
                LegendUtilities.getLegendKeyValues(labelDataSource, record, assetTableDef), lines);
        }

        return assetLabels;
    }
}
