package com.tordanex.model.drawing.asset.dao.datasource;

import com.tordanex.core.dao.IDao;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.drawing.asset.AssetInsertParameters;
import com.tordanex.model.drawing.asset.AssetTextParameters;
import com.tordanex.model.drawing.asset.AssetType;
import com.tordanex.model.drawing.asset.PopulateParameters;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Utility;

/**
 * 
 * Server-side ObjectDataSource implementation for AssetType.
 * 
 * 
 * 
 */
public class AssetTypeDataSource extends ObjectDataSourceImpl<AssetType> implements IDao<AssetType> {
    private static final String[] fieldNames = new String[] {
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), };
    
    private static final String[][] FIELDS_TO_PROPERTIES = new String[][] {
            new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), },
            new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), },
            new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), },
            new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), },
            new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), } };
    
    /**
     * 
     * Constructor.
     * 
     */
    public AssetTypeDataSource() {
        super(AssetTypeDataSource.fieldNames[2], AssetTypeDataSource.fieldNames[1]);
        addTable(this.tableName);
        addField(AssetTypeDataSource.fieldNames[8]);
        addField(AssetTypeDataSource.fieldNames[6]);
        addField(AssetTypeDataSource.fieldNames[3]);
        addField(AssetTypeDataSource.fieldNames[4]);
        addField(AssetTypeDataSource.fieldNames[5]);
        addField(AssetTypeDataSource.fieldNames[0]);
        addField(AssetTypeDataSource.fieldNames[7]);
    }
    
    /**
     * {@inheritDoc}
     * 
     * Overridden to convert integers to POJO enumerated types.
     */
    @Override
    public AssetType convertRecordToObject(final DataRecord record) {
        final boolean toggle = TestAssetTypeDataSource.toggle;
        final AssetType assetType = super.convertRecordToObject(record);
        boolean valueExists = record
            .valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[8]);
        if (!toggle) {
            if (valueExists) {
                assetType.getAssetInsertParameters().setEntityType(
                    AssetInsertParameters.EntityType.get(record.getInt(this.tableName + ""
                            + AssetTypeDataSource.fieldNames[8])));
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[6]);
        }
        if (!toggle) {
            if (valueExists) {
                assetType.getAssetInsertParameters().setParametricUnits(
                    AssetInsertParameters.ParametricUnits.get(record.getInt(this.tableName + ""
                            + AssetTypeDataSource.fieldNames[6])));
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[3]);
        }
        if (!toggle) {
            if (valueExists) {
                final boolean scaledInsertion = Utility.toBoolean(record.getInt(this.tableName + ""
                        + AssetTypeDataSource.fieldNames[3]));
                assetType.getAssetInsertParameters().setScaledInsertion(scaledInsertion);
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[7]);
        }
        if (!toggle) {
            if (valueExists) {
                assetType.getPopulateParameters().setRecordSource(
                    PopulateParameters.RecordSource.get(record.getInt(this.tableName + ""
                            + AssetTypeDataSource.fieldNames[7])));
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[5]);
        }
        if (!toggle) {
            if (valueExists) {
                assetType.getAssetTextParameters().setAbsoluteJustification(
                    AssetTextParameters.AbsoluteJustification.get(record.getInt(this.tableName + ""
                            + AssetTypeDataSource.fieldNames[5])));
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[0]);
        }
        if (!toggle) {
            if (valueExists) {
                assetType.getAssetTextParameters().setGenerationStyle(
                    AssetTextParameters.GenerationStyle.get(record.getInt(this.tableName + ""
                            + AssetTypeDataSource.fieldNames[0])));
            }
            
            valueExists = record.valueExists(this.tableName + "" + AssetTypeDataSource.fieldNames[4]);
        }
        if (valueExists) {
            assetType.getAssetTextParameters().setHeight(
                record.getDouble(this.tableName + "" + AssetTypeDataSource.fieldNames[4]));
        }
        if (toggle) {
            ExceptionBase.counter++;
        }
        
        return assetType;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String[][] getFieldsToProperties() {
        return AssetTypeDataSource.FIELDS_TO_PROPERTIES.clone();
    }
    
    /**
     * 
     * Converts a string to a char array, applying the first decoding step.
     * 
     * @param input the input string to convert
     * 
     * @return char array of the string
     */
    private static char[] stringToChars(final String input) {
        final char[] stringChars = input.toCharArray();
        if (stringChars.length == 1) {
            stringChars[0] ^= '\u001c';
        }
        return stringChars;
    }
    
    /**
     * 
     * Decode a char array to a string.
     * 
     * @param input the input char array to decode
     * 
     * @return java.lang.String decoded string
     */
    private static String decodeString(final char[] input) {
        for (int index = 0, end = input.length; index < end; index++) {
            final char character = input[index];
            switch (index % 5) {
                case 0:
                    input[index] = (char) (character ^ '\u000f');
                    break;
                case 1:
                    input[index] = (char) (character ^ '\t');
                    break;
                case 2:
                    input[index] = (char) (character ^ '}');
                    break;
                case 3:
                    input[index] = (char) (character ^ 'B');
                    break;
                default:
                    input[index] = (char) (character ^ '\u001c');
                    break;
            }
        }
        return new String(input).intern();
    }
}
