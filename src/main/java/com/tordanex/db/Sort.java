package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.Vector;

import org.dom4j.Element;

/**
 * Interface for an ordered list of fields to sort by.
 * 
 */
public interface Sort {

    public interface Immutable {

        /**
         * Save to XML.
         * 
         * @param xmlSortElement To add XML representation as child elements
         * @param schemeUri URI of the XML schema
         * @param context application context
         * @throws ExceptionBase if anything goes wrong
         */
        public void save(Element xmlSortElement, String schemeUri,
            ContextCacheable.Immutable context) throws ExceptionBase;

        /**
         * @return the sql needed to execute this order-by
         * @throws ExceptionBase for internal errors
         */
        public FastStringBuffer generateSQL() throws ExceptionBase;

        /**
         * @return the sort fields.
         */
        public Vector getFields();

        public boolean isUnique();
    }

}
