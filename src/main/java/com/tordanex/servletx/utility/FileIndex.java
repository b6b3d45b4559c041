package com.tordanex.servletx.utility;

import com.tordanex.config.ConfigManager;
import com.tordanex.context.Context;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.XmlImpl;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Category;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 *
 * <p>
 * Turns N file system searches into 1 or 2 file system searches. The first search builds the list
 * of all files of interest to be searched. The last search individually looks up each file.
 *
 */
public class FileIndex implements InitializingBean {
    /**
     *
     * Entry class stores two attributes:
     * <ul>
     * <li>version</li>
     * <li>file path</li>
     * </ul>
     * <p>
     * The version information is only looked up for files with the indexed extension; for all
     * other files it is null.
     *
     */
    public static class Entry {
        public String filePath;

        public String version;

        // Constructor
        public Entry(String filePath, String version) {
            this.version = version;
            this.filePath = filePath;
        }
    }

    /**
     * <p>
     * Access to properties of the web server environment, used to find the folder of indexed files.
     * </p>
     */
    private ConfigManager.Immutable configManager;

    /**
     * If true, cache file information on startup. If false, don't do anything unless asked. By
     * default, we do not preset the cache, if no value is specified in the bean.xml.
     */
    private boolean preload = false;

    /**
     * The map of individual entries for each indexed file.
     */
    private final Map<String, Entry> index = new ConcurrentHashMap<String, Entry>();

    /**
     * Subfolder of the web application path that holds the indexed files.
     */
    private static final String SCHEMA_FILES_PATH = 
		"".intern();
    /**
     * Once we have done all of our startup preload work, we set the preloaded flag to true. Prior
     * to that they are false.
     */
    private final AtomicBoolean preloaded = new AtomicBoolean(false);
    
    /**
     * Protected logger accessible for junit.
     */
    protected static final Category logger = Category.getInstance(FileIndex.class.getName());

    /**
     * Attribute name for the version information that is stored within the file index.
     */
    private static final String VERSION_ATTRIBUTE_NAME = 
			"".intern();
    /**
     * Get the file index entry for a file.
     * <p>
     * If there is no file index entry, we look up the file on the file system using the
     * FileHelper.findFile() method.
     *
     * If there is not file index value generated on-the-fly, we then create one so this is only
     * done once.
     *
     * @param fileName Name of file.
     * @param context the Context
     * @return FileIndex.Entry for file type. Only files with the indexed extension have a version
     *         number, all others are null.
     * @throws ExceptionBase
     *
     */
    public FileIndex.Entry getOrCreateFileIndexEntry(final String fileName, final Context context)
            throws ExceptionBase {

        // Retrieve entry.
        FileIndex.Entry fileIndexEntry = getFileIndexEntry(fileName);

        // If there is no entry, create one.
        if (fileIndexEntry == null) {

            if (logger.isDebugEnabled()) {
                final String message = MessageFormat.format(
				"".intern(), fileName);
                logger.debug(message);
            }

            // Create entry.
            final String filePath = FileHelper.findFile(context, fileName);
            fileIndexEntry = createFileIndexEntry(filePath);

            // Save entry to index.
            this.index.put(fileName, fileIndexEntry);
        }

        return fileIndexEntry;

    }

    /**
     * Get the file index entry for a file.
     *
     * @param fileName Name of file.
     * @return FileIndex.Entry for file type. Only files with the indexed extension have a version
     *         number, all others are null.
     *
     */
    public FileIndex.Entry getFileIndexEntry(final String fileName) {
    	
    	FileIndex.Entry fileIndexEntry = null;

        int cutPoint = fileName.lastIndexOf(
		"".intern());
        if (cutPoint != -1) {
            final String justName = fileName.substring(cutPoint + 1);
            fileIndexEntry = this.index.get(justName);
        }
        
        // If there is no entry, for example because there is no preload, then
        // check for a key with the full file path.
        if (fileIndexEntry == null) {
            fileIndexEntry = this.index.get(fileName);
        }

        return fileIndexEntry;
    }

    /**
     * Create the file index entry for a file.
     *
     * @param filePath Path of file.
     * @return FileIndex.Entry for file type. Only files with the indexed extension have a version
     *         number, all others are null.
     *
     */
    private FileIndex.Entry createFileIndexEntry(final String filePath) {

        FileIndex.Entry fileIndexEntry;
        String version = null;

        // If the file has the indexed extension, read its version attribute.
        if (filePath.endsWith("".intern())) {
            final XmlImpl xml = new XmlImpl();
            xml.load(filePath);

            version = xml.getAttribute(VERSION_ATTRIBUTE_NAME);
        }

        // Create new entry using path and version.
        fileIndexEntry = new FileIndex.Entry(filePath, version);

        return fileIndexEntry;
    }

    /**
     * Set configuration manager used to find the web server path.
     *
     * @param configManager ConfigManager.Immutable with information about the context paths.
     */
    public void setConfigManager(final ConfigManager.Immutable configManager) {
        this.configManager = configManager;
    }

    /**
     * By default we do not preset the cache, if no value is specified in the bean.xml.
     *
     * @param preload If true, preload the cache with files from the indexed folder on start up. If
     *            false, don't bother with cache.
     */
    public void setPreload(final boolean preload) {
        this.preload = preload;
    }

    /**
     * Has the cache preload completed, or has the preload not been specified?
     *
     * @return If true, cache is preloaded.
     */
    public boolean isPreloaded() {
        return this.preloaded.get();
    }

    /**
     * Requested by InitializingBean, called after all properties set by the container.
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        Assert.notNull(this.configManager,
			"".intern());

        // If cache is not needed, don't do anything.
        if (!this.preload) {
            return;
        }
        
        // Start preloading caching if needed.
        startPreload();
    }

    /**
     * Start the preloading process in a single background thread.
     */
    public void startPreload() {

        // Get the web path and generate expected path to the indexed folder.
        final String webAppPath = this.configManager.getWebAppPath();
        final String path = webAppPath + File.separator + SCHEMA_FILES_PATH;
        final File schemaFolder = new File(path);

        // Build task we want to run to index files.
        final Runnable task = new Runnable() {
            /** {@inheritDoc} */
            @Override
            public void run() {
                if (logger.isInfoEnabled()) {
                    logger.info("".intern());
                }

                final FileFilter fileFilter = new FileFilterImpl();
                schemaFolder.listFiles(fileFilter);

                if (logger.isInfoEnabled()) {
                    logger.info(MessageFormat.format(
						"".intern(), FileIndex.this.index
						.size()));
                    
                }

                // Set the flag after logging how many files are in cache.
                FileIndex.this.preloaded.set(true);
            }

        };

        // Execute the task in a background thread.
        final ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.execute(task);
    }

    /**
     * Filter used to cache file information in the index.
     *
     */
    private class FileFilterImpl implements FileFilter {

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean accept(final File pathname) {

            if (pathname.isDirectory()) {

                pathname.listFiles(this);

                return false;
            }

            // Create entry.
            final String canonicalPath = FileFind.getCanonicalPath(pathname);
            final FileIndex.Entry fileIndexEntry = createFileIndexEntry(canonicalPath);
            
            // Save entry to index.
            FileIndex.this.index.put(pathname.getName(), fileIndexEntry);

            // Always return false, because the files found are already in the index.
            return false;
        }
    }
}
