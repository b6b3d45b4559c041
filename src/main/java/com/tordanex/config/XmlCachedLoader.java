package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

/**
 * Loads XML context of creatable object from cache.
 */
public class XmlCachedLoader extends ClassCreator {
    
    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] xmlStrings;
    static {
        final String[] loadStrings = { "", "", "" };
        xmlStrings = new String[loadStrings.length];
        for (int index = 0; index < loadStrings.length; index++) {
            final char[] data = loadStrings[index].toCharArray();
            char key;
            for (int w = 0; w < data.length; w++) {
                switch (w % 5) {
                case 0:
                    key = 'J';
                    break;
                case 1:
                    key = 'F';
                    break;
                case 2:
                    key = '+';
                    break;
                case 3:
                    key = '\\';
                    break;
                default:
                    key = '\\';
                }
                data[w] = (char) (data[w] ^ key);
            }
            xmlStrings[index] = new String(data).intern();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override()
    public void load(final ContextImpl context, final ClassCreatorParameters parameters)
            throws ExceptionBase {
        final String name = parameters.getName();
        final String extension = FileUtil.getExtension(name);
        if (StringUtil.notNull(extension).equals("")) {
            context.load(name);
        } else {
            Utility.loadXML(true, context.findRootContext(), context, name, extension);
        }
        if ((parameters != null)
                && !StringUtil.notNull(
                    parameters.getParametersNode().valueOf(XmlCachedLoader.xmlStrings[1]))
                    .equals("")) {
            this.getPreferencesNode(context).addAttribute(
                XmlCachedLoader.xmlStrings[2],
                parameters.getParametersNode()
                .valueOf(XmlCachedLoader.xmlStrings[1]));
        }

        this.addCurrentFileDirectories(context, name);
        this.translate(context);
        context.expandMacros();
        this.processingXmlLoaded(context);
        this.afterXmlLoaded(context, parameters);
        context.afterLoad();
        this.log(context);
    }

    /**
     * Override for processing after XML values loaded.
     * 
     * @param context XML context (loaded) for cache creation
     * @param parameters loaded from context string
     */
    public void afterXmlLoaded(final ContextImpl context, final ClassCreatorParameters parameters) {
    }

    /**
     * Override for processing after XML loaded.
     * 
     * @param context XML context (loaded) for cache creation
     */
    public void processingXmlLoaded(final ContextImpl context) {
    }

    /**
     * Translate XML into language.
     * 
     * @param context XML context (loaded) for cache creation
     */
    private void translate(final ContextImpl context) {
        final String resourcesKey =
                context.getAttribute(XmlCachedLoader.xmlStrings[0]);
        Utility.translate(context.getDocument().getRootElement(), resourcesKey,
            context.getLocale(), context);
    }
}
