package com.tordanex.model.drawing.drawingproperties.dao.datasource;

import com.tordanex.context.ContextStore;
import com.tordanex.core.dao.IDao;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.config.BaseUnits;
import com.tordanex.model.config.Units;
import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.model.drawing.drawingproperties.TitlePosition;
import com.tordanex.utility.StringUtil;

/**
 * Object data source for drawing properties.
 * <p>
 * Provides mapping from DB records to {@link DrawingProperties} instances (and backwards lookups).
 */
public class DrawingPropertiesDataSource extends ObjectDataSourceImpl<DrawingProperties>
        implements IDao<DrawingProperties> {

    /**
     * Data source name.
     */
    public static final String DRAWING_PROPERTIES_DATA_SOURCE = decodeChars(prepareChars(""));

    /**
     * Table name.
     */
    public static final String AFM_DWGS = decodeChars(prepareChars(""));

    /**
     * Names used by this data source.
     */
    private static final String[] encodedNames = { decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), };

    /**
     * Properties and fields pairs.
     */
    private static final String[][] FIELDS_TO_PROPERTIES =
            new String[][] {

                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) },
                                { decodeChars(prepareChars("")), decodeChars(prepareChars("")) }, };

    /**
     * Creates this data source.
     */
    public DrawingPropertiesDataSource() {

        super(encodedNames[6], AFM_DWGS);

        for (final String fieldName : ContextStore.get().getProject().loadTableDef(AFM_DWGS)
            .getFieldNames()) {

            boolean handledFieldRegistered = false;

            for (final String[] fieldsToProperties : FIELDS_TO_PROPERTIES) {

                if (fieldName.equals(fieldsToProperties[0])) {

                    handledFieldRegistered = true;

                    break;
                }
            }

            if (!handledFieldRegistered) {
                addField(fieldName);
            }
        }
    }

    /**
     * {@inheritDoc} Overrides this method to also save the title position, base units, units
     * and space hierarchy values.
     */
    @Override
    protected void convertObjectToRecord(final DrawingProperties drawingProperties,
            final DataRecord dataRecord, final boolean isNewObject) {

        super.convertObjectToRecord(drawingProperties, dataRecord, isNewObject);

        // save title position
        dataRecord.setValue(this.tableName + "" + encodedNames[1], drawingProperties
            .getReportParameters().getTitlePosition().getCode());

        // save paper body units
        dataRecord.setValue(this.tableName + "" + encodedNames[3], drawingProperties
            .getBaseUnits().getCode());

        // save paper output units
        dataRecord.setValue(this.tableName + "" + encodedNames[2], drawingProperties
            .getUnits().getCode());

        // save drawing space hierarchy values
        String spaceHierarchyName = "";

        boolean first = true;

        for (final String pair : drawingProperties.getSpaceHierarchyValues()) {

            if (!first) {
                spaceHierarchyName += "";
            }

            spaceHierarchyName += pair;

            first = false;
        }

        dataRecord.setValue(this.tableName + "" + encodedNames[0], spaceHierarchyName);
    }

    /**
     * {@inheritDoc} Overrides this method to also load the title position, base units, units,
     * space hierarchy values and geo rotation, which are loaded explicitly.
     */
    @Override
    public DrawingProperties convertRecordToObject(final DataRecord dataRecord) {

        final DrawingProperties drawingProperties = super.convertRecordToObject(dataRecord);

        // load title position
        if (dataRecord.valueExists(this.tableName + "" + encodedNames[1])) {
            drawingProperties.getReportParameters().setTitlePosition(

                TitlePosition.get(dataRecord.getInt(this.tableName + "" + encodedNames[1])));
        }

        // load paper body units
        if (dataRecord.valueExists(this.tableName + "" + encodedNames[3])) {
            drawingProperties.setBaseUnits(BaseUnits.get(dataRecord.getInt(this.tableName + ""
                    + encodedNames[3])));
        }

        // load paper output units
        if (dataRecord.valueExists(this.tableName + "" + encodedNames[2])) {
            drawingProperties.setUnits(Units.get(dataRecord.getInt(this.tableName + ""
                    + encodedNames[2])));
        }

        // load dwg space hierarchy values
        if (dataRecord.valueExists(this.tableName + "" + encodedNames[0])) {

            final String dwgStorageValue = dataRecord.getString(this.tableName + ""
                    + encodedNames[0]);

            if (dwgStorageValue != null) {

                final String[] pairs = dwgStorageValue.split("");

                for (final String pair : pairs) {

                    drawingProperties.getSpaceHierarchyValues().add(pair);
                }
            }
        }

        // load geo rotation
        if (dataRecord.valueExists(this.tableName + "" + encodedNames[4])) {
            drawingProperties.getReportParameters().setGeoRotation(
                dataRecord.getDouble(this.tableName + "" + encodedNames[4]));
        }

        // derive a missing file name
        upgradeFileNameIfNot(drawingProperties);

        return drawingProperties;
    }

    /**
     * Get fields to properties map of fields names to properties names.
     *
     * @return mapping of fields to properties
     */
    @Override
    protected String[][] getFieldsToProperties() {
        return FIELDS_TO_PROPERTIES.clone();
    }

    /**
     * Sets the file name from the lower-cased drawing name plus the file extension when the file
     * name is empty.
     *
     * @param drawingProperties drawingProperties
     */
    private void upgradeFileNameIfNot(final DrawingProperties drawingProperties) {

        String fileName = drawingProperties.getFileName();

        if (StringUtil.notNullOrEmpty(fileName)) {
            return;
        }

        fileName = drawingProperties.getName();

        if (!StringUtil.notNullOrEmpty(fileName)) {
            return;
        }

        fileName = fileName.toLowerCase() + encodedNames[5];

        drawingProperties.setFileName(fileName);
    }

    /**
     * Converts an encoded string to characters, adjusting a single-character value.
     *
     * @param value encoded string
     * @return characters to decode
     */
    private static char[] prepareChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Decodes characters with the rotating XOR key.
     *
     * @param chars characters to decode
     * @return decoded string
     */
    private static String decodeChars(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
