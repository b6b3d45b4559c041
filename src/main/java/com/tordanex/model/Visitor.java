package com.tordanex.model;

/**
 * 
 * Visitor interface.
 * 
 */
public interface Visitor {
    
    /**
     * Visitable objects sub-types should call their "visit" method on an unspecified visitor. The
     * visitor should make the decision to whether or not to visit the children of the object.
     * 
     * @param visitable to be visited and who is free to accept or not accept the visit.
     * @throws Exception when encountered
     */
    void visit(Visitable visitable) throws Exception;
}
