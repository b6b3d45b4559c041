package com.tordanex.ext.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.context.ContextStore;
import com.tordanex.context.User;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.ext.datatransfer.DataTransferJob;
import com.tordanex.ext.datatransfer.DataTransferUtility;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.ext.importexport.exporter.DatabaseExporterImpl;
import com.tordanex.ext.importexport.filebuilder.ImportExportFileBase;
import com.tordanex.ext.importexport.importer.DatabaseImporterImpl;
import com.tordanex.ext.importexport.importer.SingleRecordImporter;
import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.ext.report.xls.XlsBuilder.FileFormatType;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 25: data transfer out and in on an H2 project, up to where each stops; the comparison logs' save rule. */
public class DataTransferTest {

    private Project.Immutable project;
    private File web;

    @Before
    public void setUp() throws Exception {
        this.project = H2Project.open("datatransfer");
        final User user = new User(null);
        user.setName("ALICE");
        ContextStore.get().setUser(user);
        this.web = Files.createTempDirectory("web").toFile();
        ContextStore.get().setWebAppPath(this.web.getPath() + File.separator);
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /** Export: the job reads the records first, which loads the table definition under a blank cache key. */
    @Test
    public void testExportStopsAtTableDefinition() {
        final DataTransferJob job = new DataTransferJob();
        job.setDatabaseExporter(new DatabaseExporterImpl());
        final DataSource dataSource = DataSourceFactory.createDataSource();
        dataSource.addTable("t1");
        try {
            job.transferOutDataSource(dataSource, "", null, "csv", "t1.csv", "", "", false);
            fail("exported without a table definition");
        } catch (final RuntimeException e) {
            // ClassCreatorParameters.java:36 selectNodes("") in ProjectImpl.loadTableDef, before the file name (:76)
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, DataTransferJob.class, "transferOutDataSource");
        }
        try {
            new DatabaseExporterImpl().exportData("t1", Arrays.asList("t1.a"), null, "", FileFormatType.CSV, false);
            fail("exported without a table definition");
        } catch (final RuntimeException e) {
            H2Project.assertStopsAt(e, TransferFields.class, 65);
        }
        try {
            // the job's next step: FileUtil.getNameOnly 140, 142 find "" at the end; 143 substring(length + 1)
            DataTransferUtility.getValidFileName("csv", "t1.csv", "t1");
            fail("file name without a separator");
        } catch (final StringIndexOutOfBoundsException e) {
            H2Project.assertStopsAt(e, FileUtil.class, 143);
            H2Project.assertStopsAt(e, DataTransferUtility.class, 333);
        }
    }

    /** Import of a small CSV file: by name, FileUtil.java:126 tokenizes by a blank (the extension is the whole
     * name); read, the table name loses its first character (ImportExportFileBase.java:270, each field name at 221:
     * startsWith("") is always true); from a stream or a client folder, the table definition load stops. */
    @Test
    public void testImportStopsAtTableDefinition() throws Exception {
        final File file = new File(this.web, "t1.csv");
        Files.write(file.toPath(), "t1.a,t1.b\n#2\n1,x\n2,y\n".getBytes("UTF-8"));
        try {
            new DatabaseImporterImpl().importData(file.getPath(), false, "", false, "", false);
            fail("imported a file without an extension");
        } catch (final IllegalArgumentException e) {
            H2Project.assertStopsAt(e, DatabaseImporterImpl.class, 80);
        }
        final ImportExportFileBase header = new ImportExportFileBase(FileFormatType.CSV) {
            @Override
            public String toString() {
                return retrieveTableNameFromFieldNamesLine(0);
            }
        };
        header.open(new FileInputStream(file), FileFormatType.CSV);
        assertEquals("1", header.toString());
        assertEquals(Arrays.asList("1.a", "b"), header.getFieldNames());
        final DataTransferJob job = new DataTransferJob();
        job.setDatabaseImporter(new DatabaseImporterImpl());
        try {
            job.transferIn(false, "", "IN", "csv", new FileInputStream(file));
            fail("imported without a table definition");
        } catch (final RuntimeException e) {
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, DatabaseImporterImpl.class, "importData");
        }
        // a file stored under a client path is read from there
        Files.copy(file.toPath(), new File(FileHelper.getDefaultStorePath("client"), "t2.csv").toPath());
        try {
            job.transferInFile("csv", false, "t2.csv", "client", false);
            fail("imported without a table definition");
        } catch (final RuntimeException e) {
            H2Project.assertPasses(e, DatabaseImporterImpl.class, "importData");
        }
    }

    /** Record importer logs: USER-TABLE-TYPE.FORMAT in a table folder in the user's folder, which the blank
     * constants put right under the web application (LogPath.java:383); save writes the error log always, the
     * added and updated logs only when asked, no log without records; a log path set later names the files again. */
    @Test
    public void testComparisonLogsSaveErrorLogAlwaysOthersWhenAsked() throws Exception {
        final ComparisonLogs logs =
                new SingleRecordImporter("T1", true, false, false, false, FileFormatType.CSV).getLogs();
        final Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("a", "1");
        row.put("b", "x");
        logs.getLog(ComparisonLogs.LOG_TYPE.ADD).write(row);
        logs.getLog(ComparisonLogs.LOG_TYPE.ERROR).write(row, new ExceptionBase(null, "bad {0}", "b"));
        final File folder = new File(this.web, "alice/t1");
        final File error = new File(folder, "alice-t1-error.csv");
        final File add = new File(folder, "alice-t1-add.csv");
        assertEquals(error.getPath(), logs.getLog(ComparisonLogs.LOG_TYPE.ERROR).getFileName());
        logs.save(false);
        assertFalse(add.exists());
        // the count lines end in blank words (ComparisonLog.java:153, 158); {0} becomes the argument in braces
        assertEquals(Arrays.asList("#T1.a,b", "1,", "#bad {b},", "1,x"), Files.readAllLines(error.toPath()));
        logs.save(true);
        assertTrue(add.exists());
        assertFalse(new File(folder, "alice-t1-update.csv").exists());
        assertEquals(Arrays.asList("#T1.a,b", "1ADD,", "1,x"), Files.readAllLines(add.toPath()));
        // the log path that the importer sets names the files again
        logs.setPath(new File(this.web, "logs").getPath());
        assertEquals(new File(this.web, "logs/t1/alice-t1-error.csv").getPath(),
            logs.getLog(ComparisonLogs.LOG_TYPE.ERROR).getFileName());
    }
}
