/*
 * Declares a file category's contract: finding one file or all files, plus its name, extension,
 * search directories, creator key and XML flag.
 */
package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;

import java.util.Vector;

public interface FileCategory {

      public interface Immutable {
        String findFile(String file) throws ExceptionBase;
        Vector findFiles() throws ExceptionBase;
        String getExtension();
        String getName();
        Vector getSearchDirectories();
        void setClassCreatorKey(String classCreatorKey);
        String getClassCreatorKey();
        boolean isXml(); 
     }
}
