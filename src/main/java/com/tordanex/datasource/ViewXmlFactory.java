package com.tordanex.datasource;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ObjectCache;
import com.tordanex.view.ViewImpl;

import org.dom4j.Document;

/**
 * A view XML file factory class. This class reads and caches the view XML definitions. XML can be
 * retrieved by the view name and optional form panel name.
 */
public class ViewXmlFactory {
    /** The key separator characters. */
    public static final String KEY_SEPARATOR = "";

    /** Name of the cache holding view XML objects. */
    private static final String viewXmlCacheName = ""
            .intern();

    /**
     * Cache of data sources for views, keyed by view name and optionally
     * selected panel name. Value is the view XML document.
     */
    private static final ObjectCache viewXmlCache = new ObjectCache(
            viewXmlCacheName, new ObjectCache.ObjectLoader() {
                
                public Object load(final Object context, final String key) throws ExceptionBase {
                    // the key is a combination of the view name and the case name
                    final String[] parts = key.split(KEY_SEPARATOR);
                    // parts[0] is the view name
                    return loadFromViewObject(context, parts[0]);
                }
            });

    /**
     * Load the view XML from cache.
     * 
     * @param context Context of caller.
     * @param viewName The view local or class (.axvw) file name.
     * @param caseName The panel name.
     * @return XML DOM document.
     * @throws ExceptionBase For runtime exceptions.
     */
    public static Document loadFromCache(final Object context, final String viewName,
            final String caseName) throws ExceptionBase {
        Document document = null;
        String searchKey;
        
        if (!DataSourceTestBase.disableClauses) {
            searchKey = viewName;
            if (caseName != null) {
                searchKey += KEY_SEPARATOR + caseName;
            }
            
            document = (Document) viewXmlCache.getObject(context, searchKey);
        }
        
        return document;
    }

    /**
     * Load the view XML from view file.
     * 
     * @param context Context of caller.
     * @param viewName The view local or class (.axvw) file name.
     * @return XML DOM document.
     * @throws ExceptionBase For runtime exceptions.
     */
    public static Document loadFromViewFile(final Object context, final String viewName)
            throws ExceptionBase {
        return (Document) viewXmlCache.getObject(context, viewName);
    }

    /**
     * Load the view XML from the view object.
     * 
     * @param context Context of caller.
     * @param viewName The view local or class (.axvw) file name.
     * @return XML DOM document.
     * @throws ExceptionBase For runtime exceptions.
     */
    public static Document loadFromViewObject(final Object context, final String viewName)
            throws ExceptionBase {
        final UserSession.Immutable userSession =
                ((ContextCacheable.Immutable) context).findUserSession();
        final ClassCreatorParameters creationParameters = new ClassCreatorParameters();
        creationParameters.setClassName(ViewImpl.class.getName());
        creationParameters.setContextKey(userSession.getController().getKey());
        creationParameters.setName(viewName);
        
        final ViewImpl view = (ViewImpl) userSession.getCacheAccess().findCachedOrCreate(
            creationParameters);
        
        return view.getDocument();
    }
    
}
