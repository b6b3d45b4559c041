package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;

import org.dom4j.Element;

/**
 * Interface for a sort field to be added at the end of an order-by.
 * 
 */
public interface SortField {
    public interface Immutable {
        /**
         * Save to XML.
         * 
         * @param xmlSortFieldElement Add XML representation for a single field as child elements.
         * @throws ExceptionBase if anything goes wrong
         */
        public void save(Element xmlSortFieldElement) throws ExceptionBase;

        /**
         * Save the heading for this sort field.
         * 
         * @param headingElement XML element to append to
         * @param schemeUri URI of the Schema
         * @param context application context
         * @throws ExceptionBase if anything goes wrong
         */
        public void saveHeading(Element headingElement, String schemeUri,
            ContextCacheable.Immutable context) throws ExceptionBase;

        /**
         * @return name
         */
        public String getName();

        /**
         * @return table
         */
        public String getTable();

        /**
         * @return ascending
         */
        public boolean isAscending();
    }
}
