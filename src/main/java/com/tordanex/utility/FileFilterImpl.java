package com.tordanex.utility;

import java.io.File;
import java.io.FileFilter;

/**
 * A <code>FileFilterImpl</code> contains a <code>fileToFind</code>
 * and the filter result.
 *
 */
public class FileFilterImpl implements FileFilter {
    /**
     * Constructs a <code>FileFilterImpl</code> given a directory or file
     * to find.
     * @param fileToFind A File object
     */
    FileFilterImpl( File fileToFind) {
        this.fileToFind    = fileToFind;
        this.fileNameToFind = fileToFind.getName();
    }

    /**
     * Used to perform the search of the given <code>fileToFind</code>. If a directory is
     * provided a recursive search is performed in the directory; otherwise the
     * filter is looking for the correct file name.
     * @param fileFound A directory or file.
     * @return Always false
     */
    public final boolean accept( File fileFound) {
        // Once the file has been found, skip any further search.
        if (this.fileFound != null) {
            return false;
        }

        if (fileFound.isDirectory() == true) {
            fileFound.listFiles( this );
        }
        else {
            if ( fileNameToFind.equals( fileFound.getName() ) ) {
                this.fileFound  = fileFound;
            }
        }

        // This filter always returns false, so java.io.File.listFiles() will not
        // fill the returned array. Therefore, please check for file found, not any
        // returned array.
        return false;
    }

    File    fileToFind  = null;
    File    fileFound   = null;
    String  fileNameToFind;
}
