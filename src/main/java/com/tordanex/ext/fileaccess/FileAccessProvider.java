package com.tordanex.ext.fileaccess;

import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * Interface to access the file system.
 * 
 */
public interface FileAccessProvider {

    /**
     * write file stream to disk.
     * 
     * @param source source data stream
     * @param subDirectory specifies target subDirectory
     * @throws ExceptionBase if the file cannot be written.
     */
    void writeFile(InputStream source, String subDirectory) throws ExceptionBase;

    /**
     * read file from specified path.
     * 
     * @param filePath destination file path
     * @return inputStream
     * @throws ExceptionBase if the file cannot be read.
     */
    InputStream readFile(String filePath) throws ExceptionBase;

    /**
     * get file last modified date.
     * 
     * @param filePath destination file path
     * @return modified date.
     * @throws ExceptionBase if the file cannot be accessed.
     */
    Date getLastModified(String filePath) throws ExceptionBase;

    /**
     * get file size.
     * 
     * @param filePath destination file path
     * @return size
     * @throws ExceptionBase if the file cannot be accessed.
     */
    long getSize(String filePath) throws ExceptionBase;

    /**
     * get file path.
     * 
     * @param filePath destination file path
     * @return the file
     */
    File getFilePath(String filePath);

    /**
     * Get folder.
     * 
     * @return folder the folder path
     */
    String getFolder();

    /**
     * Set folder.
     * 
     * @param folder the folder path
     */
    void setFolder(String folder);

}
