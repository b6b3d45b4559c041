package com.tordanex.utility;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

/**
 * A <code>FileFilterExtension</code> contains a <code>extension</code>
 * and is used to create other filters that extract files with a certain extension.
 *
 */
public class FileFilterExtension implements FileFilter {
    /**
     * Constructs a <code>FileFilterExtension</code> given a <code>extension</code>.
     * to find.
     * @param extension File extension String
     */
    FileFilterExtension( String extension) {
        this.extension     = extension;
    }

    /**
     * Used to perform the search of the given <code>extension</code>. Files with the
     * '.extension' ending will be added to the filesFound vector.
     * @param fileFound A directory or file.
     * @return Always true
     */
    public final boolean accept( File fileFound) {
        if (fileFound.isDirectory() == true) {
            fileFound.listFiles( this);
        }
        else {
            if ( fileFound.getName().endsWith( this.extension) ) {
                String path = FileUtil.getCanonicalPath(fileFound).replace( '\\', '/');
                this.filesFound.add( path);
            }
        }

        return true;
    }

    String               extension     = null;
    Vector<String>       filesFound    = new Vector<String>();
}
