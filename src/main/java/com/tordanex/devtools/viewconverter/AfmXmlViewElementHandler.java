package com.tordanex.devtools.viewconverter;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.Node;
import org.dom4j.tree.DefaultAttribute;

/**
 * Element handler that performs in addition the report content functions of ViewConversionBase
 * class
 */
public class AfmXmlViewElementHandler extends ViewConversionBase implements ElementHandler {
    /** Strings are stored XOR-masked and decoded when the class is loaded. */
    private static final String[] messageTable = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    /** Logger for this class. */
    protected static Logger log = Logger.getLogger(AfmXmlViewElementHandler.class);
    /** To turn off unnecessary debugging code. */
    private final boolean DEBUG = true;
    private final ViewConverter viewConverter;

    private Element convertedDocumentRoot;

    private Element convertedViewRoot;

    private final String filePath;

    /**
     * The viewConverter object is supplied in the constructor load the data after it is known that
     * the view will be opened.
     * 
     * @param theViewConverter the main object
     * @param theFilePath the path of the converted file, used when closing the report document
     */
    public AfmXmlViewElementHandler(final ViewConverter theViewConverter, final String theFilePath) {
        this.viewConverter = theViewConverter;
        this.filePath = theFilePath;
    }

    /**
     * Get a copy of the object refernences.
     * <p>
     * Used in onStart
     */
    private void init() {
        this.convertedViewRoot = this.viewConverter.getConvertedViewRoot();
        this.convertedDocumentRoot = this.viewConverter.getConvertedDocumentRoot();
        this.reportDocumentRoot = this.viewConverter.getReportDocumentRoot();
    }

    /**
     * Copies the comments that precede the view element and reports the element's flagged
     * attributes.
     * 
     * @see org.dom4j.ElementHandler#onStart(org.dom4j.ElementPath)
     */
    public void onStart(final ElementPath elementPath) {
        AfmXmlViewElementHandler.log.info(AfmXmlViewElementHandler.messageTable[3]);

        init();

        final Element element = elementPath.getCurrent();
        final Document doc = element.getDocument();
        if (doc != null) {
            Node curNode = null;
            for (int i = 0; i < doc.nodeCount(); i++) {
                // Stop once the view element itself has been reached.
                if (element == curNode) {
                    break;
                }
                curNode = doc.node(i);
                if (curNode instanceof org.dom4j.Comment) {
                    // Re-adding the detached view root places the new comment before it.
                    final Node nodeDetach = this.convertedViewRoot.detach();

                    this.convertedDocumentRoot.addComment(((Comment) curNode).getText());

                    this.convertedDocumentRoot.add(nodeDetach);

                    // Add the report record display string using the content of the comment.
                    addReportRecord(AfmXmlViewElementHandler.messageTable[5],
                        AfmXmlViewElementHandler.messageTable[2], ((Comment) curNode).getText());
                }
            }
        }

        Object obj = element.attributeIterator();

        for (Iterator attrItor = (Iterator) obj; attrItor.hasNext();) {

            final DefaultAttribute defAttr = (DefaultAttribute) attrItor.next();
            if (defAttr.getName().equalsIgnoreCase(AfmXmlViewElementHandler.messageTable[1])) {
                addReportError(AfmXmlViewElementHandler.messageTable[0],
                    AfmXmlViewElementHandler.messageTable[4],
                    AfmXmlViewElementHandler.messageTable[6], defAttr.getName(), defAttr
                        .getValue());
            }
        }

    }

    /**
     * Copies the comments that follow the view element, reports the other nodes following it and
     * closes the report document.
     * 
     * @see org.dom4j.ElementHandler#onEnd(org.dom4j.ElementPath)
     */
    public void onEnd(final ElementPath elementPath) {
        boolean foundContentNode = false;

        final Element element = elementPath.getCurrent();
        final Document doc = element.getDocument();
        if (doc != null) {

            Node curNode = null;

            for (int i = 0; i < doc.nodeCount(); i++) {
                curNode = doc.node(i);

                // Only the nodes that follow the view element are processed.
                if (element == curNode) {
                    foundContentNode = true;
                } else if (foundContentNode) {
                    if (curNode instanceof org.dom4j.Comment) {
                        // Place the comment in the copy of the document and report its content.
                        this.convertedDocumentRoot
                                .addComment(((Comment) curNode).getText());
                        addReportRecord(AfmXmlViewElementHandler.messageTable[8],
                            AfmXmlViewElementHandler.messageTable[2],
                            ((Comment) curNode).getText());
                    } else {
                        addReportRecord(AfmXmlViewElementHandler.messageTable[7],
                            curNode.getNodeTypeName(), curNode.getName());
                    }
                }

            }
        }

        // Close the document nodes being processed into the output file.
        endReportDocument(this.filePath);
    }

    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
