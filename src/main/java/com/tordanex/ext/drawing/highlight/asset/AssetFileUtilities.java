package com.tordanex.ext.drawing.highlight.asset;

import com.tordanex.ext.drawing.highlight.HighLightUtilities;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that read the asset file of a drawing: a JSON object beside the drawing
 * graphics that holds, for each asset table, the shapes and keys of the assets of the drawing in
 * the form of the highlight assets that HighlightImage draws.
 */
public final class AssetFileUtilities {

    /**
     * Suffix of the asset file of a drawing. Not known in this tree: left blank, so that no asset
     * file is found until it is supplied.
     */
    private static final String ASSET_FILE_SUFFIX = "";

    /**
     * Separator between the drawing name and the optional name appended to it.
     */
    private static final char NAME_SEPARATOR = '-';

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private AssetFileUtilities() throws InstantiationException {
    }

    /**
     * Gets the highlight assets of a drawing: the assets of the asset table and of the other
     * asset tables of the report, from the asset file of the drawing.
     *
     * @param dwgName drawing name
     * @param blFlIdRestriction optional name appended to the drawing name, or null
     * @param assetTableName table of the highlighted assets
     * @param reportPropertiesDef report properties with the asset tables of the report
     * @return highlight assets
     */
    public static JSONObject getHighlightAssets(final String dwgName,
            final String blFlIdRestriction, final String assetTableName,
            final ReportPropertiesDef reportPropertiesDef) {
        final JSONObject assetFile = readAssetFile(getAssetFileName(dwgName, blFlIdRestriction));

        final JSONObject highlightAssets = new JSONObject();
        addTableAssets(highlightAssets, assetFile, assetTableName);
        final List<String> assetTables = reportPropertiesDef.getAssetTables();
        if (assetTables != null) {
            for (final String tableName : assetTables) {
                if (!tableName.equalsIgnoreCase(assetTableName)) {
                    addTableAssets(highlightAssets, assetFile, tableName);
                }
            }
        }
        return highlightAssets;
    }

    /**
     * Gets the URL of the asset file of a drawing, named like its drawing graphics.
     *
     * @param dwgName drawing name
     * @param blFlIdRestriction optional name appended to the drawing name, or null
     * @return URL of the asset file
     */
    public static String getAssetFileName(final String dwgName, final String blFlIdRestriction) {
        final StringBuffer assetFileName = new StringBuffer();
        assetFileName.append(HighLightUtilities.getDrawingSourcePath());
        assetFileName.append('/');
        assetFileName.append(dwgName.toLowerCase());
        if (blFlIdRestriction != null) {
            assetFileName.append(NAME_SEPARATOR);
            assetFileName.append(blFlIdRestriction);
        }
        assetFileName.append(ASSET_FILE_SUFFIX);
        return assetFileName.toString();
    }

    /**
     * Reads an asset file.
     *
     * @param urlString URL of the asset file
     * @return content of the asset file
     * @throws ExceptionBase if the file cannot be read
     */
    private static JSONObject readAssetFile(final String urlString) throws ExceptionBase {
        try {
            final InputStream inputStream = new URL(urlString).openStream();
            try {
                return new JSONObject(new JSONTokener(new InputStreamReader(inputStream,
                    StandardCharsets.UTF_8)));
            } finally {
                inputStream.close();
            }
        } catch (final IOException e) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setNested(e);
            throw exception;
        }
    }

    /**
     * Adds the assets of a table from the asset file to the highlight assets: the arrays of the
     * table are appended to the arrays of the same name, other members are added if missing.
     *
     * @param highlightAssets highlight assets to add to
     * @param assetFile content of the asset file
     * @param tableName asset table
     */
    private static void addTableAssets(final JSONObject highlightAssets,
            final JSONObject assetFile, final String tableName) {
        final JSONObject tableAssets = assetFile.optJSONObject(tableName);
        if (tableAssets != null) {
            for (final String name : tableAssets.keySet()) {
                final Object value = tableAssets.get(name);
                final JSONArray assets = highlightAssets.optJSONArray(name);
                if (assets != null && value instanceof JSONArray) {
                    final JSONArray tableArray = (JSONArray) value;
                    for (int i = 0; i < tableArray.length(); i++) {
                        assets.put(tableArray.get(i));
                    }
                } else if (!highlightAssets.has(name)) {
                    highlightAssets.put(name, value);
                }
            }
        }
    }
}
