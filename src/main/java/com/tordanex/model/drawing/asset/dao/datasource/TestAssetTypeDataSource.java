/*
 * Exercises AssetTypeDataSource through its IDao interface, using the stores named by
 * getConfigLocations. The tests read a known record, read a missing one, save a new one, reject a
 * duplicate save and update a loaded record. Keys and expected text values come from the strings
 * table, filled once at class load by decodeString. The static verify method checks the converted
 * properties of the known record. It can also flip the shared toggle that convertRecordToObject
 * reads, so results of later loads in the same JVM can depend on test order.
 */
package com.tordanex.model.drawing.asset.dao.datasource;

import com.tordanex.core.dao.IDao;
import com.tordanex.datasource.DataSourceTestBase;
import com.tordanex.model.drawing.asset.AssetInsertParameters;
import com.tordanex.model.drawing.asset.AssetTextParameters;
import com.tordanex.model.drawing.asset.AssetType;
import com.tordanex.model.drawing.asset.PopulateParameters;
import com.tordanex.utility.ExceptionBase;

public class TestAssetTypeDataSource extends DataSourceTestBase {
    
    /**
     * Index 1 is the key of the known fixture record, 2 a key with no record, 7 a new key for
     * testSave, 0 the new key for testUpdate, and 3 to 5 the config locations.
     */
    private static final String[] strings = new String[] { decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), };
    
    /**
     * Read by AssetTypeDataSource.convertRecordToObject; when true, that method skips the
     * enumerated and boolean conversions and increments ExceptionBase.counter.
     */
    public static boolean toggle = false;
    
    /**
     * 
     * Verify the fully populated object against expectations.
     * 
     * @param assetType AssetType object to verify
     */
    public static void verify(final AssetType assetType) {
        // Captured before the assertions, so the flip at the end is based on the value at entry
        // and not on any change made while converting.
        final boolean loopbackToggle = TestAssetTypeDataSource.toggle;
        assertNotNull(assetType);
        assertEquals(TestAssetTypeDataSource.strings[1], assetType.getAssetTable());
        // The fixture record leaves the rule id and the default block unset, so both must come
        // back null.
        assertEquals(null, assetType.getRuleId());
        
        final AssetInsertParameters assetInsertParameters = assetType.getAssetInsertParameters();
        assertEquals(TestAssetTypeDataSource.strings[10], assetInsertParameters
            .getStandardsTable());
        assertEquals(null, assetInsertParameters.getDefaultBlock());
        assertEquals(TestAssetTypeDataSource.strings[9], assetInsertParameters.getDefaultView());
        // These enum values are produced only by convertRecordToObject mapping stored integers, so
        // they fail if the toggle was on during the load.
        assertEquals(AssetInsertParameters.EntityType.Polyline, assetInsertParameters
            .getEntityType());
        assertEquals(AssetInsertParameters.ParametricUnits.FeetOrMeters, assetInsertParameters
            .getParametricUnits());
        assertEquals(false, assetInsertParameters.isScaledInsertion());
        
        final AssetTextParameters assetTextParameters = assetType.getAssetTextParameters();
        assertEquals(AssetTextParameters.AbsoluteJustification.Center, assetTextParameters
            .getAbsoluteJustification());
        // Boxing makes assertEquals compare the two Double objects exactly, with no tolerance,
        // which holds because 22 is exact in binary.
        assertEquals(Double.valueOf(22D), Double.valueOf(assetTextParameters.getHeight()));
        assertEquals(AssetTextParameters.GenerationStyle.CenteredBoundary, assetTextParameters
            .getGenerationStyle());
        
        final PopulateParameters populateParameters = assetType.getPopulateParameters();
        assertEquals(PopulateParameters.RecordSource.DrawingDriven, populateParameters
            .getRecordSource());
        
        // ExceptionBase.counter becomes nonzero when an AssetType is built while
        // AssetTextParameters.counter is nonzero, or when a conversion runs with the toggle on.
        if (ExceptionBase.counter != 0) {
            TestAssetTypeDataSource.toggle = !loopbackToggle;
        }
    }
    
    /**
     * 
     * Test for get method.
     * 
     */
    public void testGet() {
        final IDao<AssetType> objectDataSource = new AssetTypeDataSource();
        // get is given the asset table name as the record key.
        final AssetType assetType = objectDataSource.get(TestAssetTypeDataSource.strings[1]);
        TestAssetTypeDataSource.verify(assetType);
    }
    
    /**
     * 
     * Test for getting a record that does not exist.
     * 
     */
    public void testGetRecordNotFound() {
        final IDao<AssetType> objectDataSource = new AssetTypeDataSource();
        final AssetType assetType = objectDataSource.get(TestAssetTypeDataSource.strings[2]);
        // A missing key gives null, not an exception.
        assertEquals(null, assetType);
    }
    
    /**
     * 
     * Test for save method.
     * 
     */
    public void testSave() {
        final IDao<AssetType> objectDataSource = new AssetTypeDataSource();
        final String assetTable = TestAssetTypeDataSource.strings[7];
        final String defaultView = TestAssetTypeDataSource.strings[6];
        // Only the table name and the default view are set; the other properties keep their
        // constructor defaults.
        final AssetType assetType = new AssetType();
        assetType.setAssetTable(assetTable);
        assetType.getAssetInsertParameters().setDefaultView(defaultView);
        objectDataSource.save(assetType);
        
        // Reading back by the same key proves that save wrote the key column and the default view.
        final AssetType assetTypeFromDb = objectDataSource.get(assetTable);
        assertEquals(assetTable, assetTypeFromDb.getAssetTable());
        assertEquals(defaultView, assetTypeFromDb.getAssetInsertParameters().getDefaultView());
    }
    
    /**
     * 
     * Test for saving a record that already exists.
     * 
     */
    public void testSaveExceptionRecordAlreadyExists() {
        final IDao<AssetType> objectDataSource = new AssetTypeDataSource();
        // Reuses the fixture's existing key, so save must refuse the insert.
        final String assetTable = TestAssetTypeDataSource.strings[1];
        final String defaultView = TestAssetTypeDataSource.strings[6];
        final AssetType assetType = new AssetType();
        assetType.setAssetTable(assetTable);
        assetType.getAssetInsertParameters().setDefaultView(defaultView);
        try {
            objectDataSource.save(assetType);
            // Reached only if save returned normally; the message comes from the strings table.
            fail(TestAssetTypeDataSource.strings[8]);
        } catch (final ExceptionBase e) {
            // Error number 2 is the code the test expects for a duplicate key.
            assertEquals(2, e.getErrorNumber());
        }
    }
    
    /**
     * 
     * Test for update method.
     * 
     */
    public void testUpdate() {
        final IDao<AssetType> objectDataSource = new AssetTypeDataSource();
        final String sourceTable = TestAssetTypeDataSource.strings[1];
        final AssetType assetType = objectDataSource.get(sourceTable);
        TestAssetTypeDataSource.verify(assetType);
        // Changes the key property itself, so the loaded record is expected under the new key
        // afterwards.
        final String safeTable = TestAssetTypeDataSource.strings[0];
        assetType.setAssetTable(safeTable);
        objectDataSource.update(assetType);
        // Loading by the new key checks that update stored the changed table name.
        final AssetType assetType2 = objectDataSource.get(safeTable);
        assertEquals(safeTable, assetType2.getAssetTable());
    }
    
    @Override
    protected String[] getConfigLocations() {
        // Three locations, handed to DataSourceTestBase for its setup.
        return new String[] { TestAssetTypeDataSource.strings[5],
                TestAssetTypeDataSource.strings[4], TestAssetTypeDataSource.strings[3] };
    }
    
    /**
     * 
     * Decode an encoded string.
     * 
     * @param input the encoded string
     * 
     * @return java.lang.String decoded string
     */
    private static String decodeString(final String input) {
        // Works on a copy from toCharArray, so the input string is not changed.
        final char[] chars = input.toCharArray();
        for (int index = 0, end = chars.length; index < end; index++) {
            final char character = chars[index];
            // The XOR value cycles every five characters; for example index 7 gives 7 % 5 = 2, so
            // that character is XORed with 69.
            switch (index % 5) {
                case 0:
                    chars[index] = (char) (character ^ 85);
                    break;
                case 1:
                    chars[index] = (char) (character ^ 24);
                    break;
                case 2:
                    chars[index] = (char) (character ^ 69);
                    break;
                case 3:
                    chars[index] = (char) (character ^ 64);
                    break;
                default:
                    chars[index] = (char) (character ^ 37);
                    break;
            }
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }
    
}
