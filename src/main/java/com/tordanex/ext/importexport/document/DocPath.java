package com.tordanex.ext.importexport.document;

import com.tordanex.context.ContextStore;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.utility.StringUtil;

/**
 * Provide root folder for both import / export documents.
 */
public class DocPath {

    /**
     * Flow control flag.
     */
    public static int controlFlag = 0;

    /**
     * Folder path for documents, the default path unless set.
     */
    protected String path = getDefaultPath();

    /**
     * Set path, return if input path is empty.
     * 
     * @param filePath Path for importing and exporting documents.
     */
    public void setPath(final String filePath) {
        if (StringUtil.notNullOrEmpty(filePath)) {
            this.path = filePath;
        }
    }

    /**
     * @return Path for importing and exporting documents.
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the full file path with specified root path and sub folder name, creating it if needed.
     * 
     * @param importPath Root path of folder, when not set, use default path defined by
     *            {@link #getDefaultPath()}.
     * @param subFolderName Sub folder name, appended in lower case when not empty.
     * @return file path returned by FileHelper.checkFilePathAndCreate.
     */
    public static String getPath(final String importPath, final String subFolderName) {
        String securityExceptionFile;
        String filePath;

        if (StringUtil.notNullOrEmpty(importPath)) {
            filePath = importPath;
        } else {
            filePath = getDefaultPath();
        }

        if (StringUtil.notNullOrEmpty(subFolderName)) {
            final String validateSubFolderName =
                    FileHelper.validateSubFolderName(subFolderName).toLowerCase(
                        ContextStore.get().getLocale());

            filePath = filePath + validateSubFolderName;
        }

        securityExceptionFile = FileHelper.checkFilePathAndCreate(filePath);
        return securityExceptionFile;
    }

    /**
     * The default path to import / export documents: under the web application path, in a folder
     * named after the current user.
     * 
     * @return Folder path for importing documents.
     */
    public static String getDefaultPath() {
        final String userName = ContextStore.get().getUser().getName().toLowerCase();

        final String helper = (ContextStore.get().getWebAppPath() + userFolderSegment + userName);

        return FileHelper.checkFilePathAndCreate(helper + "");
    }

    /**
     * Folder segment between the web application path and the user name.
     */
    private static final String userFolderSegment = "";
}
