package com.tordanex.model;

import javax.xml.bind.annotation.XmlTransient;

/**
 * 
 * Model object interface for objects that can be the child of a parent.
 * 
 */
public interface Child extends Visitable {
    
    /**
     * Called when this model object is being initialized to record the parent model object that
     * contains it.
     * 
     * @param parent the containing object
     */
    void registerWithParent(Parent parent);
    
    /**
     * @return the parent of this model object or null if this is the hierarchy root
     */
    @XmlTransient
    Parent getParent();
}
