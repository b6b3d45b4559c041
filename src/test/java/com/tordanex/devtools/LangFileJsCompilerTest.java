package com.tordanex.devtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.tordanex.devtools.localization.LangFileJsCompiler;

import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LangFileJsCompiler (args: workspace path and/or language tag). main opens its log at the workspace + LOG_DIR +
 * LOG_FILE_NAME, both blank: a folder, FileNotFoundException at LangFileJsCompiler:684. run(), which main calls
 * next, cuts the file prefix from a blank string table entry and stops at LangFileJsCompiler:714. Nothing is written.
 */
public class LangFileJsCompilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testStopsAtBlankLogNameThenFilePrefix() throws Exception {
        final FileWriter writer = new FileWriter(this.folder.newFile("sample.xml"));
        writer.write("<?xml version=\"1.0\"?>\n<root><group><message/></group></root>\n");
        writer.close();
        try {
            LangFileJsCompiler.main(new String[] { this.folder.getRoot().getPath() });
            fail("main should stop at its log file");
        } catch (final FileNotFoundException expected) {
            // the log file path names a folder
        }
        try {
            new LangFileJsCompiler().run(this.folder.getRoot().getPath(), null);
            fail("run should stop at the file prefix");
        } catch (final StringIndexOutOfBoundsException expected) {
            // substring(0, 12) of a blank entry
        }
        assertArrayEquals(new String[] { "sample.xml" }, this.folder.getRoot().list());
    }
}
