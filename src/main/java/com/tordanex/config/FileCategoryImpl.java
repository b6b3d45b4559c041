package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * FileCategory represents a category of files.
 * <p>
 * Each category of files has a name, a file extension, a list of search directories and an
 * optional class creator key.
 */
class FileCategoryImpl implements FileCategory.Immutable {
    
    private String name;
    
    private String extension;
    
    private String ClassCreatorKey;
    
    private boolean xml = false;
    
    private Vector searchDirectories;
    
    /**
     * Returns a new file category instance of the type selected by the given name.
     * 
     * @param className
     *            Name of the file category type.
     * @return File category instance.
     * 
     * @throws ExceptionBase
     *             if the name matches no known type.
     */
    public static FileCategoryImpl getInstance(String className) throws ExceptionBase {
        
        FileCategoryImpl ret = null;
        
        if (className.equals("")) {
            ret = new FileCategoryImpl();
            
        } else if (className.equals("")) {
            ret = new FileCategoryLocalizedStringsImpl();
            
        } else {
        
        throw new ExceptionBase("", className);
        
        }
        

        
        return ret;
    }
    
    /**
     * Loads this file category from its XML element.
     * 
     * @param elemFileCategory
     */
    public void load(Element elemFileCategory) throws ExceptionBase {
        this.extension = elemFileCategory.attributeValue("");
        setName(elemFileCategory.attributeValue(""));
        setXml(StringUtil.toBoolean(elemFileCategory.attributeValue("")));
        setClassCreatorKey(elemFileCategory.attributeValue(""));
        Vector directories = new Vector();
        for (Iterator itFileSearchDirectories = elemFileCategory
            .selectNodes("").iterator(); itFileSearchDirectories.hasNext();) {
            Element elemFileSearchDirectory = (Element) itFileSearchDirectories.next();
            directories.add(elemFileSearchDirectory.attributeValue(""));
        }
        setSearchDirectories(directories);
    }
    
    /**
     * Hook for processing file search directories. This implementation does nothing.
     * 
     * @param document
     *            The xml document containing the file categories.
     * @param categoryName
     *            Category name of files we're processing.
     * @param categoryExtension
     *            The extension of files in this category.
     * 
     * @throws ExceptionBase
     */
    protected void setupSearchDirectories(Document document, String categoryName,
            String categoryExtension) throws ExceptionBase {
        // do nothing
    }
    
    /**
     * Returns the name of this file category.
     * 
     * @return String
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Sets the name.
     * 
     * @param name
     *            The name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Sets the extension.
     * 
     * @param extension
     *            The extension to set
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
    
    /**
     * Returns the extension of this file category.
     * 
     * @return String
     */
    public String getExtension() {
        return this.extension;
    }
    
    /**
     * Sets the vector of search directories.
     * 
     * @param searchDirectories
     *            The searchDirectories to set
     */
    public void setSearchDirectories(Vector searchDirectories) {
        this.searchDirectories = searchDirectories;
    }
    
    /**
     * Returns the vector of search directories.
     * 
     * @return Vector
     */
    public Vector getSearchDirectories() {
        return this.searchDirectories;
    }
    
    /**
     * Sets whether this file category contains XML files.
     * 
     * @param xml
     */
    public void setXml(boolean xml) {
        this.xml = xml;
    }
    
    /**
     * Returns true if this file category contains XML files.
     * 
     * @return boolean
     */
    public boolean isXml() {
        return xml;
    }
    
    /**
     * Sets the class creator key.
     * 
     * @param classCreatorKey
     *            The classCreator key to set
     */
    public void setClassCreatorKey(String classCreatorKey) {
        this.ClassCreatorKey = classCreatorKey;
    }
    
    /**
     * Returns the class creator key.
     * 
     * @return String
     */
    public String getClassCreatorKey() {
        return this.ClassCreatorKey;
    }
    
    /**
     * Returns the file found in this file category or null.
     * 
     * @return String
     */
    public String findFile(String filePath) throws ExceptionBase {
        String path = null;
        
        String localFilePath = StringUtil.notNull(filePath);
        if (!localFilePath.equals("")) {
            // first, try finding the file using filePath as is
            path = FileFind.findFile(filePath);
            if (path == null) {
            
                // second, search in all category's file search directories
                for (Iterator it = this.getSearchDirectories().iterator(); it.hasNext();) {
                    String searchPath = (String) it.next();
                    String localSearchPath = StringUtil.notNull(searchPath);
                    String searchableFile;
                    if (localSearchPath.equals("")) {
                        searchableFile = filePath;
                    } else {
                        // join the search path and the file path
                        searchableFile = searchPath;
                        if (!searchPath.endsWith("") && !filePath.startsWith("")) {
                            searchableFile = searchableFile + "";
                        }
                        searchableFile = searchableFile + filePath;
                    }
                    path = FileFind.findFile(searchableFile);
                    if (path != null) {
                        return path;
                    }
                }
            
                // third, search the subdirectories of each file search directory
                Set finishedSearchPaths = new HashSet();
                for (Iterator it = this.getSearchDirectories().iterator(); it.hasNext();) {
                    String searchPath = (String) it.next();
                    
                    // skip search paths nested under an already searched path
                    String localSearchPath = StringUtil.notNull(searchPath);
                    if (localSearchPath.equals("")) {
                        continue;
                    }
                    boolean previousPathFound = false;
                    for (Iterator finishedIt = finishedSearchPaths.iterator(); finishedIt.hasNext();) {
                        String finishedPath = (String) finishedIt.next();
                        previousPathFound = searchPath.startsWith(finishedPath) || previousPathFound;
                    }
                    if (previousPathFound) {
                        continue;
                    }
                    finishedSearchPaths.add(searchPath);
                    
                    path = FileFind.fileExistsInSubdirectories(searchPath, filePath);
                    
                    if (path != null) {
                        return path;
                    }
                }
            }
        } else {
            path = null;
        }
        return path;
    }
    
    /**
     * Returns all files in this file category.
     * 
     * @return Vector of String
     */
    public Vector findFiles() throws ExceptionBase {
        Vector files = new Vector();
        for (Iterator it = this.getSearchDirectories().iterator(); it.hasNext();) {
            String searchDirectory = (String) it.next();
            files.addAll(FileFind.findFilesByExtension(searchDirectory, getExtension()));
        }
        return files;
    }
    
}
