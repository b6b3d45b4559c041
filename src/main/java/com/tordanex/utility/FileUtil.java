/*
 * Static helpers for working with the file system: reading and writing whole files, clearing
 * directory contents, building and cleaning file names, and finding directories relative to where
 * a class was loaded from. The class-location helpers form a chain. determineResourceUrl asks the
 * class for a resource URL, and determineResourcePath turns that URL into a plain path.
 * findAncestorOfClassDirectory then walks up the parent directories to one with a given name, and
 * determineConfigDir builds the config folder beside the web-inf directory found that way. The
 * name constants and the message table are filled in during class initialisation through decode.
 * Failures are reported as ExceptionBase, usually wrapping the original exception.
 */
package com.tordanex.utility;

import com.tordanex.utility.text.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class FileUtil {

    /**
     * Path-segment names that are assigned once in the static block at the end of the class.
     * WEB_INF and CONFIG build the config directory, and SCHEMA and SCHEMA_COMPILED mark the
     * prefix that unCompactViewFileName leaves untouched.
     */
    public static final String    PER_SITE;

    public static final String    SCHEMA;

    public static final String    AXVW;

    public static final String    WEB_INF;

    public static final String    CONFIG;

    public static final String    JSP;

    public static final String    SCHEMA_COMPILED;

    /**
     * Joins location and the table entry by plain string concatenation. mkdir is only attempted
     * and its result is ignored, so an existing subdirectory is fine; the files directly inside it
     * are then deleted.
     */
    public static void clearLogObject(String location) throws ExceptionBase {

        (new File(location + stringTable[7])).mkdir();
        // Subdirectories that are not empty survive, because File.delete fails on them and
        // removeAllFilesInDir does not recurse.
        FileUtil.removeAllFilesInDir(location + stringTable[7]);
    }

    public static void createFoldersIfNot(String dest) throws ExceptionBase {

        if (!FileFind.fileExists(dest)) {
            // mkdirs also creates any missing parent directories; its boolean result is not
            // checked, so a failure goes unreported.
            new File(dest).mkdirs();
        }

    }

    /**
     * Reads the whole file as characters using the platform default charset, with a buffer sized
     * to the file's length in bytes.
     */
    public static String readFile(String strPath) throws ExceptionBase {
        try {
            File fCon = new File(strPath);
            FileReader fReadCon = new FileReader(fCon);
            char[] strContent = new char[(int) fCon.length()];
            int length = 0;
            // read may return fewer characters than asked for, so the loop keeps filling from
            // offset length. It stops when read returns -1 at end of file or 0 once the buffer is
            // full. For example, a 10-byte UTF-8 file holding two 2-byte characters yields 8
            // characters, so length ends at 8.
            for (int read; (read = fReadCon.read(strContent, length, strContent.length - length)) > 0;) {
                length += read;
            }
            fReadCon.close();
            // Only the characters actually read are kept, which trims the unused tail of the
            // buffer.
            return new String(strContent, 0, length);
        } catch (Exception e) {
            // Any failure, including a missing file, is wrapped in an ExceptionBase.
            throw new ExceptionBase(null, stringTable[15], e);
        }
    }

    public static void saveAs(byte[] input, String filePath) throws ExceptionBase {
        OutputStream out = null;
        try {
            // FileOutputStream replaces the contents of an existing file rather than appending to
            // them.
            out = new FileOutputStream(filePath);
            out.write(input);
            out.close();
        } catch (IOException e) {
            ExceptionBase exp = new ExceptionBase(stringTable[17], filePath);
            exp.setNested(e);
            throw exp;
        } finally {
            try {
                // A second close after the close in the try block has no effect, because
                // Closeable.close ignores a stream that is already closed.
                if (null != out) out.close();
            } catch (Exception e) {
                ExceptionBase exp = new ExceptionBase(stringTable[17], filePath);
                exp.setNested(e);
                throw exp;
            }
        }

    }

    public static void removeAllFilesInDir(String dirName) {
        // A directory that does not exist is treated as already empty.
        if (!FileFind.fileExists(dirName)) return;
        File remDirs = new File(dirName);
        File filesInDir[] = remDirs.listFiles();
        int count = filesInDir.length;
        for (int i = 0; i < count; i++) {
            File tempFile = filesInDir[i];
            tempFile.delete();
        }
    }

    public static String findAncestorPathOfClassDirectory(Class targetClass, String ancestorDirectoryName)
            throws ExceptionBase {
        // Uses a fixed default resource name from the table as the starting point of the upward
        // search.
        return findAncestorPathOfClassDirectory(targetClass, stringTable[5], ancestorDirectoryName);
    }

    public static String findAncestorPathOfClassDirectory(Class targetClass, String resourceName,
            String ancestorDirectoryName) throws ExceptionBase {
        File dirAncestor = findAncestorOfClassDirectory(targetClass, resourceName, ancestorDirectoryName);
        String ancestorPath = null;
        // Returns null when no ancestor matches; otherwise returns the canonical path.
        if (null != dirAncestor) ancestorPath = getCanonicalPath(dirAncestor);
        return ancestorPath;
    }

    /**
     * Starts from the parent of dir, never dir itself, and stops at the first ancestor whose name
     * matches exactly, case-sensitively. For /a/b/c with ancestorName a, it checks b and then a,
     * and returns /a. It returns null at the top, so a relative path stops early: x/y only gets as
     * far as x.
     */
    public static File findAncestor(File dir, String ancestorName) throws ExceptionBase {
        File dirparent = dir;
        do {
            try {
                dirparent = dirparent.getParentFile();
            } catch (Exception e) {
                throw new ExceptionBase(null, stringTable[10], e);
            }
        } while (dirparent != null && !dirparent.getName().equals(ancestorName));
        return dirparent;
    }

    /**
     * Returns the last token the tokenizer produces, or the initial value of previous when name
     * yields no tokens.
     */
    public static String getExtension(String name) {
        StringTokenizer nameTkn = new StringTokenizer(name, "");
        String previous = "";
        while (nameTkn.hasMoreTokens()) {
            previous = nameTkn.nextToken();
        }
        return previous;
    }

    public static String getName(String absoluteName) {
        // Returns null for null input; otherwise the last element of the path as File sees it.
        if (null == absoluteName) return null;
        return (new File(absoluteName)).getName();
    }

    public static String getNameOnly(String absoluteName, String pathToken) {
        int extPos = absoluteName.lastIndexOf("");
        // When the search finds nothing, the end falls back to the full length. substring throws
        // StringIndexOutOfBoundsException if extPos lies before posOfLast + 1.
        if (extPos == -1) extPos = absoluteName.length();
        int posOfLast = absoluteName.lastIndexOf(pathToken);
        return absoluteName.substring(posOfLast + 1, extPos);
    }

    /**
     * Cuts off everything up to the last pathToken, then strips the first listed extension the
     * name ends with, in list order. For a/b/view.axvw with pathToken / and the list [.axvw],
     * posOfLast is 3 and the result is view. With [axvw], the result is view. with the dot kept.
     */
    public static String getNameOnly(String absoluteName, String pathToken, List<String> mapFileExtToControllerExt) {
        int posOfLast = absoluteName.lastIndexOf(pathToken);
        String nameOnly = absoluteName.substring(posOfLast + 1);

        for (String extention : mapFileExtToControllerExt) {
            if (absoluteName.endsWith(extention)) {
                nameOnly = absoluteName.substring(posOfLast + 1, absoluteName.lastIndexOf(extention));
                break;
            }
        }

        return nameOnly;
    }

    /**
     * Keeps the table prefix when the name starts with it, then appends every token except the
     * final one, so the last path element is dropped.
     */
    public static String getPath(String absoluteName) {
        if (null == absoluteName) return null;
        StringBuffer buffer = new StringBuffer();
        if (absoluteName.startsWith(stringTable[6])) {
            buffer.append(stringTable[6]);
        } else {
            buffer.append("");
        }

        StringTokenizer nameTkn = new StringTokenizer(absoluteName, "");
        while (nameTkn.hasMoreTokens()) {
            String tempString = nameTkn.nextToken();
            if (nameTkn.hasMoreTokens()) {
                buffer.append(tempString).append("");
            }
        }
        return buffer.toString();
    }

    public static File findAncestorOfClassDirectory(Class targetClass, String resourceName,
            String ancestorDirectoryName) throws ExceptionBase {
        // The search starts at the parent of the resource file, so the directory that holds the
        // resource itself can be the match.
        String pathClass = determineResourcePath(targetClass, resourceName);
        File dirClass = new File(pathClass);
        return findAncestor(dirClass, ancestorDirectoryName);
    }

    public static String determineConfigPath() {
        return getCanonicalPath(determineConfigDir());
    }

    /**
     * Tries one ancestor name and then a second. If neither is found, getParentFile is called on
     * null and throws NullPointerException.
     */
    public static File determineConfigDir() {
        final String resourceNameFileUtil = getClassFileName(FileUtil.class);
        File ancestorOfClassDirectory = findAncestorOfClassDirectory(FileUtil.class, resourceNameFileUtil, stringTable[12]);
        if (ancestorOfClassDirectory == null) {
            ancestorOfClassDirectory = findAncestorOfClassDirectory(FileUtil.class, resourceNameFileUtil, stringTable[11]);
        }
        final File webInf = ancestorOfClassDirectory.getParentFile();
        // Throws junit's AssertionFailedError unless the directory found sits directly inside a
        // directory named WEB_INF.
        Assert.assertEquals(WEB_INF, webInf.getName());
        return new File(webInf, CONFIG);
    }

    /**
     * Builds the resource name of the class from its simple name and a suffix. Only the
     * immediately enclosing class is prefixed, so for A.B.C only B and C appear.
     */
    private static String getClassFileName(Class c) {
        String result = c.getSimpleName() + "" + stringTable[8];
        if (c.getEnclosingClass() != null) {
            result = c.getEnclosingClass().getSimpleName() + "" + result;
        }
        return result;
    }

    public static File determineClassDir(Class targetClass) {
        final URL url = determineUrlOfClass(targetClass);
        File dir = null;
        try {
            // File(URI) accepts only hierarchical file: URIs and throws IllegalArgumentException
            // for others, such as a class loaded from a jar.
            dir = new File(url.toURI()).getParentFile();
        } catch (final URISyntaxException e) {
            throw new ExceptionBase(null, e);
        }
        return dir;
    }

    public static String determinePathOfClass(Class targetClass) {
        return determineResourcePath(targetClass, getClassFileName(targetClass));
    }

    public static URL determineUrlOfClass(Class targetClass) {
        return determineResourceUrl(targetClass, getClassFileName(targetClass));
    }

    /**
     * Removes the first five characters when the URL path starts with the table prefix. It then
     * replaces each occurrence of one table sequence with a space; no other URL decoding takes
     * place.
     */
    public static String determineResourcePath(Class targetClass, String resourceName) {
        String pathClass = determineResourceUrl(targetClass, resourceName).getPath();
        if (pathClass.startsWith(stringTable[1])) {
            pathClass = pathClass.substring(5);
        }
        pathClass = pathClass.replace(stringTable[2], " ");
        return pathClass;
    }

    public static URL determineResourceUrl(Class targetClass, String resourceName) {
        // Class.getResource resolves a relative name against the class's package, and a name
        // starting with / against the classpath root.
        final URL url = targetClass.getResource(resourceName);
        // A missing resource raises ExceptionBase instead of returning null.
        if (url == null) throw new ExceptionBase(stringTable[14] + resourceName + stringTable[13] + targetClass);
        return url;
    }

    public static String getParentPath(String fileName) {
        String path = null;
        // Also returns null when the name has no parent element.
        if (null != fileName) path = ((new File(fileName)).getParent());
        return path;
    }

    /**
     * Returns fileName unchanged when the directory does not exist or holds no entry with the same
     * name, ignoring case. The listing is taken once and reused for every retry, so files created
     * in the meantime are not seen.
     */
    public static String generateUniqueFileNameFromDirectory(String fileDirectoryPath, String fileName) {
        final File fileDirectory = new File(fileDirectoryPath);
        File[] listFiles = null;
        boolean shouldContinue = true;
        if (fileDirectory.exists()) {
            listFiles = fileDirectory.listFiles();
            for (final File tempFile : listFiles) {
                if (tempFile.getName().equalsIgnoreCase(fileName)) {
                    shouldContinue = false;
                    break;
                }
            }
        }
        // if file exists in folder, prefix the name with a random number
        if (!shouldContinue) {
            final Random ran = new Random();
            // nextInt(255) returns 0 to 254, so Math.abs leaves the value unchanged. For example,
            // Report.pdf clashing with report.pdf may become 37Report.pdf, which is then checked
            // again.
            final int randNumber = ran.nextInt(255);
            fileName = Math.abs(randNumber) + fileName;
            fileName = generateUniqueFileNameFromDirectory(fileDirectory, fileName, listFiles);
        }
        return fileName;
    }

    /**
     * Each clash prepends another random number, so the name only grows, for example 37Report.pdf
     * and then 5837Report.pdf, until no entry in listFiles matches.
     */
    public static String generateUniqueFileNameFromDirectory(File fileDirectory, String fileName, File[] listFiles) {
        boolean shouldContinue = true;
        if (fileDirectory.exists()) {
            for (final File tempFile : listFiles) {
                if (tempFile.getName().equalsIgnoreCase(fileName)) {
                    shouldContinue = false;
                    break;
                }
            }
        }
        if (!shouldContinue) {
            final Random ran = new Random();
            final int randNumber = ran.nextInt(255);
            fileName = Math.abs(randNumber) + fileName;
            fileName = generateUniqueFileNameFromDirectory(fileDirectory, fileName, listFiles);
        }
        return fileName;
    }

    /**
     * Returns false when the file is absent or the delete fails; a directory is removed only if it
     * is empty.
     */
    public static boolean deleteFile(String filePath) {
        final File currentFile = new File(filePath);
        boolean isFileDeleted = false;
        if (currentFile.exists()) {
            isFileDeleted = currentFile.delete();
        }
        return isFileDeleted;
    }

    /**
     * Each entry is removed from a name in array order by returnValidFileName.
     */
    public static final String INVALIDFILENAMECHARACTERS[] = { " ", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Returns null or empty input unchanged. Otherwise it removes each listed string literally,
     * then removes matches of a regular expression from the table, then lowercases using the
     * default locale.
     */
    public static String returnValidFileName(String uniqueScheduleKey) {
        if (StringUtil.notNullOrEmpty(uniqueScheduleKey)) {
            for (String invalidCharacter : INVALIDFILENAMECHARACTERS) {
                uniqueScheduleKey = StringHelper.replaceAll(uniqueScheduleKey, invalidCharacter, "");
            }
            // String.replaceAll treats the table entry as a regular expression, unlike the literal
            // replacements above.
            uniqueScheduleKey = uniqueScheduleKey.replaceAll(stringTable[9], "");
            uniqueScheduleKey = uniqueScheduleKey.toLowerCase();
        }
        return uniqueScheduleKey;
    }

    public static String createValidFileName(String uniqueScheduleKey) {
        return returnValidFileName(uniqueScheduleKey);
    }

    /**
     * Scans with a one-character lag, emitting prev while looking at current. A hyphen before a
     * digit becomes ~, while a hyphen before anything else is dropped and the letter after it
     * uppercased. For ab-cd-2x the result is abCd~2x. Empty input is returned as is.
     */
    public static String compactViewFileName(String viewFileName, Logger log) {
        if (viewFileName.length() == 0) return viewFileName;
        StringBuffer compactCommand = new StringBuffer();
        char arr[] = viewFileName.toCharArray();
        char prev = arr[0];
        boolean makeNextCapital = false;
        for (int i = 1; i < arr.length; i++) {
            char current = arr[i];
            if (prev == '-') {
                if (Character.isDigit(current)) {
                    compactCommand.append('~');
                    prev = current;
                    continue;
                }
            }
            if (prev == '-') {
                makeNextCapital = true;
                prev = current;
                continue;
            }
            if (Character.isDigit(prev)) {
                compactCommand.append(prev);
                prev = current;
                continue;
            }

            // While the output is still empty, the character is appended unchanged and any pending
            // capitalisation carries over.
            if (compactCommand.length() == 0 || !makeNextCapital) {
                compactCommand.append(prev);
            } else {
                compactCommand.append(Character.toUpperCase(prev));
                makeNextCapital = false;
            }
            prev = current;
        }
        // The last character is appended without checking makeNextCapital, so a-b gives ab and ab-
        // keeps its trailing hyphen.
        compactCommand.append(prev);

        if (log.isDebugEnabled()) log.debug(stringTable[18] + viewFileName + stringTable[19]
                + compactCommand.toString());
        return compactCommand.toString();
    }

    /**
     * Splits with a regular expression and keeps the first piece unchanged. A piece starting with
     * a digit is appended with a marker string, the piece after it is lowercased, and every other
     * piece gets an uppercase first letter; empty pieces are skipped.
     */
    public static String compactViewFileName(String viewFileName) {
        boolean lastDigit = false;
        String[] splitViewFileName = viewFileName.split("");
        String result = splitViewFileName[0];
        for (int i = 1; i < splitViewFileName.length; i++) {

            if (splitViewFileName[i].length() > 0) {
                if (Character.isDigit(splitViewFileName[i].toCharArray()[0])) {
                    if (!result.endsWith("")) {
                        result += "";
                    }
                    result += splitViewFileName[i] + "";
                    lastDigit = true;
                } else if (lastDigit) {
                    result += splitViewFileName[i].toLowerCase();
                    lastDigit = false;
                } else {
                    result += splitViewFileName[i].substring(0, 1).toUpperCase();

                    if (splitViewFileName[i].length() > 1) {
                        result += splitViewFileName[i].substring(1).toLowerCase();
                    }
                }
            }
        }

        // Drops the final character when the result ends with the marker string.
        if (result.endsWith("")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Keeps everything up to and including the first SCHEMA_COMPILED, or failing that SCHEMA, plus
     * one more character. It then expands the rest, checking SCHEMA_COMPILED first so that its
     * position wins when both appear.
     */
    public static String unCompactViewFileName(String viewFileName) {
        String path = new String();

        int startComacFile = viewFileName.indexOf(SCHEMA_COMPILED);
        if (startComacFile != -1) {
            path = viewFileName.substring(0, startComacFile + SCHEMA_COMPILED.length() + 1);
            viewFileName = viewFileName.substring(startComacFile + SCHEMA_COMPILED.length() + 1);
        } else {

            startComacFile = viewFileName.indexOf(SCHEMA);
            if (startComacFile != -1) {
                path = viewFileName.substring(0, startComacFile + SCHEMA.length() + 1);
                viewFileName = viewFileName.substring(startComacFile + SCHEMA.length() + 1);
            }
        }

        char arr[] = viewFileName.toCharArray();
        // The first character is copied without conversion; an empty remainder makes arr[0] throw
        // ArrayIndexOutOfBoundsException.
        String out = path + arr[0];

        for (int i = 1; i < arr.length; i++) {
            if (arr[i] == '~') {
                out += "";
            } else if (Character.isDigit(arr[i])) {
                out += arr[i];
            } else if (Character.isUpperCase(arr[i])) {
                // Each uppercase letter is lowercased, with a string inserted in front of it.
                out += "" + Character.toLowerCase(arr[i]);
            } else {
                out += arr[i];
            }
        }

        return out;
    }

    /**
     * A null dir throws NullPointerException inside the try, so it is also reported as an
     * ExceptionBase.
     */
    public static String getCanonicalPath(File dir) throws ExceptionBase {
        try {
            return dir.getCanonicalPath();
        } catch (Exception e) {
            throw new ExceptionBase(null, stringTable[0], e);
        }

    }

    /**
     * Throwing here blocks instances, including any created through reflection.
     */
    private FileUtil() throws InstantiationException {
        throw new InstantiationException(stringTable[16]);
    }

    /**
     * Falls back to the class-location lookup when StringUtil.notNull yields an empty string.
     * Otherwise it returns the argument joined with WEB_INF and CONFIG, without checking that the
     * result exists.
     */
    public static File determineConfigDir(String strSchemaFile) {
        String result = StringUtil.notNull(strSchemaFile);

        File dirConfig = null;
        if (result.length() == 0) {
            dirConfig = determineConfigDir();
        } else {
            File dirSchema = new File(strSchemaFile);
            File dirWebInf = new File(dirSchema, WEB_INF);
            dirConfig = new File(dirWebInf, CONFIG);
        }
        return dirConfig;
    }

    /**
     * Returns null when the file does not exist.
     */
    public static Date getLastModified(String absoluteName) throws ExceptionBase {
        Date lastModified = null;
        try {
            File fVC = new File(absoluteName);
            if (fVC.exists()) {
                lastModified = new Date(fVC.lastModified());
            }
        } catch (Exception e) {
            throw new ExceptionBase(null, stringTable[4], e);
        }
        return lastModified;
    }

    /**
     * Returns 0 when the file does not exist; File.length is unspecified for directories.
     */
    public static long getSize(String absoluteName) throws ExceptionBase {
        long size = 0;
        try {
            File fVC = new File(absoluteName);

            if (fVC.exists()) {
                size = fVC.length();
            }
        } catch (Exception e) {
            throw new ExceptionBase(null, stringTable[3], e);
        }
        return size;
    }

    /**
     * Restores a masked string constant by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Picks the key by position modulo five, so the key sequence repeats every five
            // characters, and XOR applied twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning gives equal constants a single shared String instance.
        return new String(chars).intern();
    }

    /**
     * Methods read the message texts and name fragments in this table by fixed index, so
     * reordering the entries changes their meaning. Static initialisers run in textual order, so
     * the table is ready before the static block below.
     */
    private final static String stringTable[] = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    static {
        // The blank final constants declared at the top must each be assigned exactly once, and
        // that happens here during class initialisation.
        PER_SITE = decode("");
        SCHEMA = decode("");
        AXVW = decode("");
        WEB_INF = decode("");
        CONFIG = decode("");
        JSP = decode("");
        SCHEMA_COMPILED = decode("");
    }

}
