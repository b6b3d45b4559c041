package com.tordanex.devtools.viewconverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;

/**
 * Driver of the view conversion. Reads a view file with an AfmXmlViewElementHandler on its root element, which copies
 * the comments around that element into the converted document and records them in the conversion status report;
 * then writes the result and the status report to the conversion log.
 */
public class ViewConverter extends ViewConversionBase {

    /** Logger for this class. */
    protected static Logger log = Logger.getLogger(ViewConverter.class);

    /**
     * Returns the view root element of the converted document.
     * 
     * @return the converted view root
     */
    public Element getConvertedViewRoot() {
        return this.convertedViewRoot;
    }

    /**
     * Returns the root element of the converted document.
     * 
     * @return the converted document root
     */
    public Element getConvertedDocumentRoot() {
        return this.convertedDocumentRoot;
    }

    /**
     * Converts one view file: starts the converted and the report documents, then reads the file with the view
     * element handler on its root element. A view file that does not exist is reported as missing.
     * 
     * @param sourcePath path of the view file
     * @return RETURN_SUCCESS, or RETURN_MISSING_VIEW when the file does not exist
     * @throws Exception when the file cannot be read
     */
    public int convertView(final String sourcePath) throws Exception {
        if (!new File(sourcePath).exists()) {
            initReportDocumentViewNotFound(sourcePath);
            return RETURN_MISSING_VIEW;
        }

        init(sourcePath, true);
        sourceFileExists(sourcePath);

        final AfmXmlViewElementHandler viewElementHandler = new AfmXmlViewElementHandler(this, sourcePath);

        final SAXReader reader = new SAXReader();
        // the view element handler takes the root element of the view file
        reader.setDefaultHandler(new ElementHandler() {
            public void onStart(final ElementPath elementPath) {
                if (elementPath.getCurrent().isRootElement()) {
                    viewElementHandler.onStart(elementPath);
                }
            }

            public void onEnd(final ElementPath elementPath) {
                if (elementPath.getCurrent().isRootElement()) {
                    viewElementHandler.onEnd(elementPath);
                }
            }
        });
        reader.read(new File(sourcePath));

        return RETURN_SUCCESS;
    }

    /**
     * Converts one view file and writes the result and the status report to the conversion log.
     * <p>
     * args[0]: path of the view file to convert; args[1] (optional): the web application root, in place of
     * CONTEXT_ROOT, under which the conversion log and properties files are found.
     */
    public static void main(final String[] args) throws Exception {
        if (args.length > 1) {
            CONTEXT_ROOT = args[1];
            CONVERSION_LOG = CONTEXT_ROOT + File.separator + WEBINF_LOG_DIR + File.separator
                + CONVERSION_LOG_NAME;
        }

        final ViewConverter converter = new ViewConverter();
        converter.consoleWriter = new OutputStreamWriter(System.out);
        converter.logWriter = new BufferedWriter(new FileWriter(CONVERSION_LOG));

        try {
            converter.propertiesFilePath = CONTEXT_ROOT + File.separator + WEBINF_LOG_DIR + File.separator
                + CONVERSION_PROPS_FILE;
            converter.initProps();

            final int result = converter.convertView(args[0]);

            logAndStdOut(converter.logWriter, converter.consoleWriter, converter.resultCodeToString(result));
            converter.writeStatusReport(converter.logWriter, converter.isReportVerbose(), "\n");
        } finally {
            converter.shutDownAndCleanup();
        }
    }
}
