/*
 * Base dom4j element handler for aggregating template XML. The constructor records the template
 * path and chooses the shared static PATH_SEPARATOR from the separators present in that path.
 * onStart and onEnd only log fixed messages, and subclasses override them. idTreeWalk gives every
 * id attribute in a subtree a time-stamped value and rewrites other attributes that refer to ids
 * already renamed. Static strings come from toXorChars followed by decodeString.
 */
package com.tordanex.view.validation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * The Class AggregationElementHandler.
 */
public class AggregationElementHandler implements ElementHandler {
    /** The Constant PATH_SEPARATOR. */
    protected static String PATH_SEPARATOR = null;
    
    /** The Constant BK_PATH_SEPARATOR. */
    protected static String BK_PATH_SEPARATOR = "";
    
    /** The Constant FWD_PATH_SEPARATOR. */
    protected static String FWD_PATH_SEPARATOR = "";
    
    /** The Constant SYSTEM_LAYOUT_PATH. */
    protected static String SYSTEM_LAYOUT_PATH = decodeString(toXorChars(""));
    
    /** The Constant SYSTEM_DASHBOARD_PATH. */
    protected static String SYSTEM_DASHBOARD_PATH = decodeString(toXorChars(""));
    
    /** The log. */
    protected static Logger log = Logger.getLogger(AggregationElementHandler.class);
    
    /** The file path. */
    protected String filePath;
    
    /**
     * Constructor.
     * 
     * @param filePath filePath
     * @param documentFactory documentFactory
     */
    public AggregationElementHandler(final String filePath, final SAXReader documentFactory) {
        // filePath must be non-null because indexOf is called on it. PATH_SEPARATOR is static, so
        // each new handler resets it for every existing instance too.
        super();
        this.filePath = filePath;
        
        // keep the same path separator as in template; with both kinds, or none, the forward one
        PATH_SEPARATOR = FWD_PATH_SEPARATOR;
        // BK_PATH_SEPARATOR is chosen only when the path contains it and lacks FWD_PATH_SEPARATOR.
        // For example, a path with only BK goes to the else branch, finds no FWD, passes both
        // checks below and ends with BK.
        int pathSeparatorIndex = filePath.indexOf(BK_PATH_SEPARATOR);
        
        if (pathSeparatorIndex == -1) {
            pathSeparatorIndex = filePath.indexOf(FWD_PATH_SEPARATOR);
            if (pathSeparatorIndex != -1) {
                PATH_SEPARATOR = FWD_PATH_SEPARATOR;
                return;
            }
            pathSeparatorIndex = filePath.indexOf(FWD_PATH_SEPARATOR);
        } else {
            pathSeparatorIndex = filePath.indexOf(FWD_PATH_SEPARATOR);
        }
        
        // FWD found alongside BK keeps the forward separator.
        if (pathSeparatorIndex != -1) {
            return;
        }
        pathSeparatorIndex = filePath.indexOf(BK_PATH_SEPARATOR);
        if (pathSeparatorIndex == -1) {
            return;
        }
        PATH_SEPARATOR = BK_PATH_SEPARATOR;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.dom4j.ElementHandler#onEnd(org.dom4j.ElementPath)
     */
    @Override
    public void onEnd(final ElementPath path) {
        // Logs a fixed message for every element end; subclasses replace this.
        log.error(this.decodedStrings[0]);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.dom4j.ElementHandler#onStart(org.dom4j.ElementPath)
     */
    @Override
    public void onStart(final ElementPath path) {
        // Logs a fixed message for every element start; subclasses replace this.
        log.error(this.decodedStrings[1]);
    }
    
    /**
     * Id tree walk.
     * 
     * @param elem elem
     * @param documentParentElement documentParentElement
     * @param idsMap idsMap
     */
    @SuppressWarnings("unchecked")
    public void idTreeWalk(final Element elem, final Element documentParentElement,
            final Map<String, String> idsMap) {
        // Only element children are visited; text, comments and other nodes are skipped.
        for (int i = 0, size = elem.nodeCount(); i < size; i++) {
            final Node node = elem.node(i);
            
            if (node instanceof Element) {
                final Element element = (Element) node;
                final Iterator<Attribute> attrs = element.attributeIterator();
                
                // Any attribute whose value equals an id renamed earlier in this walk takes the
                // new value. Only ids met before it in depth-first order can match.
                for (; attrs.hasNext();) {
                    final Attribute attribute = attrs.next();
                    final String key = attribute.getValue();
                    final String value = idsMap.get(key);
                    if (value != null) {
                        // The name check uses == against the interned id-attribute name. An id
                        // attribute repeating an already-renamed id is logged with its old and new
                        // values instead of being changed here; it is then renamed again below.
                        if (attribute.getName() == this.decodedStrings[4]) {
                            this.log.error(this.decodedStrings[3] + key + this.decodedStrings[2]
                                    + value);
                        } else {
                            attribute.setValue(value);
                        }
                    }
                }
                
                final Attribute idAtribute = element.attribute(this.decodedStrings[4]);
                if (idAtribute != null) {// rewrite id adding date to value
                    final String key = idAtribute.getValue();
                    final Date d = new Date();
                    
                    // For example, id "main" with getTime() 1234 becomes "main_1234", and the map
                    // records main to main_1234 for later references.
                    final String value = key + '_' + d.getTime();
                    idsMap.put(key, value); // place id replacement in map
                    idAtribute.setValue(value);
                }
                
                // Recurses depth-first so nested elements share the same map.
                idTreeWalk(element, elem, idsMap);
                
            }
        }
    }

    /**
     * Index 4 is the id attribute name, 0 and 1 are the onEnd and onStart messages, and 3 and 2
     * frame the key/value log line.
     */
    private static final String[] decodedStrings = { decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
    
    /**
     * To xor chars.
     * 
     * @param str str
     * @return char[]
     */
    private static char[] toXorChars(final String str) {
        // A single-character string gets an extra XOR with 0x43; longer strings pass through. The
        // returned array is then decoded in place by decodeString.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x43);
        }
        return chars;
    }
    
    /**
     * Decode string.
     * 
     * @param chars chars
     * @return String
     */
    private static String decodeString(final char[] chars) {
        // Decodes the array in place, with the key chosen by index mod 5; index 5 wraps back to
        // key '\t'. The interned result lets == comparisons match.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ '\t');
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ '~');
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ '4');
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 'U');
                break;
            default:
                chars[i] = (char) (chars[i] ^ 'C');
                break;
            }
        }
        return new String(chars).intern();
    }
}
