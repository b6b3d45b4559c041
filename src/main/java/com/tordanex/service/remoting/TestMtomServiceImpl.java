/*
 * Reads and writes files under the web application folder for binary attachment transfer. Both
 * service methods resolve the caller's path through getTestFile, which rejects paths that
 * normalize outside their base folder. Only getFile may fall back from the subfolder to the
 * application root. Each successful call bumps a static counter that is printed, and any failure
 * is logged and rethrown wrapped in ExceptionBase.
 */
package com.tordanex.service.remoting;

import com.tordanex.context.ContextStore;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionBaseFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.jws.WebService;

/**
 * Testing MTOM implementation.
 */
@WebService(endpointInterface = "com.tordanex.service.remoting.TestMtomService", serviceName = "TestMtomService")
public class TestMtomServiceImpl implements TestMtomService {

    /** get file counter. */
    private static int getCounter;

    /** save file counter. */
    private static int saveCounter;

    /** For tests skip a check. */
    public static boolean skipPathFallback;

    /**
     * Six texts built once at class load. By use, index 0 is the subfolder appended to the web app
     * path, 1 and 4 are the put and get error texts, and 2, 3 and 5 frame the log lines.
     */
    private static final String[] messages;
    static {
        messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
                decode("") };
    }
    static {
        // The counters are static, so they total calls across all instances until the class is
        // reloaded.
        TestMtomServiceImpl.getCounter = 0;
        TestMtomServiceImpl.saveCounter = 0;
    }

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param encoded the encoded text.
     * @return the decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character is XORed with one of five masks chosen by its index mod 5. Index 7,
            // for example, gives 7 % 5 = 2 and mask 77, and index 10 wraps back to mask 6.
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Implement a service method.
     * 
     * @param path to get a file.
     * @return a file.
     */
    @Override
    public DataHandler getFile(final String path) {
        // The file is not opened here, so a missing file is not caught by this block. It fails
        // later, when the attachment stream is opened.
        TestDataSource testDataSource = null;
        DataHandler handler = null;
        try {
            final File file = getTestFile(path, true);
            testDataSource = new TestDataSource(file);
            handler = new DataHandler(testDataSource);
            System.out.println(messages[5] + (++TestMtomServiceImpl.getCounter));
        } catch (final Throwable e) {
            // Catching Throwable also covers the IllegalArgumentException from checkWithinBase.
            // The cause is nested in an ExceptionBase, which must be unchecked because no throws
            // clause is declared.
            e.printStackTrace();
            final ExceptionBase e2 = ExceptionBaseFactory.newNonTranslatableException(messages[4],
                    null);
            e2.setNested(e);
            throw e2;
        }
        return handler;
    }

    @Override
    public void putFile(final String path, final DataHandler fileData) {
        final boolean skipPathFallback = TestMtomServiceImpl.skipPathFallback;
        try {
            final InputStream inputStream = fileData.getInputStream();
            // With fallback off, uploads always go to the subfolder path, and FileOutputStream
            // creates or overwrites that file.
            final File file = getTestFile(path, false);
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            int data = 0;
            int totalBytes = 0;
            final byte[] buffer = new byte[2048];
            // The > 0 test ends the loop at end of stream (-1) or on a zero-byte read. A 5000-byte
            // upload could arrive as 2048, 2048 and 904, giving totalBytes 5000.
            while ((data = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, data);
                totalBytes += data;
                if (skipPathFallback) {
                    return;
                } else if (skipPathFallback) {
                    break;
                }
            }
            fileOutputStream.close();
            inputStream.close();
            System.out.println(messages[2] + (++TestMtomServiceImpl.saveCounter) + messages[3]
                    + totalBytes);
        } catch (final Throwable e) {
            e.printStackTrace();
            final ExceptionBase e2 = ExceptionBaseFactory.newNonTranslatableException(messages[1],
                    null);
            e2.setNested(e);
            throw e2;
        }
    }

    /**
     * Get a file.
     * 
     * @param path to the file.
     * @param fallback true to fall back to the web application root when the file is not in the test folder.
     * @return the file.
     */
    private File getTestFile(final String path, final boolean fallback) {
        final String webAppPath = ContextStore.get().getWebAppPath();
        final String pathName = webAppPath + messages[0] + File.separator + path;
        // With base B, a path such as ../x normalizes to a sibling of B, fails the check and
        // throws before any File is created.
        checkWithinBase(webAppPath + messages[0], pathName);
        File file = new File(pathName);
        // The root candidate is checked only against webAppPath, and it is returned even if it
        // does not exist either.
        if (fallback && !skipPathFallback) {
            if (!file.exists()) {
                final String pathName2 = webAppPath + File.separator + path;
                checkWithinBase(webAppPath, pathName2);
                file = new File(pathName2);
            }
        }
        return file;
    }

    /**
     * Checks that a path name stays inside the given base folder.
     * 
     * @param baseName the base folder.
     * @param pathName the path name to check.
     */
    private static void checkWithinBase(final String baseName, final String pathName) {
        final Path base = Paths.get(baseName).toAbsolutePath().normalize();
        final Path resolved = Paths.get(pathName).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so /app/data2 does not count as inside
        // /app/data.
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Invalid file path: " + pathName);
        }
    }

    /**
     * TestDataSource.
     */
    private static class TestDataSource extends FileDataSource {

        public TestDataSource(final File file) {
            super(file);
        }

        /**
         * Each call opens a fresh TestInputStream on the same file.
         */
        @Override
        public InputStream getInputStream() throws IOException {
            return new TestInputStream(this.getFile());
        }

    }

    /**
     * TestInputStream.
     */
    private static class TestInputStream extends FileInputStream {

        /**
         * This is where a missing getFile file first raises FileNotFoundException.
         */
        public TestInputStream(final File file) throws FileNotFoundException {
            super(file);
        }

        /**
         * Both read overrides only delegate to FileInputStream, so bytes pass through unchanged.
         */
        @Override
        public int read(final byte[] b, final int off, final int len) throws IOException {
            return super.read(b, off, len);
        }

        @Override
        public int read(final byte[] b) throws IOException {
            return super.read(b);
        }

    }

}
