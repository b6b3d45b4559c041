/*
 * A dom4j handler that merges a referenced layout file into the document being parsed. When an
 * element carrying the file attribute ends, it looks for the file beside the template, then under
 * SYSTEM_LAYOUT_PATH, then under SYSTEM_DASHBOARD_PATH. It parses the first file found with a
 * separate SAXReader. Two nested handlers move matched elements from that file under the parent of
 * the referencing element and remove the referencing element. This class has its own log and
 * decodedStrings, which hide the parent's.
 */
package com.tordanex.view.validation;

import java.io.File;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;

/**
 * The Class AggregationLayoutHandler.
 *
 */
public class AggregationLayoutHandler extends AggregationElementHandler {
    /** The log. */
    protected static Logger log;

    /**
     * Instantiates a new aggregation layout handler.
     *
     * @param filePath filePath
     * @param documentFactory documentFactory
     */
    public AggregationLayoutHandler(final String filePath, final SAXReader documentFactory) {
        super(filePath, documentFactory);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.tordanex.view.validation.AggregationElementHandler#onEnd(org.dom4j.ElementPath)
     */
    @Override
    public void onEnd(final ElementPath path) {
        // complete merge of layout
        // replace layout file path if layout file doesn't exist in current
        // folder

        final org.dom4j.Element fileAttributedElement = path.getCurrent();
        // Captured before the nested parse, because the anonymous handlers below use it as the
        // destination.
        final org.dom4j.Element documentParentElement = fileAttributedElement.getParent();

        final Attribute srcAttribute = fileAttributedElement
            .attribute(AggregationLayoutHandler.this.decodedStrings[2]);
        final org.dom4j.Attribute srcPath = srcAttribute;
        // Elements without the file attribute are left untouched.
        if (srcPath == null) {
            // this element does not include the expected file attribute
            return;
        }
        final String layoutFileName = srcPath.getValue();
        log.info(AggregationLayoutHandler.this.decodedStrings[8] + layoutFileName + "");

        // rootPath is filePath up to the last occurrence of decodedStrings[5], excluding it. If
        // that marker is absent, lastIndexOf returns -1 and substring throws.
        final String rootPath = this.filePath.substring(0,
            this.filePath.lastIndexOf(AggregationLayoutHandler.this.decodedStrings[5]));
        // Keeps the template's directory including its trailing PATH_SEPARATOR; with no separator
        // the prefix is empty and absFileName is just layoutFileName.
        String absFileName = this.filePath.substring(0, this.filePath.lastIndexOf(PATH_SEPARATOR)
                + 1)
                + layoutFileName;

        File layoutFile = new File(absFileName);
        // First fallback: the same name under rootPath plus SYSTEM_LAYOUT_PATH.
        if (layoutFile == null || !layoutFile.exists()) {
            log.error(AggregationLayoutHandler.this.decodedStrings[0] + absFileName
                    + AggregationLayoutHandler.this.decodedStrings[7]);

            absFileName = rootPath + SYSTEM_LAYOUT_PATH + layoutFileName;
            layoutFile = new File(absFileName);
        }

        File dashboardFile = layoutFile;
        // If the file beside the template existed, dashboardFile is that same file and this second
        // fallback is skipped.
        if (dashboardFile == null || !dashboardFile.exists()) {
            log.error(AggregationLayoutHandler.this.decodedStrings[0] + layoutFile.getPath()
                    + AggregationLayoutHandler.this.decodedStrings[7]);

            absFileName = rootPath + SYSTEM_DASHBOARD_PATH + layoutFileName;
            dashboardFile = new File(absFileName);
        }

        // absFileName holds the last path tried, which is what gets logged and parsed.
        if (dashboardFile != null && dashboardFile.exists()) {
            // process dashboard
            log.info(AggregationLayoutHandler.this.decodedStrings[1] + absFileName
                    + AggregationLayoutHandler.this.decodedStrings[4]);

            try {
                final SAXReader saxReader = new SAXReader();

                // For each element matching path key 3, the handler detaches it from the parsed
                // file and appends it under documentParentElement. The first match also removes
                // the referencing element; after removal it has no parent, so later matches skip
                // that step.
                saxReader
                    .addHandler(
                        AggregationLayoutHandler.this.decodedStrings[3], new ElementHandler() {
                            
                            @Override
                            public void onEnd(final ElementPath currentPath) {
                                // move the element under the parent of the file element
                                final Element elm = currentPath.getCurrent();
                                elm.getParent().remove(elm);
                                documentParentElement.add(elm);
                                
                                Element tmpParent = fileAttributedElement.getParent();
                                if (tmpParent != null) {
                                    documentParentElement.remove(fileAttributedElement);
                                }
                            }
                            
                            @Override
                            public void onStart(final ElementPath currentPath) {
                            }
                            
                        });

                // For path key 6, the matched element is added without being detached from the
                // parsed file first.
                saxReader.addHandler(AggregationLayoutHandler.this.decodedStrings[6],
                    new ElementHandler() {
                        
                        @Override
                        public void onEnd(final ElementPath currentPath) {
                            final Element elm = currentPath.getCurrent();
                            documentParentElement.add(elm);
                            
                            Element tmpParent = fileAttributedElement.getParent();
                            if (tmpParent != null) {
                                documentParentElement.remove(fileAttributedElement);
                            }
                        }
                        
                        @Override
                        public void onStart(final ElementPath currentPath) {
                        }
                        
                    });
                
                // The merge happens inside the handler callbacks while read parses the file.
                final org.dom4j.Document htmlDocument = saxReader.read(dashboardFile);
                final org.dom4j.Element htmlRootElm = htmlDocument.getRootElement();
                
            } catch (final DocumentException e) {
                // ignore processing in error
                e.printStackTrace();
            } catch (final Exception e) {
                // ignore processing in error
                e.printStackTrace();
            }
        } else {
            // Neither fallback exists, so both the last absolute path and the bare name are
            // logged.
            log.error(AggregationLayoutHandler.this.decodedStrings[0] + absFileName
                    + AggregationLayoutHandler.this.decodedStrings[7]);
            
            log.error(AggregationLayoutHandler.this.decodedStrings[1] + layoutFileName
                    + AggregationLayoutHandler.this.decodedStrings[7]);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.tordanex.view.validation.AggregationElementHandler#onStart(org.dom4j.ElementPath)
     */
    @Override
    public void onStart(final ElementPath path) {
    }

    private static final String[] decodedStrings = { decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString("") };

    /**
     * Decode string.
     *
     * @param str str
     * @return String
     */
    private static String decodeString(final String str) {
        // Same scheme as the sibling decoders, but with different keys per index mod 5.
        final char[] chars = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 95);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 26);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 51);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 5);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 45);
                break;
            }
        }
        return new String(chars).intern();
    }

    static {
        // Static initialisers run in textual order, so this assignment runs after decodedStrings
        // is built. The logger is named after this class rather than the parent.
        log = Logger.getLogger(AggregationLayoutHandler.class);
    }
}
