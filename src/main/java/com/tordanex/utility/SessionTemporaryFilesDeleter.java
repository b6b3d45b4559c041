package com.tordanex.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Session listener for listing and deleting the session temporary files when the session is
 * unbound.
 * 
 * 
 */
public class SessionTemporaryFilesDeleter implements HttpSessionBindingListener {
    /**
     * List of temp files.
     */
    private List tempFilesList = new ArrayList();
    
    /**
     * Session attribute name used for storing the temp files list.
     */
    private static final String attributeKey;
    
    static {
        attributeKey = decode("");
    }
    
    /**
     * Restores an obfuscated string constant.
     * 
     * @param encoded obfuscated text.
     * @return restored text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Register temporary file for deletion.
     * 
     * @param path file path.
     */
    public void addTempFile(final String path) {
        
        this.tempFilesList.add(path);
    }
    
    /**
     * Returns true if a temp file is registered.
     * 
     * @param path file path.
     * @return true if temp file is registered.
     */
    public boolean isFileAvailable(final String path) {
        
        return this.tempFilesList.contains(path);
    }
    
    /**
     * No action.
     */
    public void valueBound(final HttpSessionBindingEvent event) {
    }
    
    /**
     * delete files.
     */
    public void valueUnbound(final HttpSessionBindingEvent event) {
        
        for (final Iterator iterator = this.tempFilesList.listIterator(); iterator.hasNext();) {
            
            final String path = (String) iterator.next();
            final File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    /**
     * Register deletable temp file for deletion upon user session termination.
     * 
     * @param session user session
     * @param path temp file path.
     */
    public static void registerDeletableTempFile(final HttpSession session, final String path) {
        
        SessionTemporaryFilesDeleter deleter = null;
        
        // register every session listener only once
        synchronized (session) {
            deleter = (SessionTemporaryFilesDeleter) session.getAttribute(attributeKey);
            
            if (deleter == null) {
                deleter = new SessionTemporaryFilesDeleter();
                session.setAttribute(attributeKey, deleter);
            }
            
            // add this file to deletable files list
            deleter.addTempFile(path);
        }
    }
}
