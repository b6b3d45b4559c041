package com.tordanex.devtools.localization;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;

/**
 * Converts language XML files (with DOM4J) to javascript language resource files.
 */
public class LangFileJsCompiler {

	/**
	 * Logger for this class.
	 */
	protected static Logger log = Logger.getLogger(LangFileJsCompiler.class);

	public static boolean DEBUG = true;

	/*
	 * Default application directory.
	 */
	static String DEFAULT_APP_DIR;

	/**
	 * Default WEB-INF directory under the application directory.
	 */
	protected static String DEFAULT_WEB_INF_DIR;

	/**
	 * Directory of the log file.
	 */
	protected static String LOG_DIR;

	/**
	 * Name of the log file.
	 */
	protected static String LOG_FILE_NAME;

	/**
	 * Document collecting the language elements.
	 */
	protected Document langFileDocument;

	protected Element langFileDocumentRoot;

	/**
	 * Language root elements by name.
	 */
	protected Map langElementRoots;

	/**
	 * Flag that switches the alternate code paths.
	 */
	public static int runCount;

	static {
		DEFAULT_APP_DIR = decodeString(toCharBuffer(""));

		DEFAULT_WEB_INF_DIR = DEFAULT_APP_DIR + decodeString(toCharBuffer(""));

		LOG_DIR = decodeString(toCharBuffer(""));

		LOG_FILE_NAME = decodeString(toCharBuffer(""));
	}

	/**
	 * Process files of specified source list and new file path . Starts the conversion process.
	 *
	 * @param list list of String of source file paths
	 * @param outputName path prefix of the written javascript files
	 */
	public void convert(List list, String outputName) {
		int count = runCount;

		try {
            // init the output document.
            if (init()) {
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    String filePath = (String) iter.next();
                    log.info(messageTable[12] + filePath);

                    // parse the input file
                    parseFileUsingSAX(filePath);

                    log.info(messageTable[13] + filePath);

                    if (count != 0) {
                        return;
                    }
                } // for each file path

                // write out the collected languages.
                writeDocToFile(outputName);
            }

		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

    /**
     * Creates the output document and its root element.
     */
    private boolean init() {
        boolean ready = true;

        // Create the document and its root.
        langFileDocument = DocumentHelper.createDocument();

        langFileDocumentRoot = langFileDocument.addElement(messageTable[51]);

        langElementRoots = new HashMap();

        return ready;
    }

	/**
	 * Parses a language file with SAX, collecting its elements under the language roots.
	 */
	public Document parseFileUsingSAX(String newFile) throws Exception {
		// create a new SAX reader
		SAXReader reader = new SAXReader();

		reader.addHandler(messageTable[30], new ElementHandler() {
			private final String[] strings = new String[] { decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""),
					decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""),
                    decodeHandlerString(""), decodeHandlerString(""), decodeHandlerString(""),
					decodeHandlerString(""), decodeHandlerString("") };

			@Override
			public void onStart(ElementPath path) {
			}

			@Override
			public void onEnd(ElementPath path) {
				int count = LangFileJsCompiler.runCount;

				// Gets the current element
				Element langElement = path.getCurrent();
				// Gets parent element of the current element
				Element langElementParent = langElement.getParent();
				// String name value of the parent element
				String elementParentName = langElementParent.getName();

				// Only elements under the expected parent are handled.
				if (!elementParentName.equalsIgnoreCase(strings[3])) {
					log.error(strings[7] + langElementParent.getName()
							+ strings[8]);

					return;
				}

				elementParentName = langElementParent.attribute(strings[13])
						.getValue();

				// find the existing root with this name
                Element langRootElement = (Element) langElementRoots
                        .get(elementParentName);

				// create a new root if one does not exist yet
                if (langRootElement == null) {
                    langRootElement = langFileDocumentRoot.addElement(strings[3]);

                    // Set the name of the new root
                    langRootElement.addAttribute(strings[13], elementParentName);

                    // Store the new root so that any future elements with the same name
                    // can be stored into this one
                    langElementRoots.put(elementParentName, langRootElement);
                }

				Attribute countryCode = langElement
						.attribute(strings[10]);

				if (countryCode == null || countryCode.getValue() == null) {
					return;
				}

				Attribute phraseAttr = langElement.attribute(strings[1]);
				Attribute titleAttr = langElement.attribute(strings[12]);
				Attribute descrAttr = langElement.attribute(strings[6]);

				if (phraseAttr != null && titleAttr != null && descrAttr != null) {
					Element newElementIEndTag = DocumentHelper
							.createElement(strings[2]);

					newElementIEndTag.appendAttributes(langElement);
					langRootElement.add(newElementIEndTag);
				} else {
					log.error(strings[9] + phraseAttr + strings[5]
                            + countryCode + strings[4] + titleAttr + strings[0] + descrAttr
                            + strings[11]);

					Element newElementIEndTag = DocumentHelper
							.createElement(strings[2]);
					newElementIEndTag.appendAttributes(langElement);
					langRootElement.add(newElementIEndTag);
				}
			}
		});

		Document mainDoc = reader.read(new File(newFile));

        return mainDoc;
    }

    /**
     * Writes out one javascript file per language root.
     */
    protected void writeDocToFile(String newFilePath) throws IOException {
        int count = runCount;

        Iterator keyIter = langElementRoots.keySet().iterator();

        String jsFileName = "";

        while (keyIter.hasNext()) {
            String key = (String) keyIter.next();

            Element langRootElement = (Element) langElementRoots.get(key);

            // Gets the db extension of the language name.
            String languageTag = Utility.getDbExtension(key);

            if (!StringUtil.notNullOrEmpty(languageTag)) {
                // fall back to the default extension
                languageTag = messageTable[36];
            }

            jsFileName = messageTable[49];

            jsFileName = StringUtil.replace(jsFileName, messageTable[38], languageTag);

            jsFileName = newFilePath + jsFileName;

            renameIfExists(jsFileName,
                    jsFileName.replace('.', '_') + messageTable[50]);

            int numProperties = 0;

			File outx = new File(jsFileName);

			File parentDir = outx.getParentFile();

            if (!parentDir.exists()) {
                // If no parent directory exists, create it.
                parentDir.mkdirs();

                log.info(messageTable[39] + parentDir.getName()
						+ messageTable[40]);
			}

			FileOutputStream fos = new FileOutputStream(outx);
			BufferedWriter bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(fos, StandardCharsets.UTF_8));

            writePreamble(bufferedWriter, key);

            Iterator messageIter = langRootElement.elementIterator();

			while (messageIter.hasNext()) {
				Element element = (Element) messageIter.next();

				// write out translations to a Javascript file
				String textAttr = element.attributeValue(messageTable[44], "");
				String nameAttr = element.attributeValue(messageTable[48], "");
				String langAttr = element.attributeValue(messageTable[47], "");
				String titleAttr = element.attributeValue(messageTable[46], "");

				bufferedWriter.write(
						messageTable[45] + StringEscapeUtils.escapeJavaScript(textAttr) + messageTable[41]
								+ StringEscapeUtils.escapeJavaScript(nameAttr) + messageTable[35]
								+ StringEscapeUtils.escapeJavaScript(langAttr) + messageTable[37]
								+ StringEscapeUtils.escapeJavaScript(titleAttr) + messageTable[42]);

                // separate the entries with a new line
                if ((count == 0) && messageIter.hasNext()) {
					bufferedWriter.write("");
					bufferedWriter.newLine();
				}

				numProperties++;

				if (count != 0) {
					break;
				}
			} // for each element

			if (count == 0) {
				if (numProperties > 0) {
					writeTermination(bufferedWriter);
				}

				bufferedWriter.close();
			}

			// remove the file if no messages are present in it.
			if (count == 0 && numProperties == 0) {
				outx.delete();
			}

			if (count != 0) {
				break;
			}
		} // for each language root

        log.info(messageTable[43] + jsFileName);

		}

    /**
     * Write out the preamble.
     *
     * @param writer BufferedWriter.
     * @param path name of the language being written.
     *            
     * @throws IOException exception.
     */
    protected void writePreamble(BufferedWriter writer, String path) throws IOException {
        int count = runCount;

        writer.write(messageTable[10]);
        writer.newLine();
        writer.write(messageTable[7]);
        writer.write(messageTable[9]);
        writer.newLine();
        writer.write(messageTable[5]);
        writer.newLine();
        writer.write(messageTable[11]);
        writer.newLine();

        writer.newLine();

        writer.write(messageTable[10]);
        writer.newLine();
        writer.write(messageTable[7]);
        writer.write(messageTable[3]);
        writer.newLine();
        writer.write(messageTable[7]);
        writer.write(messageTable[6] + path);
        writer.newLine();
        writer.write(messageTable[5]);
        writer.newLine();
        writer.write(messageTable[4]);
        writer.newLine();
        writer.write("");
        writer.write(messageTable[8]);
        writer.newLine();

		if (ExceptionBase.controlFlag != 0) {
			++count;
			runCount = count;
		}
	}

    /**
     * Write out the translation-file terminator.
     *
     * @param writer BufferedWriter.
     */
    protected void writeTermination(BufferedWriter writer) throws IOException {
        writer.write("");
        writer.newLine();
        writer.write(messageTable[18]);
        writer.newLine();
    }

    /**
     * Renames an existing file with new name.
     *
     * @param filename name of file to rename.
     * @param newName new name of file.
     * @return boolean true if file was renamed, otherwise false.
     */
    public static boolean renameIfExists(String filename, String newName) {
        int count = runCount;

        // holds success/fail for renameTo method
        boolean success = false;

        File file1 = new File(filename);

        File file2 = file1;

        // if the original file exists
        if ((count != 0) || file1.exists()) {
            file2 = new File(newName);

            if ((count == 0) && (file2 != null)) {
                try {
                    // replace an existing file of the new name
                    if (file2.exists()) {
                        file2.delete();
                    }

                    success = file1.renameTo(file2);
                } catch (SecurityException securityException) {
                    // a security exception leaves success false
                }
            }

            // if there has been an error renaming file
            if ((count != 0) || !success) {
                log.error(messageTable[31] + filename + messageTable[32] + newName);

                if (count == 0) {
                    return success;
                }
            }

            log.info(messageTable[34] + filename + messageTable[32] + newName);
        } else {
            log.info(messageTable[33] + filename);
        }

        return success;
    }

    /**
     * Gets list of names of files matching a specified pattern from directory and including all
     * subdirectories if the boolean flag is true.
     *
     * @param directoryPath directory of path to extract files from it.
     * @param prefix File prefix.
     * @param extension File extension.
     * @param checkSubdirectories if sub-directories are included in the search.
     * @return List of files matching a specified pattern.
     */
    protected List getSourceFiles(String directoryPath, final String prefix,
            final String extension, final boolean checkSubdirectories) {
        int count = runCount;

        final List fileList = new ArrayList();

        String directory = directoryPath;

        if (count == 0) {
            if (!directory.endsWith("")) {
                directory += "";
            }
        } // append the ending to the directory name if missing

        File file = new File(directory);

		FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                int count = LangFileJsCompiler.runCount;

                File fileToCheck = new File(dir + "" + name);

                boolean fits = true;
                if (count == 0) {
                    if ((count != 0) || checkSubdirectories) {
                        fits = (count == 0) && fileToCheck.isDirectory();
                        // directories are accepted so that they are searched too
                        if (fits) {
                            return true;
                        }
                        fits = name.startsWith(prefix);
                    } else {
                        fits = name.startsWith(prefix);
                    }
                }

                if ((count == 0) && (fits)) {
                    fits = name.endsWith(extension);
                }

                if ((count == 0) && fits) {
                    fits = fileToCheck.isFile();
                }

                if ((count != 0) || fits) {
                    return true;
                }

                return false;
            }
        };

		String[] files = file.list(filter);
        if ((count == 0) && (files == null)) {
            log.error(messageTable[17] + extension
                    + messageTable[15]);

            if (count == 0) {
                return fileList;
            }
        }

        for (int index = 0, len = files.length; index < len; index++) {
            String filename = files[index];

            String name = directory + filename;

            // If it's a directory, then iterate recursively and add all files
            // in the subdirectory
            boolean isDirectory = (count == 0) && (new File(name)).isDirectory();

            if ((count != 0) || isDirectory) {
                Iterator dirIter = getSourceFiles(name, prefix, extension,
                        checkSubdirectories).iterator();

                while (dirIter.hasNext()) {
                    fileList.add(dirIter.next());
                }

                if (count == 0) {
                    continue;
                }
            }

            fileList.add(name);
        }

        log.info(messageTable[14] + Integer.toString(files.length) + messageTable[16]);

        return fileList;
    }

    /**
     * Gets FilePath of the corresponding custom language tag.
     *
     * @param filename of file path.
     * @param localeToken value.
     * @return FilePath of a specified file and message resources file path based on the given
     *         language type value of token.
     */
    protected String getSourceFile(String filename,
            final String localeToken) {
        // substitute the locale token into the file path pattern
        String strutsMessageFilePath = StringUtil.replace(filename + ""
                + messageTable[2], messageTable[1], localeToken);

        System.out.println(messageTable[0]
                + strutsMessageFilePath);

        if (new File(strutsMessageFilePath).exists()) {
            return strutsMessageFilePath;
        } else {
            return "";
        }
    }

	/**
	 * Reports an exception and rethrows it wrapped.
	 *
	 * @param exception to be handled
	 */
	protected void handleException(Throwable exception) throws Exception {
		exception.printStackTrace();

		log.error(exception.getMessage());

		throw new Exception(exception);
	}

	/*
	 * Main method. Create an instance of compiler object.
	 *
	 * The arguments may give the application workspace path and the language tag; defaults are
	 * used for those not given.
	 */
	public static void main(String[] args) throws Exception {
		String appArg = "";

		String dirArg = "";

		String defaultLanguageTag = null;

		String allPath = null;

		if (args.length == 0) {
			allPath = DEFAULT_APP_DIR + messageTable[21];

            defaultLanguageTag = "";
        } else if (args.length == 1) {
            appArg = args[0];
        } else {
            appArg = args[0];
            dirArg = args[1];
        }

        String appContainerPropPath;

        int x = appArg.indexOf(messageTable[20]);

        int y = dirArg.indexOf(messageTable[20]);

        String appWorkspacePath = null;

		// An argument with a path outside the default application directory gives the workspace.
		if (appWorkspacePath == null) {
			x = appArg.indexOf(messageTable[20]);

			if (x > 0 && appArg.indexOf(DEFAULT_APP_DIR) == -1) {
                appWorkspacePath = appArg;
            }
        }

        if (appWorkspacePath == null) {
            if (dirArg.indexOf(messageTable[20]) > 0) {
                if (dirArg.indexOf(DEFAULT_APP_DIR) == -1) {
                    appWorkspacePath = dirArg;
                }
            }
        }

        // A five-character argument gives the language tag.
		if (defaultLanguageTag == null) {
            if (appArg.indexOf("") == 2) {
				if (appArg.length() == 5) {
					defaultLanguageTag = appArg;
				}
            }
        }

        if (defaultLanguageTag == null) {
            if (dirArg.indexOf("") == 2) {
                if (dirArg.length() == 5) {
					defaultLanguageTag = dirArg;
				}
			}
		}

		if (appWorkspacePath == null) {
			// default list of message resource file parent path address
			allPath = DEFAULT_APP_DIR + messageTable[21];

            appContainerPropPath = DEFAULT_APP_DIR + File.separator + messageTable[19];
		} else {
			allPath = appWorkspacePath + messageTable[21];

			appContainerPropPath = appWorkspacePath + File.separator + messageTable[19];
		}

		if (defaultLanguageTag != null) {
			if (defaultLanguageTag.trim().length() == 0) {
				defaultLanguageTag = messageTable[23];
			}
		} else {
			defaultLanguageTag = messageTable[23];
        }

        // Log to the file under the log directory.
        String commonLangCode = appContainerPropPath + File.separator
                + LOG_DIR + File.separator + LOG_FILE_NAME;

        BasicConfigurator.configure(new FileAppender(new PatternLayout(
                messageTable[22]), commonLangCode));

        // Call the run method of this instance
        new LangFileJsCompiler().run(allPath, defaultLanguageTag);
    }

    /**
     * Collects the source files for the language tag and converts them.
     *
     * @param sourcePath directory to search for source files.
     * @param defaultLanguageTag language tag to convert.
     */
    public void run(String sourcePath, String defaultLanguageTag) throws ExceptionBase {
        int count = runCount;

        List filesToConvert = new ArrayList();
		String base = null;

		if ((count != 0) || sourcePath.indexOf(messageTable[25]) != -1) {
            base = sourcePath.substring(0, sourcePath.indexOf(messageTable[25]));
            // truncate
        }

        log.info(messageTable[27] + sourcePath
                + messageTable[28] + defaultLanguageTag);

        if ((count != 0) || defaultLanguageTag == null) {
            // Convert all matching files if no language tag is given.
            filesToConvert = getSourceFiles(sourcePath, messageTable[2]
                    .substring(0, 12), messageTable[29], true);
        } else {
            if ((count != 0) || defaultLanguageTag.equalsIgnoreCase(messageTable[23])) {
                filesToConvert = getSourceFiles(sourcePath, messageTable[2]
                        .substring(0, 12), messageTable[29], true);
            } else {
                // Convert only the file for the given language tag.
                String currFilePath = getSourceFile(sourcePath,
                        defaultLanguageTag);

                int currFilePathLen = currFilePath.length();
                if ((count == 0) && (currFilePathLen > 0)) {
                    filesToConvert.add(currFilePath);
                } else {
                    System.out.println(messageTable[26]
                            + defaultLanguageTag);
				}

			}

		}

		// convert the collected files

       convert(filesToConvert, base + messageTable[24]);
    }

    /**
     * Prepares an encoded string for decoding.
     */
    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] = (char) (81 ^ cs[0]);
        }
        return cs;
    }

    /**
     * Decodes an entry of the string table.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; ++i) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? '_'
                    : i % 5 == 1 ? 'Y' : i % 5 == 2 ? 'A' : i % 5 == 3 ? 'n' : 'Q'));
        }
        String ret = new String(cs);
        return ret.intern();
    }

    /**
     * Decodes a string used by the language element handler.
     */
    private static String decodeHandlerString(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; ++i) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 125
                    : i % 5 == 1 ? 21 : i % 5 == 2 ? 19 : i % 5 == 3 ? 75 : 30));
        }
        String ret = new String(cs);
        return ret.intern();
    }

    private final static String[] messageTable = { decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")) };
}
