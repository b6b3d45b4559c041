package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.XmlImpl;

import java.io.OutputStream;

import javax.xml.transform.Templates;

import org.dom4j.Document;

/**
 * Interface for XSLT template context.
 */
public interface XsltTemplates {
    /**
     * Immutable XSLT template interface.
     */
    public interface Immutable extends ContextCacheable.Immutable {
        /**
         * Returns templates associated with this interface.
         * 
         * @return XSL templates
         */
        Templates getTemplates();
        
        /**
         * Applies transformation using this interface.
         * @param source to be transformed.
         * @return The transformed source.
         * @throws ExceptionBase if transformation fails
         */
        XmlImpl transform(final Document source) throws ExceptionBase;
        /**
         * Applies transformation using this interface.
         * @param source to be transformed.
         * @param out output stream for transformation
         * @throws ExceptionBase if transformation fails
         */
        void transform(final Document source, final OutputStream out) throws ExceptionBase;
    }
    
}
