package com.tordanex.model;

/**
 * 
 * Visitable provides access to accept methods that must be implemented in classes that can be
 * visited.
 * 
 */
public interface Visitable {
    
    /**
     * Accepts a visitor.
     * 
     * @param visitor the visitor who will visit this model object
     * @throws Exception when encountered
     */
    void accept(Visitor visitor) throws Exception;
    
}
