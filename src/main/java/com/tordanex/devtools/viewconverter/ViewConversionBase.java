/*
 * Holds the shared state and helpers that view and layout converters build on: a table of strings
 * computed once at class load, result codes with their report comments, configuration copied from
 * a properties file into fields by reflection, and two dom4j documents, one for converted output
 * and one for a conversion report. initProps needs propertiesFilePath set, and init must run
 * before any report method, because those methods append to the roots it creates. Conversion code
 * copies source elements into the converted tree with copyElemAndAttributesToConvParent, which
 * rewrites macros in attribute values through convertAllMacros and convertMacro and adds record,
 * warning and error rows to the report. writeStatusReport and writeChildStatusReport turn report
 * rows into text lines, and shutDownAndCleanup closes the writers and drops the documents. Static
 * settings such as PATH_SEPARATOR are shared by every instance.
 */
package com.tordanex.devtools.viewconverter;

import com.tordanex.utility.ExceptionBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Base class for view and layout conversion. Contains properties, static strings, and utility methods common to view
 * and layout conversion functionality.
 * 
 */
public class ViewConversionBase {

    /**
     * Lookup table filled once by the static block below. Methods read entries only by index, and
     * several indexes play the same role across many methods: 83 names error rows, 85 record rows,
     * 86 warning rows, and 91 the timestamp attribute. Changing one entry therefore affects every
     * method that uses that index.
     */
    private static final String[] strings = new String[129];
    static {
        // Runs at class initialization, before the static fields declared further down, because
        // static initializers execute in source order. Each entry is decode applied to the
        // characters that toChars returns for its literal.
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        strings[34] = decode(toChars(""));
        strings[35] = decode(toChars(""));
        strings[36] = decode(toChars(""));
        strings[37] = decode(toChars(""));
        strings[38] = decode(toChars(""));
        strings[39] = decode(toChars(""));
        strings[40] = decode(toChars(""));
        strings[41] = decode(toChars(""));
        strings[42] = decode(toChars(""));
        strings[43] = decode(toChars(""));
        strings[44] = decode(toChars(""));
        strings[45] = decode(toChars(""));
        strings[46] = decode(toChars(""));
        strings[47] = decode(toChars(""));
        strings[48] = decode(toChars(""));
        strings[49] = decode(toChars(""));
        strings[50] = decode(toChars(""));
        strings[51] = decode(toChars(""));
        strings[52] = decode(toChars(""));
        strings[53] = decode(toChars(""));
        strings[54] = decode(toChars(""));
        strings[55] = decode(toChars(""));
        strings[56] = decode(toChars(""));
        strings[57] = decode(toChars(""));
        strings[58] = decode(toChars(""));
        strings[59] = decode(toChars(""));
        strings[60] = decode(toChars(""));
        strings[61] = decode(toChars(""));
        strings[62] = decode(toChars(""));
        strings[63] = decode(toChars(""));
        strings[64] = decode(toChars(""));
        strings[65] = decode(toChars(""));
        strings[66] = decode(toChars(""));
        strings[67] = decode(toChars(""));
        strings[68] = decode(toChars(""));
        strings[69] = decode(toChars(""));
        strings[70] = decode(toChars(""));
        strings[71] = decode(toChars(""));
        strings[72] = decode(toChars(""));
        strings[73] = decode(toChars(""));
        strings[74] = decode(toChars(""));
        strings[75] = decode(toChars(""));
        strings[76] = decode(toChars(""));
        strings[77] = decode(toChars(""));
        strings[78] = decode(toChars(""));
        strings[79] = decode(toChars(""));
        strings[80] = decode(toChars(""));
        strings[81] = decode(toChars(""));
        strings[82] = decode(toChars(""));
        strings[83] = decode(toChars(""));
        strings[84] = decode(toChars(""));
        strings[85] = decode(toChars(""));
        strings[86] = decode(toChars(""));
        strings[87] = decode(toChars(""));
        strings[88] = decode(toChars(""));
        strings[89] = decode(toChars(""));
        strings[90] = decode(toChars(""));
        strings[91] = decode(toChars(""));
        strings[92] = decode(toChars(""));
        strings[93] = decode(toChars(""));
        strings[94] = decode(toChars(""));
        strings[95] = decode(toChars(""));
        strings[96] = decode(toChars(""));
        strings[97] = decode(toChars(""));
        strings[98] = decode(toChars(""));
        strings[99] = decode(toChars(""));
        strings[100] = decode(toChars(""));
        strings[101] = decode(toChars(""));
        strings[102] = decode(toChars(""));
        strings[103] = decode(toChars(""));
        strings[104] = decode(toChars(""));
        strings[105] = decode(toChars(""));
        strings[106] = decode(toChars(""));
        strings[107] = decode(toChars(""));
        strings[108] = decode(toChars(""));
        strings[109] = decode(toChars(""));
        strings[110] = decode(toChars(""));
        strings[111] = decode(toChars(""));
        strings[112] = decode(toChars(""));
        strings[113] = decode(toChars(""));
        strings[114] = decode(toChars(""));
        strings[115] = decode(toChars(""));
        strings[116] = decode(toChars(""));
        strings[117] = decode(toChars(""));
        strings[118] = decode(toChars(""));
        strings[119] = decode(toChars(""));
        strings[120] = decode(toChars(""));
        strings[121] = decode(toChars(""));
        strings[122] = decode(toChars(""));
        strings[123] = decode(toChars(""));
        strings[124] = decode(toChars(""));
        strings[125] = decode(toChars(""));
        strings[126] = decode(toChars(""));
        strings[127] = decode(toChars(""));
        strings[128] = decode(toChars(""));
    }

    /**
     * Property name and default value of the view file extension.
     */
    public static final String VIEW_FILE_EXTENSION_PROP = decode(toChars(""));
    /**
     * Must stay declared before LAYOUT_EXTENSION, which copies this value during class
     * initialization. renameFile also uses it to decide where the backup timestamp is inserted.
     */
    public static final String VIEW_FILE_EXTENSION = decode(toChars(""));

    /**
     * Configuration directory for property and log files.
     */
    public static final String CONFIG_DIR = decode(toChars(""));

    /**
     * Conversion log file name.
     */
    public static final String CONVERSION_LOG_NAME = decode(toChars(""));

    /**
     * Conversion process property file name.
     */
    public static final String CONVERSION_PROPS_FILE = decode(toChars(""));

    /**
     * Logger for conversion messages.
     */
    protected static Logger log = Logger.getLogger(ViewConversionBase.class);

    /**
     * View version number written to converted documents.
     */
    protected static String VIEW_VERSION_NUMBER = decode(toChars(""));

    /**
     * File name extension for backup files.
     */
    protected static String BACKUP_FILE_EXTENSION = decode(toChars(""));

    /**
     * Layout file name extension; same as the view file extension.
     */
    protected static String LAYOUT_EXTENSION = VIEW_FILE_EXTENSION;

    /**
     * Default web application context root.
     */
    protected static String CONTEXT_ROOT = decode(toChars(""));

    /**
     * Webapp directory name containing the file used for conversion process logging.
     */
    public static final String WEBINF_LOG_DIR = decode(toChars("")) + File.separator + CONFIG_DIR;

    /**
     * Full path of the conversion log file.
     */
    protected static String CONVERSION_LOG = CONTEXT_ROOT + File.separator + WEBINF_LOG_DIR + File.separator
        + CONVERSION_LOG_NAME;

    /**
     * System path of frameset files.
     */
    protected static String SYSTEM_FRAMESET_PATH = decode(toChars("")) + File.separator
        + decode(toChars("")) + File.separator + decode(toChars(""))
        + File.separator;

    /**
     * System path of layout files.
     */
    protected static String SYSTEM_LAYOUT_PATH = decode(toChars("")) + File.separator
        + decode(toChars("")) + File.separator + decode(toChars(""))
        + File.separator;

    /**
     * Frameset directory name.
     */
    protected static String FRAMESET_DIRECTORY_NAME = decode(toChars("")) + File.separator
        + decode(toChars(""));

    /**
     * Layout directory name.
     */
    protected static String LAYOUT_DIRECTORY_NAME = decode(toChars("")) + File.separator
        + decode(toChars(""));

    /**
     * Prop variable names.
     */
    protected static String logVerbose_PROP = decode(toChars(""));
    /**
     * When a key such as logVerbose_PROP passes the suffix test, configureFromPropertyFile first
     * sets this String field. It then cuts five characters from the key and sets the instance
     * boolean logVerbose. Only the four booleans named by these fields have such a partner.
     */
    protected static String reportVerbose_PROP = decode(toChars(""));
    protected static String writeConversionToDisk_PROP = decode(toChars(""));
    protected static String failOnJavaScriptInclude_PROP = decode(toChars(""));

    /**
     * Path separator Strings for use when parsing URLs and local file paths. PATH_SEPARATOR is set in init from the
     * separator found in the source path.
     */
    protected static String BK_PATH_SEPARATOR = "";
    protected static String FWD_PATH_SEPARATOR = "";
    /**
     * Starts equal to BK_PATH_SEPARATOR, but every init call reassigns it. Because the field is
     * static, it reflects whichever instance ran init last.
     */
    protected static String PATH_SEPARATOR = BK_PATH_SEPARATOR;

    /**
     * Directory for log files.
     */
    protected static String LOG_DIR = CONFIG_DIR;

    /**
     * Default web application WEB-INF directory.
     */
    protected static String DEFAULT_WEB_INF_DIR = decode(toChars(""));

    /**
     * Default log file name.
     */
    protected static String LOG_FILE_NAME = decode(toChars(""));

    protected static boolean NO_OVERWRITE = false;

    /**
     * Conversion result codes and their report comments.
     */
    public static final int RETURN_SUCCESS = 1;
    public static final String COMMENT_SUCCESS = decode(toChars(""));
    public static final String COMMENT_SUCCEEDED = decode(toChars(""));

    /**
     * Zero separates the one success code (1) from the failure codes, which run from -1 down to
     * -9. resultCodeToString maps each code to its matching comment.
     */
    public static final int RETURN_PREV_CONV = 0;
    public static final String COMMENT_PREV_CONV = decode(toChars(""));

    public static final int RETURN_JAVASCRIPT_VIEW = -1;
    public static final String COMMENT_JAVASCRIPT_VIEW = decode(toChars(""));

    public static final int RETURN_MISSING_VIEW = -2;
    public static final String COMMENT_MISSING_VIEW = decode(toChars(""));

    public static final int RETURN_MISSING_PANEL = -3;
    public static final String COMMENT_MISSING_PANEL = decode(toChars(""));

    // miscellaneous failure.
    public static final int RETURN_MISC_FAIL = -4;
    public static final String COMMENT_MISC_FAIL = decode(toChars(""));

    // conversion failed on previously processed child view.
    public static final int RETURN_CHILD_FAIL = -5;
    public static final String COMMENT_CHILD_FAIL = decode(toChars(""));

    // view contains unhandled macros.
    public static final int RETURN_UNHANDLED_MACRO = -6;
    public static final String COMMENT_UNHANDLED_MACRO = decode(toChars(""));

    // view contains nested table-group elements.
    public static final int RETURN_NESTED_TBLGRP = -7;
    public static final String COMMENT_NESTED_TBLGRP = decode(toChars(""));

    public static final int RETURN_XSL_VIEW = -8;
    public static final String COMMENT_XSL_VIEW = decode(toChars(""));

    public static final int RETURN_MDX_VIEW = -9;
    public static final String COMMENT_MDX_VIEW = decode(toChars(""));

    // view conversion strings
    public static final String TABLE_ROLE_MAIN = decode(toChars(""));
    public static final String TABLE_ROLE_STANDARD = decode(toChars(""));
    public static final String RELATIVE_DIRECTORY_MACRO = decode(toChars(""));
    public static final String GRAPHICS_DIRECTORY_MACRO = decode(toChars(""));
    public static final String SYSCOMPONENT_DIRECTORY_MACRO = decode(toChars(""));
    public static final String SYSJAVASCRIPT_DIRECTORY_MACRO = decode(toChars(""));

    /**
     * Standard Horizontal and Vertical Region Strings.
     */
    public static final String[] regionHorizList = { decode(toChars("")),
        decode(toChars("")), decode(toChars("")) };

    /**
     * Both lists hold three entries. They are public and static, so every converter shares the
     * same arrays.
     */
    public static final String[] regionVertList = { decode(toChars("")),
        decode(toChars("")), decode(toChars("")) };

    // date format for report timestamps
    static DateFormat reportDateFormat = new SimpleDateFormat();

    /**
     * initProps opens the file at this path, so it must be set before initProps runs. A null path
     * makes the FileInputStream constructor throw NullPointerException, which initProps does not
     * catch.
     */
    protected String propertiesFilePath;

    // output writers
    protected Writer consoleWriter;
    /**
     * Neither writer is opened in this class. The getters expose them, and shutDownWriters closes
     * whichever ones are non-null.
     */
    protected Writer logWriter;

    // conversion status report objects
    protected Document reportDocument;
    /**
     * reportDocumentRoot is the element that every addReport method appends to.
     * setReportDocumentRoot(String) sets it, and cleanup sets it to null, after which those
     * methods fail with NullPointerException.
     */
    protected Element reportDocumentRoot;
    /**
     * init replaces this with a new empty list, and getChildReportDocuments returns it as is, so
     * callers that add to it change this instance's state.
     */
    protected List childReportDocuments;

    // converted document objects
    protected Document convertedDocument;
    protected Element convertedDocumentRoot;
    /**
     * Either a child of convertedDocumentRoot or the root itself, depending on the initConvDoc
     * flag passed to init.
     */
    protected Element convertedViewRoot;
    /**
     * Reset to an empty HashMap by each init and set to null by cleanup.
     */
    protected Map layoutMap;

    // log/report flags
    protected boolean logVerbose = true;
    /**
     * These defaults hold until configureFromPropertyFile overwrites them. logVerbose,
     * reportVerbose, writeConversionToDisk and failOnJavaScriptInclude are the four flags whose
     * _PROP partner lets the properties file set them.
     */
    protected boolean reportVerbose = false;
    protected boolean writeConversionToDisk = false;

    protected boolean failOnJavaScriptInclude = true;
    /**
     * No _PROP partner field is declared for failOnNoPanelOrTabs, failOnNestedTableGroups or
     * failOnXSLInclude, so the suffix mapping in configureFromPropertyFile does not reach them;
     * only their setters change them.
     */
    protected boolean failOnNoPanelOrTabs = true;

    protected boolean failOnNestedTableGroups = true;
    protected boolean failOnXSLInclude = true;

    /*
     * ********************************************************************** Accessor Methods
     * ***********************************************************************
     */
    public boolean isLogVerbose() {
        return this.logVerbose;
    }

    public void setLogVerbose(boolean isVerbose) {
        this.logVerbose = isVerbose;
    }

    public boolean isReportVerbose() {
        return this.reportVerbose;
    }

    public void setReportVerbose(boolean reportVerbose) {
        this.reportVerbose = reportVerbose;
    }

    public boolean isWriteConversionToDisk() {
        return this.writeConversionToDisk;
    }

    public void setWriteConversionToDisk(boolean writeConversionToDisk) {
        this.writeConversionToDisk = writeConversionToDisk;
    }

    public boolean isFailOnJavaScriptInclude() {
        return this.failOnJavaScriptInclude;
    }

    public void setFailOnJavaScriptInclude(boolean failOnJavaScriptInclude) {
        this.failOnJavaScriptInclude = failOnJavaScriptInclude;
    }

    public boolean isFailOnNoPanelOrTabs() {
        return this.failOnNoPanelOrTabs;
    }

    public void setFailOnNoPanelOrTabs(boolean failOnNoPanelOrTabs) {
        this.failOnNoPanelOrTabs = failOnNoPanelOrTabs;
    }

    public boolean isFailOnNestedTableGroups() {
        return this.failOnNestedTableGroups;
    }

    public void setFailOnNestedTableGroups(boolean failOnNestedTableGroups) {
        this.failOnNestedTableGroups = failOnNestedTableGroups;
    }

    public boolean isFailOnXSLInclude() {
        return this.failOnXSLInclude;
    }

    public void setFailOnXSLInclude(boolean failOnXSLInclude) {
        this.failOnXSLInclude = failOnXSLInclude;
    }

    /**
     * Returns the report documents of child conversions.
     */
    public List getChildReportDocuments() {
        // Returns the field itself, not a copy. It is null before the first init and after
        // cleanup.
        return this.childReportDocuments;
    }

    // ==========================================================================
    // --- Init Properties, Report startup and Params, Init convertedDocument --
    // ==========================================================================
    /**
     * Loads the converter properties file and applies it to this instance.
     */
    protected void initProps() {
        // The keys loaded here become field assignments in configureFromPropertyFile. If the file
        // cannot be read, the error is logged and every field keeps its current value.
        Properties props = new Properties();

        // convert properties to instance fields.
        try {
            // The stream opened here goes straight to Properties.load. A missing file raises
            // FileNotFoundException, which is an IOException, so it ends up in the branch below
            // just like a read error does.
            props.load(new FileInputStream(this.propertiesFilePath));
            configureFromPropertyFile(props);
        } catch (IOException ioe) {
            log.error(strings[115]);
            ioe.printStackTrace();
        }
    }

    /**
     * Initialize conversion document.
     *
     * @param rootTag source path recorded in the report root; also used to choose the path separator.
     * @param initConvDoc whether a view root element is created under the converted document root.
     */
    protected void init(String rootTag, boolean initConvDoc) {

        // Both documents are rebuilt from scratch, so calling init again discards any converted
        // tree and report rows this instance held before.
        this.convertedDocument = DocumentHelper.createDocument();

        Element convertedRoot = this.convertedDocument.addElement(strings[98]);
        this.convertedDocumentRoot = convertedRoot;

        // With initConvDoc set, converted content goes under a child element that carries
        // VIEW_VERSION_NUMBER. Without it, converted content is added directly to the document
        // root.
        if (initConvDoc) {
            this.convertedViewRoot = this.convertedDocumentRoot.addElement(strings[97]);
            this.convertedViewRoot.addAttribute(strings[96],
                VIEW_VERSION_NUMBER);
        } else {
            this.convertedViewRoot = convertedRoot;
        }

        // The report document must exist before setReportDocumentRoot(String) runs, because that
        // method adds its root element to this document.
        this.reportDocument = DocumentHelper.createDocument();
        setReportDocumentRoot(rootTag);
        this.childReportDocuments = new ArrayList();
        // The child report list and layout map start empty for each source that init is called
        // with.
        this.layoutMap = new HashMap();

        // use the separator found in the path, forward separator by default
        PATH_SEPARATOR = rootTag.indexOf(FWD_PATH_SEPARATOR) != -1 ? FWD_PATH_SEPARATOR
            : rootTag.indexOf(BK_PATH_SEPARATOR) != -1 ? BK_PATH_SEPARATOR : FWD_PATH_SEPARATOR;
    }

    /**
     * Initialize the report document for a view that does not exist.
     */
    public void initReportDocumentViewNotFound(String viewname) {
        // Only the report side is reset. The converted document, child report list and layout map
        // keep whatever an earlier init or cleanup left, which may be null.
        this.reportDocument = DocumentHelper.createDocument();

        setReportDocumentRoot(viewname);

        // The error row stores the view name under the attribute at index 3, whereas
        // sourceFileExists stores a path under index 2.
        addReportError(strings[1], strings[3], viewname);
    }

    /**
     * Sets the converter properties into the fields of the converter's superclass.
     *
     * @param props Loaded Properties object containing field/value pairs.
     */
    protected void configureFromPropertyFile(Properties props) {
        // Fields are looked up only among those declared by the direct superclass of the runtime
        // class, because getDeclaredField does not search further up. For a converter that extends
        // this class directly, that superclass is ViewConversionBase.
        Class converterClass = getClass().getSuperclass();

        for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();

            Field field;
            try {
                // A key that matches no declared field throws NoSuchFieldException, which is
                // logged below, and the loop moves on to the next key.
                field = converterClass.getDeclaredField(key);
                String value = props.getProperty(key);

                // A field whose name equals VIEW_FILE_EXTENSION_PROP, ignoring case, is left
                // unchanged. Every other matched field receives the raw string value.
                boolean isNotExtProp = !field.getName().equalsIgnoreCase(VIEW_FILE_EXTENSION_PROP);

                if (isNotExtProp) {
                    // Field.set stores the string as it is. For a static field, such as the _PROP
                    // names, the instance argument is ignored, so the new value is seen by every
                    // instance.
                    field.set(this, value);
                }
                // properties with this suffix also set the boolean field named without it
                boolean isConvType = key.endsWith(strings[93]);
                if (isConvType) {
                    // Cuts a fixed five characters from the key. For example, logVerbose_PROP is
                    // fifteen characters long and becomes logVerbose, which setBoolean then fills.
                    key = key.substring(0, (key.length() - 5));
                    field = converterClass.getDeclaredField(key);
                    // Boolean.valueOf returns true only for the text true in any letter case;
                    // every other value sets the field to false.
                    field.setBoolean(this, Boolean.valueOf(value).booleanValue());
                }
            } catch (NoSuchFieldException e) {
                // Both catch branches log the problem and continue, so one bad key does not stop
                // the remaining keys from being applied.
                log.info(strings[92]);
                log.error(e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                log.info(strings[94]);
                log.error(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks that the source file exists and records the result in the report.
     *
     * @param sourcePath String containing a file path to the source view file.
     */
    public boolean sourceFileExists(String sourcePath) {

        // Existence is checked with File.exists, so a directory at that path also counts as
        // present.
        File sourceFile = new File(sourcePath);
        boolean fileExists = sourceFile.exists();
        if (!fileExists) {
            // A missing file adds an error row, which makes writeStatusReport return false when it
            // reaches that row. A present file adds an ordinary record row. Both rows store the
            // path under the attribute at index 2.
            addReportError(strings[1], strings[2], sourcePath);

        } else {
            addReportRecord(strings[0], strings[2], sourcePath);
        }

        return fileExists;
    }

    /*
     * ********************************************************************** Public Methods for reporting, renaming, and
     * removing views ***********************************************************************
     */

    public Document getReportDocument() {
        return this.reportDocument;
    }

    public void setReportDocument(Document reportDocument) {
        // Only the document is replaced. reportDocumentRoot still points at the previous root, and
        // the addReport methods keep writing there until setReportDocumentRoot is called.
        this.reportDocument = reportDocument;
    }

    public Element getReportDocumentRoot() {
        return this.reportDocumentRoot;
    }

    public void setReportDocumentRoot(Element reportDocumentRoot) {
        this.reportDocumentRoot = reportDocumentRoot;
    }

    public Writer getConsoleWriter() {
        return this.consoleWriter;
    }

    public Writer getLogWriter() {
        return this.logWriter;
    }

    /**
     * Closes the writers and releases the conversion documents.
     */
    public void shutDownAndCleanup() {
        // The writers are closed first. If closing throws, the ExceptionBase from shutDownWriters
        // propagates and cleanup is not reached.
        shutDownWriters();
        cleanup();
    }

    /**
     * Shutdown writer streams opened for conversion logging and reporting.
     */
    public void shutDownWriters() {
        try {
            if (this.consoleWriter != null) {
                // An IOException while closing the console writer jumps straight to the catch
                // block, so in that case the log writer is not closed.
                this.consoleWriter.close();
            }
            if (this.logWriter == null) {
                return;
            }
            this.logWriter.close();
        } catch (IOException e) {
            // The IOException is rethrown as an ExceptionBase that carries only its message.
            throw new ExceptionBase(e.getMessage());
        }
    }

    /**
     * Releases the core converter fields.
     */
    public void cleanup() {
        // After cleanup, init has to run again before any report method is used, because those
        // methods dereference the roots set to null here.
        this.convertedDocument = null;
        this.convertedDocumentRoot = null;
        this.convertedViewRoot = null;
        this.reportDocument = null;
        this.reportDocumentRoot = null;
        this.childReportDocuments = null;
        this.layoutMap = null;
    }

    /**
     * Prints the stack trace, logs the message and rethrows it as an ExceptionBase.
     */
    protected static void handleException(Throwable exception) throws ExceptionBase {
        // Always ends by throwing, so any code a caller places after handleException in the same
        // block is never reached. The stack trace goes to standard error and the message goes to
        // the logger.
        exception.printStackTrace();
        log.error(exception.getMessage());
        throw new ExceptionBase(exception.getMessage());
    }

    /*
     * ********************************************************************** Report Document Utility, Element Manipulation
     * and Report I/O methods ***********************************************************************
     */

    /**
     * Initialize conversion report document root.
     *
     * @param sourcePath String containing a file path to the source view file.
     */
    protected void setReportDocumentRoot(String sourcePath) {
        // The root records the source path under the attribute at index 2 and the creation time
        // under index 91. Index 91 is the same timestamp attribute that writeStatusReportLine puts
        // first on each line.
        this.reportDocumentRoot = this.reportDocument.addElement(strings[95]).addAttribute(
            strings[2], sourcePath).addAttribute(strings[91], getFormattedDate());
    }

    /**
     * Adds the closing report element containing the end date and message.
     *
     * @param statusMessage final status message.
     */
    protected Element endReportDocument(String statusMessage) {
        // Appends rather than replaces, so calling this twice leaves two closing rows. The status
        // text goes under the attribute at index 128.
        return this.reportDocumentRoot.addElement(strings[88]).addAttribute(
            strings[91], getFormattedDate()).addAttribute(strings[128], statusMessage);
    }

    /**
     * generic report element adder
     */
    protected Element addReportRow(String elemName, String timestamp) {
        // The first argument becomes the row's element name. The second is stored under the
        // attribute at index 90, and the time under index 91 comes from getFormattedDate.
        return this.reportDocumentRoot.addElement(elemName).addAttribute(strings[91], getFormattedDate()).addAttribute(strings[90], timestamp);
    }

    /**
     * generic document element adder
     */
    protected Element addReportRecord(String elemName) {
        // Every record row has the element name at index 85, and elemName only tells records apart
        // through the attribute at index 90. For example, addReportRecord(x) yields an index-85
        // element whose index-90 attribute is x.
        return addReportRow(strings[85], elemName);
    }

    /**
     * generic document element adder
     */
    protected Element addReportRecord(String elemName, String attName, String attText) {
        // Builds on the one-argument form and adds one attribute; the five-argument form below
        // adds one more.
        return addReportRecord(elemName).addAttribute(attName, attText);
    }

    /**
     * generic document element adder
     */
    protected Element addReportRecord(String elemName, String attName1, String attText1,
            String attName2, String attText2) {
        return addReportRecord(elemName, attName1, attText1).addAttribute(attName2, attText2);
    }

    /**
     * Adds a record containing the name of the new file.
     *
     * @param viewFileName String containing a destination view file name.
     */
    protected Element addReportDocumentNew(String viewFileName) {
        // The new-file row is a record whose attribute at index 90 holds the entry at index 84.
        // The file name goes under the same path attribute, index 2, that the report root uses.
        return addReportRecord(strings[84]).addAttribute(strings[2], viewFileName);
    }

    /**
     * Adds an error row to the report.
     */
    protected Element addReportError(String elemName) {
        // Error rows have the element name at index 83. writeStatusReportLine treats any element
        // whose name starts with that entry as a failure.
        return addReportRow(strings[83], elemName);
    }

    /**
     * Adds an error row with one attribute to the report.
     */
    protected Element addReportError(String elemName, String attName, String attText) {
        return addReportError(elemName).addAttribute(attName, attText);
    }

    /**
     * Adds an error row with two attributes to the report.
     */
    protected Element addReportError(String elemName, String attName1, String attText1,
            String attName2, String attText2) {
        return addReportError(elemName, attName1, attText1).addAttribute(attName2, attText2);
    }

    /**
     * Warning rows have the element name at index 86. Together with errors, they are the rows kept
     * when writeStatusReport is not writing every first-level node.
     */
    protected Element addReportWarning(String elemName) {
        return addReportRow(strings[86], elemName);
    }

    /**
     * The second and third arguments are an attribute name and its value, as in the matching
     * addReportError form.
     */
    protected Element addReportWarning(String elemName, String contentText, String optParam) {
        return addReportWarning(elemName).addAttribute(contentText, optParam);
    }

    protected Element addReportWarning(String elemName, String attName1, String attText1,
            String attName2, String attText2) {
        return addReportWarning(elemName, attName1, attText1).addAttribute(attName2, attText2);
    }

    /**
     * Formats the current time for reports.
     *
     * @return String containing the formatted timestamp.
     */
    private static String getFormattedDate() {
        Date conversionTime = new Date();
        // Uses the shared static formatter, which has SimpleDateFormat's default pattern for the
        // default locale. Each call creates a fresh Date, so each row carries the time it was
        // added.
        return reportDateFormat.format(conversionTime);
    }

    /**
     * Write the report root and its rows. The last row is always written.
     *
     * @param statusWriter Writer for the report.
     */
    public boolean writeStatusReport(Writer statusWriter, boolean include1stLevelNodes,
            String reportName) throws Exception {
        // Starts true and becomes false once any examined row is an error row. The result of the
        // copied-root line is not counted.
        boolean reportStatus = true;
        try {
            // The copy carries the root's attributes under the element name at index 87, so the
            // first line shows the source path and start time. Only the copy's own attributes are
            // written, not its children.
            Element copiedRoot = this.reportDocumentRoot.createCopy(strings[87]);

            writeStatusReportLine(copiedRoot, statusWriter, reportName);

            if (include1stLevelNodes) {
                // In this mode every first-level child is examined, and a line is written for each
                // one whose name is among the six standard row names. Other nodes, such as text,
                // produce no line and count as success.
                for (int i = 0, len = this.reportDocumentRoot.nodeCount(); i < len; i++) {
                    Node child = this.reportDocumentRoot.node(i);
                    boolean nodeSuccess = writeStatusReportLine(child, statusWriter, reportName);
                    if (!nodeSuccess) {
                        reportStatus = false;
                    }
                }
            } else {
                // only warnings and errors, then the last row
                List termList = new ArrayList();
                termList.add(strings[86]);
                termList.add(strings[83]);
                // The loop stops one node short, leaving the last node for the unfiltered call
                // below. The nodes it does cover pass through the two-name filter, so record rows
                // are left out.
                for (int i = 0, len = this.reportDocumentRoot.nodeCount() - 1; i < len; i++) {
                    Node child = this.reportDocumentRoot.node(i);
                    boolean nodeSuccess = writeStatusReportLine(child, statusWriter, termList,
                        reportName);
                    if (!nodeSuccess) {
                        reportStatus = false;
                    }
                }
                // The last node is written with the full six-name list, so a final record or
                // closing row still appears in the filtered mode.
                Node lastChild = this.reportDocumentRoot.node(this.reportDocumentRoot.nodeCount()
                    - 1);
                boolean nodeSuccess = writeStatusReportLine(lastChild, statusWriter, reportName);
                if (!nodeSuccess) {
                    reportStatus = false;
                }
            }

            // A BufferedWriter ends the block with its own newLine. Any other writer gets the
            // third argument, which is also passed to writeStatusReportLine as its line separator.
            if (statusWriter instanceof BufferedWriter) {
                ((BufferedWriter) statusWriter).newLine();
            } else {
                statusWriter.write(reportName);
            }
        } catch (Exception e) {
            // handleException always throws ExceptionBase, so when a write fails the return below
            // is never reached.
            handleException(e);
        }
        return reportStatus;
    }

    /**
     * Write the report root and rows of a child report document.
     *
     * @param statusWriter Writer for the report.
     */
    public boolean writeChildStatusReport(Writer statusWriter, Document childReport, String lineSep)
            throws Exception {
        try {
            Element rootElem = childReport.getRootElement();
            // As in writeStatusReport, the child root is written first under the element name at
            // index 87. All of its first-level nodes follow, checked against the six-name list.
            Element copiedRoot = rootElem.createCopy(strings[87]);
            writeStatusReportLine(copiedRoot, statusWriter, lineSep);
            for (int i = 0, len = rootElem.nodeCount(); i < len; i++) {
                Node child = rootElem.node(i);
                writeStatusReportLine(child, statusWriter, lineSep);
            }
            // Unlike writeStatusReport, this writes lineSep even when the writer is a
            // BufferedWriter.
            statusWriter.write(lineSep);
        } catch (Exception e) {
            handleException(e);
        }
        // Row results are not collected, so the method returns true whenever no exception escapes.
        return true;
    }

    /**
     * Write a report line for any of the standard report row names.
     */
    private boolean writeStatusReportLine(Node statusLineElem, Writer statusWriter, String lineSep)
            throws IOException {
        // The six accepted names are the record (85), error (83) and warning (86) names, the entry
        // at 84, the closing-row name (88) and the copied-root name (87). The list is rebuilt on
        // every call.
        List nodeNames = new ArrayList();
        nodeNames.add(strings[85]);
        nodeNames.add(strings[83]);
        nodeNames.add(strings[86]);
        nodeNames.add(strings[84]);
        nodeNames.add(strings[88]);
        nodeNames.add(strings[87]);
        return writeStatusReportLine(statusLineElem, statusWriter, nodeNames, lineSep);
    }

    /**
     * Write a report line if the element name is in the given list. Returns false for error rows.
     */
    private boolean writeStatusReportLine(Node statusLineElem, Writer statusWriter, List nodeNames,
            String lineSep) throws IOException {
        // Returns true for nodes that are not elements, and for any element whose name does not
        // start with the error name, whether or not a line is written.
        boolean reportSuccess = true;
        if (statusLineElem instanceof Element) {
            String nodeName = ((Element) statusLineElem).getQualifiedName();
            // error rows mark the report as failed
            boolean isErrorNode = nodeName.startsWith(strings[83]);
            if (isErrorNode) {
                reportSuccess = false;
            }
            int nodeTypeIndex = nodeNames.indexOf(nodeName);
            if (nodeTypeIndex > -1) {
                // Builds the line as: the name, the separator at index 100, the timestamp or else
                // the placeholder at index 102, the separator again, then each remaining attribute
                // as a name-value pair joined by index 99, with pairs separated by index 101. For
                // a row with time T and one other attribute a=v, the line is name, sep, T, sep, a,
                // joiner, v.
                String lineData = nodeName + strings[100];
                Attribute timeStamp = ((Element) statusLineElem).attribute(strings[91]);
                if (timeStamp != null) {
                    lineData = lineData + timeStamp.getValue();
                } else {
                    lineData = lineData + strings[102];
                }
                lineData = lineData + strings[100];
                for (Iterator i = ((Element) statusLineElem).attributeIterator(); i.hasNext();) {
                    Attribute attribute = (Attribute) i.next();
                    // The timestamp was already written, so it is skipped here, matched by
                    // identity, to keep it from appearing twice.
                    if (attribute != timeStamp) {
                        lineData = lineData + attribute.getQualifiedName() + strings[99]
                            + attribute.getValue();
                        if (i.hasNext()) {
                            lineData = lineData + strings[101];
                        }
                    }
                }
                statusWriter.write(lineData);
                // A BufferedWriter gets its own newLine; any other writer gets the lineSep
                // argument.
                if (statusWriter instanceof BufferedWriter) {
                    ((BufferedWriter) statusWriter).newLine();
                } else {
                    statusWriter.write(lineSep);
                }
            }
        }
        return reportSuccess;
    }

    /**
     * Renames a file. An existing destination file is first renamed with a timestamp.
     *
     * @param sourceName String containing the file to be renamed.
     * @param destinationName String containing the new file name.
     */
    public static boolean renameFile(String sourceName, String destinationName) {
        // status holds only the result of the final File.renameTo call on the source file.
        boolean status = false;
        File file = new File(sourceName);
        File dest = new File(destinationName);

        try {
            if (dest != null) {
                if (dest.exists()) {
                    Date date = new Date();
                    // The backup name keeps the destination up to the last occurrence of
                    // VIEW_FILE_EXTENSION, then adds the current time in milliseconds and the
                    // extension again. For example, at time 1000 a name ending in that extension
                    // becomes the same stem, then 1000, then the extension. If the destination
                    // lacks the extension, lastIndexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException, which is not caught here.
                    String backupName = destinationName.substring(0, destinationName.lastIndexOf(VIEW_FILE_EXTENSION))
                        + String.valueOf(date.getTime()) + VIEW_FILE_EXTENSION;
                    dest.renameTo(new File(backupName));
                }
                status = file.renameTo(dest);
            }
        } catch (SecurityException se) {
            status = false;
            // Only SecurityException is caught here, and handleException rethrows it as
            // ExceptionBase, so the logging below runs only after a normal return.
            handleException(se);
        }

        // Success is logged at debug level and failure at error level. Both messages name the
        // source and destination paths.
        if (!status) {
            log.error(strings[124] + sourceName + strings[123] + destinationName + "");
        } else {
            log.debug(strings[125] + sourceName + strings[123] + destinationName + "");

        }
        return status;
    }

    /**
     * Removes a file.
     */
    public static boolean removeFile(String filePath) {
        boolean status = false;
        File file = new File(filePath);
        // File.delete returns false instead of throwing when the file is absent or cannot be
        // removed, so the caller learns of a failure only through the result and the error log.
        status = file.delete();
        if (!status) {
            log.error(strings[126] + filePath + "");
        } else {
            log.debug(strings[127] + filePath + "");
        }
        return status;
    }

    /**
     * Creates the name for the backup file's path.
     */
    public static String getBackupNameForPath(String filePath) {
        // Computes a name only; nothing on disk is read or changed.
        return filePath.substring(0, filePath.lastIndexOf("")) + BACKUP_FILE_EXTENSION;
    }

    /*
     * ********************************************************************** Parser Utility Methods
     * ***********************************************************************
     */
    /**
     * Copies an element and its attributes as a new child of the given parent.
     *
     * @param orig Element to be copied.
     * @param newParent Element the copy is added to.
     */
    protected Element copyElemAndAttributesToConvParent(Element orig, Element newParent) {
        // The copy keeps the source element's own qualified name.
        return copyElemAndAttributesToConvParent(orig, newParent, orig.getQualifiedName());
    }

    /**
     * Copies an element and its attributes as a new child of the given parent, adjusting some attributes and
     * converting macros in attribute values.
     *
     * @param orig Element to be copied.
     * @param newParent Element the copy is added to.
     * @param qualName name of the copy.
     */
    protected Element copyElemAndAttributesToConvParent(Element orig, Element newParent,
            String qualName) {
        Element elemCopy;
        // The copy is a new element with attributes only; the original's child elements and text
        // are not copied.
        elemCopy = DocumentHelper.createElement(qualName);
        elemCopy.appendAttributes(orig);

        // move this attribute's value to a renamed attribute
        Attribute movedAtt = elemCopy.attribute(strings[104]);
        if (movedAtt != null) {
            elemCopy.addAttribute(strings[110], movedAtt.getValue());
            movedAtt.detach();
        }

        boolean isFilteredElem = elemCopy.getName().equals(strings[105]);

        // Filtering applies only to elements named by index 105 that are placed under a parent
        // named by index 75 or 111. It removes attributes named by index 108 or 112 whose value
        // exactly equals the entry at index 114.
        if (isFilteredElem
            && (newParent.getName().equals(strings[75]) || newParent.getName().equals(strings[111]))) {
            List atts = elemCopy.attributes();
            for (int i = 0; i < atts.size(); i++) {
                Attribute currAtt = (Attribute) atts.get(i);
                if ((currAtt.getName().equals(strings[108]) || currAtt.getName().equals(strings[112]))
                    && currAtt.getValue().equals(strings[114])) {
                    currAtt.detach();
                }
            }
        }
        // For elements named by index 109, the attribute at index 106 is dropped only when the
        // condition attribute at index 113 equals the entry at index 107, ignoring case.
        if (elemCopy.getName().equals(strings[109])) {
            Attribute conditionAtt = elemCopy.attribute(strings[113]);
            if (conditionAtt != null && conditionAtt.getValue().equalsIgnoreCase(strings[107])) {
                Attribute removedAtt = elemCopy.attribute(strings[106]);
                if (removedAtt != null) {
                    removedAtt.detach();
                }
            }
        }
        // The copy is attached before its macros are converted, and convertAllMacros receives
        // newParent, not the copy. Parent-dependent macros are therefore resolved against the
        // parent's name.
        newParent.add(elemCopy);

        // report unsupported macros, convert the others
        for (Iterator atts = elemCopy.attributeIterator(); atts.hasNext();) {
            Attribute currAtt = (Attribute) atts.next();
            String value = currAtt.getValue();
            if (value.indexOf("") > -1) {
                boolean unhandledMacro = containsUnsupportedMacro(value);
                if (unhandledMacro) {
                    // An unsupported macro is reported and its value left as it is. Supported
                    // values are rewritten in place on the copy.
                    addReportError(strings[31], strings[78], value);
                } else {
                    value = convertAllMacros(value, newParent);
                    currAtt.setValue(value);
                }
            }
        }

        return elemCopy;
    }

    /**
     * identify if a string attribute value contains a macro the Converter does not support.
     *
     * @param attValue The attribute value to be checked.
     */
    public boolean containsUnsupportedMacro(String attValue) {
        // If any of the entries at 116, 118, 120 or 122 appears anywhere in the value, it is
        // unsupported outright. The entry at 121 is examined only when none of them is present.
        boolean returnStatus = (attValue.indexOf(strings[118]) != -1) ? true
            : (attValue.indexOf(strings[120]) != -1) ? true : (attValue.indexOf(strings[122]) != -1)
                ? true : (attValue.indexOf(strings[116]) != -1) ? true : false;
        if (!returnStatus) {
            if (attValue.indexOf(strings[121]) != -1) {
                int macroStart = attValue.indexOf(strings[121]);
                // macroName is taken from the match at index 121 onward. It counts as supported
                // when it starts with the entry at 119 or 117, or equals the relative, graphics or
                // system-component directory macro ignoring case; anything else is unsupported.
                String macroName = attValue.substring(macroStart, attValue.indexOf("", (macroStart + 11)) + 1);
                // only the known macros of this kind are supported
                returnStatus = macroName.startsWith(strings[119]) ? false
                    : macroName.startsWith(strings[117]) ? false
                        : macroName.equalsIgnoreCase(RELATIVE_DIRECTORY_MACRO) ? false
                            : macroName.equalsIgnoreCase(GRAPHICS_DIRECTORY_MACRO) ? false
                                : !macroName.equalsIgnoreCase(SYSCOMPONENT_DIRECTORY_MACRO);
            }
        }
        // A value containing none of these entries returns false and goes on to conversion.
        return returnStatus;
    }

    /**
     * Repeatedly convert the macros in the supplied value, at most ten times. Reports a failure if the limit is hit
     * and the value is unchanged.
     *
     * @param attValue attribute value to convert.
     * @param parent parent element of the attribute.
     * @return the converted value.
     */
    public String convertAllMacros(String attValue, Element parent) {
        // Each pass of convertMacro rewrites at most one macro. A value holding three macros that
        // each remove a '#' is finished after three passes. The loop stops as soon as no '#'
        // remains, or after ten passes.
        String convertedValue = attValue;
        int maxRecursion = 10;
        int recursionCount = 0;
        while (convertedValue.indexOf('#') != -1 && recursionCount < maxRecursion) {
            convertedValue = convertMacro(convertedValue, parent);
            recursionCount++;
        }

        // A failure is reported only when all ten passes ran and the result still equals the
        // input, ignoring case. A value that changed but still holds a '#' is returned without an
        // error.
        if (recursionCount == maxRecursion && attValue.equalsIgnoreCase(convertedValue)) {
            log.error(strings[103] + attValue);
            addReportError(strings[31], strings[78], attValue);
        }
        return convertedValue;
    }

    /**
     * Convert the first recognized macro in the supplied string. Unsupported macros are reported and yield an empty
     * string; unrecognized values are returned unchanged.
     *
     * @param attValue partially converted attribute value
     * @param parent parent element of the attribute
     */
    public String convertMacro(String attValue, Element parent) {
        // The tests run in a fixed order and only the first matching branch rewrites the value, so
        // a value that matches several patterns is handled by the earliest one, and reordering the
        // branches changes the results. Most branches keep the text before the match, insert a
        // replacement, and keep the text after a fixed number of characters.
        String returnValue = attValue;
        int macroIndex = -1;
        int prefixIndex = -1;
        String remainder = attValue;

        // A value containing the entry at index 19 or 35 cannot be converted: an error row is
        // added and the method returns at once.
        if (attValue.indexOf(strings[19]) != -1 || attValue.indexOf(strings[35]) != -1) {
            addReportError(strings[31], strings[78], attValue);
            return "";
        } else if (attValue.toUpperCase().indexOf(strings[58]) != -1) {
            // simple replace
            macroIndex = attValue.toUpperCase().indexOf(strings[58]);
            // This branch and the next compare against the upper-cased value, so matching ignores
            // case, while the text kept before and after comes from the original value. Here the
            // six characters starting at the match are replaced by the entry at index 55.
            remainder = attValue.substring(0, macroIndex) + strings[55]
                + attValue.substring(macroIndex + 6);
        } else if (attValue.toUpperCase().indexOf(strings[60]) != -1) {
            // simple replace
            macroIndex = attValue.toUpperCase().indexOf(strings[60]);
            remainder = attValue.substring(0, macroIndex) + strings[25]
                + attValue.substring(macroIndex + 5);
        } else if (attValue.indexOf(strings[27]) != -1 && attValue.indexOf(strings[23]) != -1) {
            // The macro's argument starts four characters after the match and ends at divEnd. The
            // argument is then wrapped between the entries at index 36 and 80.
            macroIndex = attValue.indexOf(strings[27]);
            int spaceIndex = attValue.indexOf(" ", macroIndex);
            int delimIndex = attValue.indexOf("", macroIndex);
            int altDelimIndex = attValue.indexOf("", macroIndex);
            int divEnd = -1;
            // divEnd is chosen as follows. If both a space and the first delimiter are found, take
            // the nearer one. If neither is found, use the alternative delimiter. If only one is
            // found, take the smaller of that one and the alternative. For example, a space at 12,
            // no delimiter (-1) and the alternative at 20 give min(max(12, -1), 20) = 12.
            if (spaceIndex > 0 && delimIndex > 0) {
                divEnd = Math.min(spaceIndex, delimIndex);
            } else if (spaceIndex < 0 && delimIndex < 0) {
                divEnd = altDelimIndex;
            } else {
                divEnd = Math.min(Math.max(spaceIndex, delimIndex), altDelimIndex);
            }
            remainder = attValue.substring(0, macroIndex) + strings[36]
                + attValue.substring(macroIndex + 4, divEnd) + strings[80]
                + attValue.substring(divEnd);

        } else if (attValue.indexOf(strings[40]) != -1) {
            // simple replace
            macroIndex = attValue.indexOf(strings[40]);
            // Twenty-four characters from the match are replaced by the entry at index 5, which
            // the branches for index 52 and 22 also insert.
            remainder = attValue.substring(0, macroIndex) + strings[5]
                + attValue.substring(macroIndex + 24);
        } else if (attValue.indexOf(strings[28]) != -1) {
            macroIndex = attValue.indexOf(strings[28]);
            remainder = attValue.substring(0, macroIndex) + strings[67]
                + attValue.substring(macroIndex + 20);
        } else if (attValue.indexOf(strings[64]) != -1) {
            macroIndex = attValue.indexOf(strings[64]);
            // Only one character at the match is skipped before the tail is kept; the next branch
            // does the same for the entry at index 14.
            remainder = attValue.substring(0, macroIndex) + ""
                + attValue.substring(macroIndex + 1);
        } else if (attValue.indexOf(strings[14]) != -1) {

            macroIndex = attValue.indexOf(strings[14]);
            remainder = attValue.substring(0, macroIndex) + ""
                + attValue.substring(macroIndex + 1);

        } else if ((prefixIndex = attValue.indexOf(strings[23])) != -1
            && (macroIndex = attValue.indexOf(strings[79], (prefixIndex + 4))) != -1) {
            // the macro argument ends at the nearest delimiter
            int divEnd = attValue.indexOf("", prefixIndex);
            // The macro at index 79 is searched for starting four characters after the prefix at
            // index 23, so both must appear in that order. divEnd then shrinks to a space or to
            // the entries at index 45 and 34 when any of them occur after the macro.
            int nextIndex = attValue.indexOf(" ", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf(strings[45], macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf(strings[34], macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf("", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf("", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }

            // The argument begins seven characters past the macro and is wrapped in the entries at
            // index 36 and 80, as in the earlier argument branch.
            remainder = attValue.substring(0, macroIndex) + strings[36]
                + attValue.substring(macroIndex + 7, divEnd) + strings[80]
                + attValue.substring(divEnd);

        } else if (attValue.indexOf(strings[42]) != -1) {
            macroIndex = attValue.indexOf(strings[42]);
            // the macro argument ends at the nearest delimiter
            int divEnd = attValue.indexOf("", macroIndex);
            int nextIndex = attValue.indexOf(" ", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf(strings[45], macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf(strings[34], macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf("", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }
            nextIndex = attValue.indexOf("", macroIndex);
            if (nextIndex > 0) {
                divEnd = Math.min(divEnd, nextIndex);
            }

            // Uses the same delimiter search as the previous branch, but starting at the match
            // itself. The argument begins nine characters after the match and is wrapped in the
            // entries at index 26 and 80.
            remainder = attValue.substring(0, macroIndex) + strings[26]
                + attValue.substring(9 + macroIndex, divEnd) + strings[80]
                + attValue.substring(divEnd);

        } else if (attValue.indexOf(strings[52]) != -1) {
            macroIndex = attValue.indexOf(strings[52]);
            remainder = attValue.substring(0, macroIndex) + strings[5]
                + attValue.substring(macroIndex + 24);

        } else if (attValue.indexOf(strings[8]) != -1) {
            // From here down to the branch for index 53, each rewrite is a plain fixed-width
            // substitution of between 23 and 28 characters, depending on the branch, with no
            // delimiter search.
            macroIndex = attValue.indexOf(strings[8]);
            remainder = attValue.substring(0, macroIndex) + strings[11]
                + attValue.substring(macroIndex + 23);

        } else if (attValue.indexOf(strings[22]) != -1) {
            macroIndex = attValue.indexOf(strings[22]);
            remainder = attValue.substring(0, macroIndex) + strings[5]
                + attValue.substring(macroIndex + 25);

        } else if (attValue.indexOf(strings[17]) != -1) {
            macroIndex = attValue.indexOf(strings[17]);
            remainder = attValue.substring(0, macroIndex) + strings[46]
                + attValue.substring(macroIndex + 25);

        } else if (attValue.indexOf(strings[38]) != -1) {
            macroIndex = attValue.indexOf(strings[38]);
            remainder = attValue.substring(0, macroIndex) + strings[30]
                + attValue.substring(macroIndex + 27);

        } else if (attValue.indexOf(strings[71]) != -1) {
            macroIndex = attValue.indexOf(strings[71]);
            // The entries at index 71 and 7 map to the same replacement, index 13, but with
            // different widths: 26 and 23 characters.
            remainder = attValue.substring(0, macroIndex) + strings[13]
                + attValue.substring(macroIndex + 26);
        } else if (attValue.indexOf(strings[7]) != -1) {
            macroIndex = attValue.indexOf(strings[7]);
            remainder = attValue.substring(0, macroIndex) + strings[13]
                + attValue.substring(macroIndex + 23);
        } else if (attValue.indexOf(strings[56]) != -1) {
            macroIndex = attValue.indexOf(strings[56]);
            remainder = attValue.substring(0, macroIndex) + strings[61]
                + attValue.substring(macroIndex + 27);
        } else if (attValue.indexOf(strings[63]) != -1) {
            macroIndex = attValue.indexOf(strings[63]);
            remainder = attValue.substring(0, macroIndex) + strings[44]
                + attValue.substring(macroIndex + 27);
        } else if (attValue.indexOf(strings[57]) != -1) {
            macroIndex = attValue.indexOf(strings[57]);
            remainder = attValue.substring(0, macroIndex) + strings[51]
                + attValue.substring(macroIndex + 28);

        } else if (attValue.indexOf(strings[76]) != -1) {
            macroIndex = attValue.indexOf(strings[76]);
            remainder = attValue.substring(0, macroIndex) + strings[62]
                + attValue.substring(macroIndex + 23);

        } else if (attValue.indexOf(strings[39]) != -1) {
            macroIndex = attValue.indexOf(strings[39]);
            remainder = attValue.substring(0, macroIndex) + strings[18]
                + attValue.substring(macroIndex + 23);
        } else if (attValue.indexOf(strings[77]) != -1) {
            macroIndex = attValue.indexOf(strings[77]);
            remainder = attValue.substring(0, macroIndex) + strings[9]
                + attValue.substring(macroIndex + 25);
        } else if (attValue.indexOf(strings[74]) != -1) {
            macroIndex = attValue.indexOf(strings[74]);
            remainder = attValue.substring(0, macroIndex) + strings[48]
                + attValue.substring(macroIndex + 23);

        } else if (attValue.indexOf(strings[54]) != -1) {
            macroIndex = attValue.indexOf(strings[54]);
            remainder = attValue.substring(0, macroIndex) + strings[81]
                + attValue.substring(macroIndex + 23);

        } else if (attValue.indexOf(strings[4]) != -1) {
            macroIndex = attValue.indexOf(strings[4]);
            remainder = attValue.substring(0, macroIndex) + strings[49]
                + attValue.substring(macroIndex + 23);

        } else if (attValue.indexOf(strings[53]) != -1) {
            macroIndex = attValue.indexOf(strings[53]);
            remainder = attValue.substring(0, macroIndex) + strings[41]
                + attValue.substring(macroIndex + 25);
        } else if (attValue.indexOf(strings[29]) != -1) {
            // replacement depends on the parent element
            macroIndex = attValue.indexOf(strings[29]);
            // The replacement depends on the parent element's name, compared ignoring case. A
            // parent named by index 75 gets the entry at index 24, a parent named by index 66 gets
            // index 73, and any other parent is reported as an error.
            String parentName = parent.getName();

            if (parentName.equalsIgnoreCase(strings[75])) {
                remainder = attValue.substring(0, macroIndex) + strings[24]
                    + attValue.substring(macroIndex + 22);
            } else if (parentName.equalsIgnoreCase(strings[66])) {
                remainder = attValue.substring(0, macroIndex) + strings[73]
                    + attValue.substring(macroIndex + 22);
            } else {
                // A null remainder leaves the value unchanged. Under convertAllMacros, while a '#'
                // remains, later passes reach this branch again.
                remainder = null;
                addReportError(strings[37], strings[70], attValue);
            }
        } else if (attValue.indexOf(strings[33]) != -1) {
            // replacement depends on the parent element
            macroIndex = attValue.indexOf(strings[33]);
            String parentName = parent.getName();

            // Same parent test as the previous branch, with the replacements at index 6 and 69.
            if (parentName.equalsIgnoreCase(strings[75])) {
                remainder = attValue.substring(0, macroIndex) + strings[6]
                    + attValue.substring(macroIndex + 22);
            } else if (parentName.equalsIgnoreCase(strings[66])) {
                remainder = attValue.substring(0, macroIndex) + strings[69]
                    + attValue.substring(macroIndex + 22);
            } else {
                remainder = null;
                addReportError(strings[37], strings[70], attValue);
            }
        } else if (attValue.indexOf(strings[10]) != -1) {
            macroIndex = attValue.indexOf(strings[10]);
            // Thirty-five characters from the match are replaced by the entry at index 20.
            remainder = attValue.substring(0, macroIndex) + strings[20]
                + attValue.substring(macroIndex + 35);

        } else if (attValue.indexOf(strings[59]) != -1) {
            macroIndex = attValue.indexOf(strings[59]);
            // The argument runs from six characters past the match up to endQuoteIndex and is
            // wrapped in the entries at index 72 and 68. The character at endQuoteIndex itself is
            // skipped.
            int endQuoteIndex = attValue.indexOf("", macroIndex + 6);
            remainder = attValue.substring(0, macroIndex) + strings[72]
                + attValue.substring(macroIndex + 6, endQuoteIndex) + strings[68]
                + attValue.substring(endQuoteIndex + 1);
        } else if (attValue.indexOf(strings[32]) != -1) {
            macroIndex = attValue.indexOf(strings[32]);
            int endQuoteIndex = attValue.indexOf("", macroIndex + 6);
            remainder = attValue.substring(0, macroIndex) + strings[50]
                + attValue.substring(macroIndex + 6, endQuoteIndex) + strings[68]
                + attValue.substring(endQuoteIndex + 1);
        } else if (attValue.indexOf(strings[12]) != -1) {
            macroIndex = attValue.indexOf(strings[12]);

            // The argument starts nineteen characters past the match and is wrapped in the entries
            // at index 47 and 68.
            int endQuoteIndex = attValue.indexOf("", (macroIndex + 19));
            remainder = attValue.substring(0, macroIndex) + strings[47]
                + attValue.substring(macroIndex + 19, endQuoteIndex) + strings[68]
                + attValue.substring(endQuoteIndex + 1);
        } else if (attValue.indexOf(strings[65]) != -1) {
            macroIndex = attValue.indexOf(strings[65]);

            int endQuoteIndex = attValue.indexOf("", (macroIndex + 19));
            // Splits the argument at the first space after the nineteen-character offset. The part
            // before the space is followed by the entry at index 82, the part after runs to
            // endQuoteIndex, and the space itself is dropped. For a match at 0, a space at 25 and
            // endQuoteIndex 30, characters 19 to 24 and 26 to 29 are kept.
            int spaceIndex = attValue.indexOf(" ", (macroIndex + 19));
            remainder = attValue.substring(0, macroIndex) + strings[47]
                + attValue.substring(macroIndex + 19, spaceIndex) + strings[82]
                + attValue.substring(spaceIndex + 1, endQuoteIndex) + strings[68]
                + attValue.substring(endQuoteIndex + 1);
        } else if (attValue.indexOf(strings[43]) != -1) {
            macroIndex = attValue.indexOf(strings[43]);
            // The same two-part split as the previous branch, using an offset of eight and the
            // leading entry at index 21.
            int endQuoteIndex = attValue.indexOf("", (macroIndex + 8));
            int spaceIndex = attValue.indexOf(" ", (macroIndex + 8));
            remainder = attValue.substring(0, macroIndex) + strings[21]
                + attValue.substring(macroIndex + 8, spaceIndex) + strings[82]
                + attValue.substring(spaceIndex + 1, endQuoteIndex) + strings[68]
                + attValue.substring(endQuoteIndex + 1);

        } else if (attValue.indexOf(strings[15]) != -1 && attValue.indexOf(strings[27]) == -1
            && (macroIndex = attValue.indexOf(strings[23])) != -1) {
            // Reached only when the entry at index 15 is present, the entry at index 27 is absent
            // and the entry at index 23 is found. The two characters at the position of index 23
            // become the entry at index 16.
            remainder = attValue.substring(0, macroIndex) + strings[16]
                + attValue.substring(macroIndex + 2);
        }
        // remainder starts as the input, so a value that matches no branch is returned unchanged.
        if (remainder != null) {
            returnValue = remainder;
        }
        return returnValue;
    }

    /**
     * Copies an element and its attributes into a new element added to the given list.
     *
     * @param elemToCopy Element to be copied.
     * @param newParent List the copy is added to.
     */
    protected Element copyElemAndAttributesToList(Element elemToCopy, List newParent) {
        // The copy keeps the element's own qualified name.
        return copyElemAndAttributesToList(elemToCopy, newParent, elemToCopy.getQualifiedName());
    }

    /**
     * Copies an element and its attributes into a new element with the given name, added to the given list.
     *
     * @param elemToCopy Element to be copied.
     * @param newParent List the copy is added to.
     */
    protected Element copyElemAndAttributesToList(Element elemToCopy, List newParent,
            String qualName) {
        Element elemCopy;
        // Unlike copyElemAndAttributesToConvParent, this renames, filters and macro-converts
        // nothing, and the copy has no parent element; it exists only in the list.
        elemCopy = DocumentHelper.createElement(qualName);
        elemCopy.appendAttributes(elemToCopy);
        newParent.add(elemCopy);
        return elemCopy;
    }

    /**
     * Adds to newDoc the comments that directly precede elemToCompare among the child nodes of otherDoc.
     */
    protected void addPreceedingSiblingComment(Element otherDoc, Element elemToCompare,
            Element newDoc) {
        // Holds the comments seen since the last element sibling.
        List comments = new ArrayList();
        for (Iterator iter = otherDoc.nodeIterator(); iter.hasNext();) {
            Node currNode = (Node) iter.next();

            // Matching is by identity, so elemToCompare must be a direct child node of otherDoc;
            // otherwise the loop ends and nothing is added. For the nodes E1, C1, whitespace text,
            // C2 and then the target, comments C1 and C2 are added in that order.
            if (currNode == elemToCompare) {
                // add all comments collected since the previous element and return
                for (int i = 0; i < comments.size(); i++) {
                    // Only the comment text is copied, so newDoc receives new comment nodes.
                    newDoc.addComment(((Comment) comments.get(i)).getText());
                }
                break;
            }
            if (currNode instanceof Element) {
                // Any element resets the collection, so comments that sit above an earlier sibling
                // are not carried over to the target. Text nodes leave the collection untouched.
                comments.clear();

            } else if (currNode instanceof Comment) {
                comments.add(currNode);
            }
        }
    }

    /*
     * ********************************************************************** Stream Output Error Logging methods
     * ***********************************************************************
     */
    /**
     * Writes a message to the log writer and the console writer.
     */
    public static void logAndStdOut(Writer logWriter, Writer consoleWriter, String message)
            throws IOException {
        // The log writer must be a BufferedWriter, or the cast below throws ClassCastException
        // after the message has already been written. The console line always ends in a newline
        // character rather than the platform separator.
        logWriter.write(message);
        ((BufferedWriter) logWriter).newLine();
        consoleWriter.write(message + "\n");

    }

    /**
     * return the report comment for a conversion result code.
     */
    public String resultCodeToString(int resultCode) {
        // Unknown codes fall through to the default entry at index 89. For example, -7 returns
        // COMMENT_NESTED_TBLGRP and 2 returns the default.
        String tagValue = null;
        switch (resultCode) {
            case ViewConversionBase.RETURN_SUCCESS:
                tagValue = ViewConversionBase.COMMENT_SUCCESS;
                break;
            case ViewConversionBase.RETURN_PREV_CONV:
                tagValue = ViewConversionBase.COMMENT_PREV_CONV;
                break;
            case ViewConversionBase.RETURN_JAVASCRIPT_VIEW:
                tagValue = ViewConversionBase.COMMENT_JAVASCRIPT_VIEW;
                break;
            case ViewConversionBase.RETURN_MISSING_VIEW:
                tagValue = ViewConversionBase.COMMENT_MISSING_VIEW;
                break;
            case ViewConversionBase.RETURN_MISSING_PANEL:
                tagValue = ViewConversionBase.COMMENT_MISSING_PANEL;
                break;
            case ViewConversionBase.RETURN_MISC_FAIL:
                tagValue = ViewConversionBase.COMMENT_MISC_FAIL;
                break;
            case ViewConversionBase.RETURN_CHILD_FAIL:
                tagValue = ViewConversionBase.COMMENT_CHILD_FAIL;
                break;
            case ViewConversionBase.RETURN_UNHANDLED_MACRO:
                tagValue = ViewConversionBase.COMMENT_UNHANDLED_MACRO;
                break;
            case ViewConversionBase.RETURN_NESTED_TBLGRP:
                tagValue = ViewConversionBase.COMMENT_NESTED_TBLGRP;
                break;
            case ViewConversionBase.RETURN_XSL_VIEW:
                tagValue = ViewConversionBase.COMMENT_XSL_VIEW;
                break;
            case ViewConversionBase.RETURN_MDX_VIEW:
                tagValue = ViewConversionBase.COMMENT_MDX_VIEW;
                break;
            default:
                tagValue = strings[89];
                break;
        }
        return tagValue;
    }

    // XOR each character with a repeating five-value key
    private static String decode(final char[] chars) {
        // Changes the given array in place. The key cycles through five values by position, so
        // characters 0, 5 and 10 use the first value, characters 1, 6 and 11 the second, and so
        // on. The result is interned, so equal results share one String instance.
        final int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String value) {
        final char[] chars = value.toCharArray();
        // A one-character value gets an extra XOR before decode, so its single character passes
        // through two keys at position 0. Longer values are passed on unchanged.
        if (chars.length == 1) {
            chars[0] ^= 54;
        }

        return chars;
    }
}
