package com.tordanex.servletx.utility;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;
import org.springframework.util.Assert;

/**
 * Utility methods for operating with files.
 */
public final class FileHelper {
    /**
     * Logger instance.
     */
    protected final static Category logger = Category.getInstance(FileHelper.class.getName());

    /** Real context path of web application. Cached on first determineRealContextPath() call. */
    private static AtomicReference<String> cachedRealContextPath = new AtomicReference<String>(null);

    /**
     * Prevent construction.
     */
    private FileHelper() {
        // do nothing
    }

    /**
     * Convert filename to servletPath.
     * @param context Context.
     * @param fileName filename.
     * @param omitContextPath true for omit context path.
     * @return servletPath.
     * @throws ExceptionBase exception.
     */
    public static String fileNameToServletPath(final Context context, final String fileName,
            final boolean omitContextPath) throws ExceptionBase {
        String filePath = null;

        final FileIndex fileIndex =
                (FileIndex) context.getBean(encodedStrings[7]);// NOPMD
        final FileIndex.Entry entry = fileIndex.getOrCreateFileIndexEntry(fileName, context);

        if (entry != null) {
            filePath = entry.filePath;
        }

        if (filePath == null) {
            filePath = findFile(context, fileName);
        }

        return filePathToServletPath(filePath, omitContextPath);
    }

    /**
     * Convert file path to servlet path (as sent in HttpServletRequest).
     * @param filePath file path.
     * @param omitContextPath true for omit context path.
     * @return as path servlet path for the HTTP request.
     */
    public static String filePathToServletPath(final String filePath, final boolean omitContextPath) {

        final Context context = ContextStore.get();
        Assert.notNull(context, encodedStrings[6]);
        Assert.notNull(filePath, encodedStrings[5]);

        final String realContextPath = context.getRealContextPath();
        return filePathToServletPath(filePath, omitContextPath, context.getContextPath(),
            realContextPath);
    }

    /**
     * Convert file path to servlet path (as sent in HttpServletRequest).
     * @param filePath file path.
     * @param omitContextPath true for omit context path.
     * @param contextPath context path.
     * @param realContextPath real context path.
     * @return as path servlet path for the HTTP request.
     */
    public static String filePathToServletPath(final String filePath,
            final boolean omitContextPath, final String contextPath, final String realContextPath) {
        final int lastIndexOfRealPath = filePath.lastIndexOf(realContextPath);
        String servletPath = filePath.substring(lastIndexOfRealPath + realContextPath.length());

        if (!omitContextPath) {
            servletPath = contextPath + servletPath;
        }
        return servletPath;
    }

    /**
     * @param request request
     * @return real contextpath of web application.
     */
    public static String determineRealContextPath(final HttpServletRequest request) {

        // Cache the real path returned for the first request.
        String realPath = cachedRealContextPath.get();
        if (realPath == null) {
            realPath = request.getRealPath(""); //$NON-NLS-1$
            cachedRealContextPath.set(realPath);
        }
        realPath = StringUtil.replace(realPath, "", "");
        if (realPath.endsWith("")) {
            realPath = realPath.substring(0, realPath.length() - 1);
        }
        realPath =
                realPath.substring(realPath.lastIndexOf(""), realPath.length()); //$NON-NLS-1$
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[0] + realPath + ""); //$NON-NLS-1$
        }
        return realPath;
    }

    /**
     * @param context Context.
     * @param fileName filename.
     * @return File path of fileName.
     * @throws ExceptionBase on exception.
     */
    public static String findFile(final Context context, final String fileName)
            throws ExceptionBase {
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[4] + fileName + ""); //$NON-NLS-1$
        }
        final String filePath = context.getCurrentContext().findFile(fileName);
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[3] + filePath + ""); //$NON-NLS-1$
        }
        return filePath;
    }

    /**
     * Check whether parameter might be file name, not file path.
     *
     * @param fileName maybe file name.
     * @return true if the parameter might be a file name.
     */
    public static boolean isFileName(final String fileName) {
        boolean found = fileName.indexOf("") != -1;
        if (!found) { return false; }
        found = fileName.indexOf(encodedStrings[2]) != -1;
        if (found) { return false; }
        found = fileName.indexOf(encodedStrings[1]) != -1;
        if (found) { return false; }
        return true;
    }

    /**
     * Decodes chars XOR-ed with a five-value repeating key.
     *
     * @param str string to decode
     * @return decoded string
     */
    private static String decodeXorChars(final String str) {
        final char[] chars = str.toCharArray();
        int key;
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 126;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 112;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private final static String[] encodedStrings = new String[] {
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars(""),
            decodeXorChars("") };
}
