package com.tordanex.devtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.tordanex.devtools.localization.JSControlLangFileWriter;
import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JSControlLangFileWriter as a command: args[0] is a JavaScript file or a folder of them.
 * <p>
 * Blank constants stop the tool before it writes anything, and the test checks these stops: main opens its log4j
 * file at DEFAULT_WEB_INF_DIR/LOG_DIR/LOG_FILE_NAME, all three blank, so the path names a folder and
 * JSControlLangFileWriter:531 throws FileNotFoundException; run(), which main calls next, takes the file name after
 * a blank separator and stops at JSControlLangFileWriter:232 (StringIndexOutOfBoundsException, rethrown as
 * ExceptionBase). The language document is never written.
 */
public class JSControlLangFileWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File jsFile;

    @Before
    public void setUp() throws IOException {
        this.jsFile = this.folder.newFile("sample.js");
        final FileWriter writer = new FileWriter(this.jsFile);
        writer.write("var greeting = 'Hello';\n");
        writer.close();
    }

    @Test
    public void mainStopsAtTheBlankLogFileName() throws Exception {
        try {
            JSControlLangFileWriter.main(new String[] { this.jsFile.getPath() });
            fail("main should stop at its log file");
        } catch (final FileNotFoundException expected) {
            // the log file path built from blank constants names a folder
        }
        assertArrayEquals(new String[] { "sample.js" }, this.folder.getRoot().list());
    }

    @Test
    public void runStopsAtTheBlankPathSeparator() {
        try {
            new JSControlLangFileWriter().run(this.jsFile.getPath());
            fail("run should stop in parseToInternalDoc");
        } catch (final ExceptionBase expected) {
            // substring after lastIndexOf("") + 1 is out of range
        }
        assertArrayEquals(new String[] { "sample.js" }, this.folder.getRoot().list());
    }
}
