package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;

import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Element;

/**
 * FileCategoryLocalizedStringsImpl represents a file category of localized strings.
 */
class FileCategoryLocalizedStringsImpl extends FileCategoryImpl implements
        FileCategoryLocalizedStrings.Immutable {
    
    /**
     * Vector of String, names of languages that need to be loaded.
     */
    private Vector languagesToLoad = new Vector();
    
    /** {@inheritDoc} */
    @Override
    public void load(Element elemFileCategory) throws ExceptionBase {
        super.load(elemFileCategory);
        for (Iterator itLanguagesToLoad = elemFileCategory.selectNodes("")
            .iterator(); itLanguagesToLoad.hasNext();) {
            Element elemLang = (Element) itLanguagesToLoad.next();
            String language = elemLang.attributeValue("");
            this.languagesToLoad.add(language);
        }
    }
    
    /**
     * Sets the languages that need to be loaded.
     * 
     * @param languagesToLoad
     *            The languagesToLoad to set
     */
    public void setLanguagesToLoad(Vector languagesToLoad) {
        this.languagesToLoad = languagesToLoad;
    }
    
    /** {@inheritDoc} */
    @Override
    public Vector getLanguagesToLoad() {
        return this.languagesToLoad;
    }
    
}
