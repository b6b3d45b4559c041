/*
 * Builds one XML language document from JavaScript sources by scanning each file line by line for
 * class starts and translatable blocks and adding one message element per entry. `run` drives the
 * sequence: `init` creates the document, `addOldSpanMessages` adds the fixed entries,
 * `parseToInternalDoc` is called for one file or for every matching file found by
 * `getSourceFiles`, and `writeDocToFile` saves the result after moving any earlier output aside.
 * The parsing methods share one `BufferedReader`, so each call continues from the line where the
 * previous one stopped. `main` sets up a log4j file appender and derives the application
 * directory, which `run` then uses to build the output path. The static text, including patterns
 * and log messages, comes from `decode` while the class loads.
 */
package com.tordanex.devtools.localization;

import com.tordanex.utility.ExceptionBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Collects translatable messages from JavaScript source files into an XML language document.
 */
public class JSControlLangFileWriter {
    
    /**
     * log4j Logger object.
     */
    protected static Logger log = Logger.getLogger(JSControlLangFileWriter.class);
    
    public static boolean DEBUG = true;
    
    // representation of the language file in memory as a Document object.
    protected Document langFileDocument;
    
    /**
     * Parent of every message element. It is the child element created in `init`, not the document
     * root, and stays null until `init` runs.
     */
    protected Element langElementRoot;
    
    // may be replaced from the path passed on the command line
    static String APP_DIR = decode(toChars(""));
    
    /**
     * Joined with `LOG_DIR` and `LOG_FILE_NAME` in `main`, using `File.separator`, to form the log
     * file path.
     */
    protected static String DEFAULT_WEB_INF_DIR = decode(toChars(""));
    
    protected static String LOG_DIR = decode(toChars(""));
    
    protected static String LOG_FILE_NAME = decode(toChars(""));
    
    // Class element
    static final Pattern patternStartClassElement = Pattern.compile(decode(toChars("")));
    
    // translatable block start
    static final Pattern patternStartTranslatable = Pattern.compile(decode(toChars("")));
    
    // translatable block end
    static final Pattern patternEndTranslatable = Pattern.compile(decode(toChars("")));
    
    // decoded string table
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    
    /**
     * Must run before anything adds messages, because every adder writes through
     * `langElementRoot`. Calling it again replaces the document and drops all messages collected
     * so far.
     */
    private boolean init() {
        
        this.langFileDocument = DocumentHelper.createDocument();
        
        // `addElement` returns the new child, so the second call nests under the first and
        // `langElementRoot` ends up one level below the document root.
        this.langElementRoot = this.langFileDocument.addElement(STRINGS[22]).addElement(STRINGS[21]);
        
        this.langElementRoot.addAttribute(STRINGS[23], STRINGS[24]);
        
        return true;
    }
    
    // adds the fixed messages that do not come from the javascript source files.
    private boolean addOldSpanMessages() {
        
        // Every fixed entry below shares this class value and file name. Only the id and value
        // differ between entries.
        String classElement = STRINGS[54];
        String fileName = STRINGS[51];
        
        // Each element carries four attributes in a fixed order: class under key 9, file name
        // under key 16, message id under key 8 and text under key 15. `processTranslatableBlock`
        // uses the same keys.
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[66])
            .addAttribute(STRINGS[15], STRINGS[35]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[70])
            .addAttribute(STRINGS[15], STRINGS[67]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[38])
            .addAttribute(STRINGS[15], STRINGS[76]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[63])
            .addAttribute(STRINGS[15], STRINGS[44]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[74])
            .addAttribute(STRINGS[15], STRINGS[73]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[43])
            .addAttribute(STRINGS[15], STRINGS[53]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[68])
            .addAttribute(STRINGS[15], STRINGS[62]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[71])
            .addAttribute(STRINGS[15], STRINGS[57]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[45])
            .addAttribute(STRINGS[15], STRINGS[58]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[47])
            .addAttribute(STRINGS[15], STRINGS[34]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[65])
            .addAttribute(STRINGS[15], STRINGS[72]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[42])
            .addAttribute(STRINGS[15], STRINGS[50]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[61])
            .addAttribute(STRINGS[15], STRINGS[41]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[75])
            .addAttribute(STRINGS[15], STRINGS[36]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[52])
            .addAttribute(STRINGS[15], STRINGS[77]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[56])
            .addAttribute(STRINGS[15], STRINGS[49]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[46])
            .addAttribute(STRINGS[15], STRINGS[37]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[39])
            .addAttribute(STRINGS[15], STRINGS[40]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[48])
            .addAttribute(STRINGS[15], STRINGS[60]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[59])
            .addAttribute(STRINGS[15], STRINGS[64]);
        
        langElementRoot.addElement(STRINGS[10]).addAttribute(STRINGS[9], classElement)
            .addAttribute(STRINGS[16], fileName).addAttribute(STRINGS[8], STRINGS[55])
            .addAttribute(STRINGS[15], STRINGS[69]);
        
        // Adds 21 elements in total, so `langElementRoot` is never empty after this runs.
        return true;
    }
    
    // Parses one javascript file into the in-memory document.
    public void parseToInternalDoc(String filePath) throws Exception {
        
        // Stays false unless the scan finishes, so the `finally` log can report success or
        // failure.
        boolean successfulParse = false;
        File tordanexFile = new File(filePath);
        
        // The stream is opened before the `try`, so a missing file throws straight to the caller
        // without the success log line.
        FileInputStream stream = new FileInputStream(tordanexFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        
        String fileName = filePath.substring(filePath.lastIndexOf("") + 1);
        
        try {
            // An empty start path is passed, but the callee receives it only as its `filePath`
            // parameter. Class names for entries come from the lines that are read.
            String parentStartPath = "";
            searchForClassNameOrClasslessTransBlock(reader, parentStartPath, fileName);
            
            successfulParse = true;
            
        } catch (Exception e) {
            
            // `handleException` always throws, so the `return` is not reached. The `finally` block
            // still closes the reader and logs with `successfulParse` false.
            JSControlLangFileWriter.handleException(e);
            return;
            
        } finally {
            
            // The reader is closed on both paths, and this also closes the wrapped
            // `FileInputStream`.
            reader.close();
            
            log.info(STRINGS[25] + (successfulParse ? STRINGS[27] : STRINGS[26]));
            
        }
    }
    
    /**
     * Looks for a javascript class start or a translatable block outside of any class.
     * A translatable block found here is recorded with the file name as its class.
     *
     * @param reader
     * @param filePath
     * @param fileName
     * @throws IOException
     */
    private void searchForClassNameOrClasslessTransBlock(BufferedReader reader, String filePath,
            String fileName) throws IOException {
        String line;
        
        // The matchers are built once and reset for each line, so no new `Matcher` is created per
        // line.
        Matcher matchStartClassElement = patternStartClassElement.matcher("");
        Matcher matchStartTranslateBlock = patternStartTranslatable.matcher("");
        
        // Consumes the shared reader. Lines read by nested calls are not seen again here, so this
        // loop only resumes after a callee returns.
        while ((line = reader.readLine()) != null) {
            
            matchStartClassElement.reset(line);
            matchStartTranslateBlock.reset(line);
            
            // At file level a class start wins when a line matches both patterns. Inside a class,
            // `processJavaScriptClass` checks the translatable pattern first.
            if (matchStartClassElement.find()) {
                
                // The class name is the concatenation of capture groups 2, 3 and 4 of the class
                // pattern. Group 1 is not used.
                String className = matchStartClassElement.group(2) + matchStartClassElement.group(3)
                        + matchStartClassElement.group(4);
                
                log.info(STRINGS[78] + className + "");
                
                processJavaScriptClass(reader, className, fileName);
                
            } else if (matchStartTranslateBlock.find()) {
                
                // A block outside any class is recorded with the file name standing as its class.
                processTranslatableBlock(reader, fileName, fileName);
                
            }
        }
    }
    
    // reads the body of a javascript class, handling nested classes and translatable blocks.
    private void processJavaScriptClass(BufferedReader reader, String filePath, String fileName)
            throws IOException {
        String line;
        
        Matcher matchStartClassElement = patternStartClassElement.matcher("");
        Matcher matchStartTranslatable = patternStartTranslatable.matcher("");
        
        // Reads until the reader is exhausted, because no end-of-class pattern is checked. Each
        // later class start recurses with that class's name, so following blocks are recorded
        // under the innermost class found so far, and recursion depth grows with the number of
        // class starts in the file.
        while ((line = reader.readLine()) != null) {
            
            matchStartClassElement.reset(line);
            matchStartTranslatable.reset(line);
            
            // The translatable start is tested first, so a line matching both patterns opens a
            // block rather than a nested class.
            if (matchStartTranslatable.find()) {
                
                // Here `filePath` holds the enclosing class name, which becomes the class
                // attribute of each message in the block.
                processTranslatableBlock(reader, filePath, fileName);
                
            } else if (matchStartClassElement.find()) {
                
                String className = matchStartClassElement.group(2)
                        + matchStartClassElement.group(3) + matchStartClassElement.group(4);
                log.info(STRINGS[78] + className + "");
                
                processJavaScriptClass(reader, className, fileName);
                
            }
        }
        
    }
    
    // adds one message element per non-blank line until the end of the block.
    private void processTranslatableBlock(BufferedReader reader, String filePath, String fileName)
            throws IOException {
        String line;
        
        // Only the end pattern is matched in this loop. A class or block start inside a block is
        // treated as an ordinary message line.
        Matcher matchEndTranslateable = patternEndTranslatable.matcher("");
        
        // These locals hold the markers used to split a line into id and value and to trim its
        // closing character. Their values persist across lines of the same block.
        String assignmentMarker = "";
        String closeMarker = "";
        String classSeparator = "";
        
        while ((line = reader.readLine()) != null) {
            
            matchEndTranslateable.reset(line);
            
            // Returning at the end line hands the reader back to the caller, which continues
            // scanning from the next line.
            if (matchEndTranslateable.find()) {
                
                return;
                
            } else if (line.trim().length() > 0) {
                
                // once an '=' assignment is seen, the other marker set is used
                if (line.indexOf('=') > -1) {
                    // The markers are reassigned on the first line containing '=' and are not
                    // reset afterwards, so later lines in the block use this set even if they have
                    // no '='.
                    assignmentMarker = "";
                    closeMarker = "";
                }
                
                // message id is the text before the assignment marker
                String msgID = line.substring(0, line.indexOf(assignmentMarker)).trim();
                
                // a qualified id carries the class before the message id
                if (msgID.indexOf(classSeparator) != -1) {
                    
                    // `filePath` is reassigned, so the qualifying class also applies to later
                    // unqualified lines of the same block. The id keeps only the text after the
                    // last separator. For example, with separator "/" the id "a/b/c" gives class
                    // "a/b" and id "c".
                    filePath = msgID.substring(0, msgID.lastIndexOf(classSeparator));
                    msgID = msgID.substring(msgID.lastIndexOf(classSeparator) + 1);
                } else if (msgID.indexOf(STRINGS[14]) != -1) {
                    
                    // Drops the text up to and including the four characters that start at the
                    // marker's position. For example, if the marker starts at index 2, the id
                    // keeps everything from index 6 onward.
                    msgID = msgID.substring(msgID.indexOf(STRINGS[14]) + 4);
                }
                
                // The value starts one character after the marker position and is trimmed, which
                // assumes a one-character marker.
                String assignmentSyntax = line.substring(line.indexOf(assignmentMarker) + 1).trim();
                
                if (assignmentSyntax.endsWith(closeMarker)) {
                    
                    // Removes exactly one trailing character when the value ends with the close
                    // marker, leaving any quotes for `unQuote`.
                    assignmentSyntax = assignmentSyntax.substring(0, assignmentSyntax.length() - 1);
                }
                
                String msgValue = unQuote(assignmentSyntax);
                
                log.info(STRINGS[12] + filePath + STRINGS[13] + msgID + STRINGS[11] + msgValue);
                
                // Duplicates are not checked, so the same class and id pair can appear in several
                // elements.
                langElementRoot.addElement(STRINGS[10])
                    .addAttribute(STRINGS[9], filePath)
                    .addAttribute(STRINGS[16], fileName)
                    .addAttribute(STRINGS[8], msgID)
                    .addAttribute(STRINGS[15], msgValue);
                
            }
        }
        
    }
    
    // strips one pair of enclosing delimiters when present
    protected String unQuote(String input) {
        String output = input;
        
        // Only a delimiter at index 0 counts as an opening, and the closing one must be the final
        // character.
        int startGroup = input.indexOf("");
        if (startGroup == 0 && input.lastIndexOf("") == (input.length() - 1)) {
            
            // The first and last characters are removed. For example, a 7-character quoted input
            // yields its 5 inner characters, and any inner quotes are left untouched.
            return input.substring(1, input.length() - 1);
        }
        // The second delimiter pair is tried only when the first pair did not match and return
        // early.
        if (input.indexOf("") == 0 && input.lastIndexOf("") == (input.length() - 1)) {
            
            output = input.substring(1, input.length() - 1);
        }
        
        // Input without enclosing delimiters is returned unchanged.
        return output;
    }
    
    // keeps a copy of the previous file, then writes the document
    protected void writeDocToFile(String fileName) throws IOException {
        
        // Every '.' in the whole path is replaced, including dots in directory names, before the
        // suffix is appended. For example, "a.b/lang.xml" becomes "a_b/lang_xml" followed by the
        // suffix.
        String updatedFileName = fileName.replace('.', '_') + STRINGS[18];
        // The earlier output is moved aside before writing, and this happens even if nothing is
        // written afterwards.
        JSControlLangFileWriter.renameIfExists(fileName, updatedFileName);
        
        // When reached through `run`, the root already holds the 21 fixed messages, so the write
        // branch is taken.
        if (this.langElementRoot.nodeCount() >= 1) {
            OutputFormat format = OutputFormat.createPrettyPrint();
            // `FileWriter` uses the platform default encoding and overwrites any file at this
            // path.
            XMLWriter writer = new XMLWriter(new FileWriter(fileName), format);
            
            log.info(STRINGS[20] + fileName);
            writer.write(this.langFileDocument);
            // Closing flushes the pretty-printed XML. Without it, the file may end up empty or
            // truncated.
            writer.close();
            log.info(STRINGS[17] + fileName);
        } else {
            log.info(STRINGS[19] + fileName);
        }
        
    }
    
    /**
     * Returns false without logging when the source file does not exist. Otherwise it logs the
     * outcome under either the error or the info message.
     */
    public static boolean renameIfExists(String fromName, String toName) {
        boolean success = false;
        File destinationFile = null;
        File currentFile = new File(fromName);
        
        if (currentFile.exists()) {
            
            destinationFile = new File(toName);
        } else {
            return success;
        }
        
        try {
            if (destinationFile != null) {
                // An existing destination is deleted first, because `File.renameTo` may fail when
                // the target exists on some platforms. The result of `delete` is ignored.
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                success = currentFile.renameTo(destinationFile);
            }
        } catch (SecurityException e) {
            
            // `handleException` always throws, so on this path the method exits with
            // `ExceptionBase` and neither log line below is written.
            JSControlLangFileWriter.handleException(e);
            
        }
        
        if (!success) {
            
            log.error(STRINGS[1] + fromName + STRINGS[2] + toName + "");
        } else {
            
            log.info(STRINGS[0] + fromName + STRINGS[2] + toName + "");
        }
        return success;
    }
    
    // lists the matching files, descending into subdirectories when asked
    protected List getSourceFiles(String directoryPath, final String suffix,
            final boolean includeSubdirs) {
        
        // Collects full path strings. Entries from subdirectories are flattened into the same list
        // in directory-listing order, which `File.list` does not guarantee.
        ArrayList sourceFiles = new ArrayList();
        
        if (!directoryPath.endsWith("")) {

            directoryPath = directoryPath + "";
        }

        File directory = new File(directoryPath);

        // The filter keeps directories only when `includeSubdirs` is true, and keeps regular files
        // only when their name ends with `suffix`.
        String[] entries = directory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File entry = new File(dir + "" + name);
                if (includeSubdirs && entry.isDirectory()) {
                    return true;
                }
                return name.endsWith(suffix) && entry.isFile();
            }
        });

        // `File.list` returns null when the path is not a directory or cannot be read. In that
        // case an error is logged and an empty list is returned.
        if (entries == null) {
            log.error(STRINGS[6] + suffix + STRINGS[3]);

        } else {
            for (int i = 0; i < entries.length; i++) {
                String subEntry = directoryPath + entries[i];
                File subEntryFile = new File(subEntry);

                if (subEntryFile.isDirectory()) {
                    
                    // Recursion descends one directory per call, and the directory path it
                    // receives is normalized again at the top of that call.
                    List<String> subfolderFiles = getSourceFiles(subEntry, suffix, includeSubdirs);
                    
                    for (String fileName : subfolderFiles) {
                        sourceFiles.add(fileName);
                    }
                } else {
                    sourceFiles.add(subEntry);
                }
            }
        }

        // The count logged here includes files found in subdirectories.
        log.info(STRINGS[4] + sourceFiles.size() + STRINGS[5] + suffix + STRINGS[7] + directoryPath
                + STRINGS[3]);

        return sourceFiles;
    }
    
    /**
     * Logs the message, prints the stack trace, and then always throws, so callers never continue
     * after calling it. Only the message is carried into `ExceptionBase`; the original cause is
     * not chained.
     */
    protected static void handleException(Throwable t) throws ExceptionBase {
        
        log.error(t.getMessage());
        t.printStackTrace();
        
        throw new ExceptionBase(t.getMessage());
    }
    
    // Program entry point
    public static void main(String[] args) throws Exception {
        
        // With no argument, or an empty first one, a default path is built from `APP_DIR` and the
        // same marker that is checked further down.
        if ((args.length == 0) || (args[0].length() == 0)) {
            
            String path = APP_DIR + STRINGS[81];
            
            args = new String[1];
            args[0] = path;
        }
        
        String outputLogFileName = DEFAULT_WEB_INF_DIR + File.separator + LOG_DIR + File.separator
                + LOG_FILE_NAME;
        
        String fileName = outputLogFileName;
        
        // Every log call in the program goes to this file appender, so it is configured before any
        // work starts.
        BasicConfigurator.configure(new FileAppender(new PatternLayout(STRINGS[79]), fileName));
        
        String filePath = args[0];
        
        int appPathPosition = filePath.indexOf(STRINGS[81]);
        
        // Processing happens only when the marker occurs somewhere in the path and the second
        // literal starts at index 1. Otherwise only a message is printed.
        if (appPathPosition != -1 && filePath.indexOf(STRINGS[80]) == 1) {
            
            // the application directory is the part of the path before the marker
            String appDirectory = filePath.substring(0, appPathPosition);
            
            if (appDirectory.equalsIgnoreCase(APP_DIR) == false) {
                
                // `run` reads `APP_DIR` to build the output path, so the output follows the
                // directory given on the command line.
                APP_DIR = appDirectory;
            }
            
            JSControlLangFileWriter transform;
            transform = new JSControlLangFileWriter();
            
            transform.run(filePath);
        } else {
            System.out.println(STRINGS[82] + filePath);
        }
    }
    
    // parses a single file or all matching files of a directory, then writes the document
    public void run(String fileName) throws ExceptionBase {
        
        // One output file per run: every parsed source adds to the same document, which is written
        // once at the end.
        String fileWritePath = APP_DIR + STRINGS[33];
        log.info(STRINGS[30] + fileName + STRINGS[3]);
        
        // Called before `addOldSpanMessages` and parsing, since both write into the root that it
        // creates.
        this.init();
        
        this.addOldSpanMessages();
        
        try {
            
            // A path ending in the source extension is parsed as a single file. Anything else is
            // treated as a directory and scanned recursively for that same extension.
            if (fileName.endsWith(STRINGS[32])) {
                
                log.info(STRINGS[28] + fileWritePath + STRINGS[3]);
                
                this.parseToInternalDoc(fileName);
            } else {
                
                String directoryPath = fileName;
                String fileExtension = STRINGS[32];
                boolean includeSubDirectories = true;
                
                List<String> outputList = getSourceFiles(directoryPath, fileExtension,
                    includeSubDirectories);
                
                Iterator<String> itr = outputList.iterator();

                while (itr.hasNext()) {
                    String value = (String) itr.next();
                    log.info(STRINGS[29] + value);
                    // A failing file makes `parseToInternalDoc` throw through `handleException`,
                    // which stops the loop, so later files are not parsed and the document is not
                    // written.
                    this.parseToInternalDoc(value);
                }
            }
            
            this.writeDocToFile(fileWritePath);
            
        } catch (Exception e) {
            
            // Rethrows as `ExceptionBase` after logging. The `finally` log runs first.
            JSControlLangFileWriter.handleException(e);
            
        } finally {
            
            log.info(STRINGS[31]);
        }
        
    }
    
    /**
     * Only a single-character input gets an extra XOR with 0x7b before decoding. Longer inputs
     * pass through unchanged. The array is modified in place by `decode`.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }
    
    /**
     * Runs during class initialization for every static string, so it must not depend on any other
     * static field.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters. For example, index 7 gives 7 % 5 = 2 and key
            // 8, and index 6 gives key 76. Since XOR undoes itself, applying the same pass twice
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // `intern` returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
    
}
