package com.tordanex.utility;

import java.io.InputStream;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Interface of the common XML utilities. The interface provides all services of class
 * {@link XmlImpl}.
 * <p>
 * New methods should be added first to the interface, then implemented in the implementation class.
 */
public interface Xml {
    /**
     * Mutable services. Operations that modify an instance are part of this sub-interface.
     */
    public static interface Mutable extends Immutable {

        /**
         * Inheritance.
         * <p>
         * Copy all the Xml Document tag from the given Xml element to this Xml environment. Existed
         * tags with same id will be overwritten by new tags.
         * 
         * @param contentsElement contents Xml element
         * 
         * @throws ExceptionBase if contentsContext root caption node does not exists
         */
        public void inherit(Element contentsElement) throws ExceptionBase;

        /**
         * Copy Xml Document. Preserves the file path.
         * 
         * @param fromElement contents Xml element
         * @throws ExceptionBase if this document is already initialized
         */
        public void copyContent(Element fromElement) throws ExceptionBase;

        /**
         * Copy Xml Document for later overwriting, do not set document path.
         * 
         * @param fromElement contents Xml element
         * @throws ExceptionBase if this document is already initialized
         */
        public void copyContentOnly(Element fromElement) throws ExceptionBase;

        /**
         * Create the document using the template.
         * 
         * @return new document with root XML element.
         * @throws ExceptionBase if file format is wrong or fails on reading file
         */
        public Document createDocument() throws ExceptionBase;

        /**
         * Create document. Calls createDocument.
         * 
         * @throws ExceptionBase if fails on reading file
         */
        public void initDocument() throws ExceptionBase;

        /**
         * Decodes the encoded attribute values.
         * <p>
         * Updates this document with the string values decoded.
         * 
         * @return Document with strings decoded
         */
        public Document decode();

        /**
         * Encodes the attribute values.
         * <p>
         * Creates a clone of this document with the string values encoded.
         * 
         * @return cloned document with strings encoded
         */
        public Document encode();

        /**
         * Creates default document if there is no.
         * 
         * @throws ExceptionBase if fails on reading default file
         */
        public void initDocumentIfNot() throws ExceptionBase;

        /**
         * Ensures this Xml has the specified root node.
         * 
         * @param rootNodeName root node.
         * @return the parsed XML.
         * @throws ExceptionBase if this Xml is malformed and has no root node.
         */
        public Element createRootNodeIfNot(final String rootNodeName) throws ExceptionBase;

        /**
         * Expands all macros found in all the 'caption' elements of a document.
         * <p>
         * This method applies to any style of TORDANEX Layouts: all four view styles (form, grid,
         * editform, tab) as well as panels (list, tree, chart).
         * 
         * @param contextElement top-level element of a Layout document.
         * @throws ExceptionBase if macro exists but is not opened/selected in the specified
         *             contextElement
         */
        public void expandMacros(Element contextElement) throws ExceptionBase;

        /**
         * Expands <b>all</b> macros.
         * <p>
         * This method applies to any style of TORDANEX Layouts: all four view styles (form, grid,
         * editform, tab) as well as panels (list, tree, chart).
         * <p>
         * Changes will be reflected in this xml document, <em>but the document will NOT be
         * saved</em>.
         * 
         * @throws ExceptionBase if macro exist but is not opened/selected in the document
         */
        public void expandMacros() throws ExceptionBase;

        /**
         * Sets the value of an attribute. If attribute not found in the specified node, it is then
         * added.
         * <p>
         * If the specified expression (1st argument) returns more than one node, all of them will
         * be updated.
         * <p>
         * The value is encoded.
         * <p>
         * When overwrite is false, a caption shall have the empty attribute set, but translatable
         * but translated attributes do not make sense (translatable attribute should be initially
         * set in the database).
         * 
         * @param query Xpath expression to select XML nodes
         * @param name attribute name
         * @param value attribute new value. Value is nulled if not set.
         * @param overwrite set it to true for overwrite the attribute, false to omit the attribute
         *            if already set
         * @throws ExceptionBase if specified XPath expression does not return a single node
         */
        public void setAttribute(String query, String name, String value, boolean overwrite)
                throws ExceptionBase;

        /**
         * Loads a file into the document.
         * <p>
         * The file name may point to a file in the deploy (special) directory. A valid deploy
         * directory pattern will be transformed, e.g ../projects/yourgood/xxxx.axvw refers to
         * projects/yourgood/xxxx.axvw in the deploy directory.
         * <p>
         * A schema check is only performed if the validation is set to true. Currently the schema
         * is taken from the start element. I.e. to check a http-response-*.xml file set the
         * schemaFile to 'respnse-*.xsd'. A general check against an XSD basic schema (like Schema
         * .xsd or html.xsd) can be done by providing the schema name in the xml tag like:
         * &lt;menu xsi:noNamespaceSchemaLocation="Schema/start.xsd">.
         * 
         * @param fileName name of the file to be loaded
         * @param validate set to true if schema check is required
         * @param encoding the encoding format
         * @throws ExceptionBase if the fileName can't be accessed or schema check fails
         * @see #loadString(String, boolean, String)
         */
        public void loadFile(String fileName, boolean validate, String encoding)
                throws ExceptionBase;

        /**
         * Load values in a string into the document.
         * <p>
         * Calls {@link #load(InputStream, boolean, String)}.
         * 
         * @param value containing contents of the document as a string type
         * @param validate set to true if schema check is required
         * @param encoding the encoding format
         * @throws ExceptionBase if the xmlValue can't be accessed or xml is invalid
         * @see #loadFile(String, boolean, String)
         */
        public void loadString(String value, boolean validate, String encoding)
                throws ExceptionBase;

        /**
         * Load values from an InputStream into the document.
         * 
         * This is the method setting up the DocumentBuilderFactory object.
         * 
         * @param in instance of <code>InputStream</code>.
         * @param validate set to true if schema check is required
         * @param encoding the encoding format
         * @throws ExceptionBase in case of errors.
         */
        public void load(InputStream in, boolean validate, String encoding) throws ExceptionBase;

        /**
         * Load a DOM document through an InputStream in. Uses UTF-8 as default encoding.
         * 
         * @param in DOM document file
         * @throws ExceptionBase if parse error exists.
         */
        public void load(InputStream in) throws ExceptionBase;

        /**
         * Sets the document.
         * 
         * @param aDocument Document to set
         */
        void setDocument(final Document aDocument);

        /**
         * Sets the document file-path.
         * 
         * @param aFilePath filepath to set
         */
        void setFilePath(final String aFilePath);

    }

    /**
     * Immutable services. No operation in this interface changes an existing instance.
     */
    public static interface Immutable {

        /**
         * Clone. Xml underlying DOM document WITHOUT calling the clone method of the Object,
         * because we already have instances creation method that DOM provided. The purpose of this
         * method is to provide methods that Mutable interface refers this Xml object. (When Mutable
         * interface modifies its attributes thus this Xml of it also changes). So, in this sense,
         * this method is like a pointer that references to the same Xml underlying document (with
         * same document).
         * 
         * @return Object clone of this instance
         */
        public abstract Object clone();

        /**
         * Creates a target element.
         * 
         * @param contextElement context element
         * @param type target type
         * @param id the selectChoiceID of an app:set/action element
         * @param value the selectValue (tag) of an app:set element
         * @param title target tag
         * @return the target element
         * @throws ExceptionBase if fails to add action
         */
        public abstract Element createTarget(Element contextElement, String type,
                String id, String value, String title) throws ExceptionBase;

        /**
         * Creates an action.
         * <p>
         * Add the action element under the current layout. No target elements are added.
         * 
         * @param id Action unique Id in current layout
         * @param imageName Action image name
         * @return The created action XML element
         * @throws ExceptionBase if fails to add action
         */
        Element createAction(final String id, final String imageName) throws ExceptionBase;

        /**
         * Creates an action with target element.
         * 
         * @param action the value of an app:set/action element
         * @param targetType target type
         * @param selectChoiceID the selectChoiceID of an app:set/action element
         * @param selectValue the selectValue (tag) of an app:set element
         * @param targetLabel target tag
         * @param confirm the confirm attribute of the layout file target element
         * @return the XML element for the action target
         * @throws ExceptionBase if fails to add action
         */
        public abstract Element createActionWithTarget(final String action, final String targetType,
                final String selectChoiceID, final String selectValue, final String targetLabel,
                final String confirm) throws ExceptionBase;

        /**
         * Creates an action with target element.
         * <p>
         * Factory method. Creates a document and calls its variant.
         * 
         * @param action the value of an app:set/action element
         * @return the XML element for the action target
         * @throws ExceptionBase in case of errors.
         */
        public abstract Element createActionWithTarget(final String action) throws ExceptionBase;

        /**
         * Generates target elements.
         * 
         * @param rootNode the root XML element
         * @throws ExceptionBase if fails to add action
         */
        public abstract void generateActionTarget(Element rootNode) throws ExceptionBase;

        /**
         * Generates the caption action with target element.
         * 
         * @param action the new action name
         * @param copyActionId the existed action name
         * @return new action title
         * @throws ExceptionBase if fails to add action
         */
        Element generateActionWithTarget(String action, String copyActionId) throws ExceptionBase;

        /**
         * Returns the value of an attribute found in the current context element.
         * 
         * @param name name of the attribute.
         * @return value of the attribute; <code>null</code> if not found.
         * @throws ExceptionBase in case of errors.
         */
        public String getAttribute(final String name) throws ExceptionBase;

        /**
         * Gets the Locale of this XML document. The Locale corresponds to the "XML:lang" attribute
         * of the root element.
         * 
         * @return the XML's locale
         * @throws ExceptionBase if locale is not found, or if locale value has syntax errors
         */
        public Locale getLocale() throws ExceptionBase;

        /**
         * Formats the instance of <code>Document</code> for debugging (pretty print).
         * <p>
         * For debugging.
         * 
         * @return the formatted document
         */
        public String serialize();

        /**
         * Returns the DOM document.
         * <p>
         * <code>Document</code> implements <code>Node</code>, hence can be called for navigating
         * traversing nor adding new nodes.
         * <p>
         * 
         * @return The document
         */
        public Document getDocument();

        /**
         * Returns file path.
         * <p>
         * <ul>
         * <li>If loaded from a file, the file name is stored. Wildcards are appended from file
         * name, e.g. the file name 'projects/yourgood/xxxx.axvw' may translate to the wild-carded
         * file-reference "projects/yourgood/xxxx-%.axvw"
         * 
         * <li>If loaded from a string, an empty string is returned.
         * </ul>
         * 
         * @return String
         */
        public String getFilePath();

        /**
         * Writes document's content to the same file path it was loaded, wildcards are replaced to
         * translate numbers.
         * 
         * @throws ExceptionBase if file open failed
         */
        public void save() throws ExceptionBase;

        /**
         * Writes document's content to a file name. The contents serialized so to conform the Xml
         * standards. Special characters are encoded (replaced, e.g. & -> &amp;).
         * 
         * @param fileName the name of the file
         * @throws ExceptionBase if file open failed
         */
        public void saveAs(String fileName) throws ExceptionBase;

    }

}
