package com.tordanex.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Common XML utilities: an XML document (dom4j) with the path of the file it was loaded from.
 * <p>
 * Implements all services of {@link Xml}.
 */
public class XmlImpl implements Xml.Mutable, Xml.Immutable, Cloneable {

    /**
     * Names of the layout vocabulary (hidden constants, blank): [0] action element, [1] target
     * element, [2] caption element, [3] id attribute, [4] type attribute, [5] value attribute, [6]
     * title attribute, [7] confirm attribute, [8] image attribute, [9] layout root element.
     */
    private static final String[] NAMES =
            { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * Encoding of the documents written.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * Feature of the parser that validates against an XML schema.
     */
    private static final String FEATURE_SCHEMA_VALIDATION =
            "http://apache.org/xml/features/validation/schema";

    /**
     * Property of the parser that names the XML schema of documents without namespace.
     */
    private static final String PROPERTY_SCHEMA_LOCATION =
            "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

    /**
     * The DOM document; null until created or loaded.
     */
    private Document document;

    /**
     * Path of the file the document was loaded from; empty if loaded from a string.
     */
    private String filePath;

    // ------------------------------------------------------------------------------------------
    // static helpers
    // ------------------------------------------------------------------------------------------

    /**
     * Converts a locale string (as {@link Locale#toString()} writes it, or with '-' separators)
     * into a Locale.
     * 
     * @param localeString language[_country[_variant]]
     * @return the Locale, or null if the string is null or empty
     * @throws ExceptionBase if the string has no language or too many parts
     */
    public static Locale stringToLocale(final String localeString) throws ExceptionBase {
        if (!StringUtil.notNullOrEmpty(localeString)) {
            return null;
        }
        final String[] parts = localeString.trim().replace('-', '_').split("_", -1);
        if ((parts.length > 3) || (parts[0].length() == 0)) {
            throw new ExceptionBase(null, "Invalid locale: " + localeString);
        }
        final String country = (parts.length > 1) ? parts[1] : "";
        final String variant = (parts.length > 2) ? parts[2] : "";
        return new Locale(parts[0], country, variant);
    }

    /**
     * Serializes a node for use in a key: its XML text.
     * 
     * @param node element, attribute or other node
     * @return the XML text of the node
     */
    public static String serializeForKey(final Node node) {
        return node.asXML();
    }

    /**
     * Returns the first child element of the given name, adding it if missing.
     * 
     * @param parent parent element
     * @param name name of the child element
     * @return the child element
     */
    public static Element getOrAddElement(final Element parent, final String name) {
        Element child = parent.element(name);
        if (child == null) {
            child = parent.addElement(name);
        }
        return child;
    }

    /**
     * Adds a child element of the given name, unless there is one already: then that one is
     * returned.
     * 
     * @param parent parent element
     * @param name name of the child element
     * @return the child element
     */
    public static Element addElementNoDuplicate(final Element parent, final String name) {
        return getOrAddElement(parent, name);
    }

    /**
     * Inheritance: copies the attributes and the child elements of the source element into the
     * target element. Attributes of the same name are overwritten; a child element with the same
     * name and id as an existing one replaces it in place, other child elements are appended.
     * 
     * @param target element to inherit into
     * @param source element to inherit from
     */
    public static void inherit(final Element target, final Element source) {
        for (final Iterator<?> it = source.attributeIterator(); it.hasNext();) {
            final Attribute attribute = (Attribute) it.next();
            target.addAttribute(attribute.getQName(), attribute.getValue());
        }
        for (final Iterator<?> it = source.elementIterator(); it.hasNext();) {
            final Element child = (Element) it.next();
            final Element copy = child.createCopy();
            final Element existing = findElementWithId(target, child);
            if (existing == null) {
                target.add(copy);
            } else {
                @SuppressWarnings("unchecked")
                final List<Node> content = target.content();
                content.set(content.indexOf(existing), copy);
            }
        }
    }

    /**
     * Finds the child element of the parent that has the same name and id as the given element.
     * 
     * @param parent parent element
     * @param element element with an id
     * @return the child element, or null if the element has no id or no child matches
     */
    private static Element findElementWithId(final Element parent, final Element element) {
        final String id = element.attributeValue(NAMES[3]);
        if (id == null) {
            return null;
        }
        for (final Iterator<?> it = parent.elementIterator(element.getQName()); it.hasNext();) {
            final Element child = (Element) it.next();
            if (id.equals(child.attributeValue(NAMES[3]))) {
                return child;
            }
        }
        return null;
    }

    /**
     * Sets the attribute, if the value is given.
     * 
     * @param element element
     * @param name attribute name
     * @param value attribute value, or null
     */
    private static void addAttributeIfNotNull(final Element element, final String name,
            final String value) {
        if (value != null) {
            element.addAttribute(name, value);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Mutable
    // ------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    public void inherit(final Element contentsElement) throws ExceptionBase {
        inherit(getRootElement(), contentsElement);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The file path of this Xml stays as it is.
     */
    public void copyContent(final Element fromElement) throws ExceptionBase {
        copyContentOnly(fromElement);
    }

    /**
     * {@inheritDoc}
     */
    public void copyContentOnly(final Element fromElement) throws ExceptionBase {
        if ((this.document != null) && (this.document.getRootElement() != null)) {
            throw new ExceptionBase(null, "Document already initialized: " + this.filePath);
        }
        final Document newDocument = createDocument();
        newDocument.add(fromElement.createCopy());
        this.document = newDocument;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The new document has no root element yet; its encoding is that of the documents written.
     */
    public Document createDocument() throws ExceptionBase {
        final Document newDocument = DocumentHelper.createDocument();
        newDocument.setXMLEncoding(ENCODING);
        return newDocument;
    }

    /**
     * {@inheritDoc}
     */
    public void initDocument() throws ExceptionBase {
        this.document = createDocument();
    }

    /**
     * {@inheritDoc}
     * <p>
     * XML character references and entities in the attribute values are replaced by their
     * characters.
     */
    public Document decode() {
        if (this.document != null) {
            for (final Attribute attribute : allAttributes(this.document)) {
                attribute.setValue(StringEscapeUtils.unescapeXml(attribute.getValue()));
            }
        }
        return this.document;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The XML special characters in the attribute values are replaced by their entities.
     */
    public Document encode() {
        if (this.document == null) {
            return null;
        }
        final Document encoded = (Document) this.document.clone();
        for (final Attribute attribute : allAttributes(encoded)) {
            attribute.setValue(StringEscapeUtils.escapeXml(attribute.getValue()));
        }
        return encoded;
    }

    /**
     * Returns all attributes of the elements of the document.
     * 
     * @param aDocument document
     * @return the attributes
     */
    private static List<Attribute> allAttributes(final Document aDocument) {
        final List<Attribute> attributes = new ArrayList<Attribute>();
        if (aDocument.getRootElement() != null) {
            addAttributes(aDocument.getRootElement(), attributes);
        }
        return attributes;
    }

    /**
     * Adds the attributes of the element and of its descendants to the list.
     * 
     * @param element element
     * @param attributes list to add to
     */
    private static void addAttributes(final Element element, final List<Attribute> attributes) {
        for (final Iterator<?> it = element.attributeIterator(); it.hasNext();) {
            attributes.add((Attribute) it.next());
        }
        for (final Iterator<?> it = element.elementIterator(); it.hasNext();) {
            addAttributes((Element) it.next(), attributes);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void initDocumentIfNot() throws ExceptionBase {
        if (this.document == null) {
            initDocument();
        }
    }

    /**
     * {@inheritDoc}
     */
    public Element createRootNodeIfNot(final String rootNodeName) throws ExceptionBase {
        initDocumentIfNot();
        Element root = this.document.getRootElement();
        if (root == null) {
            root = this.document.addElement(rootNodeName);
        } else if (!root.getName().equals(rootNodeName)) {
            throw new ExceptionBase(null, "Root element is not " + rootNodeName + ": "
                    + root.getName());
        }
        return root;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The macros of the caption texts are expanded by
     * {@link Utility#expandMacros(String, HashMap, XmlImpl)} against this document.
     */
    public void expandMacros(final Element contextElement) throws ExceptionBase {
        expandMacros(contextElement, new HashMap<String, String>());
    }

    /**
     * Expands the macros of the caption elements in the element and its descendants.
     * 
     * @param element element
     * @param localContextCache values of the macros found so far
     * @throws ExceptionBase if a macro cannot be expanded
     */
    private void expandMacros(final Element element,
            final HashMap<String, String> localContextCache) throws ExceptionBase {
        if (element.getName().equals(NAMES[2])) {
            final String text = element.getText();
            final String expanded = Utility.expandMacros(text, localContextCache, this);
            if ((expanded != null) && !expanded.equals(text)) {
                element.setText(expanded);
            }
        }
        for (final Iterator<?> it = element.elementIterator(); it.hasNext();) {
            expandMacros((Element) it.next(), localContextCache);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void expandMacros() throws ExceptionBase {
        if ((this.document != null) && (this.document.getRootElement() != null)) {
            expandMacros(this.document.getRootElement());
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * A null query selects the root element.
     */
    public void setAttribute(final String query, final String name, final String value,
            final boolean overwrite) throws ExceptionBase {
        final List<?> nodes =
                (query == null) ? Collections.singletonList(getRootElement()) : getDocumentOrThrow()
                    .selectNodes(query);
        if (nodes.isEmpty()) {
            throw new ExceptionBase(null, "No node found: " + query);
        }
        for (final Object node : nodes) {
            if (node instanceof Element) {
                final Element element = (Element) node;
                if (overwrite || (element.attribute(name) == null)) {
                    element.addAttribute(name, value);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The schema URI, when validating, is the third argument (as {@link Utility} passes it).
     */
    public void loadFile(final String fileName, final boolean validate, final String encoding)
            throws ExceptionBase {
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            final InputSource source = new InputSource(in);
            source.setSystemId(new File(fileName).toURI().toString());
            load(source, validate, encoding);
            this.filePath = fileName;
        } catch (final IOException e) {
            throw new ExceptionBase(null, fileName, e);
        } finally {
            close(in);
        }
    }

    /**
     * Loads a file into the document, without validation.
     * 
     * @param fileName name of the file to be loaded
     * @throws ExceptionBase if the file can't be read or is not well-formed
     */
    public void load(final String fileName) throws ExceptionBase {
        loadFile(fileName, false, null);
    }

    /**
     * {@inheritDoc}
     */
    public void loadString(final String value, final boolean validate, final String encoding)
            throws ExceptionBase {
        load(new InputSource(new StringReader(value)), validate, encoding);
        this.filePath = "";
    }

    /**
     * {@inheritDoc}
     */
    public void load(final InputStream in, final boolean validate, final String encoding)
            throws ExceptionBase {
        load(new InputSource(in), validate, encoding);
    }

    /**
     * {@inheritDoc}
     */
    public void load(final InputStream in) throws ExceptionBase {
        load(in, false, null);
    }

    /**
     * Parses the source into the document; when validating, against the XML schema at the given
     * URI.
     * 
     * @param source the XML source
     * @param validate set to true if schema check is required
     * @param schemaUri URI of the XML schema, used when validating
     * @throws ExceptionBase if the XML is not well-formed or not valid
     */
    private void load(final InputSource source, final boolean validate, final String schemaUri)
            throws ExceptionBase {
        final SAXReader reader = new SAXReader();
        try {
            if (validate) {
                reader.setValidation(true);
                reader.setFeature(FEATURE_SCHEMA_VALIDATION, true);
                reader.setProperty(PROPERTY_SCHEMA_LOCATION, schemaUri);
                reader.setEntityResolver(new XmlSchemaEntityResolver());
                reader.setErrorHandler(new ErrorHandler() {
                    public void warning(final SAXParseException exception) {
                    }

                    public void error(final SAXParseException exception) throws SAXException {
                        throw exception;
                    }

                    public void fatalError(final SAXParseException exception)
                            throws SAXException {
                        throw exception;
                    }
                });
            }
            this.document = reader.read(source);
        } catch (final DocumentException e) {
            throw new ExceptionBase(null, e.getMessage(), e);
        } catch (final SAXException e) {
            throw new ExceptionBase(null, e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setDocument(final Document aDocument) {
        this.document = aDocument;
    }

    /**
     * {@inheritDoc}
     */
    public void setFilePath(final String aFilePath) {
        this.filePath = aFilePath;
    }

    // ------------------------------------------------------------------------------------------
    // Immutable
    // ------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * <p>
     * A shallow copy: the clone refers to the same document.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new ExceptionBase(null, e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The target element is added to the context element; attributes are set for the values given.
     */
    public Element createTarget(final Element contextElement, final String type, final String id,
            final String value, final String title) throws ExceptionBase {
        final Element target = contextElement.addElement(NAMES[1]);
        addAttributeIfNotNull(target, NAMES[4], type);
        addAttributeIfNotNull(target, NAMES[3], id);
        addAttributeIfNotNull(target, NAMES[5], value);
        addAttributeIfNotNull(target, NAMES[6], title);
        return target;
    }

    /**
     * {@inheritDoc}
     */
    public Element createAction(final String id, final String imageName) throws ExceptionBase {
        final Element action = getRootElement().addElement(NAMES[0]);
        addAttributeIfNotNull(action, NAMES[3], id);
        addAttributeIfNotNull(action, NAMES[8], imageName);
        return action;
    }

    /**
     * {@inheritDoc}
     */
    public Element createActionWithTarget(final String action, final String targetType,
            final String selectChoiceID, final String selectValue, final String targetLabel,
            final String confirm) throws ExceptionBase {
        final Element actionElement = createAction(action, null);
        final Element target =
                createTarget(actionElement, targetType, selectChoiceID, selectValue, targetLabel);
        addAttributeIfNotNull(target, NAMES[7], confirm);
        return target;
    }

    /**
     * {@inheritDoc}
     */
    public Element createActionWithTarget(final String action) throws ExceptionBase {
        final XmlImpl xml = new XmlImpl();
        xml.createRootNodeIfNot(NAMES[9]);
        return xml.createActionWithTarget(action, null, null, null, null, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The given element, if it is an action, and each action below it get a target element, unless
     * they have one.
     */
    public void generateActionTarget(final Element rootNode) throws ExceptionBase {
        final List<Element> children = new ArrayList<Element>();
        for (final Iterator<?> it = rootNode.elementIterator(); it.hasNext();) {
            children.add((Element) it.next());
        }
        if (rootNode.getName().equals(NAMES[0]) && (rootNode.element(NAMES[1]) == null)) {
            createTarget(rootNode, null, null, null, null);
        }
        for (final Element child : children) {
            generateActionTarget(child);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The new action is a copy of the existing action, if found, else a new action; it is added to
     * the root element and gets its target.
     */
    public Element generateActionWithTarget(final String action, final String copyActionId)
            throws ExceptionBase {
        final Element root = getRootElement();
        Element newAction = null;
        if (copyActionId != null) {
            for (final Iterator<?> it = root.elementIterator(NAMES[0]); it.hasNext()
                    && (newAction == null);) {
                final Element existing = (Element) it.next();
                if (copyActionId.equals(existing.attributeValue(NAMES[3]))) {
                    newAction = existing.createCopy();
                    newAction.addAttribute(NAMES[3], action);
                    root.add(newAction);
                }
            }
        }
        if (newAction == null) {
            newAction = createAction(action, null);
        }
        generateActionTarget(newAction);
        return newAction;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The attribute is read from the root element.
     */
    public String getAttribute(final String name) throws ExceptionBase {
        if ((this.document == null) || (this.document.getRootElement() == null)) {
            return null;
        }
        return this.document.getRootElement().attributeValue(name);
    }

    /**
     * {@inheritDoc}
     */
    public Locale getLocale() throws ExceptionBase {
        final String lang =
                getRootElement().attributeValue(QName.get("lang", Namespace.XML_NAMESPACE));
        if (!StringUtil.notNullOrEmpty(lang)) {
            throw new ExceptionBase(null, "No locale in document: " + this.filePath);
        }
        return stringToLocale(lang);
    }

    /**
     * {@inheritDoc}
     */
    public String serialize() {
        if (this.document == null) {
            return "";
        }
        final StringWriter writer = new StringWriter();
        try {
            final XMLWriter xmlWriter = new XMLWriter(writer, OutputFormat.createPrettyPrint());
            xmlWriter.write(this.document);
            xmlWriter.flush();
        } catch (final IOException e) {
            throw new ExceptionBase(null, e.getMessage(), e);
        }
        return writer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Document getDocument() {
        return this.document;
    }

    /**
     * {@inheritDoc}
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * {@inheritDoc}
     */
    public void save() throws ExceptionBase {
        if (!StringUtil.notNullOrEmpty(this.filePath)) {
            throw new ExceptionBase(null, "Document has no file path");
        }
        saveAs(this.filePath);
    }

    /**
     * {@inheritDoc}
     */
    public void saveAs(final String fileName) throws ExceptionBase {
        final OutputFormat format = new OutputFormat();
        format.setEncoding(ENCODING);
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            final XMLWriter xmlWriter = new XMLWriter(out, format);
            xmlWriter.write(getDocumentOrThrow());
            xmlWriter.flush();
        } catch (final IOException e) {
            throw new ExceptionBase(null, fileName, e);
        } finally {
            close(out);
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------------------------------

    /**
     * Returns the document.
     * 
     * @return the document
     * @throws ExceptionBase if there is no document
     */
    private Document getDocumentOrThrow() throws ExceptionBase {
        if (this.document == null) {
            throw new ExceptionBase(null, "No document: " + this.filePath);
        }
        return this.document;
    }

    /**
     * Returns the root element of the document.
     * 
     * @return the root element
     * @throws ExceptionBase if there is no document or no root element
     */
    private Element getRootElement() throws ExceptionBase {
        final Element root = getDocumentOrThrow().getRootElement();
        if (root == null) {
            throw new ExceptionBase(null, "No root element: " + this.filePath);
        }
        return root;
    }

    /**
     * Closes the stream, if open; a failure to close is ignored.
     * 
     * @param stream the stream, or null
     */
    private static void close(final java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                // nothing left to do
            }
        }
    }
}
