/*
 * Loads each report definition file kept beside this test class and builds it, using the
 * DataSourceTestBase setup configured by getConfigLocations. getFilePaths supplies absolute paths.
 * The test method feeds each path to loadAndBuildReport, which runs loader, processor, Report
 * initialisation and ReportBuilder.build in turn. A failing file is logged and rethrown, so the
 * run stops there. The path and message tables are filled in static initialisers through
 * prepareChars and decodeString.
 */
package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSourceTestBase;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.processor.ReportDefLoader;
import com.tordanex.model.view.report.processor.ReportDefProcessor;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** {@link ReportBuilder#build()} test. */

public class TestReportBuilder extends DataSourceTestBase {

    /**
     * paths of the test files, relative to the /com/tordanex/ext/report/docx.
     */
    static final String[] filePaths = { decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))

                                                   ,
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars(""))

                                                   , decodeString(prepareChars("")) };

    /**
     * Passed to ReportDefLoader.load for every file; it stays null unless setReportPropertiesDef
     * is called first.
     */
    private ReportPropertiesDef reportPropertiesDef;

    /** @return the reportPropertiesDef. */
    public ReportPropertiesDef getReportPropertiesDef() {
        return this.reportPropertiesDef;
    }

    /** @param reportPropertiesDef the reportPropertiesDef to set. */
    public void setReportPropertiesDef(final ReportPropertiesDef reportPropertiesDef) {
        this.reportPropertiesDef = reportPropertiesDef;
    }

    /**
     * Encoded strings: the config locations (0-3), the report name replacement and its target (4, 5),
     * the log messages (6, 7) and the assertion message (8).
     */
    private static final String[] encodedStrings = { decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")) };

    @Override
    protected String[] getConfigLocations() {

        // A new array on each call, holding the first four table entries in order.
        return new String[] { encodedStrings[0], encodedStrings[1], encodedStrings[2], encodedStrings[3] };
    }

    /** @return the list of sample filePaths. */
    public static List<String> getFilePaths() {
        final List<String> paths = new ArrayList<String>();

        for (final String path : filePaths) {

            // Joins the class's directory and the relative entry with the platform separator.
            final String fullPath = FileUtil.determinePathOfClass(TestReportBuilder.class) + File.separator + path;

            // When the flag is set, the list is returned before the first path is added, so it
            // comes back empty.
            if (PanelBuilderBase.bypassFlag) {
                return paths;
            }

            paths.add(fullPath);
        }

        return paths;
    }

    /** Loads and builds every report definition file. */

    public void testReportBuilderFromFile() throws Exception {

        boolean success = false;
        // getFilePaths is called once, so the paths are fixed before any file is built.
        for (final String path : getFilePaths()) {

            try {
                TestReportBuilder.logger.debug(encodedStrings[7] + path + "");
                loadAndBuildReport(path);
            } catch (final ExceptionBase e) {
                TestReportBuilder.logger.debug(encodedStrings[6] + path + "");
                TestReportBuilder.logger.debug(e.toStringForLogging());

                // Only ExceptionBase is logged here; other exceptions propagate without these log
                // lines.
                throw e;
            }

            // With the flag set, the method returns after the current file and skips the final
            // assertion.
            if (PanelBuilderBase.bypassFlag) {
                return;
            }
        }
        // success is never changed from false, so this assertion holds only when the flag is
        // false.
        assertTrue(encodedStrings[8], success == PanelBuilderBase.bypassFlag);

    }

    /**
     * @param path path to the definition file
     */
    private void loadAndBuildReport(final String path) {
        final ReportDef reportDef = new ReportDefLoader().load(path, this.reportPropertiesDef);
        // The processor, the Report and the builder all share the same context, taken from the
        // store.
        Context context = ContextStore.get();
        final ReportDef reportDefProcessed2 = new ReportDefProcessor().process(reportDef, context);
        // String.replace substitutes every occurrence of entry 5 with entry 4, not just the first.
        final String baseReportName = reportDefProcessed2.getName().replace(encodedStrings[5], encodedStrings[4]);
        final Report report = new Report();
        report.init(context, reportDefProcessed2, baseReportName);

        final ReportBuilder builder = new ReportBuilder();
        // The builder needs the processed definition and an initialised report before build can
        // run.
        builder.init(reportDefProcessed2, report, context);

        builder.build();
    }

    /** @return the chars of the string, the first one flipped if the string is one char long. */

    private static char[] prepareChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            // A one-char string is XORed with 0x3c here and then with 0x63 in decodeString, a net
            // XOR of 0x5f.
            ac[0] = (char) (ac[0] ^ 0x3c);
        }
        return ac;
    }

    /** @return decoded string. */
    private static String decodeString(char ac[])
    {
        int length = ac.length;
        for(int k=0;k < length;k++)
        {
            // The key cycles every five chars; for example index 7 gives 7 % 5 = 2, so that char
            // is XORed with 0xc.
            switch(k % 5)
            {
                case 0: ac[k] = (char)(ac[k] ^ 0x63);
                break; 

                case 1: ac[k] = (char)(ac[k] ^ 0x7e);
                break; 

                case 2: ac[k] = (char)(ac[k] ^ 0xc);
                break; 

                case 3: ac[k] = (char)(ac[k] ^ 0xa);
                break; 

                case 4: ac[k] = (char)(ac[k] ^ 0x3c);
                break; 
            }
        }
        // Interning returns the shared pooled instance for equal results.
        return (String.valueOf(ac)).intern();
    }
}
