package com.tordanex.service;

import com.tordanex.utility.ExceptionBase;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import org.directwebremoting.io.FileTransfer;

/**
 * Interface for utilities that assist passing raw bytes to and from file storage.
 * 
 */
public interface FileService {
    /**
     * Receives a file uploaded from the client.
     * 
     * @param fileTransfer
     * @throws ExceptionBase
     */
    public void upload(FileTransfer fileTransfer) throws ExceptionBase;

    /**
     * Returns the content to download as a stream.
     * 
     * @return
     * @throws ExceptionBase
     */
    public InputStream downloadInputStream() throws ExceptionBase;

    /**
     * Prepares a file to download and passes it back.
     */
    public FileTransfer downloadFileUpload() throws ExceptionBase;

    /**
     * Writes the content to download into the servlet response.
     */
    public void download(String filename, String contentType, String contentDisposition, HttpServletResponse hsr)
            throws ExceptionBase;

    /**
     * Returns an image read from the class resources.
     */
    public BufferedImage getImage() throws ExceptionBase;
}
