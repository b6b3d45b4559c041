package com.tordanex.devtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.tordanex.devtools.localization.JSControlLangFileWriter;
import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JSControlLangFileWriter (args[0]: a JavaScript file or folder). main opens its log at DEFAULT_WEB_INF_DIR/LOG_DIR/
 * LOG_FILE_NAME, all blank: a folder, FileNotFoundException at JSControlLangFileWriter:531. run(), which main calls
 * next, takes the file name after a blank separator and stops at JSControlLangFileWriter:232 (rethrown as
 * ExceptionBase). The language document is never written.
 */
public class JSControlLangFileWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testStopsAtBlankLogNameThenPathSeparator() throws Exception {
        final File jsFile = this.folder.newFile("sample.js");
        final FileWriter writer = new FileWriter(jsFile);
        writer.write("var greeting = 'Hello';\n");
        writer.close();
        try {
            JSControlLangFileWriter.main(new String[] { jsFile.getPath() });
            fail("main should stop at its log file");
        } catch (final FileNotFoundException expected) {
            // the log file path names a folder
        }
        try {
            new JSControlLangFileWriter().run(jsFile.getPath());
            fail("run should stop in parseToInternalDoc");
        } catch (final ExceptionBase expected) {
            // substring after lastIndexOf("") + 1 is out of range
        }
        assertArrayEquals(new String[] { "sample.js" }, this.folder.getRoot().list());
    }
}
