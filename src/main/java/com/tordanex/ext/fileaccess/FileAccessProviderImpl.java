package com.tordanex.ext.fileaccess;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Access to the files of a folder of the local file system. The file paths given to the methods
 * are relative to the folder.
 * 
 */
public class FileAccessProviderImpl implements FileAccessProvider {

    /**
     * Logger.
     */
    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * The folder of the files.
     */
    private String folder;

    /**
     * {@inheritDoc}
     * <p>
     * The stream is written to the file of that path in the folder, replacing the file if it
     * exists; missing parent folders are created. The stream is closed.
     */
    public void writeFile(final InputStream source, final String subDirectory)
            throws ExceptionBase {
        final File file = getFilePath(subDirectory);
        final File parent = file.getParentFile();
        if (parent != null) {
            FileUtil.createFoldersIfNot(parent.getPath());
        }

        OutputStream target = null;
        try {
            target = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int read = source.read(buffer);
            while (read >= 0) {
                target.write(buffer, 0, read);
                read = source.read(buffer);
            }
        } catch (final IOException e) {
            throw new ExceptionBase(e.getLocalizedMessage(), e);
        } finally {
            close(target);
            close(source);
        }
    }

    /**
     * {@inheritDoc}
     */
    public InputStream readFile(final String filePath) throws ExceptionBase {
        try {
            return new FileInputStream(getFilePath(filePath));
        } catch (final FileNotFoundException e) {
            throw new ExceptionBase(e.getLocalizedMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @return the date, or null if the file does not exist.
     */
    public Date getLastModified(final String filePath) throws ExceptionBase {
        return FileUtil.getLastModified(getFilePath(filePath).getPath());
    }

    /**
     * {@inheritDoc}
     * 
     * @return the size in bytes, 0 if the file does not exist.
     */
    public long getSize(final String filePath) throws ExceptionBase {
        return FileUtil.getSize(getFilePath(filePath).getPath());
    }

    /**
     * {@inheritDoc}
     * 
     * @return the file of that path in the folder.
     */
    public File getFilePath(final String filePath) {
        return new File(this.folder, filePath);
    }

    /**
     * {@inheritDoc}
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * {@inheritDoc}
     */
    public void setFolder(final String folder) {
        this.folder = folder;
    }

    /**
     * Close a stream, if any.
     * 
     * @param stream the stream.
     */
    private void close(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                this.logger.warn(e.getLocalizedMessage(), e);
            }
        }
    }
}
