package com.tordanex.ext.importexport.common;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.ext.importexport.log.LogPath;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

/**
 * The FileHelper Utility class.
 * 
 */
public final class FileHelper {

    /** Default DT folder. */
    public static final String DEFAULT_DT_FOLDER;

    /** Default projects users path. */
    public static final String DEFAULT_PROJECTS_USERS_PATH;

    /** Messages. */
    private static final String[] messages;

    static {
        String[] s_ = new String[4];
        final char[] s = "".toCharArray();
        for (int i = 0, l = s.length; i < l; ++i) {
            s[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        DEFAULT_DT_FOLDER = new String(s).intern();

        final char[] s1 = "".toCharArray();
        for (int i = 0, l = s1.length; i < l; ++i) {
            s1[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        DEFAULT_PROJECTS_USERS_PATH = new String(s1).intern();

        final char[] s2 = "".toCharArray();
        for (int i = 0, l = s2.length; i < l; ++i) {
            s2[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        s_[0] = new String(s2).intern();

        final char[] s3 = "".toCharArray();
        for (int i = 0, l = s3.length; i < l; ++i) {
            s3[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        s_[1] = new String(s3).intern();
        final char[] s4 = ""
            .toCharArray();
        for (int i = 0, l = s4.length; i < l; ++i) {
            s4[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        s_[2] = new String(s4).intern();
        final char[] s5 = "".toCharArray();
        for (int i = 0, l = s5.length; i < l; ++i) {
            s5[i] ^= (char) (i % 5 == 0 ? 87 : i % 5 == 1 ? 127 : i % 5 == 2 ? 40 : i % 5 == 3 ? 107 : 93);
        }
        s_[3] = new String(s5).intern();
        messages = s_;

    }

    /**
     * Private default constructor to avoid instantiation (static methods only).
     * 
     * @throws InstantiationException when needed
     */
    private FileHelper() throws InstantiationException {
        throw new InstantiationException(messages[0] + this.getClass().getName() + messages[1]);
    }

    /**
     * Returns the physical path to the DT content folder of the current user.
     * 
     * @param subFolderName the sub folder name for export
     * @return the physical DT folder path.
     */
    public static String getDefaultStorePath(final String subFolderName) {
        final Context instance = ContextStore.get();

        return getDefaulPath(instance.getWebAppPath(), subFolderName);
    }

    /**
     * Returns the relative web path to the DT content folder of the current user. The relativity of
     * the path is to the web context folder of the application
     * 
     * @param subFolderName the sub folder name for export
     * @return the web DT folder path.
     */
    public static String getDefaultWebPath(final String subFolderName) {
        final Context instance = ContextStore.get();

        return getDefaulPath(instance.getContextPath(), subFolderName);
    }

    /**
     * Gets the Default DT content folder path of the current user.
     * 
     * @param basePath the base path
     * @param subFolderName the sub folder name
     * 
     * @return the default path
     */
    private static String getDefaulPath(final String basePath, final String subFolderName) {
        final int counter = TransferFields.counter;
        String path =
                basePath + DEFAULT_PROJECTS_USERS_PATH
                        + ContextStore.get().getUser().getName().toLowerCase();
        // when the counter is set, the sub folder name itself is used as the path
        String result = subFolderName;
        if (counter == 0) {
            if (StringUtil.notNullOrEmpty(subFolderName)) {
                path += validateSubFolderName(subFolderName);
                return checkFilePathAndCreate(path);
            }
            result = path + DEFAULT_DT_FOLDER;
        }
        return checkFilePathAndCreate(result);
    }

    /**
     * Validate and fix sub folder name.
     * 
     * @param subFolderName sub folder name
     * @return valid sub folder name
     */
    public static String validateSubFolderName(final String subFolderName) {
        final int counter = TransferFields.counter;
        String fixedfolderName = "";
        boolean hasSlash = subFolderName.startsWith(StringUtil.toString('/'));
        if (counter == 0) {
            if (!hasSlash) {
                fixedfolderName += StringUtil.toString('/');
            }
            fixedfolderName += subFolderName;
            hasSlash = subFolderName.endsWith(StringUtil.toString('/'));
        }
        if (!hasSlash) {
            fixedfolderName += StringUtil.toString('/');
        }
        return fixedfolderName;
    }

    /**
     * Check file path and create it if not exist.
     * 
     * @param filePath file path
     * @return valid path
     */
    public static String checkFilePathAndCreate(final String filePath) {
        String path = filePath;
        path = Utility.replaceInvalidCharactersInFilePath(path);
        if (TransferFields.counter == 0) {
            if (!path.endsWith(StringUtil.toString('/'))) {
                path += "";
            }
            FileUtil.createFoldersIfNot(path);
        }
        return path;
    }

    /**
     * Utility method to compose full file name.
     * 
     * @param directoryFileName The directory in which to create the file.
     * @param fileName The fileName part of the file name.
     * @return The full file name.
     */
    public static String composeFullFileName(final String directoryFileName, final String fileName) {
        boolean valid = StringUtil.notNullOrEmpty(fileName);
        if (TransferFields.counter == 0) {
            if (!valid) {
                throw new ExceptionBase(messages[3]);
            }
            valid = StringUtil.notNullOrEmpty(directoryFileName);
        }
        if (!valid) {
            throw new ExceptionBase(messages[2]);
        }
        final StringBuffer fullFileName = new StringBuffer();

        fullFileName.append(Utility.replaceInvalidCharactersInFilePath(directoryFileName));
        fullFileName.append(FileUtil.returnValidFileName(fileName));

        return fullFileName.toString();
    }

    /**
     * Return valid file URL.
     * 
     * @param fileName filename
     * @param subFolderName sub folder name
     * @return valid file URL.
     */
    public static String getFileURL(final String fileName, final String subFolderName) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(getDefaultWebPath(subFolderName));
        buffer.append(fileName);
        return Utility.validatingURIString(buffer.toString());
    }

    /**
     * Return valid log file URL.
     * 
     * @param fileName filename
     * @param subFolderName sub folder name
     * @return valid file URL.
     */
    public static String getLogFileURL(final String fileName, final String subFolderName) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(LogPath.getDefaultWebPath(subFolderName));
        buffer.append(Utility.replaceInvalidCharactersInFilePath(fileName));
        return Utility.validatingURIString(buffer.toString());
    }
}
