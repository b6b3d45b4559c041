package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Container for the immutable restriction interface.
 * 
 *
 */
public interface RestrictionBase {

    /**
     * Immutable restriction interface.
     * 
     *
     */
    public interface Immutable {    
        /**
         * Save the XML representation of this object to the specified element.
         * 
         * @param element Result container
         * @param context context of the save.
         * @param parameterValues values for structured query language.
         * @throws com.tordanex.utility.ExceptionBase if operation throws an exception
         */
        void save(Element element, final ContextCacheable.Immutable context,
            ArrayList parameterValues) throws ExceptionBase;
    
        /**
         * Return the title of the restriction.
         * 
         * @return the title of the restriction.
         */
        String getTitle();
    
        /**
         * Return string for type of restriction.
         * 
         * @return string for type of restriction.
         */
        String getType();
    
        /**
         * Get string representation of restriction.
         * 
         * @return string representation of restriction.
         * 
         */
        @Override
        String toString();        
    }
}
