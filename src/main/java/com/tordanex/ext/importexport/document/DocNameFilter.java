package com.tordanex.ext.importexport.document;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implementation of FilenameFilter to list files by prefix name.
 */
public class DocNameFilter implements FilenameFilter {

    /**
     * Prefix that accepted file names start with.
     */
    private String fileNameWithoutExt = "";

    /**
     * @param prefixFileName Prefix name of a file.
     */
    public DocNameFilter(final String prefixFileName) {
        this.fileNameWithoutExt = prefixFileName;
    }

    /**
     * return prefix.startsWith(fileNameWithoutExt).
     */
    public boolean accept(final File folder, final String prefix) {
        return prefix.startsWith(fileNameWithoutExt);
    }

    /**
     * @return Full file name without extension.
     */
    public String getFileNameWithoutExt() {
        return fileNameWithoutExt;
    }

    /**
     * @param fileNameWithoutExt The fileNameWithoutExt to set.
     */
    public void setFileNameWithoutExt(final String fileNameWithoutExt) {
        this.fileNameWithoutExt = fileNameWithoutExt;
    }

}
