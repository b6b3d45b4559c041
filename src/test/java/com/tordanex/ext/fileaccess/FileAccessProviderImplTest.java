/*
 * Points a FileAccessProviderImpl at a fresh temporary folder and writes a stream to a nested
 * relative path whose folders do not exist yet. It then checks the resolved file, the size and the
 * bytes read back.
 */
package com.tordanex.ext.fileaccess;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Files written and read back through the local file-system provider under its folder.
 */
public class FileAccessProviderImplTest {

    @Test
    public void writeCreatesFoldersAndReadsBack() throws Exception {
        final FileAccessProviderImpl provider = new FileAccessProviderImpl();
        provider.setFolder(Files.createTempDirectory("files").toString());
        final byte[] data = "drawing-v1".getBytes("UTF-8");

        provider.writeFile(new ByteArrayInputStream(data), "docs/a/b.txt");

        assertEquals(new File(provider.getFolder(), "docs/a/b.txt"), provider.getFilePath("docs/a/b.txt"));
        assertEquals(data.length, provider.getSize("docs/a/b.txt"));
        final InputStream in = provider.readFile("docs/a/b.txt");
        // The stream from readFile is closed in finally, so the file is not left open when the
        // assertion fails.
        try {
            assertEquals("drawing-v1", new String(in.readAllBytes(), "UTF-8"));
        } finally {
            in.close();
        }
    }
}
