/*
 * Holds the settings for creating one class instance: a name, a class name, a context key, a
 * context, an XML document of parameters, a Hashtable of extra values, and the cached and create
 * flags (both true by default). setParametersFromTarget reads the name, context key and class name
 * from a child element of a given element, and getParametersToTarget writes the same three back.
 * getParametersNode and setParametersNode get, add or replace an element inside the held XML
 * document. generateKey joins the key fields with the serialized nodes of that document into one
 * string for indexing.
 */
package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.util.Hashtable;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

public class ClassCreatorParameters implements com.tordanex.utility.ThreadLocal {
    
    /**
     * Constructor.
     */
    public ClassCreatorParameters() throws ExceptionBase {
        // Sets up the document of the xml field, which the key and node methods later reach
        // through getDocument; setXml can later replace the whole XmlImpl.
        xml.initDocument();
    }
    
    /**
     * Generate key for indexing resources: context key, class name, name and the serialized nodes
     * of the parameters XML document, except one excluded attribute.
     */
    public String generateKey() {
        // Starting from an empty string and checking contextKey keeps a null context key out of
        // the key, but className and name are appended unchecked, so a null there adds the text
        // "null": with contextKey null, className "A" and name null the result begins "Anull".
        String name = "";
        if (contextKey != null) {
            name += contextKey;
        }
        
        name += className;
        name += this.name;
        
        // Each selected node is serialized by XmlImpl.serializeForKey and appended; only
        // attributes with the excluded name are skipped, so changing that attribute leaves the key
        // unchanged.
        for (Node nd : (List<Node>) xml.getDocument().selectNodes("")) {
            if (nd instanceof Attribute) {
                Attribute attr = (Attribute) nd;
                if ("".equals(attr.getName())) {
                    // this attribute is left out of the key
                    continue;
                }
            }
            
            String attrName = XmlImpl.serializeForKey(nd);
            name += attrName;
        }
        
        return name;
    }
    
    /**
     * Get parameters node from XML document, adding it if missing.
     */
    public Element getParametersNode() {
        Element params = (Element) getXml().getDocument().selectSingleNode("");
        
        if (params == null) {
            // Adding the element when the lookup finds none means callers get an element back even
            // on a fresh document.
            params = getXml().getDocument().addElement("");
        }
        
        return params;
    }
    
    /**
     * Set parameters node in XML document.
     */
    public Element setParametersNode(Element params) {
        Element current = (Element) getXml().getDocument().selectSingleNode("");
        
        // Removing the current element before adding keeps the document from holding both the old
        // and the new parameters element.
        if (current != null) {
            getXml().getDocument().remove(current);
        }
        
        // The copy is added instead of the argument, so the caller's element stays where it was;
        // further edits must go to the returned copy.
        params = params.createCopy();
        getXml().getDocument().add(params);
        
        return params;
    }
    
    /**
     * Read parameters values from the target element.
     */
    public void setParametersFromTarget(Element target, String defaultContextKey) {
        if (target == null) {
            // ExceptionBase is thrown here although the method has no throws clause, so it is an
            // unchecked exception.
            throw new ExceptionBase("", "");
        }
        
        Element parameters = target.element("");
        
        if (parameters == null) {
            throw new ExceptionBase("", "");
        }
        
        setName(parameters.attributeValue(""));
        
        String contextKeyAttr = "";
        
        String contextKeyAttrValue = parameters.attributeValue(contextKeyAttr);
        String contextKey = StringUtil.notNull(contextKeyAttrValue);
        
        String contextKeyDefaultValue = "";
        
        // When the attribute value, after StringUtil.notNull, equals the default marker value, the
        // caller's defaultContextKey is stored instead.
        if (contextKey.equals(contextKeyDefaultValue)) {
            contextKey = defaultContextKey;
        }
        
        setContextKey(contextKey);
        
        String className = parameters.attributeValue("");
        setClassName(className);
        
    }
    
    /**
     * Write object parameters into the target element.
     */
    public void getParametersToTarget(Element target) {
        // XmlImpl.getOrAddElement lets repeated calls write into the same child element rather
        // than adding another.
        Element parameters = XmlImpl.getOrAddElement(target, "");
        parameters.addAttribute("", getName());
        parameters.addAttribute("", getContextKey());
        parameters.addAttribute("", getClassName());
        
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public String getClassName() {
        return className;
    }
    
    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }
    
    public String getContextKey() {
        return contextKey;
    }
    
    public void setContext(ContextCacheable.Immutable context) {
        this.context = context;
    }
    
    public ContextCacheable.Immutable getContext() {
        return context;
    }
    
    public void setXml(XmlImpl xml) {
        this.xml = xml;
    }
    
    public XmlImpl getXml() {
        return xml;
    }
    
    public void setParameters(Hashtable parameters) {
        this.parameters = parameters;
    }
    
    public void setCached(boolean cached) {
        this.cached = cached;
    }
    
    public void setCreate(boolean create) {
        this.create = create;
    }
    
    public Hashtable getParameters() {
        return parameters;
    }
    
    public boolean isCached() {
        return cached;
    }
    
    public boolean isCreate() {
        return create;
    }
    
    /**
     * Name of parameters object.
     */
    private String name;
    
    /**
     * Name of Java class
     */
    private String className;
    
    /**
     * Context cache key
     */
    private String contextKey;
    
    /**
     * Parameters context
     */
    private ContextCacheable.Immutable context;
    
    /**
     * XML document holding the parameters
     */
    private XmlImpl xml = new XmlImpl();
    
    /**
     * Parameters that are not held in the XML
     */
    private Hashtable parameters = new Hashtable();
    
    /**
     * This instance can be cached
     */
    private boolean cached = true;
    
    /**
     * This object parameters require additional creation step
     */
    private boolean create = true;
}
