package com.tordanex.model;

import java.util.Set;

/**
 * 
 * Interface that defines a parent model object.
 * 
 */
public interface Parent extends Visitable {
    
    /**
     * @return the set of child model objects.
     */
    Set<Child> getChildren();
}
