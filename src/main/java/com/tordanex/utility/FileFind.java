package com.tordanex.utility;

import java.io.File;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * 
 * Static utility class used to find entries on a file system.
 * 
 * FileFind provides a way to locate files based on a filename without having to
 * know the files physical location on the server. Optionally can provide the
 * canonical path name of the file.
 * 
 * 
 */
public class FileFind {

    /**
     * 
     * protected so that it is inherited.
     */
    protected static final Category logger = Category.getInstance(FileFind.class.getName());

    /**
     * Human-readable message Strings used solely for the purposes of logging.
     */
    private static final String[] messages = { decode(""), decode("") };

    /**
     * Decodes a string masked with a repeating five-value XOR key.
     * 
     * @param encoded masked string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Determines if the specified file exists locally on the filesystem.
     * 
     * @param filename Filename to search for.
     * @return true if the file exists, false otherwise.
     */
    public static boolean fileExists(String filename) {
        return new File(filename).exists();
    }

    /**
     * Locates the specified file on the local file system.
     * 
     * @param filename Filename to search for.
     * @throws ExceptionBase
     * @return Canonical path of the file if found, else <code>null</code>.
     */
    public static String findFile(String filename) throws ExceptionBase {

        if (logger.isDebugEnabled()) {
            logger.debug(messages[1] + filename + "");
        }

        String canonical = null;
        File possibleFile = new File(filename);

        if (possibleFile.exists()) {

            canonical = getCanonicalPath(possibleFile);
            if (logger.isDebugEnabled()) {
                logger.debug(messages[0] + filename + "");
            }
        }

        return canonical;
    }

    /**
     * Returns the canonical path of the specified file, using '/' as separator.
     * 
     * @param file A reference to a file.
     * @throws ExceptionBase
     * @return Canonical path, or <code>null</code> if the file is <code>null</code>.
     */
    public static String getCanonicalPath(File file) throws ExceptionBase {
        String path = null;

        if (file != null) {
            // "normalized" the path separators
            path = FileUtil.getCanonicalPath(file).replace('\\', '/');
        }

        return path;
    }

    /**
     * Locates the specified file on the local file system.
     * 
     * This overloaded method accepts a directory to begin the search with. All sub-directories are
     * searched as well.
     * 
     * @param searchThisDirectory
     * @param filename
     * @throws ExceptionBase
     * @return The canonical path of the filename.
     */
    public static String fileExistsInSubdirectories(String searchThisDirectory, String filename)
            throws ExceptionBase {
        return getCanonicalPath(findFile(new File(searchThisDirectory), new File(filename)));
    }

    /**
     * Returns the specified File from the specified directory.
     * 
     * @param searchThisDirectory
     * @param filename
     * @return The specified file if found, else <code>null</code>.
     */
    public static File findFile(File searchThisDirectory, File filename) {
        FileFilterImpl filter = new FileFilterImpl(filename);

        // this triggers the search of files and subdirectories
        searchThisDirectory.listFiles(filter);

        return filter.fileFound;
    }

    /**
     * Returns all files with the given extension in sub directories of the given directory.
     * 
     * @param searchThisDirectory
     * @param extension
     * @return The <code>Vector</code> of files found on the path.
     */
    public static Vector findFilesByExtension(File searchThisDirectory, String extension) {
        FileFilterExtension filter = new FileFilterExtension(extension);

        // this triggers the search of files and subdirectories
        searchThisDirectory.listFiles(filter);

        return filter.filesFound;
    }

    /**
     * Returns all files with the given extension in sub directories of the given directory.
     * 
     * @param searchThisDirectory - Source directory
     * @param extension - file extension
     * @return a <code>Vector</code> of files found.
     */
    public static Vector findFilesByExtension(String searchThisDirectory, String extension) {
        return findFilesByExtension(new File(searchThisDirectory), extension);
    }
}
