/*
 * Runs a DataTransferJob, fetched from the shared ContextStore, through exporting to files,
 * exporting a DataSource or a table, importing, compare-mode importing and reading its record
 * counters. Every test looks up the job bean with the same key and passes literal arguments taken
 * from static String arrays. Those arrays are filled when the class loads, each entry being run
 * through toXorChars and then decodeString. Static fields initialize in textual order, and
 * encodedStrings is read only from instance methods, so it is filled before any test method runs.
 */
package com.tordanex.ext.datatransfer;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceTestBase;
import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * JUnit tests for DataTransferJob.
 */
public class TestDataTransferJob extends DataSourceTestBase {
    /**
     * Table under test.
     */
    public static String tableName = decodeString(toXorChars(""));

    /**
     * Table field names.
     */
    public static String[] fieldNames = new String[] { decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    /**
     * Subfolder into which to export the data.
     */
    public static String subFolder = decodeString(toXorChars(""));

    /**
     * Field names that are protected for export.
     */
    // protect fields testing
    public static String protectFieldNames = decodeString(toXorChars(""));

    /** {@inheritDoc} */
    @Override
    protected String[] getConfigLocations() {
        // Overrides the base test class hook with five configuration locations taken from
        // encodedStrings in this fixed order.
        return new String[] { encodedStrings[14], encodedStrings[17], encodedStrings[13],
                encodedStrings[15], encodedStrings[16] };
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferOut} .
     */
    public void testTransferOut() {
        // Bean key encodedStrings[5] is the same lookup every test in this class uses.
        final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);
        // The plain export and the protect-fields export are both called, and the second passes
        // encodedStrings[23] as its extra last argument; neither result is checked, so the test
        // fails only if a call throws.
        job.transferOut(encodedStrings[9], encodedStrings[11], encodedStrings[8],
                encodedStrings[10], "", encodedStrings[2]);

        // test protect fields
        job.transferOutWithProtectFields(encodedStrings[9], encodedStrings[11], encodedStrings[8],
                encodedStrings[22], "", encodedStrings[0], encodedStrings[23]);
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferOutDataSource}
     * .
     */
    public void testTransferOutDataSourceDataSource() {
        try {
            // The data source is built over tableName and the sixteen entries of fieldNames.
            final DataSource ds = DataSourceFactory.createDataSourceForFields(tableName, fieldNames);
            // The eventContext inherited from the base test class is set on the data source before
            // the job receives it.
            ds.setContext(this.eventContext);
            final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);
            // Output name is tableName followed by encodedStrings[12], placed under subFolder; the
            // same name, folder and true flag go to the protect-fields call, which adds
            // protectFieldNames.
            job.transferOutDataSource(ds, encodedStrings[0], tableName + encodedStrings[12],
                    subFolder, true);

            // test protect fields
            job.transferOutDataSourceWithProtectFields(ds, encodedStrings[0], tableName
                    + encodedStrings[12], subFolder, true, protectFieldNames);

        } catch (final ExceptionBase e) {
            // Only an ExceptionBase becomes a failure with its localized message; any other
            // runtime exception surfaces as a test error instead.
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferOutTable(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)}
     * .
     */
    public void testTransferOutTableStringStringStringStringBoolean() {
        try {
            final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);
            // Exports by table name rather than through a data source, reusing subFolder and the
            // true flag.
            job.transferOutTable(encodedStrings[21], encodedStrings[0], encodedStrings[20],
                    subFolder, true);
        } catch (final ExceptionBase e) {
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferIn}
     * .
     */
    public void testTransferIn() {
        // Four imports run in this order, insert, localized insert, update and localized update,
        // and each one is expected to count five records.
        final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);

        // insert table
        final File file1 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[6]);
        // Each input path is the web app path, then the folder segment encodedStrings[3], then a
        // per-file name.
        try {
            // The first argument is false here, whereas the compare tests below pass true.
            final FileInputStream fis1 = new FileInputStream(file1);

            // import data
            job.transferIn(false, "", encodedStrings[1], encodedStrings[0], fis1);

        } catch (final FileNotFoundException e) {
            // fail throws, so when a file is missing the counter assertion that follows is never
            // reached.
            fail(encodedStrings[7] + file1.getAbsolutePath());
        }
        // verify result
        final long inserted = job.nRecordsInserted();
        // The first file, imported into target encodedStrings[0], must yield exactly five inserts.
        assertEquals(5, inserted);

        // localize field
        job.getDatabaseImporter().resetCounters();
        final File file2 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[4]);
        try {
            // The localized import changes the target argument to encodedStrings[2] and reads the
            // file named by encodedStrings[4].
            final FileInputStream fis2 = new FileInputStream(file2);
            // import data
            job.transferIn(false, "", encodedStrings[1], encodedStrings[2], fis2);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file2.getAbsolutePath());
        }
        // verify result
        final long localInserted = job.nRecordsInserted();
        // This count is read after resetCounters was called on the importer, and five inserts are
        // expected again.
        assertEquals(5, localInserted);

        // update table
        job.getDatabaseImporter().resetCounters();
        // The third file, encodedStrings[19], goes to the same target as the first import and is
        // checked through the update counter, not the insert counter.
        final File file3 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[19]);
        try {
            final FileInputStream fis3 = new FileInputStream(file3);
            // update table
            job.transferIn(false, "", encodedStrings[1], encodedStrings[0], fis3);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file3.getAbsolutePath());
        }
        // verify result
        final long updated = job.nRecordsUpdated();
        // Five updated records are expected from the third file.
        assertEquals(5, updated);

        // localize field
        job.getDatabaseImporter().resetCounters();
        // The fourth file, encodedStrings[18], is paired with target encodedStrings[2], like the
        // second import.
        final File file4 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[18]);
        try {
            final FileInputStream fis4 = new FileInputStream(file4);
            // update table
            job.transferIn(false, "", encodedStrings[1], encodedStrings[2], fis4);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file4.getAbsolutePath());
        }
        // verify result
        final long localUpdated = job.nRecordsUpdated();
        // Five updated records are expected from the localized update.
        assertEquals(5, localUpdated);
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferIn}
     * .
     */
    public void testTransferInCompare() {
        // Sends the same two files as the first half of testTransferIn, but with true as the first
        // argument; nothing is asserted and no counters are reset, so only a missing file or a
        // thrown exception fails it.
        final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);

        // insert table
        final File file1 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[6]);
        try {
            final FileInputStream fis1 = new FileInputStream(file1);
            // compare table
            job.transferIn(true, "", encodedStrings[1], encodedStrings[0], fis1);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file1.getAbsolutePath());
        }

        // localize field
        final File file2 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[4]);
        try {
            final FileInputStream fis2 = new FileInputStream(file2);
            // compare table
            job.transferIn(true, "", encodedStrings[1], encodedStrings[2], fis2);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file2.getAbsolutePath());
        }
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#transferIn}
     * in compare mode.
     */
    public void testTransferCompare() {
        // Runs the same two calls, with the same arguments, as testTransferInCompare.
        final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);

        // compare table
        final File file1 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[6]);
        try {
            final FileInputStream fis1 = new FileInputStream(file1);
            // compare table
            job.transferIn(true, "", encodedStrings[1], encodedStrings[0], fis1);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file1.getAbsolutePath());
        }
        // localize field
        final File file2 = new File(ContextStore.get().getWebAppPath() + encodedStrings[3]
                + encodedStrings[4]);
        try {
            final FileInputStream fis2 = new FileInputStream(file2);
            job.transferIn(true, "", encodedStrings[1], encodedStrings[2], fis2);
        } catch (final FileNotFoundException e) {
            fail(encodedStrings[7] + file2.getAbsolutePath());
        }
    }

    /**
     * Test method for
     * {@link com.tordanex.ext.datatransfer.DataTransferJob#nRecordsExported()} .
     */
    public void testNRecordsExported() {
        // Repeats the first export of testTransferOut on the shared job and then reads its export
        // counter.
        final DataTransferJob job = (DataTransferJob) ContextStore.get().getBean(encodedStrings[5]);
        // export data
        job.transferOut(encodedStrings[9], encodedStrings[11], encodedStrings[8],
                encodedStrings[10], "", encodedStrings[2]);
        // verify result
        final long exported = job.nRecordsExported();
        // The expected count for this export is fixed at 49.
        final long expectedRecords = 49;

        // Both sides are long, so assertEquals compares the two numbers exactly.
        assertEquals(expectedRecords, exported);
    }

    /*
     * String decoding utility.
     */
    private static char[] toXorChars(String s) {
        // toCharArray returns a new array, so the in-place XOR in decodeString never alters the
        // argument string.
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra step; longer input is returned unchanged.
        if (chars.length == 1) {
            // With a single character, that character is XORed twice: here with 0x76, then with
            // 103 in decodeString, because index 0 maps to key slot 0.
            chars[0] ^= 0x76;
        }
        return chars;
    }

    /**
     * XORs each character with a five-entry repeating key and returns the interned result.
     */
    private static String decodeString(char[] chars) {
        // The passed array is changed in place, and the result String is built from it afterwards.
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            // The key slot is i % 5; for example i = 7 gives slot 2, so that character is XORed
            // with 82, while slot 4 falls through to default and uses 118.
            switch (i % 5) {
            case 0:
                chars[i] ^= 103;
                break;
            case 1:
                chars[i] ^= 125;
                break;
            case 2:
                chars[i] ^= 82;
                break;
            case 3:
                chars[i] ^= 43;
                break;
            default:
                chars[i] ^= 118;
            }
        }
        // intern returns the pooled instance, so equal decoded values share one String object.
        return new String(chars).intern();
    }

    /**
     * Decoded strings used by this class.
     */
    private static final String[] encodedStrings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
