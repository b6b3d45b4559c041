package com.tordanex.devtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.tordanex.devtools.localization.LangFileJsCompiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LangFileJsCompiler as a command: args[0] and args[1] are each either the application workspace path or a
 * five-character language tag.
 * <p>
 * Blank constants stop the tool before it writes anything, and the test checks these stops: main opens its log4j
 * file at the application path + LOG_DIR + LOG_FILE_NAME, both blank, so the path names a folder and
 * LangFileJsCompiler:682 throws FileNotFoundException; run(), which main calls next, cuts the file prefix from a
 * blank string table entry (substring(0, 12)) and stops at LangFileJsCompiler:712. No JavaScript file is written.
 */
public class LangFileJsCompilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        final File langFile = this.folder.newFile("sample.xml");
        final FileWriter writer = new FileWriter(langFile);
        writer.write("<?xml version=\"1.0\"?>\n<root><group><message/></group></root>\n");
        writer.close();
    }

    @Test
    public void mainStopsAtTheBlankLogFileName() throws Exception {
        try {
            LangFileJsCompiler.main(new String[] { this.folder.getRoot().getPath() });
            fail("main should stop at its log file");
        } catch (final FileNotFoundException expected) {
            // the log file path built from blank constants names a folder
        }
        assertArrayEquals(new String[] { "sample.xml" }, this.folder.getRoot().list());
    }

    @Test
    public void runStopsAtTheBlankFilePrefix() throws Exception {
        try {
            new LangFileJsCompiler().run(this.folder.getRoot().getPath(), null);
            fail("run should stop at the file prefix");
        } catch (final StringIndexOutOfBoundsException expected) {
            // substring(0, 12) of a blank entry
        }
        assertArrayEquals(new String[] { "sample.xml" }, this.folder.getRoot().list());
    }
}
