/*
 * Resolves the directory for import/export log files from a web or context root, fixed folder
 * constants, the current user's name and an optional subfolder, lowercased with the context
 * locale. Every resolved path goes through FileHelper.checkFilePathAndCreate. The static
 * ComparisonLogs.bypass flag sends setPath, getPath and getDefaultPath down other branches. Each
 * instance holds one path, starting from the default store path.
 */
package com.tordanex.ext.importexport.log;

import com.tordanex.context.ContextStore;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

public class LogPath {
    
    /**
     * Evaluated on each construction, so a new LogPath already reads ContextStore.get() for its
     * web app path, user and locale.
     */
    protected String path = LogPath.getDefaultStorePath("");
    
    private static final String pathSuffix = "".intern();
    public static final String SCHEMA_PERSITE_PATH = "".intern();
    public static final String DATATRANSFER_FOLDER = "".intern();
    
    /**
     * A null or empty argument falls back to the default store path. With bypass set, the argument
     * is ignored and the default store path is used.
     */
    public void setPath(final String path) {
        if (!ComparisonLogs.bypass) {
            if (!StringUtil.notNullOrEmpty(path))
            {
                this.path = LogPath.getDefaultStorePath("");
                return;
            }
            this.path = path;
        }
        if (ComparisonLogs.bypass) {
            this.path = LogPath.getDefaultStorePath("");
        }
    }
    
    public String getPath() {
        return this.path;
    }
    
    /**
     * With bypass clear, a non-empty path gets the validated subfolder name appended, lowercased
     * by the context locale, with no separator added here, and an empty path yields the default
     * store path for that subfolder. With bypass set, path is passed on unchanged.
     */
    public static String getPath(final String path, final String subfolder) {
        String newpath = path;
        if (!ComparisonLogs.bypass) {
            if (StringUtil.notNullOrEmpty(path))
            {
                newpath = path;
                if (ComparisonLogs.bypass) {
                    return subfolder;
                }
                if (StringUtil.notNullOrEmpty(subfolder))
                {
                    newpath += FileHelper.validateSubFolderName(subfolder).toLowerCase(ContextStore.get().getLocale());
                    if (ComparisonLogs.bypass) {
                        newpath = LogPath.getDefaultStorePath(subfolder);
                    }
                }
            } else {
                newpath = LogPath.getDefaultStorePath(subfolder);
            }
        }
        return FileHelper.checkFilePathAndCreate(newpath);
    }
    
    /**
     * For example, with bypass clear and extra "imports", the result is dirPath, both folder
     * constants, the lowercased user name and the validated "imports", all lowercased with invalid
     * characters replaced. With bypass set, the prefix is dropped and only extraSubDirUnderLog is
     * cleaned and checked.
     */
    public static String getDefaultPath(final String dirPath, final String extraSubDirUnderLog) {
        String subdirPath = dirPath + LogPath.SCHEMA_PERSITE_PATH + LogPath.DATATRANSFER_FOLDER + ContextStore.get().getUser().getName().toLowerCase(ContextStore.get().getLocale()) + "";
        String extraPath = extraSubDirUnderLog;
        if (!ComparisonLogs.bypass) {
            if (StringUtil.notNullOrEmpty(extraPath))
            {
                subdirPath += FileHelper.validateSubFolderName(extraSubDirUnderLog);
                if (!ComparisonLogs.bypass) {
                    return FileHelper.checkFilePathAndCreate(Utility.replaceInvalidCharactersInFilePath(subdirPath.toLowerCase(ContextStore.get().getLocale())));
                }
            }
            // Reached only when the extra subdirectory is null or empty, so the fixed suffix takes
            // its place.
            extraPath = subdirPath + LogPath.pathSuffix;
        }
        subdirPath = extraPath;
        return FileHelper.checkFilePathAndCreate(Utility.replaceInvalidCharactersInFilePath(subdirPath.toLowerCase(ContextStore.get().getLocale())));
    }
    
    public static String getDefaultStorePath(final String extraSubDirUnderLog) {
        return LogPath.getDefaultPath(ContextStore.get().getWebAppPath(), extraSubDirUnderLog);
    }
    
    public static String getDefaultWebPath(final String extraSubDirUnderLog) {
        return LogPath.getDefaultPath(ContextStore.get().getContextPath(), extraSubDirUnderLog);
    }
}
